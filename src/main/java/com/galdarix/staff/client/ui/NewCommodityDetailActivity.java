/*
 * Shows one product's detail screen: a head fragment and a bottom fragment are placed at creation,
 * then the detail is fetched by product id and pushed into both fragments, the order bottom sheet
 * and the favourite menu item. The product id comes from ARouter's "productid" extra, replaced by
 * a "commodityId" extra when one is present. The fetched entity, isFollow and the menu item are
 * shared state read by the share, favourite and order handlers, so those handlers only work on the
 * detail once the response has arrived. The cart and buy buttons open an order bottom sheet
 * through PlaceOrderPresenter, or show a refusal when the minimum purchase is below one.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.DataWrapperResult;
import com.galdarix.staff.client.fragment.CommodityBottomFragment;
import com.galdarix.staff.client.fragment.CommodityHeadFragment;
import com.galdarix.staff.client.orderUtil.SimpleShareHelper;
import com.galdarix.staff.client.presenter.PlaceOrderPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.yao.order.R;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新的商品详情页
 */
@Route(path = "/product/detail")
public class NewCommodityDetailActivity extends BaseActionBarActivity {
    /**
     * Filled by ARouter.inject from the "productid" extra, and onCreate may then replace it with a
     * "commodityId" extra; an empty or null id stops both the detail fetch and the favourite
     * request.
     */
    @Autowired(name = "productid")
    String commodityId;
    private LinearLayout draglayout;
    private Button mShoppingCart, mBuy;
    private TextView toCustomerService, toShare;
    private MenuItem follow;
    private CommodityDetailEntity entity;
    private PlaceOrderPresenter placeOrderPresenter = new PlaceOrderPresenter();
    private BottomSheetDialog mBottomSheetDialog;
    private CommodityBottomFragment bottomWebFragment;
    private CommodityHeadFragment headPagerFragment;

