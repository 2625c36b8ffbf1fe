/*
 * Shows one experience shop's details. onCreate reads the shop from a serialized "shopItem" extra
 * or a bare "shopId" extra, asks ExperienceShopDetailPresenter to load the full record, and builds
 * two tabs. The presenter answers through onReceiveDetail, onDataFailure or onNetwordFailure.
 * onReceiveDetail stores shopItem, fills the contact views and wires the dial, map and navigation
 * buttons. Tab selection does nothing until shopItem is set, so the first fragment swap comes from
 * onReceiveDetail. The activity's own Intent is reused as a carrier: extras written into it
 * (shopId, searchKey, own coordinates) travel along when the map and navigator screens are
 * launched with it.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.galdarix.staff.client.fragment.ProductShelterFragment;
import com.galdarix.staff.client.fragment.ShopIntroductionFragment;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.presenter.ExperienceShopDetailPresenter;
import com.galdarix.staff.client.ui.view.IExperienceShopDetailView;
import com.orhanobut.logger.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yiw.circledemo.utils.GlideImageFacade;

@SuppressWarnings("ALL")
public class ExperienceShopDetailActivity extends BaseActionBarActivity implements IExperienceShopDetailView {


    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.loading_label)
    TextView loadingLabel;
    @BindView(R.id.fab)
    ImageButton fab;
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
    @BindView(R.id.letsgo)
    Button letsgo;
    @BindView(R.id.shop_image)
    ImageView shopImage;
    @BindView(R.id.letsgo_real)
    Button letsgoReal;
    @BindView(R.id.action_customer_service)
    FloatingActionButton actionCustomerService;
    @BindView(R.id.action_navigate)
    FloatingActionButton actionNavigate;

    /**
     * Created in onCreate and used again by the retry handler that onNetwordFailure attaches.
     */
    ExperienceShopDetailPresenter experienceShopDetailPresenter;
    /**
     * Full shop record from the presenter. It stays null until onReceiveDetail runs; the tab
     * listener checks it, and the listeners that read it are attached to views only inside
     * onReceiveDetail.
     */
    private ExperienceShopItem shopItem;
    /**
     * Kept so locate can stop a previous client and onDestroy can stop the last one.
     */
    private LocationClient locationClient;
    /**
     * Shop identity taken from the launching Intent; only its _id and Name are read, and its _id
     * drives every request and shopId extra.
     */
    ExperienceShopItem item = null;
    Button go_shopping;
    TabLayout tab_content;
    /**
     * Both fragments are created once and reused; each tab selection swaps one of them into the
     * container.
     */
    ShopIntroductionFragment shopIntroductionFragment = new ShopIntroductionFragment();
    ProductShelterFragment productShelterFragment = new ProductShelterFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_detail_shop);
        ButterKnife.bind(this);
        // A serialized "shopItem" takes priority over "shopId"; with only an id, _id is the sole
        // filled field, so the title is set when the details arrive.
        if (getIntent().hasExtra("shopItem")) {
            item = (ExperienceShopItem) getIntent().getSerializableExtra("shopItem");
        } else if (getIntent().hasExtra("shopId")) {
            item = new ExperienceShopItem();
            item._id = extractIntentStringExtra("shopId");
        }
        // The id is written back as an int, for example "42" becomes 42, so screens later started
        // with this same Intent receive it.
        getIntent().putExtra("shopId", Integer.parseInt(item._id));
        getIntent().putExtra("searchKey", "");
        if (item != null) {
            setTitle(item.Name);
        }
        experienceShopDetailPresenter = new ExperienceShopDetailPresenter(this);
        // Exceptions thrown while starting the request are printed and onCreate carries on
        // building the tabs.
        try {
            experienceShopDetailPresenter.loadShopDetail(item._id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden until onReceiveDetail makes it visible.
        fab.setVisibility(View.GONE);
        go_shopping = (Button) this.findViewById(R.id.go_shopping);
        tab_content = (TabLayout) this.findViewById(R.id.tab_text);
        // Tab texts double as keys: onTabSelected compares tab.getText() with these same literals,
        // so a renamed tab must be renamed in both places.
        tab_content.addTab(tab_content.newTab().setText("商品热卖"));
        tab_content.addTab(tab_content.newTab().setText("店面简介"));
        go_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                // The target is named by string, not by class; it receives menuId 10000, an empty
                // search key and the numeric shop id.
                mIntent.setClassName(getBaseActivity(), "com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
                mIntent.putExtra("menuId", 10000);
                mIntent.putExtra("searchKey", "");
                mIntent.putExtra("shopId", Integer.parseInt(item._id));
                startActivity(mIntent);
            }
        });
        tab_content.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made before the details arrive are ignored, because both fragments
                // need shopItem's Name or Url.
                if (shopItem == null)
                    return;
                if (tab.getText().equals("商品热卖")) {
                    // commitNowAllowingStateLoss applies the swap at once and does not throw if
                    // the instance state has already been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, productShelterFragment.setFragmentTitle(shopItem.Name)).commitNowAllowingStateLoss();
                } else if (tab.getText().equals("店面简介")) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, shopIntroductionFragment.setUrl(shopItem.Url)).commitNowAllowingStateLoss();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void getMessage(TranObject data) {

    }

    @Override
    public void onReceiveDetail(final ExperienceShopItem shopItem) {
        this.shopItem = shopItem;
        setTitle(shopItem.Name);
        actionCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the shop id from the launching item, not from the loaded record.
                startActivity(new Intent(getBaseActivity(), ActivityCustomerServiceActivity.class).putExtra("shopId", Integer.parseInt(item._id)));
            }
        });
        // Puts the product list in the container at start, matching the first tab.
        productShelterFragment.willGetAll(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, productShelterFragment.setFragmentTitle(shopItem.Name)).commitNowAllowingStateLoss();
        Logger.d("shop profile: " + shopItem.profile);
        progressFace.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        setTitle(shopItem.Name);
        shopAddress.setText(shopItem.ContactAddress);
        shopTel.setText("联系人电话: " + shopItem.Mobile);
        shopManager.setText(shopItem.Contact);
        shopManagerTel.setText("全国服务热线: " + shopItem.ContactMobile);
        GlideImageFacade.loadCommonImage(shopImage, shopItem.Img);
        // Empty text and the literal "null" are both replaced with a placeholder; the log line
        // above still prints the raw value.
        if (TextUtils.isEmpty(shopItem.profile) || shopItem.profile.equals("null"))
            shopItem.profile = "暂无";

        shopTel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + shopItem.Mobile)));
                    }
                }
        );
        shopManagerTel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + shopItem.ContactMobile)));
                    }
                }
        );
        // fab opens a single-marker map, actionNavigate and letsgoReal start real navigation, and
        // letsgo starts simulated navigation.
        fab.setOnClickListener(goToMapLoc);
        actionNavigate.setOnClickListener(goToMapNaviNoEmula);
        letsgo.setOnClickListener(goToMapNavi);
        letsgoReal.setOnClickListener(goToMapNaviNoEmula);
        // Both text buttons start hidden, and neither branch below shows them.
        letsgo.setVisibility(View.GONE);
        letsgoReal.setVisibility(View.GONE);
        // Point carries the shop's coordinates; when it is empty there is no map target.
        if (TextUtils.isEmpty(shopItem.Point)) {
            // No coordinates for the shop: hide every map/navigation entry
            letsgo.setVisibility(View.GONE);
            letsgoReal.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            actionNavigate.setVisibility(View.GONE);
        } else {
            // The navigate button appears on each location fix. The device position is stored in
            // the Intent as myLongitude and myLatitude for the navigator to read.
            locate(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    getIntent().putExtra("myLongitude", bdLocation.getLongitude()).putExtra("myLatitude", bdLocation.getLatitude());
                    letsgo.setVisibility(View.GONE);
                    letsgoReal.setVisibility(View.GONE);
                    actionNavigate.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Reuses the activity's own Intent, so shopId, searchKey and the device coordinates go along
     * with the shop's data; realNavi chooses real or simulated guidance.
     */
    private void launchNavigator(boolean realNavi) {
        Intent intent = getIntent();
        intent.setClass(getBaseActivity(), NavigatorActivity.class);
        startActivity(intent
                .putExtra("longitude", shopItem.getLongtitude())
                .putExtra("latitude", shopItem.getLatitude())
                .putExtra("shopName", shopItem.Name)
                .putExtra("address", shopItem.ContactAddress)
                .putExtra("realNavi", realNavi)
                .putExtra("phone", shopItem.Mobile)
        );
    }

    @Override
    public void onDataFailure(String message) {
        // The message is shown in the loading label and in a toast and the spinner stops, but no
        // retry is attached here, unlike onNetwordFailure.
        loadingLabel.setText(message);
        progressWheel.setVisibility(View.GONE);
        showToastInfo(message);
    }

    @Override
    public void onNetwordFailure(String message, int code) {
        loadingLabel.setText("请检查网络设置:" + message + "，如果设置好，请点击屏幕刷新");
        progressWheel.setVisibility(View.GONE);
        // Tapping the loading overlay requests the same shop id again and restores the spinner and
        // label. The listener stays attached, so each tap sends another request.
        progressFace.setOnClickListener(
                (viewx) -> {
                    experienceShopDetailPresenter.loadShopDetail(item._id);
                    progressWheel.setVisibility(View.VISIBLE);
                    loadingLabel.setText("正在重新加载...");
                }
        );
    }

    /**
     * Stops any earlier client before creating a new one, so repeated calls leave one running
     * client holding the newest listener.
     */
    public void locate(BDLocationListener listener) {
        if (locationClient != null)
            locationClient.stop();
        LocationClient client = new LocationClient(this);
        locationClient = client;
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        // 20 * 60 * 1000 = 1,200,000 ms, so a fresh fix arrives every 20 minutes while the client
        // runs; "bd09ll" requests Baidu latitude/longitude coordinates.
        option.setScanSpan(20 * 60 * 1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        if (!client.isStarted())
            client.start();
    }

    @Override
    protected void onDestroy() {
        // Without this stop the client would keep running and calling the listener after the
        // activity is destroyed.
        if (locationClient != null)
            locationClient.stop();
        super.onDestroy();
    }


    /**
     * Opens a map with a single marker at the shop, carrying the same extras as launchNavigator
     * apart from realNavi.
     */
    class GoToMapLoc implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            Intent intent = getIntent();
            intent.setClass(getBaseActivity(), SingleMarkerOnMapActivity.class);
            startActivity(intent
                    .putExtra("longitude", shopItem.getLongtitude())
                    .putExtra("latitude", shopItem.getLatitude())
                    .putExtra("shopName", shopItem.Name)
                    .putExtra("address", shopItem.ContactAddress)
                    .putExtra("phone", shopItem.Mobile)
            );
        }
    }

    // Opens the navigator in simulated mode
    class GoToMapNavi implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            launchNavigator(false);
        }
    }

    // Opens the navigator in real (non-simulated) mode
    class GoToMapNaviNoEmula implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            launchNavigator(true);
        }
    }

    /**
     * Created once with the activity and shared. They read shopItem at click time, which is why
     * they are set on views only in onReceiveDetail.
     */
    GoToMapLoc goToMapLoc = new GoToMapLoc();
    GoToMapNavi goToMapNavi = new GoToMapNavi();
    GoToMapNaviNoEmula goToMapNaviNoEmula = new GoToMapNaviNoEmula();

}
