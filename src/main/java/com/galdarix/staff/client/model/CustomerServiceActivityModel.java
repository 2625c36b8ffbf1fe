/*
 * Two thin wrappers that enqueue customer-service info requests on ShoppingAPI and hand the
 * asynchronous result to the caller's Retrofit callback.
 */
package com.galdarix.staff.client.model;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.CustomerServiceInfoEntity;
import com.galdarix.staff.client.entity.po.DataWrapperResult;

import java.util.List;

import retrofit2.Callback;

public class CustomerServiceActivityModel {

    /**
     * Sends uid and shopId to getCustomerServiceInfo.
     */
    public void load(int uid, int shopId, Callback<DataWrapperResult<List<CustomerServiceInfoEntity>>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class)
                .getCustomerServiceInfo(uid,shopId).enqueue(callback);
    }

    /**
     * Takes the same inputs and returns the same result type, but goes through
     * getCustomerServiceInfoByShopId.
     */
    public void loadByShopId(int userId, int shopId, Callback<DataWrapperResult<List<CustomerServiceInfoEntity>>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class)
                .getCustomerServiceInfoByShopId(userId, shopId).enqueue(callback);
    }
}
