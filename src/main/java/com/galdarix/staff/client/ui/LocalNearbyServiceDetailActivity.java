/*
 * Shows the details of one nearby service shop. The launching intent carries a summary item under
 * "shopItem", whose _id the presenter uses to fetch the full record; the presenter then calls back
 * onReceiveDetail, onDataFailure or onNetwordFailure. onReceiveDetail fills in the contact fields
 * and renders the profile HTML. It also sets up the dial and map buttons, and when the shop has a
 * Point it starts a Baidu location request. That callback writes the user's coordinates into this
 * activity's own intent. The map and navigation handlers retarget and reuse that same intent, so
 * those coordinates and every other extra travel with it. onDestroy releases the location client.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.presenter.LivelihoodServiceDetailPresenter;
import com.galdarix.staff.client.ui.view.ILocalLivelihoodDetailView;
import com.orhanobut.logger.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yiw.circledemo.utils.GlideImageFacade;

public class LocalNearbyServiceDetailActivity extends BaseActionBarActivity implements ILocalLivelihoodDetailView {

    LocalNearbyServiceItem item = null;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.loading_label)
    TextView loadingLabel;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.progress_face)
    RelativeLayout progressFace;
    @BindView(R.id.shop_address)
    TextView shopAddress;
    @BindView(R.id.shop_tel)
    TextView shopTel;
    @BindView(R.id.shop_manager)
    TextView shopManager;
    @BindView(R.id.shop_manager_tel)
    TextView shopManagerTel;
    @BindView(R.id.shop_introduction)
    WebView shopIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_detail_shop);
        ButterKnife.bind(this);
        // The item must be present: its Name and _id are read right away.
        item = (LocalNearbyServiceItem) getIntent().getSerializableExtra("shopItem");

        setTitle(item.Name);
        experienceShopDetailPresenter = new LivelihoodServiceDetailPresenter(this);
        experienceShopDetailPresenter.loadShopDetail(item._id);
        // The map button stays hidden until the details arrive.
        fab.setVisibility(View.GONE);

    }

    @BindView(R.id.shop_image)
    ImageView shopImage;

    LivelihoodServiceDetailPresenter experienceShopDetailPresenter;
    @BindView(R.id.letsgo)
    Button letsgo;
    /**
     * Holds the fetched detail record, not the summary in item. The click handlers and the launch
     * methods read from it.
     */
    private LocalNearbyServiceItem shopItem;
    @Override
    public void onReceiveDetail(final LocalNearbyServiceItem shopItem) {
        this.shopItem=shopItem;
        Logger.d("shop profile: " + shopItem.profile);
        // Hides the loading overlay that covers the content.
        progressFace.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        setTitle(shopItem.Name);
        shopAddress.setText(shopItem.ContactAddress);
        shopTel.setText("门店: " + shopItem.Mobile);
        shopManager.setText(shopItem.Contact);
        shopManagerTel.setText("负责人: " + shopItem.ContactMobile);
        GlideImageFacade.loadCommonImage(shopImage, shopItem.Img);
        // An empty profile, or the literal text "null", is shown as the "暂无" placeholder.
        if (TextUtils.isEmpty(shopItem.profile) || shopItem.profile.equals("null")) {
            shopItem.profile = "暂无";
        }
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT < 19) {
            shopIntroduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            shopIntroduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        shopIntroduction.getSettings().setJavaScriptEnabled(true);
        shopIntroduction.getSettings().setUseWideViewPort(true);
        shopIntroduction.getSettings().setLoadWithOverviewMode(true);
        // The profile is an HTML string rendered inline, with no base URL.
        shopIntroduction.loadDataWithBaseURL(null, shopItem.profile, "text/html", "utf-8", null);

        shopTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent dial_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + shopItem.Mobile));
                startActivity(dial_intent);
            }
        });
        shopManagerTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dial_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + shopItem.ContactMobile));
                startActivity(dial_intent);
            }
        });

        fab.setOnClickListener(goToMapLoc);
        letsgo.setOnClickListener(goToMapNavi);

        // The navigate button starts hidden on every detail load and appears only once a location
        // fix arrives.
        letsgo.setVisibility(View.GONE);
        // Without a Point the shop cannot be placed on a map, so both map buttons stay hidden.
        if(TextUtils.isEmpty(shopItem.Point)){
            letsgo.setVisibility(View.GONE);
           fab.setVisibility(View.GONE);
        }else{
            locate(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // putExtra changes the activity's own intent. launchNavigator later sends that
                    // same intent, so NavigatorActivity receives myLongitude and myLatitude.
                    getIntent().putExtra("myLongitude", location.getLongitude()).putExtra("myLatitude",
                            location.getLatitude());
                    letsgo.setVisibility(View.VISIBLE);
                }
            });

        }



    }
    class GoToMapNavi implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            launchNavigator();
        }
    }
    GoToMapNavi goToMapNavi=new GoToMapNavi();
    GoToMapLoc goToMapLoc=new GoToMapLoc();
    /**
     * Retargets this activity's own intent with setClass instead of building a new one. The shop's
     * coordinates, name, address and phone are added on top of the extras already there.
     */
    private void launchNavigator(){
        Intent intent= getIntent();
        intent.setClass(getBaseActivity(),NavigatorActivity.class);
        startActivity(intent.
                putExtra("longitude",shopItem.getLongtitude()).
                putExtra("latitude",shopItem.getLatitude()).
                putExtra("shopName",shopItem.Name).
                putExtra("address",shopItem.ContactAddress).
                putExtra("phone",shopItem.Mobile)

        );
    }
    /**
     * Opens the shop on a single-marker map in the same way as launchNavigator, through the reused
     * intent, but it works without a location fix.
     */
    class GoToMapLoc implements View.OnClickListener{
        @Override public void onClick(View v) {
            Intent intent= getIntent();
            intent.setClass(getBaseActivity(),SingleMarkerOnMapActivity.class);
            startActivity(intent.putExtra("longitude",shopItem.getLongtitude()).putExtra("latitude",shopItem.getLatitude()).
            putExtra("shopName",shopItem.Name).
                    putExtra("address",shopItem.ContactAddress).
                    putExtra("phone",shopItem.Mobile));
        }
    }

    @Override
    public void onDataFailure(String error) {
        // The error appears both in the overlay label and as a toast, and the spinner stops.
        loadingLabel.setText(error);
        progressWheel.setVisibility(View.GONE);
        showToastInfo(error);
    }

    @Override
    public void getMessage(TranObject response) {

    }

    @Override
    public void onNetwordFailure(String msg, int code) {
        // After a network failure the whole overlay becomes a retry button, which reloads using
        // the original summary's _id and brings the spinner back.
        loadingLabel.setText("请检查网络设置:" + msg + "，如果设置好，请点击屏幕刷新");
        progressWheel.setVisibility(View.GONE);
        progressFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                experienceShopDetailPresenter.loadShopDetail(item._id);
                progressWheel.setVisibility(View.VISIBLE);
                loadingLabel.setText("正在重新加载...");
            }
        });

    }
    /**
     * 发起了一次定位
     *
     * @param onLocated
     */
    public void locate(BDLocationListener onLocated) {
        // Any earlier client is stopped first, so only one client and listener are active at a
        // time.
        stopLocating();
        mlocationClient = new LocationClient(this);
        mLocatedListener = onLocated;
        mlocationClient.registerLocationListener(onLocated);
        LocationClientOption option = new LocationClientOption();
        // 1000 * 60 * 20 = 1,200,000 ms, a 20-minute interval between location updates.
        option.setScanSpan(1000 * 60 * 20);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Coordinates come in bd09ll, so the stored myLatitude and myLongitude use that system.
        option.setCoorType("bd09ll");
        mlocationClient.setLocOption(option);
        if (!mlocationClient.isStarted()) {
            mlocationClient.start();
        }
    }

    private LocationClient mlocationClient;
    private BDLocationListener mLocatedListener;

    /**
     * The listener is unregistered before stopping. Both fields are then nulled, so a repeated
     * call does nothing.
     */
    private void stopLocating() {
        if (mlocationClient != null) {
            mlocationClient.unRegisterLocationListener(mLocatedListener);
            mlocationClient.stop();
            mlocationClient = null;
            mLocatedListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down, so the callback no longer
        // touches its views.
        stopLocating();
        super.onDestroy();
    }
}
