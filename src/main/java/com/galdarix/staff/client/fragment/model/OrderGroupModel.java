/*
 * Fetches a user's orders one page at a time from the shopping API and sends each outcome to two
 * view callbacks. A shared AtomicInteger page counter starts at 1. nextPage advances it before
 * requesting, and the response handler moves it back when the server reports no more data or the
 * request fails, so the counter stays on the last page that loaded. Result code 1 delivers data, 0
 * means empty, and any other code is passed on with the raw body.
 */
package com.galdarix.staff.client.fragment.model;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.MyOrderList;
import com.galdarix.staff.client.entity.po.OrderDetail;
import com.galdarix.staff.client.fragment.contract.OrderGroupContract;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderGroupModel implements OrderGroupContract.Model
{
    /**
     * One-based page number, read when each request is built and again inside the callbacks.
     */
    public AtomicInteger page=new AtomicInteger(1);

    public void incrementPage()
    {
        page.incrementAndGet();
    }

    public void decrement()
    {
        page.decrementAndGet();
    }

    public void reset()
    {
        page.getAndSet(1);
    }

    public boolean isFirstPage()
    {
        return page.get()==1;
    }

    public void nextPage(int uid, int orderStatus, final NetworkViewInterface networkViewInterface, final NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        incrementPage();
        getOrderList(uid,orderStatus,networkViewInterface,emptyDataViewInterface);
    }
    /**
     * Requests the current page without changing it; callbacks arrive asynchronously, so
     * isFirstPage there reads the counter as it is then.
     */
    public void getOrderList(int uid, int orderStatus, final NetworkViewInterface networkViewInterface, final NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        RetrofitHelper.getApi(ShoppingAPI.class).getMyOrderList(uid,page.get(),orderStatus).enqueue(new Callback<MyOrderList>() {
            @Override
            public void onResponse(Call<MyOrderList> call, Response<MyOrderList> response)
            {
                // Runs before any branch so the loading indicator stops whatever the outcome.
                emptyDataViewInterface.loadFinished();
                // HTTP status 400 or above is reported as a server error without reading the body.
                if(response.code()>=400) {
                    emptyDataViewInterface.serverError();
                }else {
                    MyOrderList orderList=response.body();
                    List<OrderDetail> data=orderList.data;
                    if(orderList.result==1)
                    {
                        try {
                            networkViewInterface.onSuccess(data, "");
                        }catch (Exception e) {
                            e.printStackTrace();
                            networkViewInterface.onSuccess(data, "");
                        }
                    }else if(orderList.result==0)
                    {
                        // Example: page 3 returns result 0, so the counter drops back to 2 and
                        // noMoreData fires; page 1 returning 0 fires noData and the counter stays
                        // at 1.
                        if(isFirstPage())emptyDataViewInterface.noData();
                        else {
                            decrement();
                            emptyDataViewInterface.noMoreData();
                        }
                    }else {
                        try {
                            // Other result codes pass the code and the raw response text; errors
                            // while reading it are only logged.
                            networkViewInterface.onOtherResponse(orderList.result, response.raw().body().string(), "");
                        } catch (IOException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MyOrderList> call, Throwable t) {
                t.printStackTrace();
                emptyDataViewInterface.loadFinished();
                // Rolling back keeps a later nextPage from skipping the page that failed; at page
                // 1 there is nothing to roll back.
                if(!isFirstPage())decrement();
                emptyDataViewInterface.serverError();
                networkViewInterface.onNetworkFailure(0,"获取信息错误，请检查网络");
            }
        });
    }
}
