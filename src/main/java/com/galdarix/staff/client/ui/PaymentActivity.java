/*
 * Shows the payment choices for one order and starts the one the user taps. onCreate copies the
 * order's points cost, body, amount, subject, order number and total id from the launching Intent
 * into fields. It registers the activity in MyApplication under "PaymentActivity" and fills
 * typesContainer with pay-type rows. The .SELLER edition gets a single local points row, and the
 * .CUSTOMER edition gets rows fetched from ShoppingAPI.getPayTypesEnum. Each row's ToPayClick
 * opens a progress dialog and, by its label, starts the web checkout, the offline setPayType
 * request, a points balance check that can end in PaymentPresenter.exchange, or asyncWXPayCall.
 * Results come back through the PaymentView overrides and through wxResultReceiver.
 */
package com.galdarix.staff.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.ConstantsShoppingOrder;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.AfterPaymentTypeOrderDetail;
import com.galdarix.staff.client.entity.po.DataWrapperWithPoint;
import com.galdarix.staff.client.entity.po.PayTypeEnum;
import com.galdarix.staff.client.presenter.PaymentPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.view.PaymentView;
import com.yao.order.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PaymentActivity extends BaseActionBarActivity implements PaymentView {

    public static final String KEY = "YOUR_WXPAY_KEY";
    public static final String SHOP_ID = "YOUR_SHOP_ID";
    public static final String WXPAY = "YOUR_WXPAY_APP_ID";
    /**
     * Points needed to exchange for this order, from the "point" extra. It is -1 when the extra is
     * absent, and the points check refuses exchange for that value just as for any value of zero
     * or less.
     */
    private int needPoints = -1;
    PaymentPresenter presenter;
    /**
     * The MyApplication.EDITION suffix makes each edition listen for its own action string.
     */
    public static final String WXPAY_RESULT_ACTION = "weixin.pay.result." + MyApplication.EDITION;


    /**
     * Shown only when the customer edition cannot offer any pay type. It is hidden in the seller
     * edition and after a successful fetch.
     */
    TextView tip;


    /**
     * Stays empty unless the "orderNumber" extra is present. It is the order sent to the web
     * checkout, to setPayType and to the points exchange.
     */
    private String orderNumber = "";
    private String totalId = "";
    MyApplication app;

    LinearLayout typesContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the payment-result listener lives
        // exactly as long as this activity.
        Utils.registerReceiverNotExported(this, wxResultReceiver, new IntentFilter(WXPAY_RESULT_ACTION));
        typesContainer = (LinearLayout) findViewById(R.id.types_container);
        tip = (TextView) findViewById(R.id.tip);
        needPoints = getIntent().getIntExtra("point", -1);
        productBody = getIntent().getStringExtra("body");
        // -1 when the "money" extra is missing. goToAlipay turns it into text with String.valueOf,
        // so 12.5 is sent as "12.5" and the default as "-1.0".
        totalPrice = getIntent().getDoubleExtra("money", -1);
        Log.i(getClass().getName(), "money:" + totalPrice);
        Log.i(getClass().getName(), "point:" + needPoints);
        productSubject = getIntent().getStringExtra("Subject");
        app = (MyApplication) getApplication();
        presenter = new PaymentPresenter(this);
        // The same name registry that killActivityStacks and the offline dialog use through
        // app.kill to close other screens.
        app.put("PaymentActivity", this);

        if (getIntent().hasExtra("orderNumber"))
            orderNumber = getIntent().getStringExtra("orderNumber");
        if (getIntent().hasExtra("totalId"))
            totalId = getIntent().getStringExtra("totalId");

        // Only the exact ".SELLER" and ".CUSTOMER" editions get pay types. Any other edition
        // leaves typesContainer empty and tip in its layout state.
        if (MyApplication.EDITION.equals(".SELLER"))
            initSellerEditionPayTypes();
        else if (MyApplication.EDITION.equals(".CUSTOMER"))
            initCustomerEditionPayTypes();
    }

    /**
     * Click handler for one pay-type row. The label it is built with picks the branch in onClick,
     * so a row label must match a case string exactly to reach anything but the unsupported
     * dialog.
     */
    class ToPayClick implements View.OnClickListener {

        private String payType;

        public ToPayClick(String payType) {
            this.payType = payType;
        }

        /**
         * Asks SocialApi for the user's current points and decides in the callback whether to
         * refuse, confirm the exchange or report a shortage. Every outcome closes the progress
         * dialog that onClick opened. Example: with 500 points and needPoints 300 the user is
         * asked to confirm, and confirming calls presenter.exchange; with 200 points the shortage
         * dialog shows instead.
         */
        public void getPersonalShoppingPointsData(final BaseActivity activity, final int needPoints) {
            SocialApi.getInstance(activity).getMyShoppingPoints(activity.getUid(),
                    new BaseApi.JsonResponseResolverCallback() {
                        @Override
                        public void onDataSuccess(String empno, String data, String message) {
                            stopMaterialProgressDialog();
                            try {
                                JSONObject jo = new JSONObject(data);
                                // A reply without a "point" key ends silently once the progress
                                // dialog has closed.
                                if (jo.has("point")) {
                                    int now_points = Integer.parseInt(jo.getString("point"));
                                    boolean isTrueToExchange = false;

                                    // The now_points > 0 test keeps a zero balance from
                                    // qualifying. Example: 0 points against a needPoints of 0
                                    // gives false, and the check below then refuses anyway.
                                    if (now_points > 0 && now_points >= needPoints) {
                                        isTrueToExchange = true;
                                    }

                                    String message2 = "";

                                    // Runs before either message is used. Any needPoints of zero
                                    // or less, including the -1 default, means the item cannot be
                                    // exchanged, whatever the balance.
                                    if (needPoints <= 0) {
                                        new AlertDialog.Builder(getBaseActivity())
                                                .setMessage("当前商品不能使用积分兑换")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                        return;
                                    }
                                    if (isTrueToExchange) {
                                        message2 = "您当前有" + now_points + "积分，兑换该商品需要" + needPoints + "积分，确定兑换该商品？";
                                    } else {
                                        message2 = "您当前的积分不足以兑换当前商品，当前商品需要" + needPoints + "积分进行兑换";
                                    }
                                    if (isTrueToExchange) { //可以兑换
                                        new AlertDialog.Builder(getBaseActivity())
                                                .setMessage(message2)
                                                .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The presenter was built with this activity as its
                                                        // PaymentView, so the exchange outcome comes back
                                                        // through the overrides further down.
                                                        presenter.exchange(orderNumber, getUid());
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                    } else { //积分不足
                                        new AlertDialog.Builder(getBaseActivity())
                                                .setMessage(message2)
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDataError(int errorCode, String errorMessage, String data) {
                            stopMaterialProgressDialog();
                        }

                        @Override
                        public void onRequestFailure(int errorCode, String message) {
                            stopMaterialProgressDialog();
                        }
                    });
        }

        @Override
        public void onClick(View v) {

            // Opened for every pay type. Each branch either closes it at once or leaves that to
            // its asynchronous callback: the points check, the offline request or goToAlipay.
            startMaterialProgressDialog("正在启动付款");
            switch (payType) {
                case "支付宝支付":
                    goToAlipay();
                    break;
                case "线下支付":
                    payOffline(payType);
                    break;
                case "积分支付":
                    getPersonalShoppingPointsData(getBaseActivity(), needPoints);
                    break;
                case "微信支付":
                    stopMaterialProgressDialog();
                    asyncWXPayCall();
                    break;
                // Bank card shares the default branch, so it and any label from the server that
                // matches no case get the not-yet-supported dialog.
                case "银行卡支付":
                default:
                    stopMaterialProgressDialog();
                    new AlertDialog.Builder(getBaseActivity())
                            .setMessage("暂未支持的支付类型，很快将会支持")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    /**
     * The seller edition offers points payment only, built locally with a fixed icon and label and
     * no network call.
     */
    private void initSellerEditionPayTypes() {
        tip.setVisibility(View.GONE);
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_pay_type, null, false);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.pay_type_item);
        TextView title = (TextView) view.findViewById(R.id.pay_type_title);

        title.setText("积分支付");
        icon.setImageResource(R.drawable.ic_exchange_remarks);
        itemLayout.setOnClickListener(new ToPayClick("积分支付"));

        addButtonToContainer(view);
    }


    /**
     * Rows are appended in call order, so the customer edition shows pay types in the order the
     * server lists them.
     */
    public void addButtonToContainer(View view) {
        typesContainer.addView(view);
    }


    /**
     * Fetches the pay types asynchronously and builds one row per entry from the server-given
     * label and icon URL, with the icon loaded by Glide. The progress dialog opened here is closed
     * in both callbacks.
     */
    private void initCustomerEditionPayTypes() {
        //客户端支付方式初始化
        startMaterialProgressDialog("请稍等");
        final Retrofit retrofit = RetrofitHelper.obtain();

        retrofit.create(ShoppingAPI.class).getPayTypesEnum().enqueue(new Callback<List<PayTypeEnum>>() {

            @Override
            public void onResponse(Call<List<PayTypeEnum>> call, Response<List<PayTypeEnum>> response) {

                stopMaterialProgressDialog();
                int errCode = response.code();
                // Retrofit gives a null body for non-2xx replies, so every error status ends here,
                // for example 404 / 100 == 4. An empty list passes this test, hides the tip and
                // adds no rows.
                if (errCode / 100 == 4 || response.body() == null) {
                    tip.setVisibility(View.VISIBLE);
                    tip.setText("暂未支持支付");
                    return;
                } else {
                    tip.setVisibility(View.GONE);
                }
                // An exception while building rows stops at that entry, and the rows already added
                // stay in the container.
                try {
                    List<PayTypeEnum> pay_types = response.body();
                    for (int i = 0; i < pay_types.size(); i++) {
                        PayTypeEnum pte = pay_types.get(i);
                        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_pay_type, null, false);

                        ImageView icon = (ImageView) view.findViewById(R.id.icon);
                        FrameLayout itemLayout = (FrameLayout) view.findViewById(R.id.pay_type_item);
                        TextView title = (TextView) view.findViewById(R.id.pay_type_title);

                        title.setText(pte.payType);
                        Glide.with(getBaseActivity())
                                .load(pte.icon)
                                .into(icon);
                        itemLayout.setOnClickListener(new ToPayClick(pte.payType));
                        addButtonToContainer(view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<PayTypeEnum>> call, Throwable t) {
                stopMaterialProgressDialog();
                tip.setVisibility(View.VISIBLE);
                tip.setText("暂未支持支付");
            }
        });
    }

    @Override
    public void killActivityStacks() {
        app.kill("ConfirmOrderActivity");
        app.kill("ShoppingCartActivity");
        app.kill("NewCommodityDetailActivity");
    }

    @Override
    public void exchangeFailed(String msg) {
        showToastInfo(msg);
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void goToSeparateOrder() {
        // Reads "totalId" straight from the launch Intent and forwards it under the same key,
        // which ProductListBySpecificOrderActivity reads.
        startActivity(new Intent(getBaseActivity(), ProductListBySpecificOrderActivity.class).putExtra("totalId", getIntent().getStringExtra("totalId")));
    }

    @Override
    public void exchangeSuccessTip(String msg) {
        showToastInfo(msg);
    }

    @Override
    public void dismissProgress() {
        stopMaterialProgressDialog();
    }

    @Override
    public void showProgress(String message) {
        startMaterialProgressDialog();
        setMaterialLabel(message);
    }

    public void weixinPay(String productBody, String totalPrice) {
    }

    //微信支付
    public void asyncWXPayCall() {
        weixinPay("", "");
    }

    /**
     * Records payType for this order through ShoppingAPI.setPayType and acts on the reply's sta. A
     * value of 1 is success and 0 shows the server's msg; any other value only closes the progress
     * dialog.
     */
    public void payOffline(final String payType) { //线下支付
        final Retrofit retrofit = RetrofitHelper.obtain();
        retrofit.create(ShoppingAPI.class).setPayType(getUid(), orderNumber, payType)
                .enqueue(new Callback<DataWrapperWithPoint<AfterPaymentTypeOrderDetail>>() {
                    @Override
                    public void onResponse(Call<DataWrapperWithPoint<AfterPaymentTypeOrderDetail>> call, Response<DataWrapperWithPoint<AfterPaymentTypeOrderDetail>> response) {
                        stopMaterialProgressDialog();
                        try {
                            final DataWrapperWithPoint rp = response.body();
                            // A null body, which covers every non-2xx reply, is reported as an
                            // offline payment failure.
                            if (rp == null) {
                                showToastInfo("线下支付失败");
                                return;
                            }
                            if (rp.sta == 1) {
                                if (payType.equals("支付宝支付")) {

                                } else if (payType.equals("线下支付")) {
                                    // Tells the user to pay at their store and then split the
                                    // order from their order list. Confirming closes the earlier
                                    // shopping screens and this activity.
                                    new AlertDialog.Builder(getBaseActivity())
                                            .setMessage("请到您的门店去付款后，到'我的订单'中继续为本订单进行拆单，拆单后方可定期安排出库和送货")
                                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    app.kill("ConfirmOrderActivity");
                                                    app.kill("ShoppingCartActivity");
                                                    app.kill("NewCommodityDetailActivity");
                                                    dialog.dismiss();
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else if (payType.equals("积分支付")) {

                                }
                            } else if (rp.sta == 0) {
                                showToastInfo(rp.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataWrapperWithPoint<AfterPaymentTypeOrderDetail>> call, Throwable t) {
                        // Only the progress dialog is closed, so the user sees no message and the
                        // pay-type rows stay tappable.
                        t.printStackTrace();
                        stopMaterialProgressDialog();
                    }
                });
    }

    /**
     * Puts order number, body, amount and subject into a map and has
     * ConstantsShoppingOrder.AlipayWeb.buildUrlForAlipay build the checkout URL from it. The URL
     * opens in WapWebActivity along with this activity's launch Intent. The progress dialog closes
     * first because nothing asynchronous happens here.
     */
    protected void goToAlipay() {
        stopMaterialProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("WIDout_trade_no", orderNumber);
        map.put("WIDbody", productBody);
        map.put("WIDtotal_fee", String.valueOf(totalPrice));
        map.put("WIDsubject", productSubject);

        // The URL is built twice from the same map, once for this log and once for the Uri.
        Log.i(getClass().getName(), ConstantsShoppingOrder.AlipayWeb.buildUrlForAlipay(map));
        final Uri uri = Uri.parse(ConstantsShoppingOrder.AlipayWeb.buildUrlForAlipay(map));
        Logger.d("Payment:　" + uri.toString());
        WapWebActivity.startWebActivity(getBaseActivity(), uri, true, getIntent());
    }

    private String productBody;
    private double totalPrice;
    private String productSubject;

    /**
     * Reacts to any broadcast with WXPAY_RESULT_ACTION without reading its extras. It opens the
     * separate-order list, closes the earlier shopping screens, shows the success toast and
     * finishes.
     */
    BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToSeparateOrder();
            killActivityStacks();
            exchangeSuccessTip("微信支付成功");
            finishSelf();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would outlive the
        // activity that owns it.
        unregisterReceiver(wxResultReceiver);
    }

    @Override
    public void getMessage(TranObject msg) {

    }

}
