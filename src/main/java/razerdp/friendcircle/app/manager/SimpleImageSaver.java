package razerdp.friendcircle.app.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 把动态里的图片保存到存储卡 SAVE_PATH_NAME 目录，并通知媒体库以便在相册中看到
 */
public class SimpleImageSaver {

    /**
     * Folder under the external storage root, shown to the user as is.
     */
    public static final String SAVE_PATH_NAME = "/HaierAssist/Images/";

    private static final AtomicInteger sequence = new AtomicInteger();

    public interface OnMsg {
        void ok();

        void fail();
    }

    /**
     * A time stamp plus a running number, so names made within the same millisecond still differ.
     */
    public static String generateFilename() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return "IMG_" + time + "_" + sequence.incrementAndGet() + ".jpg";
    }

    /**
     * Blocks until the picture is fetched (through Glide's disk cache) and copied, so it must run
     * off the main thread. Exactly one of ok/fail is called, on the calling thread.
     */
    public static void downloadImage(FragmentActivity activity, String url, String filename, OnMsg onMsg) {
        try {
            File cached = Glide.with(activity).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File dir = new File(Environment.getExternalStorageDirectory(), SAVE_PATH_NAME);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            File target = new File(dir, filename);
            copy(cached, target);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            if (onMsg != null) onMsg.ok();
        } catch (Exception e) {
            e.printStackTrace();
            if (onMsg != null) onMsg.fail();
        }
    }

    private static void copy(File from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
