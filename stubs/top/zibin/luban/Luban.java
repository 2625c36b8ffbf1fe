// Stand-in for Luban (top.zibin.luban), the 1.1.x synchronous API: with(Context).load(File).get()
// decodes the image down-sampled (inSampleSize), re-encodes it as JPEG into the app's cache folder
// and returns the new file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    /** The longer side of the result is brought down to about this many pixels. */
    private static final int TARGET_LONG_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final String CACHE_FOLDER = "luban_disk_cache";

    private final Context context;
    private File file;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /**
     * Compresses synchronously on the calling thread.
     *
     * @throws IOException when no file was given, it cannot be decoded as an image, or the result
     *                     cannot be written
     */
    public File get() throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no image file: " + file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a decodable image: " + file);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + file);
        }
        File dir = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("JPEG encoding failed for " + file);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }

    /** Smallest power of two that brings the longer side to TARGET_LONG_SIDE or below. */
    static int sampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int sample = 1;
        while (longSide / sample > TARGET_LONG_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
