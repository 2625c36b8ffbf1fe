/*
 * Loads the cart for the user id stored in SharePreferenceUtil, groups its items by shop and hands
 * the groups to the view. load shows progress and stops it in either callback, then calls
 * onSuccess with the groups or onFailure with a message. combineData turns each cart row into a
 * display item along the way. syntheticData serializes a chosen item list into the JSON of
 * commodity ids and counts used for order confirmation.
 */
package com.galdarix.staff.client.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.ShoppingCart;
import com.galdarix.staff.client.model.ConfirmOrderModel;
import com.galdarix.staff.client.model.OrderSimpleEntity;
import com.galdarix.staff.client.model.ShoppingCartModel;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.view.SimpleViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingCartPresenter {

    private ShoppingCartModel shoppingCartModel;
    private SimpleViewInterface view;

    public ShoppingCartPresenter(SimpleViewInterface view) {
        shoppingCartModel = new ShoppingCartModel();
        this.view = view;
    }


    public void load(Context context) {
        view.onSubmitProgress();
        shoppingCartModel.load(SharePreferenceUtil.getInstance(context).getId(), new Callback<DataWrapper<List<ShoppingCart>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<ShoppingCart>>> call, Response<DataWrapper<List<ShoppingCart>>> response) {
                view.onStopSubmitProgress();
                // A null body, as on an error status, throws NullPointerException at
                // dataWrapper.sta. That and any other exception while building the groups end in
                // the "no cart items" message.
                try {
                    DataWrapper<List<ShoppingCart>> dataWrapper = response.body();
                    if (dataWrapper.sta == 1) {
                        // With sta 1 but no data, or with any sta other than 0 or 1, neither
                        // onSuccess nor onFailure is called, and the progress is already stopped.
                        if (dataWrapper.data != null) {
                            ArrayList<OrderSimpleEntity> responseList = new ArrayList<>();
                            Map<Integer, List<OrderSimpleEntity.DataEntity>> statusListMap = new HashMap<>();
                            Map<Integer, String> shopNameMap = new HashMap<>();
                            for (ShoppingCart entity : dataWrapper.data) {
                                List<OrderSimpleEntity.DataEntity> dataEntityList;
                                // Items sharing a shopId go into one list in response order, and
                                // that shop's name comes from its last item. For example, A and C
                                // from shop 7 and B from shop 3 give two groups: 7 with [A, C] and
                                // 3 with [B].
                                if (statusListMap.containsKey(entity.shopId)) {
                                    dataEntityList = statusListMap.get(entity.shopId);
                                } else {
                                    dataEntityList = new ArrayList<>();
                                }
                                OrderSimpleEntity.DataEntity dataEntity = combineData(entity);
                                dataEntityList.add(dataEntity);
                                statusListMap.put(entity.shopId, dataEntityList);
                                shopNameMap.put(entity.shopId, entity.shopName);
                            }

                            // HashMap iteration order is not defined, so the group order, reversed
                            // below, is not tied to the order of the response.
                            for (Map.Entry<Integer, List<OrderSimpleEntity.DataEntity>> entry : statusListMap.entrySet()) {
                                OrderSimpleEntity orderSimpleEntity = new OrderSimpleEntity();
                                orderSimpleEntity.shopId = entry.getKey();
                                orderSimpleEntity.setData(entry.getValue());
                                orderSimpleEntity.shopName = shopNameMap.get(entry.getKey());
                                Logger.d("shopName -->" + orderSimpleEntity.shopName);
                                responseList.add(orderSimpleEntity);
                            }
                            Collections.reverse(responseList);
                            view.onSuccess(responseList);
                        }
                    } else if (dataWrapper.sta == 0) {
                        view.onFailure(dataWrapper.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onFailure("暂无购物车条目");
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<List<ShoppingCart>>> call, Throwable t) {
                view.onStopSubmitProgress();
                view.onFailure("网络异常，请稍后重试");
            }
        });
    }


    /**
     * Produces a JSON array with one TotalJson per item in input order, with the count written as
     * a string; an empty list gives "[]".
     */
    public String syntheticData(List<OrderSimpleEntity.DataEntity> list) {
        List<ConfirmOrderModel.TotalJson> totalJsonList = new ArrayList<>();
        for (OrderSimpleEntity.DataEntity model : list) {
            ConfirmOrderModel.TotalJson param = new ConfirmOrderModel.TotalJson(model.getCommodityId()
                    , String.valueOf(model.getCount()));
            totalJsonList.add(param);
        }
        Gson gson1 = new Gson();
        return gson1.toJson(totalJsonList);
    }


    /**
     * Maps one cart row to a display item; the per-unit price is Money / Num cast to int, so Money
     * 25 and Num 2 give 12.
     */
    public OrderSimpleEntity.DataEntity combineData(ShoppingCart entity) {
        OrderSimpleEntity.DataEntity dataEntity = new OrderSimpleEntity.DataEntity();
        dataEntity.setCommodityId(entity.Eggid);
        dataEntity.setPro_price((int) (entity.Money / entity.Num));
        dataEntity.setPro_name(entity.Name);
        dataEntity.setCount(entity.Num);
        dataEntity.setDescri(entity.Name);
        dataEntity.setId(entity.id);
        String pro_pic = "";
        // Img holds a JSON array string whose first element becomes the thumbnail; an empty,
        // unparsable or empty-array value leaves it "".
        if (!TextUtils.isEmpty(entity.Img)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(entity.Img);
                pro_pic = jsonArray.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataEntity.setPro_thumbnail(pro_pic);
        return dataEntity;
    }

}
