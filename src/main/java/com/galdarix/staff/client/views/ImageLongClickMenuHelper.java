/*
 * Adds a one-item long-press menu to an ImageView that saves the image to the device. setImageView
 * registers this helper as the view's long-click listener. Choosing the only menu item calls the
 * RetrieveFile callback stored by setRetrieveFile, which must be set before any long press.
 * ImageLongClickMenuFacade.show wires both steps with the callback from getRF. That callback
 * copies a cached file into Constants.PHOTO_DOWNLOAD_DIR and reports the result with a toast.
 */
package com.galdarix.staff.client.views;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.util.io.FileUtils;
import com.orhanobut.logger.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 给imageview 添加长按菜单
 */
public class ImageLongClickMenuHelper implements View.OnLongClickListener {

    ImageView imageView;
    private RetrieveFile retrieveFile;

    /**
     * Replaces any long-click listener the view already had, since a View holds only one.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnLongClickListener(this);
    }

    public ImageLongClickMenuHelper setRetrieveFile(RetrieveFile
                                                            retrieveFile) {
        this.retrieveFile = retrieveFile;
        return this;
    }

    @Override
    public boolean onLongClick(View v) {
        // Uses the image view's context, which must be able to host a dialog.
        new AlertDialog.Builder(imageView.getContext()).setItems
                (new String[]{"保存到手机"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface
                                                        dialog,
                                                int which) {
                                // Index 0 is the only item in the list.
                                switch (which) {
                                    case 0:

                                        ImageLongClickMenuHelper.this.retrieveFile
                                                .onRetrieveFile();
                                        break;
                                }
                            }
                        }).show();
        // Returning true consumes the long press.
        return true;
    }

    public static class ImageLongClickMenuFacade {
        public static void show(final ImageView view, final File
                fileFromDiskCache) {
            ImageLongClickMenuHelper helper = new
                    ImageLongClickMenuHelper();
            // The callback is set before the listener is registered, so a long press cannot arrive
            // before it exists.
            helper.setRetrieveFile(getRF(view, fileFromDiskCache));
            helper.setImageView(view);
        }
    }

    /**
     * The returned callback reads fileFromDiskCache only when invoked, so the file must still
     * exist at that time.
     */
    public static ImageLongClickMenuHelper.RetrieveFile getRF(final ImageView imageView, final File fileFromDiskCache) {
        return new ImageLongClickMenuHelper.RetrieveFile() {
            @Override
            public void onRetrieveFile() {
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(fileFromDiskCache);
                    // The directory constant is joined to the name by plain string concatenation,
                    // so it must end with a separator. The name is the current millisecond count
                    // plus ".jpg", so two saves in the same millisecond would share a name.
                    out = new FileOutputStream(new File(Constants
                                    .PHOTO_DOWNLOAD_DIR + System
                                    .currentTimeMillis
                                            () + ".jpg"));
                    FileUtils.copyFileFast(in, out);
                    Toast.makeText(imageView.getContext(),
                            "文件下载完毕", Toast.LENGTH_SHORT)
                            .show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Logger.d(e);
                    Toast.makeText(imageView.getContext(),
                            "文件未找到，重新下载", Toast
                                    .LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d(e);
                    Toast.makeText(imageView.getContext(),
                            "复制文件错误:" + e
                                    .getLocalizedMessage(), Toast
                                    .LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path; either stream may still be null if opening failed.
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        };
    }

    /**
     * Ignores null and prints, rather than propagates, an IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface RetrieveFile {
        void onRetrieveFile();
    }


}
