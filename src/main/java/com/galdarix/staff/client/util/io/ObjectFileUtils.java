/*
 * Saves and loads one Java-serialized object to or from a file path or a stream. The path
 * overloads open a file stream and hand it to the stream overloads. Those wrap it in an object
 * stream, do one write or read, and then close both the wrapper and the given stream. Ownership of
 * the passed stream always moves to these methods.
 */
package com.galdarix.staff.client.util.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * 对象读写工具
 */
public class ObjectFileUtils {

	/**
	 * 由绝对路径直接写 Obj 到文件中
	 * 
	 * @param filePathName
	 *            绝对路径的文件完整名称
	 */
	public static void writeObject(Serializable obj, String filePathName)
			throws FileNotFoundException, IOException {
		// The new FileOutputStream is closed by the stream overload, so no handle is left open
		// here.
		writeObject(obj, new FileOutputStream(filePathName));
	}

	/**
	 * 对象写到指定输出流中
	 */
	public static void writeObject(Serializable obj, OutputStream out)
			throws IOException {
		ObjectOutputStream objectOutput = null;
		try {
			objectOutput = new ObjectOutputStream(out);
			objectOutput.writeObject(obj);
		} finally {
			// The object stream is closed first so its buffered bytes are flushed into out. out is
			// then closed too, in case the wrapper was never built.
			IOUtils.closeQuietly(objectOutput);
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * 由绝对路径直接读 Obj
	 * 
	 * @param filePathName
	 *            绝对路径的文件完整名称
	 * @return 读取到的 Object
	 */
	public static Object readObject(String filePathName)
			throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		return readObject(new FileInputStream(filePathName));
	}

	/**
	 * 由输入流读取对象
	 */
	public static Object readObject(InputStream in)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		ObjectInputStream objectInput = null;
		try {
			// The ObjectInputStream constructor reads the stream header, so a corrupt header
			// throws here. objectInput stays null, but in is still closed below.
			objectInput = new ObjectInputStream(in);
			return objectInput.readObject();
		} finally {
			IOUtils.closeQuietly(objectInput);
			IOUtils.closeQuietly(in);
		}
	}
}
