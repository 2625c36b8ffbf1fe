// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack): receives the
// result of BitmapUtils.display(container, uri, callback) on the main thread. The callback, not
// BitmapUtils, puts the bitmap into the container.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    public BitmapLoadCallBack() {
    }

    /** Progress of the load; BitmapUtils reports no byte counts, so this is not called. */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** drawable is the configured load-failed image, or null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
