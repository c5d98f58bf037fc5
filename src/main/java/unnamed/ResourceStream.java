package unnamed;

import java.io.InputStream;

// 资源流的载体：资源不存在时 stream 为 null
public final class ResourceStream {
	/**
	 * Null when the resource was not found; callers must check before reading.
	 */
	public InputStream stream;
}
