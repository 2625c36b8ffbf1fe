/*
 * Loads the user's shopping cart through postShopCartList and delivers the list asynchronously to
 * the caller's Retrofit callback.
 */
package com.galdarix.staff.client.model;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.ShoppingCart;

import java.util.List;

import retrofit2.Callback;

public class ShoppingCartModel {
    /**
     * uid is sent as given and nothing is cached here.
     */
    public void load(int uid, Callback<DataWrapper<List<ShoppingCart>>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class).postShopCartList(uid)
                .enqueue(callback);
    }

    private void submit() {


    }
}
