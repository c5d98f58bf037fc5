/*
 * Loads a zero-based chapter's script (numbered chapter + 1 on disk) as UTF-8 and returns its
 * non-empty lines, dropping a leading byte order mark and each line's trailing carriage return. A
 * failure is printed and returns whatever lines were kept before it, possibly none.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

// 读取章节剧本：/script/script_N.txt，UTF-8，一行一条，空行跳过
public final class ScriptLoader {
	public static String[] loadScript(int chapter) {
		Vector entries = new Vector();
		try {
			InputStream in = TitleScreen.loadStream("/script/script_" + (chapter + 1) + ".txt").stream;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
				text = text.substring(1);
			}
			int start = 0;
			// The <= takes a last line that has no newline; text ending in a newline yields one
			// empty line, which is skipped. For example "a\r\nb" gives "a" and "b".
			while (start <= text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				String line = text.substring(start, end);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				if (line.length() > 0) {
					entries.addElement(line);
				}
				start = end + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] script = new String[entries.size()];
		entries.copyInto(script);
		return script;
	}
}
