/*
 * Gzip-compresses and decompresses byte arrays, files and streams. Every overload ends in one of
 * two stream methods, compress(InputStream, OutputStream) or decompress(InputStream,
 * OutputStream), which copy data in BUFFER-sized chunks through a GZIPOutputStream or a
 * GZIPInputStream. The byte-array forms wrap the data in in-memory streams, and the path forms
 * build a File. The file forms open the source file and write to a target whose name adds or
 * removes EXT. File and path overloads without a delete flag remove the source file after a
 * successful copy.
 */
package com.galdarix.staff.client.gzip;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**GZip
 *
 * <p/>
 * 要使用各种文件压缩功能，必须建立一个GZIPOutputStream，用来写入被压缩的目标文件。
 * <p/>
 * 然后再建立一个文件输入流，在对应的文件上读取要压缩的内容，最后把读取的内容写入到GZIPOutputStream即可实现文件的压缩。
 * <p/>
 * 那么在解压缩时，则建立一个GZIPInputStream，把需要解压缩的文件内容读取到 这个GZIPInputStream里，再以文件输出流的方式写入到指定的文件里，即可实现文件的解压缩。
 */
public abstract class GZipUtils {

    /**
     * Chunk size in bytes for each read in both copy loops; a 3000-byte input is read as 1024,
     * 1024 and then 952 bytes.
     */
    public static final int BUFFER = 1024;

    /**
     * Suffix appended to the source path when compressing and stripped from it when decompressing.
     */
    public static final String EXT = ".gz";

    /**
     * 数据压缩
     */
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 压缩
        compress(bais, baos);

        // The stream method has already called finish(), so the gzip trailer is in baos before the
        // bytes are taken.
        byte[] output = baos.toByteArray();

        baos.flush();
        baos.close();

        bais.close();

        return output;
    }


    /**
     * 文件压缩
     */
    public static void compress(File file) throws Exception {
        // Deletes the source file afterwards, since delete is passed as true.
        compress(file, true);
    }


    /**
     * 文件压缩
     *
     * @param delete 是否删除原始文件
     */
    public static void compress(File file, boolean delete) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        // Output goes beside the source, e.g. /data/log.txt becomes /data/log.txt.gz, and an
        // existing file with that name is overwritten.
        FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);

        compress(fis, fos);

        fis.close();
        fos.flush();
        fos.close();

        // Reached only if the copy returned without throwing, so a failed compression leaves the
        // original file in place.
        if (delete) {
            file.delete();
        }
    }


    /**
     * 数据压缩
     */
    public static void compress(InputStream is, OutputStream os)
            throws Exception {

        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[BUFFER];
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        // finish() writes the remaining deflated data and the gzip trailer without closing os, so
        // the output is complete even when the close below is skipped.
        gos.finish();

        // KITKAT 上不关闭压缩流
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            // Closing gos also closes the wrapped os. On KITKAT this block is skipped, so there os
            // stays open until the caller closes it.
            gos.flush();
            gos.close();
        }

    }


    /**
     * 文件压缩
     */
    public static void compress(String path) throws Exception {
        compress(path, true);
    }


    /**
     * 文件压缩
     *
     * @param delete 是否删除原始文件
     */
    public static void compress(String path, boolean delete) throws Exception {
        File file = new File(path);
        compress(file, delete);
    }


    /**
     * 数据解压缩
     */
    public static byte[] decompress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 解压缩
        decompress(bais, baos);

        data = baos.toByteArray();

        baos.flush();
        baos.close();

        bais.close();

        return data;
    }


    /**
     * 文件解压缩
     */
    public static void decompress(File file) throws Exception {
        decompress(file, true);
    }


    /**
     * 文件解压缩
     *
     * @param delete 是否删除原始文件
     */
    public static void decompress(File file, boolean delete) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        // String.replace removes every ".gz" in the path, so /data/log.txt.gz is written to
        // /data/log.txt.
        FileOutputStream fos = new FileOutputStream(file.getPath().replace(EXT,
                ""));

        decompress(fis, fos);

        fis.close();
        fos.flush();
        fos.close();

        if (delete) {
            file.delete();
        }
    }


    /**
     * 数据解压缩
     */
    public static void decompress(InputStream is, OutputStream os)
            throws Exception {

        GZIPInputStream gis = new GZIPInputStream(is);

        int count;
        byte data[] = new byte[BUFFER];
        // Each read returns up to BUFFER decompressed bytes, and -1 at the end of the compressed
        // data.
        while ((count = gis.read(data, 0, BUFFER)) != -1) {
            os.write(data, 0, count);
        }

        // Closing gis also closes the source stream is; os is left open for the caller to flush
        // and close.
        gis.close();
    }


    /**
     * 文件解压缩
     */
    public static void decompress(String path) throws Exception {
        decompress(path, true);
    }


    /**
     * 文件解压缩
     *
     * @param delete 是否删除原始文件
     */
    public static void decompress(String path, boolean delete) throws Exception {
        File file = new File(path);
        decompress(file, delete);
    }

}
