/*
 * Connects the order-confirmation screen to its model. It loads the lines to confirm, either for
 * one commodity or for a cart selection given as JSON, and turns them into per-shop groups the
 * view can render. Loading results reach the view through onSuccess or onFailure. Submitting
 * drives the activity directly, with a progress dialog, toasts and, when the view's total is above
 * zero, a jump to PaymentActivity. The context is cast to BaseActionBarActivity when submitting,
 * so it must be that activity.
 */
package com.galdarix.staff.client.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.ConfirmOrder;
import com.galdarix.staff.client.entity.po.ConfirmOrderInfo;
import com.galdarix.staff.client.entity.po.ConfirmOrderTotalEntity;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.DataWrapperStaResult;
import com.galdarix.staff.client.model.ConfirmOrderItemEntity;
import com.galdarix.staff.client.model.ConfirmOrderModel;
import com.galdarix.staff.client.model.OrderSimpleEntity;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.ui.PaymentActivity;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.ConfirmOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmOrderPresenter {

    private Context context;
    private final ConfirmOrderView view;
    private final ConfirmOrderModel model;

    public ConfirmOrderPresenter(Context context, ConfirmOrderView view) {
        this.context = context;
        this.view = view;
        model = new ConfirmOrderModel();
    }

    /**
     * 获取常用地址
     *
     * @return
     */
    public ReceiveAddressEntity getCommonReceiveAddress() {
        // Delegates to the model with this presenter's context; the model decides which address
        // counts as common.
        return model.getCommonReceiveAddress(context);
    }

    /**
     * 返回头部View
     *
     * @param common
     * @return
     */
    public View getHeaderView(ReceiveAddressEntity common) {
        return model.getHeaderView(context, common);
    }

    /**
     * 根据id获取单个商品信息
     *
     * @param commodityId
     * @param buyCount
     */
    @SuppressWarnings("unchecked")
    public void loadSingleInfo(int commodityId, String token, final int buyCount) {
        // One commodity with the requested count becomes a single group for its shop. A null body
        // or data gives no callback to the view.
        model.loadSingleCommodityInfo(commodityId, token, new Callback<DataWrapper<CommodityDetailEntity>>() {
            // Builds a single-element group list from the detail response. It holds the
            // commodity's id, price, name, description and first image plus the buy count passed
            // in, with TypeName and shopId as the group header.
            @Override
            public void onResponse(Call<DataWrapper<CommodityDetailEntity>> call, Response<DataWrapper<CommodityDetailEntity>> response) {
                DataWrapper<CommodityDetailEntity> result = response.body();
                Log.i(getClass().getName(), "result:" + result);
                if (result != null && result.data != null) {
                    CommodityDetailEntity entity = result.data;
                    OrderSimpleEntity.DataEntity dataEntity = new OrderSimpleEntity.DataEntity();
                    dataEntity.setCommodityId(entity.id);
                    dataEntity.setPro_price(entity.Money);
                    dataEntity.setPro_name(entity.Name);
                    dataEntity.setCount(buyCount);
                    dataEntity.setDescri(entity.Description);
                    dataEntity.setPro_thumbnail(entity.getFirstImg());
                    List<OrderSimpleEntity.DataEntity> data = new ArrayList<>();
                    data.add(dataEntity);
                    ConfirmOrderItemEntity itemEntity = new ConfirmOrderItemEntity();
                    itemEntity.setProductBrand(entity.TypeName);
                    itemEntity.setShopId(entity.shopId);
                    itemEntity.setArray(data);
                    List<ConfirmOrderItemEntity> listData = new ArrayList<>();
                    listData.add(itemEntity);
                    if (listData.size() > 0) {
                        view.onSuccess(listData);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<CommodityDetailEntity>> call, Throwable t) {
                // Transport failures report a fixed network-error message to the view.
                view.onFailure("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 加载购物车中提交的订单信息
     *
     * @param userId
     * @param orderJson
     */
    @SuppressWarnings("unchecked")
    public void loadOrderInfo(String userId, String orderJson) {
        model.loadConfirmOrder(userId, orderJson, new Callback<DataWrapperStaResult<ConfirmOrder>>() {
            @Override
            public void onResponse(Call<DataWrapperStaResult<ConfirmOrder>> call, Response<DataWrapperStaResult<ConfirmOrder>> response) {
                // A null body is ignored, and sta 1 with no result is ignored as well; any other
                // sta passes the server's msg to the view as the failure text.
                if (response.body() != null) {
                    if (response.body().sta == 1) {
                        ConfirmOrder wrapper = response.body().result;
                        if (wrapper != null) {
                            combineData(wrapper);
                        }
                    } else {
                        view.onFailure(response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataWrapperStaResult<ConfirmOrder>> call, Throwable t) {
                Log.d("TAG", t.toString());
                view.onFailure("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Groups the goods by StoreId: for goods A and C in store 3 and B in store 5, the view gets
     * two groups, store 3 with [A, C] and store 5 with [B]. Goods keep their list order inside a
     * group, but the order of the groups follows HashMap iteration, not the input order.
     */
    public void combineData(ConfirmOrder wrapper) {
        Map<Integer, List<OrderSimpleEntity.DataEntity>> map = new HashMap<>();
        Map<Integer, String> nameMap = new HashMap<>();
        List<ConfirmOrderItemEntity> data = new ArrayList<>();
        for (ConfirmOrder.Goods goods : wrapper.goodBuyList) {
            List<OrderSimpleEntity.DataEntity> array;
            // Reusing the existing list and putting it back below keeps all of a store's goods in
            // one list.
            if (map.containsKey(goods.StoreId)) {
                array = map.get(goods.StoreId);
            } else {
                array = new ArrayList<>();
            }
            OrderSimpleEntity.DataEntity dataEntity = new OrderSimpleEntity.DataEntity();
            dataEntity.setCommodityId(goods.GoodsId);
            dataEntity.setPro_price(goods.Money);
            dataEntity.setPro_name(goods.GoodsName);
            dataEntity.setCount(goods.Num);
            dataEntity.setDescri("");
            String imgUrl = goods.GoodsImg;
            if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    // GoodsImg holds a JSON array of image URLs and its first entry becomes the
                    // thumbnail; an unparsable or empty array leaves the thumbnail unset.
                    JSONArray jsonArray = new JSONArray(imgUrl);
                    dataEntity.setPro_thumbnail(jsonArray.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            array.add(dataEntity);
            map.put(goods.StoreId, array);
            // If goods of one store carry different names, the last one seen becomes the group
            // header.
            nameMap.put(goods.StoreId, goods.StoreName);
        }
        for (Map.Entry<Integer, List<OrderSimpleEntity.DataEntity>> entry : map.entrySet()) {
            int shopId = entry.getKey();
            String shopName = nameMap.get(shopId);

            ConfirmOrderItemEntity entity = new ConfirmOrderItemEntity();
            entity.setProductBrand(shopName);
            entity.setShopId(shopId);
            entity.setArray(entry.getValue());
            data.add(entity);
        }

        // The point limits, user coin, user points and total money are copied as-is from the
        // server reply, and the view receives them together with the grouped lines in one object.
        ConfirmOrderTotalEntity totalEntity = new ConfirmOrderTotalEntity();
        totalEntity.maxPoint = wrapper.maxPoint;
        totalEntity.minPoint = wrapper.minPoint;
        totalEntity.userCoin = wrapper.userCoin;
        totalEntity.userPoint = wrapper.userPoint;
        totalEntity.totalMoney = wrapper.totalMoney;
        totalEntity.data = data;
        view.onSuccess(totalEntity);
    }

    public Handler mHandler = new Handler();

    /**
     * 提交订单
     *
     * @param dataEntities
     * @param pointUsed
     * @param couponId
     * @param clientRemark
     */
    public void submitTotalOrder(List<ConfirmOrderItemEntity> dataEntities, int pointUsed, int couponId, String clientRemark, String addressId, String shopIds) {
        ((BaseActionBarActivity) context).startMaterialProgressDialog("提交中");
        // The progress dialog is shown before the request and dismissed on either outcome before
        // any toast appears.
        model.submitTotalOrder(context, dataEntities, pointUsed, couponId, clientRemark, addressId, shopIds, new Callback<ConfirmOrderInfo>() {
            @Override
            public void onResponse(Call<ConfirmOrderInfo> call, Response<ConfirmOrderInfo> response) {
                ((BaseActionBarActivity) context).stopMaterialProgressDialog();
                // Integer division gives the status class, so 404 gives 4 and 503 gives 5; these
                // replies end with a toast and never read the body.
                if ((response.code() / 100) == 4) {
                    Toast.makeText(context, "服务器正在升级中，请稍候再试", Toast.LENGTH_LONG).show();
                    return;
                } else if ((response.code() / 100) == 5) {
                    Toast.makeText(context, "服务器正忙，请稍候再试", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    final ConfirmOrderInfo body = response.body();
                    Log.i("TAG", "body" + body);
                    // A null body or result throws here and is caught with a failure toast, and the
                    // dialog has already been dismissed.
                    if (body.sta == 1) {
                        Toast.makeText(context, "提交订单成功", Toast.LENGTH_SHORT).show();
                        // The amount to pay comes from the view, not from the server reply. Above
                        // zero, PaymentActivity opens with the server's body, money, Subject,
                        // ordernum and id and a point value of 0; otherwise the order counts as
                        // paid and the activity finishes.
                        if (view.getAllCommoditysPrice() > 0) {
                            context.startActivity(new Intent(context, PaymentActivity.class).putExtra("point", 0).putExtra("body", body.result.body)
                                    .putExtra("money", body.result.money).putExtra("Subject", body.result.Subject).putExtra("orderNumber", body.result.ordernum)
                                    .putExtra("totalId", body.result.id));
                        } else {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            ((BaseActionBarActivity)context).finish();
                        }
                    } else if (body.sta == 0) {
                        Toast.makeText(context, body.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "提交订单失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ConfirmOrderInfo> call, Throwable t) {
                t.printStackTrace();
                ((BaseActionBarActivity) context).stopMaterialProgressDialog();
                Toast.makeText(context, "提交订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void deleteShoppingCart() {
        // Delegates entirely to the model; the presenter passes nothing, so the model alone
        // decides what is removed.
        model.deleteShoppingCart();
    }
}
