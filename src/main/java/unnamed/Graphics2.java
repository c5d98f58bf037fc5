/*
 * Wraps a platform Graphics so drawing code passes GameImage objects and font ids instead of
 * platform types. The font table is static and built lazily by init, so the static measuring
 * methods and setFont work before any instance exists.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 画笔：包装平台 Graphics，字体按编号取用
public final class Graphics2 {
	private static Font[] fonts;

	public Graphics graphics;

	private Graphics2(Graphics g) {
		this.graphics = g;
	}

	public static Graphics2 create(Graphics g, int width, int height) {
		return new Graphics2(g);
	}

	// 字体表：0 = 系统字体、普通、小号
	public static void init() {
		// Only id 0 exists, so any other font id is out of range.
		if (fonts == null) {
			fonts = new Font[] { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) };
		}
	}

	public static int getFontHeight(int id) {
		init();
		return fonts[id].getHeight();
	}

	public static int stringWidth(int id, String s) {
		init();
		return fonts[id].stringWidth(s);
	}

	public int getFontHeight() {
		return graphics.getFont().getHeight();
	}

	public int stringWidth(String s) {
		return graphics.getFont().stringWidth(s);
	}

	public void setFont(int id) {
		init();
		graphics.setFont(fonts[id]);
	}

	public void setColor(int rgb) {
		graphics.setColor(rgb);
	}

	public void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(x, y, w, h);
	}

	public void setClip(int x, int y, int w, int h) {
		graphics.setClip(x, y, w, h);
	}

	// 移到 (x, y)，相对原点而非当前位置
	public void translate(int x, int y) {
		// Example: with the origin at (10, 5), translate(30, 20) shifts by (20, 15) and leaves the
		// origin at (30, 20).
		graphics.translate(x - graphics.getTranslateX(), y - graphics.getTranslateY());
	}

	public void drawString(String s, int x, int y, int anchor) {
		graphics.drawString(s, x, y, anchor);
	}

	public void drawImage(GameImage img, int x, int y, int anchor) {
		graphics.drawImage(img.image, x, y, anchor);
	}

	public void drawImage(GameImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		// Draws the sw × sh region at (sx, sy) of the image with the given platform transform.
		graphics.drawRegion(img.image, sx, sy, sw, sh, transform, x, y, anchor);
	}
}
