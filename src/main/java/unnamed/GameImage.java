/*
 * Wraps a platform Image. The constructor is private, so instances come only from createImage or
 * from load, which reads a ResourceStream's stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// 图片：包装平台 Image
public final class GameImage {
	javax.microedition.lcdui.Image image;

	private GameImage(Image image) {
		this.image = image;
	}

	public static GameImage load(ResourceStream rs) throws IOException {
		return createImage(rs.stream);
	}

	public static GameImage createImage(InputStream in) throws IOException {
		return new GameImage(Image.createImage(in));
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
