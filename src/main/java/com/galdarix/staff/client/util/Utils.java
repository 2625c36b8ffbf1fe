/*
 * Collects unrelated static helpers used across the app. Group avatars are built in two steps:
 * getBitmapFromUrl downloads and downsamples each member picture, then getCombine9 lays up to nine
 * of them out in a grid, saves it as PNG and can also show it. Camera pictures go through
 * compressAndRotatePicture, which downsamples, rotates and writes them with writeToFile. The only
 * shared state is the counter behind getTenCyclenumber.
 */
package com.galdarix.staff.client.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.galdarix.staff.client.app.Constants;

import org.talleren.combine9bitmap.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static helpers: screen sizes, bitmap download and 9-grid combining, file writing, network and
 * screen state, picture compressing, in-app receiver registration.
 */
public class Utils {
    /** Side of a combined group avatar in pixels. */
    private static final int COMBINE_SIZE = 300;
    /** Side of each downloaded avatar. */
    private static final int AVATAR_SIZE = 120;
    /**
     * Starts at -1, so the first getTenCyclenumber call returns 0.
     */
    private static final AtomicInteger tenCycle = new AtomicInteger(-1);

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Downloads each url as a bitmap scaled down to about AVATAR_SIZE and returns the ones that
     * loaded, in order (empty urls stand for the default avatar). Blocks until done; called on
     * the main thread, the downloads run on a worker thread that is waited for.
     */
    public static List<Bitmap> getBitmapFromUrl(Context context, final List<String> urls) {
        // Synchronized because the worker thread adds to it while the caller copies it afterwards.
        final List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
        if (urls == null || urls.isEmpty()) return bitmaps;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    Bitmap bitmap = downloadBitmap(url == null || url.length() == 0 ? Constants.DEFAULT_AVATAR : url);
                    if (bitmap != null) bitmaps.add(bitmap);
                }
            }
        };
        // Android does not allow network access on the main thread, so there the work moves to a
        // thread that is joined; on other threads it runs in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread worker = new Thread(load, "getBitmapFromUrl");
            worker.start();
            try {
                // Waits at most 30 seconds; a slower download keeps running, and bitmaps it adds
                // after the copy below are not returned.
                worker.join(30000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it; the bitmaps loaded so
                // far are returned.
                Thread.currentThread().interrupt();
            }
        } else {
            load.run();
        }
        // Copying under the list's lock gives the caller a plain list that later worker additions
        // do not change.
        synchronized (bitmaps) {
            return new ArrayList<>(bitmaps);
        }
    }

    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as no picture, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
            } finally {
                in.close();
            }
            byte[] data = buffer.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Doubles the sample while the halved short side stays at least AVATAR_SIZE: for
            // 1000x800, 800/2=400 and 800/4=200 are both at least 120, then 800/8=100 stops it, so
            // the sample is 4 and the bitmap is 250x200.
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= AVATAR_SIZE) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // Failures are only logged, and the caller gets one bitmap fewer.
            Logger.w("Utils", "bitmap not loaded: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Draws up to nine bitmaps as a grid (1 to 9 cells, 2 or 3 per row) on a light background,
     * writes it as PNG to BitmapUtil.getCombine9FilePath(name) and shows it in imageView when one
     * is given.
     */
    public static void getCombine9(Context context, Resources resources, String name,
                                   List<Bitmap> bitmaps, ImageView imageView) throws IOException {
        // Null and recycled bitmaps are dropped before counting, so they leave no empty cells.
        List<Bitmap> sources = new ArrayList<>();
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                if (b != null && !b.isRecycled()) sources.add(b);
                if (sources.size() == 9) break;
            }
        }
        int count = sources.size();
        // One picture fills the canvas, two to four use 2 columns, and five to nine use 3.
        int columns = count <= 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / Math.max(columns, 1);
        int gap = 6;
        // Example with 5 pictures: 3 columns, 2 rows, and a cell of (300 - 6*4)/3 = 92 px.
        int cell = (COMBINE_SIZE - gap * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(COMBINE_SIZE, COMBINE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // Centres the rows vertically: for 5 pictures, (300 - 184 - 6)/2 = 55. With no pictures
        // the loop draws nothing, and only the grey background is saved.
        int top = (COMBINE_SIZE - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // The first row holds the remainder, so it is centred.
            int inFirstRow = count % columns == 0 ? columns : count % columns;
            int index;
            int cellsInRow;
            // With 5 pictures the first row has 2 cells starting at x = (300 - 184 - 6)/2 = 55;
            // pictures 2 to 4 go to row 1, whose 3 cells start at x = 6.
            if (i < inFirstRow) {
                index = i;
                cellsInRow = inFirstRow;
            } else {
                index = (i - inFirstRow) % columns;
                row = 1 + (i - inFirstRow) / columns;
                cellsInRow = columns;
            }
            int left = (COMBINE_SIZE - cellsInRow * cell - (cellsInRow - 1) * gap) / 2 + index * (cell + gap);
            int y = top + row * (cell + gap);
            canvas.drawBitmap(sources.get(i), null, new Rect(left, y, left + cell, y + cell), null);
        }
        File file = new File(BitmapUtil.getCombine9FilePath(name));
        File parent = file.getParentFile();
        // A folder that cannot be made ends the call with IOException before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        if (imageView != null) {
            // The same bitmap is shown, so it must not be recycled while the view uses it.
            imageView.setImageBitmap(result);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Deletes dir/name if it exists. */
    public static void deleteFile(File dir, String name) {
        File file = new File(dir, name);
        if (file.exists() && !file.delete()) {
            Logger.w("Utils", "not deleted: " + file);
        }
    }

    /**
     * Registers a receiver for the app's own broadcasts: not exported where Android offers that
     * (13 and later).
     */
    public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return pm != null && pm.isInteractive();
    }

    /** 0, 1, ... 9, 0, 1 ...: one more on each call. */
    public static int getTenCyclenumber() {
        int next;
        int current;
        do {
            current = tenCycle.get();
            // Compare-and-set retries if another thread moved the counter in between, so
            // concurrent callers each get their own step; after 9 comes (9 + 1) % 10 = 0.
            next = (current + 1) % 10;
        } while (!tenCycle.compareAndSet(current, next));
        return next;
    }

    /** Writes the bitmap as JPEG (quality 90), creating the folder; failures are logged. */
    public static void writeToFile(File file, Bitmap bitmap) {
        // A null file or bitmap returns without doing anything.
        if (file == null || bitmap == null) return;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void hideSoft(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scales the picture at path down to at most 1280 px on its long side, turns it by angle
     * degrees and writes it as PHOTO_CACHE_DIR_PATH/&lt;tag&gt;.jpg. Returns that path, or null
     * if the picture cannot be read.
     */
    public static String compressAndRotatePicture(Activity activity, String path, String tag, int angle) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A size of zero or less means the file could not be decoded.
        if (longSide <= 0) return null;
        // Doubles the sample while the halved long side stays at least 1280: for 4000x3000,
        // 4000/2=2000 passes, then 4000/4=1000 stops it, so the sample is 2 and the bitmap is
        // 2000x1500.
        int sample = 1;
        while (longSide / (sample * 2) >= 1280) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself, which must then not be recycled.
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }
        File file = new File(Constants.PHOTO_CACHE_DIR_PATH, tag + ".jpg");
        writeToFile(file, bitmap);
        // The bitmap is recycled after writing, so nothing returned here holds its pixels.
        bitmap.recycle();
        // A missing file means writeToFile failed, since that method reports errors only through a
        // printed stack trace.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static int getBitmapsize(Bitmap bitmap) {
        // getByteCount gives the pixel memory in bytes: a 120x120 ARGB_8888 bitmap takes 57600.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
