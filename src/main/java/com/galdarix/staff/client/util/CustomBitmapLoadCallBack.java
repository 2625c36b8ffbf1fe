/*
 * xUtils bitmap load callback that shows each loaded bitmap by fading it in from transparent,
 * center-cropped, over 500 ms. Progress updates are ignored, so nothing changes in the view while
 * a load is in progress.
 */
package com.galdarix.staff.client.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
	/**
	 * One transparent layer is shared by every transition as its starting frame.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The fade is applied whatever the load source, cached loads included.
		fadeInDisplay(container,bitmap);
	}

	@Override
	public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		
	}
	
	public void fadeInDisplay(ImageView c,Bitmap b){
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[]{
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(c.getResources(), b)
				});
		c.setImageDrawable(transitionDrawable);
		// CENTER_CROP fills the view and trims whatever overflows.
		c.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The drawable crossfades from layer 0 (transparent) to layer 1 (the bitmap) in 500 ms.
		transitionDrawable.startTransition(500);
	}
}
