// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): image loading handed on to Glide 3.7.0.
// display(view, uri) loads into an ImageView with the configured loading / load-failed images as
// Glide placeholder / error. display(view, uri, callback) first has Glide fetch the source into
// its disk cache (downloadOnly), remembers that file for getBitmapFileFromDiskCache, then decodes
// it (at most screen-sized) and hands the Bitmap to the callback; cancel() stops those loads.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamFileLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapUtils {

    /** uri to the file Glide cached its source in, for every uri loaded with a callback. */
    private static final Map<String, File> CACHED_FILES = Collections.synchronizedMap(new HashMap<String, File>());

    private final Context context;
    private int loadingImageRes;
    private int loadFailedImageRes;
    private final List<Target<?>> pending = new ArrayList<Target<?>>();

    public BitmapUtils(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImageRes = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.loadFailedImageRes = resId;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        if (container instanceof ImageView) {
            Glide.with(context).load(uri)
                    .placeholder(loadingImageRes)
                    .error(loadFailedImageRes)
                    .into((ImageView) container);
        } else {
            display(container, uri, new DefaultBitmapLoadCallBack<T>());
        }
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(drawable(loadingImageRes));
        config.setLoadFailedDrawable(drawable(loadFailedImageRes));
        if (config.getLoadingDrawable() != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(config.getLoadingDrawable());
            } else {
                container.setBackground(config.getLoadingDrawable());
            }
        }
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        final BitmapLoadFrom from = getBitmapFileFromDiskCache(uri) != null ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int maxWidth = Math.max(1, metrics.widthPixels);
        final int maxHeight = Math.max(1, metrics.heightPixels);

        SimpleTarget<File> fileTarget = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                pending.remove(this);
                CACHED_FILES.put(uri, file);
                SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>(maxWidth, maxHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        pending.remove(this);
                        callBack.onLoadCompleted(container, uri, bitmap, config, from);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        pending.remove(this);
                        callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                };
                pending.add(bitmapTarget);
                // Read the cached file as a stream only (no file-descriptor decoding).
                Glide.with(context).using(new StreamFileLoader(context)).load(file).asBitmap().into(bitmapTarget);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                pending.remove(this);
                callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            }
        };
        pending.add(fileTarget);
        Glide.with(context).load(uri).downloadOnly(fileTarget);
    }

    /** The file Glide cached for this uri during an earlier display with a callback, else null. */
    public File getBitmapFileFromDiskCache(String uri) {
        if (uri == null) return null;
        File file = CACHED_FILES.get(uri);
        return file != null && file.exists() ? file : null;
    }

    /** Stops the callback loads still running, so their callbacks are not called. */
    public void cancel() {
        List<Target<?>> targets = new ArrayList<Target<?>>(pending);
        pending.clear();
        for (Target<?> target : targets) {
            Glide.clear(target);
        }
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
