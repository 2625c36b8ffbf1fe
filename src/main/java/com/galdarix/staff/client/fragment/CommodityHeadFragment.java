/*
 * Fills the header of a product detail screen: title, price, reward text, SKU, shop name and a
 * square image slideshow. onCreateView binds the views and must run before initView, which writes
 * into them and reads fields of the given CommodityDetailEntity. The Img field holds a JSON array
 * of URLs; each one is rewritten, turned into an inflated slide and served by ImageSlideAdapter
 * from viewPagerData. As each bitmap loads, Palette picks a vibrant colour for the toolbar and
 * pager background.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.app.ConstantsShoppingOrder;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.HostReplaceHelper;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.views.MyJazzyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品详情
 */
public class CommodityHeadFragment extends BaseFragment {

    private RadioButton afterSale, paramter, introduction;
    private RadioGroup combine;
    private View view;
    private TextView salesVolume;
    private TextView originalCost;
    private TextView sellPriceNow;
    private TextView priceSymbol;
    private TextView title;
    private TextView description;
    private TextView modelnumber;
    private TextView brandname;
    private TextView coins;
    TextView points;
    private TextView shopName;
    private BottomSheetDialog mBottomSheetDialog;
    private Button mShoppingCart;
    private Button mBuy;
    private SharePreferenceUtil util;
    private BitmapUtils bitmapUtils;
    /**
     * Sub-fragments are built together with this one; initView hands the entity only to
     * introductionFragment.
     */
    PartPackAfterSaleFragment afterSaleFragment = new PartPackAfterSaleFragment();
    PartCommodityIntroductionFragment introductionFragment = new PartCommodityIntroductionFragment();
    PartCommoditySpecificationParameterFragment specificationParameterFragment = new PartCommoditySpecificationParameterFragment();
    MyJazzyViewPager viewpager;
    /**
     * Prebuilt slide views, refilled by getViewPagerViews and read by position in
     * ImageSlideAdapter.
     */
    private List<View> viewPagerData = new ArrayList<>();
    private Toolbar toolbar;
    private String commodityId = "";
    private CommodityDetailEntity entity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_commodity_head, container, false);

        combine = (RadioGroup) mView.findViewById(R.id.combine);
        afterSale = (RadioButton) mView.findViewById(R.id.after_sale);
        paramter = (RadioButton) mView.findViewById(R.id.paramter);
        introduction = (RadioButton) mView.findViewById(R.id.introduction);
        view = mView.findViewById(R.id.view);
        salesVolume = (TextView) mView.findViewById(R.id.sales_volume);
        originalCost = (TextView) mView.findViewById(R.id.original_cost);
        sellPriceNow = (TextView) mView.findViewById(R.id.sell_price_now);
        priceSymbol = (TextView) mView.findViewById(R.id.price_symbol);
        title = (TextView) mView.findViewById(R.id.title);
        description = (TextView) mView.findViewById(R.id.description);
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        viewpager = (MyJazzyViewPager) mView.findViewById(R.id.viewpager);
        modelnumber = (TextView) mView.findViewById(R.id.model_number);
        brandname = (TextView) mView.findViewById(R.id.brand_name);
        coins = (TextView) mView.findViewById(R.id.coins);
        points = (TextView) mView.findViewById(R.id.points);
        shopName = (TextView) mView.findViewById(R.id.shop_name);
        // The "saveUser" preferences supply the inviter id that toChat passes to the chat screen.
        util = new SharePreferenceUtil(getBaseActivity(), "saveUser");
        bitmapUtils = new BitmapUtils(getBaseActivity());
        // Width and height are both set to the screen width in pixels, so the slideshow is a
        // square as wide as the display.
        int screentwidthpx = Utils.getScreenWidth(getBaseActivity());
        LinearLayout.LayoutParams lp_layer2 = new LinearLayout.LayoutParams(screentwidthpx, screentwidthpx);
        viewpager.setLayoutParams(lp_layer2);

        return mView;
    }


    /**
     * The entity must be non-null, because its fields are read straight away, and the views must
     * already be bound by onCreateView.
     */
    public void initView(final CommodityDetailEntity entity) {
        this.entity = entity;
        title.setText(entity.Name);
        sellPriceNow.setText(entity.Money + "");
        //购买奖励提示：创业币与积分
        String coin = "";
        if (entity.coin > 0) {
            coin = "购买可赚取" + entity.coin + "创业币" + "  ";
        }
        // With coin 5 and gift points 10 the text becomes "购买可赚取5创业币  得10积分"; with neither above
        // zero it stays empty and the view is hidden below.
        if (entity.getGiftPoint() > 0) {
            coin = coin + "得" + entity.getGiftPoint() + "积分";
        }
        coins.setText(coin);
        if (TextUtils.isEmpty(coin)) {
            coins.setVisibility(View.GONE);
        } else {
            coins.setVisibility(View.VISIBLE);
        }
        points.setText("积分购买：" + entity.MinPoint);
        shopName.setText(entity.getTypeName());
        description.setText(entity.Description);
        // A malformed Img array is only logged, and the slideshow is left as it was.
        try {
            initSlide(entity.Img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (entity != null) {
            introductionFragment.data(entity);
        }
        if (entity != null &&
                brandname != null &&
                modelnumber != null) {
            // A null name, or one containing "null", shows as an empty string both here and as the
            // action bar title.
            brandname.setText(entity.Name == null || entity.Name.contains("null") ? "" : entity.Name);
            getBaseActivity().getSupportActionBar().setTitle(
                    entity.Name == null || entity.Name.contains("null") ? "" : entity.Name
            );
            // The SKU is written only when it is non-null, non-empty and not "null"; otherwise the
            // model number view keeps its layout text.
            if (entity.SKU != null && !entity.SKU.equals("null") && !TextUtils.isEmpty(entity.SKU)) {
                modelnumber.setText(entity.SKU.contains("null") ? "" : entity.SKU);
            }
        }

        shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the "/web/standalone" route through ARouter, passing the store URL as the
                // "url" extra.
                ARouter.getInstance().build("/web/standalone").withString("url", entity.getStoreUrl()).navigation();
            }
        });
    }

    /**
     * 显示原价并加删除线
     *
     * @param cost
     */
    private void originalCost(int cost) {
        // The view's current text serves as the format pattern, so the layout must hold a
        // specifier for an int; for example "%d" with cost 99 gives "99". setFlags replaces the
        // paint's flags, leaving strike-through as the only flag set.
        String oc = originalCost.getText().toString().trim();
        originalCost.setText(String.format(oc, cost));
        originalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 售卖量
     *
     * @param sale
     */
    private void saleCount(int sale) {
        // The same format-from-layout approach as originalCost, after which the sales count is
        // hidden.
        String sc = salesVolume.getText().toString().trim();
        salesVolume.setText(String.format(sc, sale));
        salesVolume.setVisibility(View.GONE);
    }


    /**
     * 获取ViewPager的view集合
     */
    private void getViewPagerViews(List<String> adPicUrls) {
        // Clearing first keeps repeated initView calls from piling up slides from earlier
        // entities.
        viewPagerData.clear();
        // Each slide shows its position over the total; the second of three URLs reads "2/3".
        for (int i = 0; i < adPicUrls.size(); i++) {
            // A null parent inflates a detached view, which the adapter later attaches to the
            // pager.
            View viewPagerLayout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.part_image_slide_new, null);
            TextView count = (TextView) viewPagerLayout.findViewById(R.id.count);
            final ImageView imageView = (ImageView) viewPagerLayout.findViewById(R.id.imageView);
//          使用XUtils加载图片
            bitmapUtils.display(imageView, adPicUrls.get(i), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(final ImageView container, String uri, final Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    try {
                        // Palette works asynchronously, so the toolbar and pager colour change
                        // after the image is already showing. A host that is not a
                        // BaseActionBarActivity, or any other error, is caught and only printed.
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                try {
                                    Palette.Swatch s = palette.getVibrantSwatch();
                                    if (s != null) {
                                        int rgb = s.getRgb();
                                        int textcolor = s.getBodyTextColor();
                                        ((BaseActionBarActivity) getBaseActivity()).getToolbar().setBackgroundColor(rgb); //toolbar
                                        viewpager.setBackgroundColor(rgb); //背景
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Setting the bitmap both here and in the finally block puts the
                                // image on screen at once and again once the colours are chosen.
                                container.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        container.setImageBitmap(bitmap);
                        container.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }

                // A failed load leaves the slide's image view as inflated.
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
            });
            //加载轮播序号
            count.setText(String.valueOf(i + 1) + "/" + String.valueOf(adPicUrls.size()));
            //将加载好的view放入ViewPager数组中
            viewPagerData.add(viewPagerLayout);
        }
    }


    /**
     * 初始化头部轮播
     */
    private void initSlide(String images) throws JSONException {
        // A null or empty Img string skips the whole setup, so no adapter is set and the pager
        // keeps its previous content.
        if (!TextUtils.isEmpty(images)) {
            JSONArray jsonArray = new JSONArray(images);
            List<String> urls = new ArrayList<>();
            Log.i("HAIER_ASSIST", jsonArray.toString());//图片地址
            for (int i = 0; i < jsonArray.length(); i++) {
                String imageUrl = jsonArray.getString(i);
                // Blank entries are skipped, so the "n/total" counters count only non-empty URLs.
                // Each kept URL goes through ConstantsShoppingOrder.ImageUrlTake.replace and then
                // HostReplaceHelper.replaceHost before it is loaded.
                if (!TextUtils.isEmpty(imageUrl)) {
                    String method = ConstantsShoppingOrder.ImageUrlTake.replace(imageUrl);
                    urls.add(HostReplaceHelper.replaceHost(method));
                }
            }
            Log.i("GoodShowFragment", "image url:" + urls.toString());
            //加载图片
            getViewPagerViews(urls);
            Log.i("TAG", String.valueOf(urls.size()));
            // A fresh adapter is made each time, so the pager always reads the list just rebuilt.
            viewpager.setAdapter(new ImageSlideAdapter());
        }
    }

    /**
     * Pages are the prebuilt views themselves, so isViewFromObject compares identity.
     * instantiateItem attaches the view and registers it with MyJazzyViewPager for its position.
     * destroyItem only detaches it, and the view stays in viewPagerData to be added again later.
     */
    class ImageSlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagerData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(viewPagerData.get(position));
            viewpager.setObjectForPosition(viewPagerData.get(position), position);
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
     * Opens ChatActivity with the inviter id from preferences as the "userId" extra, then logs
     * that id.
     */
    private void toChat() {
        startActivity(new Intent(getBaseActivity(), ChatActivity.class).putExtra("userId", util.getInviterId()));
        Log.i("HAIER_ASSIST", String.valueOf(util.getInviterId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button finishes the host activity, and the call still falls through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
