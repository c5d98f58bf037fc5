/*
 * Wraps the text once and reveals one more character per typeNext call; getVisibleText hands the
 * shown count out line by line.
 */
package unnamed;

import game.GameData;

// 逐字显示的文本框：每帧多显示一个字
public final class TextBlock {
	private String[] lines;
	private int total;
	private int shown;

	public TextBlock(String text, int width) {
		lines = GameData.wrapText(text, width);
		for (int i = 0; i < lines.length; i++) {
			total += lines[i].length();
		}
	}

	public void typeNext() {
		if (shown < total) {
			shown++;
		}
	}

	public boolean isComplete() {
		return shown >= total;
	}

	public void showAll() {
		shown = total;
	}

	public String[] getVisibleText() {
		String[] visible = new String[lines.length];
		int left = shown;
		for (int i = 0; i < lines.length; i++) {
			// With lines "abc" and "de" and 4 shown, this gives "abc" and "d".
			int n = Math.min(left, lines[i].length());
			visible[i] = lines[i].substring(0, n);
			left -= n;
		}
		return visible;
	}
}
