/*
 * Loads one page of products from a user's orders, filtered by a keyword, into a list the
 * presenter keeps and hands to a paged adapter. Page 1 replaces the list, and later pages append
 * to it. Every failure or empty result calls adapter.rollback. The uid must be set through setUid
 * before load, or 0 is sent.
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.ProductListByOrderModel;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.ProductItemsByOrder;
import com.galdarix.staff.client.view.ProductListBySpecificOrderView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListBySpecificOrderPresenter {
    private final ProductListBySpecificOrderView view;
    private final BaseListViewWithPageAdapter adapter;
    /**
     * The same list instance is passed to the adapter on every load, because this field is never
     * reassigned.
     */
    private List<ProductListByOrderModel> data = new ArrayList<>();

    public ProductListBySpecificOrderPresenter(ProductListBySpecificOrderView view, BaseListViewWithPageAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    int uid = 0;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void load(final int page, String keyword) {
        RetrofitHelper.obtain().create(ShoppingAPI.class).totalOrderList(page, uid, keyword).enqueue(new Callback<DataWrapper<List<ProductItemsByOrder>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<ProductItemsByOrder>>> call, Response<DataWrapper<List<ProductItemsByOrder>>> response) {
                // A missing body, as with a non-2xx response, is reported as serverError, and the
                // list is left unchanged.
                DataWrapper<List<ProductItemsByOrder>> d = response.body();
                if (d == null) {
                    view.serverError();
                    adapter.rollback();
                    return;
                }
                // An empty page, even page 1, reports noMoreData() and rolls the adapter back.
                // Earlier rows are kept unless page 1 is empty.
                if (d.data == null || d.data.isEmpty()) {
                    // Clearing only on page 1 means that a refresh that finds nothing empties the
                    // screen. An empty later page keeps the rows already loaded.
                    if (page == 1) {
                        data.clear();
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }
                    view.noMoreData();
                    adapter.rollback();
                    return;
                }
                // Old rows are dropped whenever page 1 returns.
                if (page == 1) data.clear();
                data.addAll((Collection) d.data);
                adapter.setData(data);
                view.loadFinished();
            }

            @Override
            public void onFailure(Call<DataWrapper<List<ProductItemsByOrder>>> call, Throwable t) {
                // On a network failure the rows already loaded stay as they are, and only the
                // adapter's page is rolled back.
                view.networkUnavailable();
                adapter.rollback();
            }
        });
    }
}
