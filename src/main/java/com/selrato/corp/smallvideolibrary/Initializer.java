/*
 * Makes sure a SmallVideo folder exists inside the public DCIM directory, logging a warning if it
 * cannot be created.
 */
package com.selrato.corp.smallvideolibrary;

import android.os.Environment;

import java.io.File;

/**
 * 小视频录制库的初始化：准备录制文件的缓存目录
 */
public class Initializer {
    public static final String VIDEO_DIR_NAME = "SmallVideo";

    public static void initSmallVideo() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File videoDir = new File(dcim, VIDEO_DIR_NAME);
        // mkdirs runs only when the folder is missing, because it also returns false for a folder
        // that already exists.
        if (!videoDir.exists() && !videoDir.mkdirs()) {
            android.util.Log.w("Initializer", "cannot create " + videoDir);
        }
    }
}
