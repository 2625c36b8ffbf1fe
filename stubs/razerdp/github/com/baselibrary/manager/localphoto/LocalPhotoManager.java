// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: reports changes of the device's image store to a
// Handler and keeps the has_scan_img flag of the image scan. No caller reads what a scan finds, so
// none is made or kept.
package razerdp.github.com.baselibrary.manager.localphoto;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

import razerdp.github.com.baselibrary.base.AppContext;
import razerdp.github.com.baselibrary.helper.AppSetting;

public enum LocalPhotoManager {
    INSTANCE;

    /** Preference set once a scan has finished, cleared by the app when the image store changes. */
    public static final String KEY_HAS_SCAN_IMG = "has_scan_img";

    /** Told the scan's result; the callers pass none. */
    public interface OnScanListener {
    }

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

    /** Sets has_scan_img to true, as a finished scan does. */
    public void scanImgAsync(OnScanListener listener) {
        AppSetting.saveBooleanPreferenceByKey(KEY_HAS_SCAN_IMG, true);
    }

    public static class ImageInfo {
        private final String imagePath;

        public ImageInfo(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
