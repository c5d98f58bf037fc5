package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a .dat animation: the images it uses and, per object, its actions and their frames.
 * Layout (big-endian): u4 "ANM1", u2 image count, image paths (UTF), u2 object count; per object
 * a UTF name, u2 action count; per action u2 frame count; per frame u1 part count, u1 duration,
 * then 8 shorts per part: image, srcX, srcY, srcW, srcH, offX, offY, transform.
 */
public final class AnimationReader {
	Object[][] objects;
	GameImage[] images;

	public AnimationReader() {
	}

	public void read(String path, GameImage[] preloaded) {
		DataInputStream in = null;
		try {
			ResourceStream rs = TitleScreen.loadStream(path);
			if (rs.stream == null) {
				throw new RuntimeException("missing " + path);
			}
			in = new DataInputStream(rs.stream);
			// Files without the expected first int are refused before anything is allocated.
			if (in.readInt() != 0x414E4D31) {
				throw new RuntimeException("not an animation file: " + path);
			}
			images = new GameImage[in.readUnsignedShort()];
			for (int i = 0; i < images.length; i++) {
				String png = in.readUTF();
				// An image that fails to load leaves a null slot, which drawRegion skips, instead
				// of failing the whole file.
				try {
					images[i] = GameImage.load(TitleScreen.loadStream(png));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			objects = new Object[in.readUnsignedShort()][];
			for (int o = 0; o < objects.length; o++) {
				String name = in.readUTF();
				Object[] actions = new Object[in.readUnsignedShort()];
				for (int a = 0; a < actions.length; a++) {
					Object[][] frames = new Object[in.readUnsignedShort()][];
					for (int f = 0; f < frames.length; f++) {
						// header[0] is the part count and header[1] the duration, both read
						// unsigned.
						byte[] header = new byte[2];
						in.readFully(header);
						short[] parts = new short[(header[0] & 255) * 8];
						for (int p = 0; p < parts.length; p++) {
							parts[p] = in.readShort();
						}
						frames[f] = new Object[] { header, parts };
					}
					actions[a] = frames;
				}
				objects[o] = new Object[] { name, actions };
			}
		} catch (IOException e) {
			// IO errors, a truncated file included, surface as a RuntimeException naming the path.
			throw new RuntimeException(path + ": " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	// 画出一帧的各个部件；x, y 已是屏幕像素
	public void drawRegion(Graphics2 g, int x, int y, int flags, int obj, int act, int frame, int flag) {
		// obj and act must be valid indices; only frame is range-checked.
		Object[][] frames = (Object[][]) ((Object[]) objects[obj][1])[act];
		if (frame < 0 || frame >= frames.length) {
			return;
		}
		short[] parts = (short[]) frames[frame][1];
		// Stepping by 8 ignores a trailing incomplete group.
		for (int p = 0; p + 8 <= parts.length; p += 8) {
			int image = parts[p];
			if (image < 0 || image >= images.length || images[image] == null) {
				continue;
			}
			// Anchor 20 is TOP | LEFT, so parts[5] and parts[6] place the part's top-left corner.
			g.drawImage(images[image], parts[p + 1], parts[p + 2], parts[p + 3], parts[p + 4], parts[p + 7],
					x + parts[p + 5], y + parts[p + 6], 20);
		}
	}
}
