package org.talleren.combine9bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格群头像：把最多9张图片拼成一张方形图片（1张铺满，2~4张两列，5~9张三列，
 * 不满一行的放在最上面一行并居中），保存为 PNG，并按文件读取为缩放后的 Drawable。
 */
public class BitmapUtil {
    /**
     * 拼图保存目录（外部存储下）
     */
    public static final String COMBINE9_DIR = "HelpAssissIM/cache/combine9";
    public static final int MAX_COUNT = 9;

    /**
     * @param name 群头像名称
     * @return 该名称的拼图文件路径（&lt;外部存储&gt;/HelpAssissIM/cache/combine9/&lt;name&gt;.png）
     */
    public static String getCombine9FilePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), COMBINE9_DIR);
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
        int maxSide = (int) (96 * context.getResources().getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 拼出九宫格图片；null 或已回收的图片跳过，多于9张时只取前9张
     *
     * @param size 结果图片边长（像素）
     * @return 没有可用图片时为null
     */
    public static Bitmap combine9(List<Bitmap> bitmaps, int size) {
        List<Bitmap> usable = new ArrayList<>();
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                if (b != null && !b.isRecycled()) usable.add(b);
                if (usable.size() == MAX_COUNT) break;
            }
        }
        if (usable.isEmpty() || size <= 0) {
            return null;
        }
        int count = usable.size();
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int gap = Math.max(1, size / 40);
        int cell = (size - gap * (columns + 1)) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        int firstRowCount = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            int rowWidth = inRow * cell + (inRow - 1) * gap;
            int left = (size - rowWidth) / 2;
            int y = top + row * (cell + gap);
            for (int col = 0; col < inRow; col++) {
                Bitmap src = usable.get(index++);
                int x = left + col * (cell + gap);
                canvas.drawBitmap(src, centerSquare(src), new Rect(x, y, x + cell, y + cell), paint);
            }
        }
        return result;
    }

    /**
     * 把拼图保存到 getCombine9FilePath(name)
     *
     * @return 保存的文件
     */
    public static File saveCombine9(String name, Bitmap combined) throws IOException {
        File file = new File(getCombine9FilePath(name));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            combined.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 取图片中间的正方形区域
     */
    private static Rect centerSquare(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int side = Math.min(w, h);
        int l = (w - side) / 2;
        int t = (h - side) / 2;
        return new Rect(l, t, l + side, t + side);
    }
}
