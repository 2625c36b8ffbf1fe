/*
 * Turns a picture file's EXIF orientation tag into a rotation angle the caller can apply.
 */
package com.galdarix.staff.client.util;

import android.media.ExifInterface;

import java.io.IOException;

/** Picture helpers. */
public class PickImageHelper {

    /** The rotation (0, 90, 180 or 270) stored in the picture's EXIF data; 0 if unreadable. */
    public static int readPictureDegree(String path) {
        // A null path is answered without touching the file system.
        if (path == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal orientation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
