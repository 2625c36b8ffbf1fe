/*
 * Maps a group-avatar name to a PNG path in a fixed folder on external storage. It decodes such
 * files into Drawables, downsampling by a power of two so large images are not decoded at full
 * size.
 */
package org.talleren.combine9bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 九宫格群头像的文件：拼图（Utils.getCombine9）保存的路径，并按文件读取为缩放后的 Drawable。
 */
public class BitmapUtil {
    /**
     * 拼图保存目录（外部存储下）
     */
    public static final String COMBINE9_DIR = "HelpAssissIM/cache/combine9";

    /**
     * @param name 群头像名称
     * @return 该名称的拼图文件路径（&lt;外部存储&gt;/HelpAssissIM/cache/combine9/&lt;name&gt;.png）
     */
    public static String getCombine9FilePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), COMBINE9_DIR);
        // The name is used as is, so it must be a valid file name: "g1" gives
        // <external>/HelpAssissIM/cache/combine9/g1.png.
        return new File(dir, name + ".png").getAbsolutePath();
    }

    /**
     * 读取图片文件为适合列表显示（不超过 48dp*2 边长）的 Drawable
     *
     * @return 文件不存在或无法解码时为null
     */
    public static Drawable getScaleDraw(String filePath, Context context) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        // 96dp in pixels: at density 2.0 that is 192 px.
        int maxSide = (int) (96 * context.getResources().getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample keeps doubling while both sides would still reach maxSide after one more
        // halving. For 800x600 with maxSide 192, sample 1 passes (400, 300), then sample 2 fails
        // (200, 150), so the image is decoded at 400x300. If the bounds read fails, outWidth is -1
        // and the sample stays 1.
        while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // Without this reset, the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
