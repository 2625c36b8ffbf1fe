/*
 * Static helpers for stream work and disk space. Reading decodes bytes into a String, as UTF-8
 * unless a charset is given, and closes the reader when done. Closing ignores null and swallows
 * IOException. Free space is read from Android StatFs.
 */
package com.galdarix.staff.client.util.io;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * 文件通用工具类
 */
public class IOUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
		}
	}

	public static String inputStreamToString(InputStream in) throws IOException {
		return readFully(new InputStreamReader(in, UTF_8));
	}

	public static String inputStreamToString(InputStream in, Charset charset)
			throws IOException {
		return readFully(new InputStreamReader(in, charset));
	}

	/**
	 * Copies the reader into memory in 1024-char chunks until read returns -1, so an empty reader
	 * yields an empty string.
	 */
	public static String readFully(Reader reader) throws IOException {
		try {
			StringWriter writer = new StringWriter();

			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, count);
			}
			return writer.toString();
		} finally {
			// The reader is always closed here, even when a read throws, so callers must not reuse
			// the stream after this call.
			reader.close();
		}
	}

	/**
	 * 得到可用容量
	 */
	public static long getUsableSpace(File path) {
		StatFs stats = new StatFs(path.getPath());
		// Both factors are widened before multiplying so large volumes don't overflow int, e.g.
		// 4096 bytes × 1,000,000 blocks = 4,096,000,000.
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}

}
