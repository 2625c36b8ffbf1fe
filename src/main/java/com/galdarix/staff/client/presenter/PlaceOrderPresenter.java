/*
 * Builds the quantity bottom sheet through PlaceOrderModel and decides what happens when the
 * sheet's submit callback fires. The expected call order is: createBottomSheetDialog stores the
 * product, setConfirmClickListener stores the target intent and the mode, and submitShoppingCart
 * registers the callback. In cart mode the chosen quantity is first posted to the cart service,
 * and the next screen opens only on success. Otherwise the intent is started at once.
 */
package com.galdarix.staff.client.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.model.PlaceOrderModel;
import com.galdarix.staff.client.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceOrderPresenter {

    private PlaceOrderModel placeOrderModel;

    private Intent intent;
    private boolean toShoppingCart;
    private CommodityDetailEntity entity;

    public PlaceOrderPresenter() {
        placeOrderModel = new PlaceOrderModel();
    }

    /**
     * The stored entity supplies the product id for a cart post, so this must be called before a
     * cart-mode submit. Otherwise entity.id is read on null.
     */
    public BottomSheetDialog createBottomSheetDialog(Context context, CommodityDetailEntity entity){
        this.entity = entity;
        return placeOrderModel.setContext(context).createBottomSheetDialog(entity).mBottomSheetDialog;
    }

    /**
     * 1.按下确认按钮的跳转页面Intent data
     * 2.判断跳转去购物车还是准备页面
     * @param intent
     * @param toShoppingCart
     */
    public void setConfirmClickListener(Intent intent, boolean toShoppingCart) {
        this.intent = intent;
        this.toShoppingCart = toShoppingCart;
    }

    /**
     * 将购物车数据编辑后提交
     *
     * @param context
     */
    public void submitShoppingCart(final Context context) {
        // The callback reads intent, toShoppingCart and entity when the sheet submits, not when it
        // is registered. A later setConfirmClickListener call therefore changes what this submit
        // does.
        placeOrderModel.setSubmitShoppingCartCallback(new PlaceOrderModel.SubmitShoppingCartCallback() {
            @Override
            public void submit(int buyCount) {
                // With no intent set, a submit is ignored: nothing is posted and no screen opens.
                if (intent == null)
                    return;
                // The quantity is added to the intent in both modes, before the branch, so the
                // next screen always receives "buyCount".
                intent.putExtra("buyCount", buyCount);

                // The context is cast to BaseActivity for the progress dialog and toasts, so a
                // context of any other type throws ClassCastException.
                if (toShoppingCart) {
                    ((BaseActivity) context).startMaterialProgressDialog("提交");
                    // The post pairs the user id kept in SharePreferenceUtil with the stored
                    // product's id and the chosen quantity.
                    final SharePreferenceUtil spu = SharePreferenceUtil.getInstance(context);
                    RetrofitHelper.obtain().create(ShoppingAPI.class).postShopCart(spu.getId(), entity.id, buyCount).enqueue(new Callback<DataWrapper<String>>() {
                        @Override
                        public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                            ((BaseActivity) context).stopMaterialProgressDialog();
                            DataWrapper<String> body = response.body();
                            // On a rejection, the toast shows the server's msg when it is
                            // non-empty, and the fixed failure text otherwise.
                            if (body == null || body.sta != 1) {
                                ((BaseActivity) context).showToastInfo(body != null && !TextUtils.isEmpty(body.msg) ? body.msg : "提交失败");
                                return;
                            }
                            ((BaseActivity) context).showToastInfo("提交成功");
                            // The next screen opens only once the server accepts the line (sta 1).
                            // On a rejection or network failure the user stays here with a toast.
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                            ((BaseActivity) context).stopMaterialProgressDialog();
                            ((BaseActivity) context).showToastInfo("网络异常，请稍后重试");
                        }
                    });
                } else {
                    // Outside cart mode, no request is made and the next screen opens straight
                    // away.
                    context.startActivity(intent);

                }
            }
        });
    }
}