    /**
     * Whether the current user has favourited this product; it is set from the fetched entity,
     * inverted after each successful favourite request, and picks the menu item's title.
     */
    public boolean isFollow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_commodity_detail);

        // Must run before the "commodityId" check below, so that extra, when present, wins over
        // "productid".
        ARouter.getInstance().inject(this);

        mShoppingCart = (Button) findViewById(R.id.add_shopping_cart);
        mBuy = (Button) findViewById(R.id.to_buy);
        toCustomerService = (TextView) findViewById(R.id.to_customer_service);
        toShare = (TextView) findViewById(R.id.to_share);
        Intent intent = getIntent();
        if (intent.hasExtra("commodityId")) {
            commodityId = intent.getStringExtra("commodityId");
        }
        // initView must run first because initData's callback pushes data into the fragments it
        // creates, and the request is only sent once the id has been resolved above.
        initView();
        initData();

        // true routes the order flow to the shopping cart screen and false to order confirmation;
        // a detail with MinBuy below 1 later replaces both listeners.
        mShoppingCart.setOnClickListener(new ToPlaceOrderClick(true));
        mBuy.setOnClickListener(new ToPlaceOrderClick(false));

        toCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) return;
                startActivity(new Intent(getBaseActivity(), ActivityCustomerServiceActivity.class));
            }
        });

        toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity.Img holds a JSON array of image URLs and the first one is shared. Before
                // the detail loads, or with malformed or empty image data, the exception is only
                // printed and nothing is shared. The share link appends the product id to a fixed
                // base URL.
                try {
                    String Img = entity.Img;
                    JSONArray imgsArray = new JSONArray(Img);
                    String url = imgsArray.getString(0);
                    SimpleShareHelper.shareTextAndImage(getBaseActivity(), entity.Name, entity.Description, url, "http://203.0.113.10:1287/Wap/Show/GoodsSharedMsg/" + entity.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // In the ".SELLER" edition the cart button is hidden and the buy button is relabelled "兑换"
        // (exchange); its listener stays the same.
        if (MyApplication.EDITION.equals(".SELLER")) {
            //隐藏加入购物车按钮(立即购买按钮改为兑换)
            mShoppingCart.setVisibility(View.GONE);
            mBuy.setText("兑换");
        }
    }

    private void initView() {

        bottomWebFragment = new CommodityBottomFragment();
        headPagerFragment = new CommodityHeadFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.first, headPagerFragment)
                .replace(R.id.second, bottomWebFragment).commit();

        draglayout = (LinearLayout) findViewById(R.id.draglayout);
        bottomWebFragment.initView(entity);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be built before or after the detail arrives, so the title reflects isFollow
        // at this moment, and initView(entity) corrects it later if needed.
        if (isFollow) {
            follow = menu.add("取消收藏");
        } else {
            follow = menu.add("收藏");
        }
        follow.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        follow.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled even when the login check stops it.
                if (!checkLogin()) return true;

                follow();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called from the detail response: it stores the entity for the share handler, fills both
     * fragments, builds the order bottom sheet for this product and syncs the favourite state.
     */
    private void initView(CommodityDetailEntity entity) {
        this.entity = entity;
        headPagerFragment.initView(entity);
        bottomWebFragment.initView(entity);
        mBottomSheetDialog = placeOrderPresenter.createBottomSheetDialog(getBaseActivity(), entity);
        Log.d("TAG", "IsCollection:" + entity.IsCollection);
        isFollow = entity.IsCollection;
        // follow is null if the options menu has not been created yet; onCreateOptionsMenu then
        // reads the isFollow value set just above.
        if (follow != null) {
            if (isFollow) {
                follow.setTitle("取消收藏");
            } else follow.setTitle("收藏");
        }

    }

    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the bottom fragment each time the screen becomes visible; onStop stops its
        // loading.
        bottomWebFragment.reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bottomWebFragment.stopLoading();
    }

    /**
     * 拉取该商品详情的数据，并填充控件
     */
    private void initData() {
        // No request is made when the id is empty, which leaves the screen without detail data.
        int uid = getUid();
        if (!TextUtils.isEmpty(commodityId)) {
            RetrofitHelper
                    .obtain()
                    .create(ShoppingAPI.class)
                    .postEggs(uid, commodityId)
                    .enqueue(new Callback<DataWrapper<CommodityDetailEntity>>() {
                        @Override
                        public void onResponse(Call<DataWrapper<CommodityDetailEntity>> call, Response<DataWrapper<CommodityDetailEntity>> response) {
                            // A null body throws inside the try, as does any failure in initView,
                            // so the user sees "没有该商品" and the screen closes. A body whose data is
                            // null is ignored without feedback.
                            try {
                                if (response.body().data != null) {
                                    CommodityDetailEntity data = response.body().data;
                                    initView(data);
                                    //如果该商品最小起购量小于1，禁止用户购买
                                    if (response.body().data.MinBuy < 1) {
                                        mShoppingCart.setOnClickListener(new NotAllowToBuy());
                                        mBuy.setOnClickListener(new NotAllowToBuy());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(NewCommodityDetailActivity.this.getBaseActivity(), "没有该商品", Toast.LENGTH_SHORT).show();
                                finish();//没有该商品，直接销毁
                            }
                        }

                        @Override
                        public void onFailure(Call<DataWrapper<CommodityDetailEntity>> call, Throwable t) {
                            // Network errors only show the throwable's message; the screen stays
                            // open.
                            showToastInfo(t.getMessage());
                        }
                    });
        }
    }

    /**
     * Toggles the favourite on the server, using the same followGoods call for adding and for
     * removing. The request is skipped when getUid returns -1 or the id is empty.
     */
    public void follow() {
        int uid = getUid();
        if (uid != -1 && !TextUtils.isEmpty(commodityId)) {
            RetrofitHelper
                    .obtain()
                    .create(ShoppingAPI.class)
                    .followGoods(uid, commodityId)
                    .enqueue(new Callback<DataWrapperResult>() {
                        @Override
                        public void onResponse(Call<DataWrapperResult> call, Response<DataWrapperResult> response) {
                            DataWrapperResult body = response.body();
                            if (body != null) {
                                int result = body.result;
                                // Only result 1 changes state: the toast and title follow the old
                                // isFollow, and then it flips. For example, false gives "收藏成功",
                                // title "取消收藏" and isFollow true. Other results and null bodies
                                // change nothing and show nothing.
                                if (result == 1) {
                                    if (isFollow) {
                                        showToastInfo("取消成功");
                                        NewCommodityDetailActivity.this.follow.setTitle("收藏");
                                    } else {
                                        showToastInfo("收藏成功");
                                        follow.setTitle("取消收藏");
                                    }
                                    isFollow = !isFollow;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DataWrapperResult> call, Throwable t) {
                            showToastInfo("网络异常，请稍后重试");
                        }
                    });
        }
    }

    /**
     * 去下单的点击事件
     */
    class ToPlaceOrderClick implements View.OnClickListener {
        /**
         * Set per button in onCreate: true for the cart button, false for the buy button.
         */
        private boolean toShoppingCart;

        public ToPlaceOrderClick(boolean toShoppingCart) {
            this.toShoppingCart = toShoppingCart;
        }

        @Override
        public void onClick(View v) {
            if (!checkLogin()) return;

            Intent intent;
            if (toShoppingCart) {
                intent = new Intent(getBaseActivity(), ShoppingCartActivity.class);
            } else {
                intent = new Intent(getBaseActivity(), ConfirmOrderActivity.class);
            }
            // The target intent carries the product id as "id" and is handed to the presenter,
            // together with the flag, before submitShoppingCart is called.
            intent.putExtra("id", commodityId);
            placeOrderPresenter.setConfirmClickListener(intent, toShoppingCart);
            placeOrderPresenter.submitShoppingCart(getBaseActivity());
            // The dialog is null until the detail has loaded. After that, each click toggles it:
            // it is dismissed and cancelled if showing, otherwise shown.
            if (mBottomSheetDialog != null) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                    mBottomSheetDialog.cancel();
                } else {
                    mBottomSheetDialog.show();
                }
            }
        }
    }

    /**
     * 不允许购买的点击事件
     */
    class NotAllowToBuy implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Replaces the order listeners when MinBuy is below 1, and only tells the user that
            // online purchase is unavailable.
            Snackbar.make(v, "该商品暂不支持在线购买", Snackbar.LENGTH_LONG).show();
        }
    }
}
