/*
 * Fetches one order's detail through getMyOrderDetail and splits the outcome between two
 * callbacks. The detail view receives the data through onRefresh. The empty-data interface gets
 * loadFinished first, then serverError or noData.
 */
package com.galdarix.staff.client.model;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.contract.OrderDetailPageContract;
import com.galdarix.staff.client.entity.po.OrderDetailPage;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;
import com.galdarix.staff.client.view.OrderDetailPageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailPageModel implements OrderDetailPageContract.Model {

    public void getOrderDetail(int uid, String totalOrderId,
                               final OrderDetailPageView networkCallBack,
                               final NetworkViewInterface.EmptyDataViewInterface emptyCallback) {

        RetrofitHelper.getApi(ShoppingAPI.class)
                .getMyOrderDetail(uid, totalOrderId)
                .enqueue(new Callback<OrderDetailPage>() {
                    @Override
                    public void onResponse(Call<OrderDetailPage> call, Response<OrderDetailPage> response) {
                        // loadFinished runs before any branch, so the loading state ends whether
                        // or not data arrives.
                        emptyCallback.loadFinished();
                        // Codes of 400 and above, or a missing body, are treated as server errors here.
                        if (response.code() >= 400 || response.body() == null) {
                            emptyCallback.serverError();
                            return;
                        }
                        // Only result == 1 counts as success. A successful HTTP response with any
                        // other result goes to noData, not serverError.
                        if (response.body().result == 1) {
                            OrderDetailPage orderDetailPageData = response.body();
                            networkCallBack.onRefresh(orderDetailPageData);
                        } else {
                            emptyCallback.noData();
                        }

                    }

                    @Override
                    public void onFailure(Call<OrderDetailPage> call, Throwable t) {
                        // A network failure or conversion error takes the same path as an HTTP
                        // error.
                        emptyCallback.loadFinished();
                        emptyCallback.serverError();
                    }
                });
    }
}
