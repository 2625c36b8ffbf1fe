/*
 * Sends order-confirmation requests through ShoppingAPI and builds the confirm-order header view.
 * submitTotalOrder flattens the grouped cart items into a JSON array and, as a side effect,
 * remembers their cart row ids and product names. deleteShoppingCart later sends those remembered
 * ids, so it only does anything after a submit that had at least one item. Network results go
 * straight to the caller's Retrofit callbacks. The default receive address is read from the local
 * xUtils database.
 */
package com.galdarix.staff.client.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.ConfirmOrder;
import com.galdarix.staff.client.entity.po.ConfirmOrderInfo;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.DataWrapperStaResult;
import com.galdarix.staff.client.ui.ManageAddressActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmOrderModel {
    /**
     * Holds the cart row ids from the last submit. getSumbitJsonData refills it and
     * deleteShoppingCart sends it, so the list lives on this instance between those two calls.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Holds the commodity ids of the last submitted items, in the same order as idList.
     */
    private List<String> commodityIdList = new ArrayList<>();
    /**
     * Holds product names in the same order as idList; in this class they are only written to
     * deleteShoppingCart's log lines.
     */
    private List<String> commodityNameList = new ArrayList<>();

    //加载单个商品的信息
    public void loadSingleCommodityInfo(int eggId, String businessId, Callback<DataWrapper<CommodityDetailEntity>> callback) {
        // Enqueues the request and returns at once; the answer arrives later on the caller's
        // callback.
        RetrofitHelper.obtain().create(ShoppingAPI.class)
                .postEggs(eggId, businessId).enqueue(callback);
    }

    /**
     * Passes userId and orderJson to getConfirmOrder unchanged; the result reaches the callback
     * asynchronously.
     */
    public void loadConfirmOrder(String userId, String orderJson, Callback<DataWrapperStaResult<ConfirmOrder>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class)
                .getConfirmOrder(userId, orderJson).enqueue(callback);
    }


    /**
     * 加载提交总订单
     *
     * @param context
     * @param idsList
     * @param receiveAddressId 接受地址id
     * @param payType
     * @param jsonValue
     * @param str_invoice
     * @param couponId
     * @param callback
     */
    public void submitTotalOrder(Context context, List<ConfirmOrderItemEntity> idsList,
                                 int receiveAddressId, int payType, String jsonValue, String
                                         str_invoice, String couponId, Callback<ConfirmOrderInfo> callback) {

        // Building the JSON also refills idList, commodityIdList and commodityNameList.
        String sumbitJsonData = getSumbitJsonData(idsList);
        Log.i(getClass().getName(), "json:-->" + sumbitJsonData);

        // With no items the JSON is null and nothing is enqueued, so the callback is never invoked
        // and a caller waiting on it gets no answer.
        if (sumbitJsonData != null) {
            // The user id comes from saved preferences, not from the items.
            int userId = SharePreferenceUtil.getInstance(context).getId();
            RetrofitHelper.obtain().create(ShoppingAPI.class)
                    .submitTotalOrder(userId, sumbitJsonData,
                            receiveAddressId, payType, jsonValue, str_invoice, couponId, 1).enqueue(callback);
        }
    }


    /**
     * Flattens every group's items into one JSON array; Gson uses the public fields, so two items
     * give [{"GoodsId":"12","Num":"3"},{"GoodsId":"40","Num":"1"}]. Counts are sent as strings.
     * Each call refills the three lists.
     */
    private String getSumbitJsonData(List<ConfirmOrderItemEntity> idsList) {
        List<TotalJson> totalJsons = new ArrayList<>();
        idList.clear();
        commodityIdList.clear();
        commodityNameList.clear();
        for (ConfirmOrderItemEntity cel : idsList) {
            List<OrderSimpleEntity.DataEntity> array = cel.getArray();
            for (OrderSimpleEntity.DataEntity totalJsonItem : array) {
                totalJsons.add(new TotalJson(totalJsonItem.getCommodityId(),
                        String.valueOf(totalJsonItem.getCount())));
                idList.add(totalJsonItem.getId());
                commodityIdList.add(totalJsonItem.getCommodityId());
                commodityNameList.add(totalJsonItem.getPro_name());
            }
        }
        // An empty idsList, or groups whose arrays are all empty, produce null rather than "[]".
        if (totalJsons.size() > 0) {
            return new Gson().toJson(totalJsons);
        }
        return null;
    }

    /**
     * Returns the first row flagged isCommon. It returns null when no row is flagged or when the
     * query throws a DbException, which is only printed.
     */
    public ReceiveAddressEntity getCommonReceiveAddress(Context context) {
        ReceiveAddressEntity receiverAddressEntity = null;
        try {
            receiverAddressEntity = EntityDB.getInstance(context)
                    .getDbUtils()
                    .findFirst(Selector.from(ReceiveAddressEntity.class)
                            .where("isCommon", "=", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return receiverAddressEntity;
    }

    public View getHeaderView(final Context context, ReceiveAddressEntity entity) {
        final View header = LayoutInflater.from(context)
                .inflate(R.layout.part_confirm_order_header, null);

        TextView receiverName = (TextView) header.findViewById(R.id.receiver_name);
        TextView phone = (TextView) header.findViewById(R.id.phone);
        TextView address = (TextView) header.findViewById(R.id.address);

        // The name and phone shown are the user's saved values, not fields of entity. Only the
        // address line comes from entity, and it keeps the layout's text when entity is null.
        receiverName.setText(SharePreferenceUtil.getInstance(context).getName());
        phone.setText(SharePreferenceUtil.getInstance(context).getMobile());

        if (entity != null) {
            address.setText(entity.address);
        }

        // A tap anywhere on the header starts ManageAddressActivity from the given context.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ManageAddressActivity.class));
            }
        });
        return header;
    }

    public void deleteShoppingCart() {
        // idList holds what the last submitTotalOrder sent. Before any submit, or after an empty
        // one, no delete request goes out.
        if (idList.size() > 0) {
            String idsJson = new Gson().toJson(idList);
            RetrofitHelper.obtain().create(ShoppingAPI.class)
                    .delProductInShoppingCart(idsJson).enqueue(new Callback<DataWrapper<String>>() {
                @Override
                public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                    // Both handlers only log. The names are read when the response arrives, so a
                    // submit made in between would show its own names instead.
                    Log.i(getClass().getName(), "清空此单购物车" + commodityNameList.toString());

                }

                @Override
                public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                    Log.i(getClass().getName(), "清空此单购物车失败" + commodityNameList.toString());
                }
            });
        }

    }

    /**
     * Describes one item of the submit JSON. Gson writes the public fields, so the keys are
     * GoodsId and Num, while the accessors and toString call the id EggId.
     */
    public static class TotalJson {
        public String getEggId() {
            return GoodsId;
        }

        public void setEggId(String eggId) {
            this.GoodsId = eggId;
        }

        public String getNum() {
            return Num;
        }

        public void setNum(String num) {
            this.Num = num;
        }

        public String GoodsId;
        public String Num;

        public TotalJson() {

        }

        public TotalJson(String eggId, String num) {
            this.GoodsId = eggId;
            this.Num = num;
        }

        @Override
        public String toString() {
            return "TotalJson{" +
                    "EggId='" + GoodsId + '\'' +
                    ", Num='" + Num + '\'' +
                    '}';
        }
    }
}
