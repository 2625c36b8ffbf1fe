package com.galdarix.staff.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens the system file chooser or the camera for the chat attachment dialog. The camera goes
 * through PicDealHelper, whose onActivityResult reports the taken picture.
 */
public class FileOperationsHelper {
    public static final int FILE_SELECT_CODE = 4001;
    private final Activity activity;

    /** Told the local path and size (or room code) of a received file. */
    public interface OnReceiveFilePath {
        void onReceive(String path, long size);
    }

    public FileOperationsHelper(Activity activity) {
        this.activity = activity;
    }

    public void showFileChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    public void showCamera() {
        new PicDealHelper(activity).showCamera();
    }
}
