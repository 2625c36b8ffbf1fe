package com.galdarix.staff.client.util.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/** File IO helpers. */
public class FileUtils {

    /** Copies the whole input file into the output through file channels and closes both. */
    public static void copyFileFast(FileInputStream in, FileOutputStream out) throws IOException {
        FileChannel inChannel = in.getChannel();
        FileChannel outChannel = out.getChannel();
        try {
            long size = inChannel.size();
            long done = 0;
            while (done < size) {
                done += inChannel.transferTo(done, size - done, outChannel);
            }
        } finally {
            inChannel.close();
            outChannel.close();
        }
    }
}
