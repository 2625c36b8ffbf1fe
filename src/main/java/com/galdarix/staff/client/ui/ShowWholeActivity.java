/*
 * Shows one image full screen with no title bar, taking its URL from the "img_url" string extra.
 * onCreate sets up BitmapUtils with a failure image and then calls initView, which shows the
 * progress wheel and starts the load. On success the callback sets the bitmap, adds pinch zoom,
 * closing on tap and a long-press menu tied to the disk-cached file, and hides the wheel.
 * onDestroy cancels BitmapUtils' work.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galdarix.staff.client.views.ImageLongClickMenuHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;

import org.talleren.baselibrary.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowWholeActivity extends Activity {
	private String url;
	private ImageView iv_whole_image;
	private BitmapUtils bitmapUtils;
	private com.pnikosis.materialishprogress.ProgressWheel progressWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested on the line before this one, ahead of setContentView,
		// because Android rejects window features requested after content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_whole);
		progressWheel = (com.pnikosis.materialishprogress.ProgressWheel)this.findViewById(R.id.progress_wheel);
		url = getIntent().getStringExtra("img_url");

		Log.i("OriginalImage"," show original Image url: "+url);

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.__picker_ic_broken_image_black_48dp);
		// initView needs url and bitmapUtils, so it is called only after both are set.
		initView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Any exception is only printed, so teardown carries on.
			bitmapUtils.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Set only in the success callback; it stays null when the load fails.
	 */
	private PhotoViewAttacher mAttacher;
	/**
	 * 初始化UI控件
	 */
	public void initView() {
		// Only the success callback hides the wheel, so it stays visible after a failed load.
		progressWheel.setVisibility(View.VISIBLE);
		iv_whole_image = (ImageView) findViewById(R.id.iv_whole_image);
		bitmapUtils.display(iv_whole_image, url, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView imageView, String imageUrl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

				//给照片添加放大缩小和长按菜单的功能
				iv_whole_image.setImageBitmap(bitmap);
				mAttacher = new PhotoViewAttacher(iv_whole_image);
				mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float v, float v2) {
						finish();
					}
				});
				// Refreshes the attacher after the bitmap was changed above.
				mAttacher.update();
				progressWheel.setVisibility(View.GONE);



				ImageLongClickMenuHelper helper = new ImageLongClickMenuHelper();
				helper.setImageView(iv_whole_image);

				// May be null when the image is not in the disk cache; it is logged and passed on
				// unchanged.
				File file = bitmapUtils.getBitmapFileFromDiskCache(imageUrl);
				Logger.d(" cached file is: "+(file != null ? file.getAbsolutePath() : null));

				helper.setRetrieveFile(ImageLongClickMenuHelper.getRF(iv_whole_image,file));
				mAttacher.setOnLongClickListener(helper);
			}

			@Override
			public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

			}
		});
	}
}
