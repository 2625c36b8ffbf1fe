// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: scans the device's MediaStore images into per-album
// ImageInfo lists and reports changes of the image store to a Handler.
package razerdp.github.com.baselibrary.manager.localphoto;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import razerdp.github.com.baselibrary.base.AppContext;
import razerdp.github.com.baselibrary.helper.AppSetting;

public enum LocalPhotoManager {
    INSTANCE;

    /** Preference set once a scan has finished, cleared by the app when the image store changes. */
    public static final String KEY_HAS_SCAN_IMG = "has_scan_img";

    public interface OnScanListener {
        void onFinish(Map<String, List<ImageInfo>> albums);

        void onError(Exception e);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Map<String, List<ImageInfo>> albums = Collections.emptyMap();
    private ContentObserver observer;

    /**
     * Sends an empty message to handler each time the external image store changes. A second call
     * replaces the earlier observer.
     */
    public void registerContentObserver(final Handler handler) {
        ContentResolver resolver = AppContext.getAppContext().getContentResolver();
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                handler.sendEmptyMessage(0);
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * Scans on a worker thread, newest first, grouping the images by album name. The result is kept
     * (see getLocalImages), has_scan_img is set to true, and listener (may be null) is told on the
     * main thread.
     */
    public void scanImgAsync(final OnScanListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, List<ImageInfo>> result = scan();
                    albums = result;
                    AppSetting.saveBooleanPreferenceByKey(KEY_HAS_SCAN_IMG, true);
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    public Map<String, List<ImageInfo>> getLocalImages() {
        return albums;
    }

    private Map<String, List<ImageInfo>> scan() {
        Map<String, List<ImageInfo>> result = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = AppContext.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return result;
        try {
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int albumIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int timeIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                if (TextUtils.isEmpty(path)) continue;
                String album = albumIndex >= 0 ? cursor.getString(albumIndex) : null;
                if (album == null) album = "";
                long time = timeIndex >= 0 ? cursor.getLong(timeIndex) : 0L;
                List<ImageInfo> list = result.get(album);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(album, list);
                }
                list.add(new ImageInfo(path, album, time));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static class ImageInfo {
        private final String imagePath;
        private final String albumName;
        private final long time;

        public ImageInfo(String imagePath) {
            this(imagePath, null, 0L);
        }

        public ImageInfo(String imagePath, String albumName, long time) {
            this.imagePath = imagePath;
            this.albumName = albumName;
            this.time = time;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getAlbumName() {
            return albumName;
        }

        /** Seconds since the epoch when the image was added to the store; 0 when unknown. */
        public long getTime() {
            return time;
        }
    }
}
