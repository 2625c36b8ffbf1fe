/*
 * Shows a full-screen, swipeable gallery of images from a list of URLs, starting at a given
 * position, with one indicator dot per image. startImagePagerActivity packs the URLs and position
 * into the intent; onCreate reads them, feeds the URLs to ImageAdapter and builds the dots, and a
 * page-change listener moves the selected dot. Each page loads its image through BitmapUtils over
 * a placeholder and spinner, closes the screen on tap, and gets a long-click menu once loaded. The
 * static imageSize, assigned from outside, sizes every placeholder.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galdarix.staff.client.views.ImageLongClickMenuHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片滑动显示
 * 
 */
public class ImagePagerActivity extends Activity {

	public static final String INTENT_IMGURLS = "imgurls";
	public static final String INTENT_POSITION = "position";

	private LinearLayout guideGroup;

	private List<View> guideViewList = new ArrayList<View>();

	public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// Copied into an ArrayList because putStringArrayListExtra takes that type.
		intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
		intent.putExtra(INTENT_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepager);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		guideGroup = (LinearLayout) findViewById(R.id.guideGroup);

		// Defaults to the first page when no position is passed.
		int pagerPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
		ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);

		ImageAdapter adapter = new ImageAdapter(this);
		adapter.setDatas(urls);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Marks only the dot whose index equals the new page; with the dot list still
				// empty it does nothing.
				for (int i = 0; i < guideViewList.size(); i++) {
					guideViewList.get(i).setSelected(i == pos);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The dots are built after setCurrentItem, so their first selection comes from
		// addGuideView's page argument rather than from the listener.
		pager.setCurrentItem(pagerPosition);
		addGuideView(guideGroup, pagerPosition, urls);
	}

	/**
	 * 添加导航点
	 * 
	 * @param parent
	 * @param page
	 * @param urls
	 */
	private void addGuideView(LinearLayout parent, int page, ArrayList<String> urls) {
		// No URLs means no dots.
		if (null == urls || urls.size() <= 0) {
			return;
		}
		guideViewList.clear();
		for (int i = 0; i < urls.size(); i++) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.selector_guide_bg);
			view.setSelected(i == page ? true : false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.gudieview_width),
					getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
			// A fixed 10-pixel left margin spaces the dots.
			layoutParams.setMargins(10, 0, 0, 0);
			parent.addView(view, layoutParams);
			guideViewList.add(view);
		}
	}

	private static class ImageAdapter extends PagerAdapter {

		private List<String> datas = new ArrayList<String>();
		private LayoutInflater inflater;
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDatas(List<String> datas) {
			// A null list is ignored, leaving the empty list, so getCount returns 0.
			if (null != datas) {
				this.datas = datas;
			}
		}

		@Override
		public int getCount() {
			return null == datas ? 0 : datas.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			if (null != imageLayout) {

				final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image_prev);
				// 加个默认背景，提供更好的用户体验
				final ImageView smallImageView = new ImageView(context);
				// Reads the static imageSize, which must be assigned before any page is built; its
				// width and height size the centred placeholder.
				FrameLayout.LayoutParams smallParams = new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize
						.getHeight());
				smallParams.gravity = Gravity.CENTER;
				smallImageView.setLayoutParams(smallParams);
				smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The inflated item layout's root must be a FrameLayout for this cast and for
				// stacking the placeholder and spinner over the image.
				FrameLayout rootLay = (FrameLayout) imageLayout;
				rootLay.addView(smallImageView);
				// 添加进度条
				final ProgressBar loading = new ProgressBar(context);
				FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				progressBarParams.gravity = Gravity.CENTER;
				loading.setLayoutParams(progressBarParams);
				rootLay.addView(loading);
				//点击销毁本页
				imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					// Finishing relies on the adapter's context being an Activity, as it is when
					// built in onCreate.
					@Override
					public void onViewTap(View view, float x, float y) {
						((Activity) context).finish();
					}
				});
				String url = datas.get(position);
				final BitmapUtils bitmapUtils = new BitmapUtils(context);
				// Each page gets its own BitmapUtils; the callback below reveals the image once
				// loading completes.
				bitmapUtils.display(imageView, url, new DefaultBitmapLoadCallBack<PhotoView>() {

					@Override
					public void onLoading(PhotoView container, String uri, BitmapDisplayConfig config, long total,
							long current) {
						super.onLoading(container, uri, config, total, current);
					}

					@Override
					public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
						// 取消进度条、隐藏默认图片
						loading.setVisibility(View.GONE);
						smallImageView.setVisibility(View.GONE);
						// 进行长按处理
						ImageLongClickMenuHelper mImageLongClickMenuHelper = new ImageLongClickMenuHelper();
						mImageLongClickMenuHelper.setImageView(imageView);
						// Retrieve the cached file for the url.
						File bitmapFile = bitmapUtils.getBitmapFileFromDiskCache(uri);
						// bitmapFile can be null when the image is not in the disk cache; it is
						// logged and passed on as is.
						Logger.d(" cached file is: " + (null == bitmapFile ? null : bitmapFile.getAbsolutePath()));
						mImageLongClickMenuHelper.setRetrieveFile(ImageLongClickMenuHelper.getRF(imageView, bitmapFile));
						imageView.setOnLongClickListener(mImageLongClickMenuHelper);
					}

					@Override
					public void onLoadFailed(PhotoView arg0, String arg1, Drawable arg2) {
						// On failure only the default handling runs, so the spinner and
						// placeholder stay visible.
						super.onLoadFailed(arg0, arg1, arg2);
					}
				});
				// Inserted at index 0 of the pager's container; the same view is returned as the
				// page key that isViewFromObject compares.
				view.addView(imageLayout, 0);
			}
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view built for this position, since instantiateItem returned the view
			// itself as its key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}
	}

	/**
	 * Shared by every page; null until another part of the program assigns it.
	 */
	public static ImageSize imageSize;

	/**
	 * Mutable width and height pair, used as the placeholder's layout size in pixels.
	 */
	public static class ImageSize {
		private int width;
		private int height;

		public ImageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}
	}

}
