/*
 * Shows chat images in a full-screen, swipeable pager, starting at a chosen picture. The image
 * URLs arrive as the serializable "imgurls" intent extra, which the activity, the pager adapter
 * and every page fragment each read from the intent on their own. The adapter makes one fragment
 * per URL and passes it only its index. The fragment looks up its URL by that index and loads it
 * with BitmapUtils. After a successful load it enables zoom, closing on tap, and a long-press menu
 * tied to the disk-cached file; the activity itself only uses the extra to pick the first page.
 */
package com.galdarix.staff.client.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.ImageUrlsInChat;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.views.ImageLongClickMenuHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.talleren.baselibrary.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowAllPicturesActivity extends BaseActionBarActivity {

    /**
     * The {@link FragmentStatePagerAdapter} derivative that provides
     * a fragment for each of the pictures.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Read in onCreate only to get the starting page position.
     */
    ImageUrlsInChat urlsInChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_pictures);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each picture.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is attached before setCurrentItem below, so the pager knows its page count
        // when it moves to the starting position.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        urlsInChat = (ImageUrlsInChat) this.getIntent().getSerializableExtra("imgurls");
        // Hides the toolbar that was just installed, leaving the pager to fill the screen.
        getSupportActionBar().hide();
        // Needs the "imgurls" extra; without it urlsInChat is null and this call throws.
        mViewPager.setCurrentItem(urlsInChat.getCurrentImagePositionInArray());
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no options are shown and the action_settings
        // branch below has nothing to receive.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the pictures.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Runs when the adapter is constructed in onCreate, after the intent is available;
         * getCount depends on it, so the extra must be present.
         */
        ImageUrlsInChat urlsInChat = (ImageUrlsInChat) ShowAllPicturesActivity.this.getIntent().getSerializableExtra("imgurls");

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only the index is passed; the fragment resolves the URL itself, so a fragment rebuilt
         * from its saved arguments still finds its picture.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PicturePlaceFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // One page per URL.
            return urlsInChat.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return null;
        }
    }

    /**
     * A fragment showing a single picture.
     */
    public static class PicturePlaceFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private PhotoView photoplace;
        private BitmapUtils bitmapUtils;
        /**
         * Read from the host activity's intent, so this fragment works only inside an activity
         * started with the "imgurls" extra.
         */
        ImageUrlsInChat urlsInChat;
        /**
         * Index of this page's URL in urlsInChat, taken from the arguments set in newInstance.
         */
        int sectionNum;

        /**
         * The empty public constructor is what Android uses to recreate the fragment; all state
         * travels in the arguments Bundle.
         */
        public PicturePlaceFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PicturePlaceFragment newInstance(int sectionNumber) {
            PicturePlaceFragment fragment = new PicturePlaceFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            urlsInChat = (ImageUrlsInChat) getActivity().getIntent().getSerializableExtra("imgurls");
            // getArguments is set only when the fragment is made through newInstance or recreated
            // by the system from saved state.
            sectionNum = getArguments().getInt(ARG_SECTION_NUMBER);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_show_all_pictures, container, false);
            photoplace = (PhotoView)rootView.findViewById(R.id.photo_place);
            // The index must be within the URL list; the adapter asks only for positions below
            // urlsInChat.size().
            String imageUrl = urlsInChat.get(sectionNum);
            // Each page creates its own BitmapUtils, whose disk cache is later queried for the
            // file behind the long-press menu.
            bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.__picker_ic_broken_image_black_48dp);
            // Zoom, tap and long-press handling are attached only inside onLoadCompleted; the
            // onLoadFailed handler below adds none of them.
            bitmapUtils.display(photoplace, imageUrl, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String imgUrl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // The custom callback sets the bitmap on the view itself.
                    photoplace.setImageBitmap(bitmap);

                    /**
                     * 最后初始化一个 PhotoViewAttacher
                     */

                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoplace);
                    // A tap anywhere on the picture finishes the host activity, closing the whole
                    // gallery and not only this page.
                    mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            getActivity().finish();
                        }
                    });

                    /**
                     * 通知
                     */
                    mAttacher.update();


                    // Builds the long-press menu for this picture.
                    ImageLongClickMenuHelper helper = new ImageLongClickMenuHelper();
                    helper.setImageView(photoplace);

                    // May be null when the image is not in the disk cache; it is logged and passed
                    // on unchanged.
                    File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
                    Logger.d(" cached file is: "+(file != null ? file.getAbsolutePath() : null));

                    helper.setRetrieveFile(ImageLongClickMenuHelper.getRF(photoplace,file));
                    // The long-click listener is registered through the attacher.
                    mAttacher.setOnLongClickListener(helper);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            return rootView;
        }
    }

    @Override
    public void getMessage(TranObject object) {

    }
}
