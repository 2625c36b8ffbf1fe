/*
 * Shows one product's details, looked up by the integer "productId" extra. onCreate binds the
 * views, starts the load in initData and attaches the introduction fragment. The HTTP callback
 * parses the "data" object into a ProductDetailsEntity and hands it to initView, which fills the
 * title, price and sales text, builds the image slider and stores the entity. After that, the
 * radio group swaps the fragment below the header, passing the stored entity to the introduction
 * and parameter fragments once it has arrived. The floating button opens a chat with the inviter
 * id kept in the "saveUser" preferences.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ProductDetailsEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.PartPackAfterSaleFragment;
import com.galdarix.staff.client.fragment.PartProductIntroductionFragment;
import com.galdarix.staff.client.fragment.PartSpecificationParameterFragment;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.HostReplaceHelper;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.views.MyJazzyViewPager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.baselibrary.R;

//解析并更新商品详情
public class NewProductDetailActivity extends BaseActionBarActivity {
    private Toolbar toolbar;
    private AppBarLayout appbar;
    /**
     * ImageSlideAdapter also reads this field, registering each page it adds through
     * setObjectForPosition.
     */
    MyJazzyViewPager viewpager;
    private FloatingActionButton fab;
    private CollapsingToolbarLayout toolbarlayout;
    //fragment
    PartPackAfterSaleFragment afterSaleFragment = new PartPackAfterSaleFragment();
    PartProductIntroductionFragment introductionFragment = new PartProductIntroductionFragment();
    PartSpecificationParameterFragment specificationParameterFragment = new PartSpecificationParameterFragment();
    //information
    private ProductDetailsEntity entity;
    private RadioGroup combine;
    private TextView sellPriceNow;
    private TextView originalCost;
    private TextView salesVolume;
    private TextView title;
    private FrameLayout contentFragment;
    private RadioButton afterSale;
    private RadioButton introduction;
    private RadioButton paramter;
    private Button mBuy;
    private Button mShoppingCart;
    private View view;
    private TextView priceSymbol;
    /**
     * Pre-inflated slider pages, one per non-blank image URL; getViewPagerViews rebuilds the list
     * and ImageSlideAdapter serves from it by position.
     */
    private List<View> viewPagerData = new ArrayList<>();
    /**
     * -1 means no id was passed; initData then sends no request and the page keeps its layout
     * defaults.
     */
    private int productId = -1;
    /**
     * Opened on the "saveUser" preferences; here only toChat reads it, for the inviter id.
     */
    private SharePreferenceUtil util;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product_detail);
        contentFragment = (FrameLayout) findViewById(R.id.content_fragment);
        combine = (RadioGroup) findViewById(R.id.combine);
        afterSale = (RadioButton) findViewById(R.id.after_sale);
        paramter = (RadioButton) findViewById(R.id.paramter);
        introduction = (RadioButton) findViewById(R.id.introduction);
        view = findViewById(R.id.view);
        salesVolume = (TextView) findViewById(R.id.sales_volume);
        originalCost = (TextView) findViewById(R.id.original_cost);
        sellPriceNow = (TextView) findViewById(R.id.sell_price_now);
        priceSymbol = (TextView) findViewById(R.id.price_symbol);
        title = (TextView) findViewById(R.id.title);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        appbar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbarlayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewpager = (MyJazzyViewPager) findViewById(R.id.viewpager);

        mShoppingCart = (Button) findViewById(R.id.add_shopping_cart);
        mBuy = (Button) findViewById(R.id.to_buy);
        util = new SharePreferenceUtil(this, "saveUser");
        bitmapUtils = new BitmapUtils(this);
        Intent intent = getIntent();
        // Together with the -1 default, a missing extra leaves productId at the sentinel.
        if (intent.hasExtra("productId")) {
            productId = intent.getIntExtra("productId", -1);
        }
        // With a transparent expanded title, the toolbar title only shows, in white, once the bar
        // collapses.
        toolbarlayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        toolbarlayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        // This only starts an async request, so the entity stays null until its callback runs
        // initView; that is why the tab listener below checks for null.
        initData();
        // The introduction tab is attached first. Neither this add nor the tab switches below
        // go on the back stack.
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, introductionFragment).commit();
        //radioButton切换
        combine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group instead of checkedId; both name the button
                // just selected.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.introduction) {
                    if (entity != null) {
                        // Handing over the entity before showing means a tab reached after the
                        // load gets current data; before the load the fragment is shown without
                        // it.
                        introductionFragment.data(entity);
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, introductionFragment).commit();

                } else if (radioButtonId == R.id.paramter) {
                    if (entity != null) {
                        specificationParameterFragment.data(entity);
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, specificationParameterFragment).commit();
                } else if (radioButtonId == R.id.after_sale) {
                    // The after-sale fragment gets no entity from this activity.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, afterSaleFragment).commit();
                }
            }
        });

        // Looks the fab up again by id, the same view held in the fab field.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChat();
            }
        });
        Intent cartIntent = new Intent();
        cartIntent.setClassName(this, "com.galdarix.staff.client.ui.ShoppingCartActivity");

        Intent buyIntent = new Intent();
        buyIntent.setClassName(this, "com.galdarix.staff.client.ui.ConfirmOrderActivity");
    }

    /**
     * Called from the HTTP success callback with the parsed entity. It stores the entity first so
     * getData and the tab listener can see it, then fills the header. Slider JSON errors are
     * caught and printed here so a bad image list does not stop the introduction fragment, the tab
     * shown at start, from receiving the entity.
     */
    private void initView(ProductDetailsEntity entity) {
        this.entity = entity;
        title.setText(entity.Name);
        // Concatenating with "" gives Money its default string form.
        sellPriceNow.setText(entity.Money + "");
        saleCount(entity.SaleCount);
        try {
            initSlide(entity.Img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (entity != null) {
            introductionFragment.data(entity);
        }
    }

    /**
     * Sends a request only for a real productId. On success the response JSON must carry a "data"
     * key, whose string goes through ProductDetailsEntity.objectFromData and into initView. A
     * response without "data" is ignored, and a parse error is only printed, so the screen stays
     * as laid out. On failure the server message is shown as a toast.
     */
    private void initData() {
        if (productId != -1) {
            HttpPort port = new HttpPort(this);
            port.getProductDetail(productId, new BaseHttpCallBack() {
                @Override
                public void onSucceed(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("data")) {
                            ProductDetailsEntity o = ProductDetailsEntity.objectFromData(object.getString("data"));
                            initView(o);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    showToastInfo(msg);
                }
            });
        }
    }

    //为原价加上删除线
    private void originalCost(int originalCost_) {
        String originalCostStr = originalCost.getText().toString().trim();
        originalCost.setText(String.format(originalCostStr, Integer.valueOf(originalCost_)));
        //添加删除线
        originalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    //销售量
    private void saleCount(int saleCount) {
        // The layout text acts as the format pattern, e.g. a pattern "%d sold" with 12 becomes "12
        // sold". Because the pattern is overwritten, a second call would format text that is
        // already formatted.
        String saleCountStr = salesVolume.getText().toString().trim();
        salesVolume.setText(String.format(saleCountStr, Integer.valueOf(saleCount)));
        // Hidden right after formatting, so the count is not displayed.
        salesVolume.setVisibility(View.GONE);
    }

    //提供商品详情数据
    public ProductDetailsEntity getData() {
        // Returns null until a successful load reaches initView.
        return entity;
    }

    @Override
    public void getMessage(TranObject object) {

    }

    /**
     * Serves the pre-built views in viewPagerData instead of creating pages. Each page view is its
     * own key object, so isViewFromObject is an identity check, and destroyItem only detaches the
     * view and keeps it in the list for reuse.
     */
    class ImageSlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagerData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so this relies on the pager removing a page through
            // destroyItem before it instantiates the same position again.
            container.addView(viewPagerData.get(position));
            viewpager.setObjectForPosition(viewPagerData.get(position), position);
            //添加页面数据
            return viewPagerData.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds one page per URL, inflated with no parent because the adapter attaches it later. Each
     * page gets an image that BitmapUtils loads and a position label; e.g. three URLs give "1/3",
     * "2/3", "3/3". The list is cleared first so a repeated load does not append.
     */
    private void getViewPagerViews(List<String> imageArr) {
        viewPagerData.clear();
        for (int i = 0; i < imageArr.size(); i++) {
            View innerView = LayoutInflater.from(this).inflate(R.layout.part_image_slide_new, null);
            TextView count = (TextView) innerView.findViewById(R.id.count);
            ImageView imageView = (ImageView) innerView.findViewById(R.id.imageView);
            bitmapUtils.display(imageView, imageArr.get(i));
            count.setText(String.valueOf(i + 1) + "/" + String.valueOf(imageArr.size()));
            viewPagerData.add(innerView);
        }
    }

    /**
     * imgStr holds a JSON array of image URL strings, and null or empty input leaves the pager
     * without a new adapter. Blank entries are dropped before counting, so ["a","","b"] yields two
     * pages labelled 1/2 and 2/2. Each URL goes through HostReplaceHelper.replaceHost, and invalid
     * JSON throws JSONException up to initView.
     */
    private void initSlide(String imgStr) throws JSONException {
        if (!TextUtils.isEmpty(imgStr)) {
            JSONArray array = new JSONArray(imgStr);
            List<String> imageArr = new ArrayList<String>();
            Log.i("HAIER_ASSIST", array.toString());
            for (int i = 0; i < array.length(); i++) {
                String imageItem = array.getString(i);
                if (!TextUtils.isEmpty(imageItem)) {
                    imageArr.add(HostReplaceHelper.replaceHost(imageItem));
                }
            }
            Log.i("GoodShowFragment", "image url:" + imageArr.toString());
            //产生slides
            getViewPagerViews(imageArr);
            Log.i("TAG", String.valueOf(imageArr.size()));
            // A fresh adapter is set after the list is rebuilt so the pager reads the new page
            // count.
            viewpager.setAdapter(new ImageSlideAdapter());
        }
    }

    private void toChat() {
        // The chat target is the inviter id from the stored user preferences.
        startActivity(new Intent(this, ChatActivity.class).putExtra("userId", util.getInviterId()));
        Log.i("HAIER_ASSIST", String.valueOf(util.getInviterId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button closes this screen; the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
