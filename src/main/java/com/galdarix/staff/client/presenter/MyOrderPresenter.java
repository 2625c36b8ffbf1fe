/*
 * Loads one page of a user's order summaries into a paged list adapter and reports each outcome to
 * the view. It also shows a reminder dialog about paying offline. setUid should be called before
 * load, because the request sends the stored uid, which is 0 until it is set. Each non-empty page
 * is appended to the presenter's own list, and that list is then handed to the adapter.
 */
package com.galdarix.staff.client.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.TotalOrder;
import com.galdarix.staff.client.view.MyOrderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderPresenter {
    private MyOrderView baseAdapterContext;
    private BaseListViewWithPageAdapter adapter;
    private List<TotalOrder> data = new ArrayList<>();
    int uid;

    public MyOrderPresenter(MyOrderView baseAdapterContext, BaseListViewWithPageAdapter adapter) {
        this.baseAdapterContext = baseAdapterContext;
        this.adapter = adapter;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void load(int page){
        RetrofitHelper.obtain().create(ShoppingAPI.class).getTotalList(page, uid).enqueue(new Callback<DataWrapper<List<TotalOrder>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<TotalOrder>>> call, Response<DataWrapper<List<TotalOrder>>> response) {
                try {
                    DataWrapper<List<TotalOrder>> d = response.body();
                    // A refresh (adapter on page 1) clears the adapter before any status check, so
                    // even a server error on a refresh empties the shown list.
                    if(adapter.getPage()==1){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Status 500 and above returns before loadFinished. A 4xx response has no
                    // body, so d is null and reading d.data throws; the catch below then reports
                    // noData.
                    if(response.code()>=500){
                        baseAdapterContext.serverError();
                        return;
                    }
                    if(d.data != null && !d.data.isEmpty()){
                        data.addAll(d.data);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty page 1 means the user has no orders. An empty later page is
                        // reported as the end of the list, and the adapter's page is rolled back.
                        if(adapter.getPage()==1){
                            baseAdapterContext.noData();
                        }else{
                            baseAdapterContext.noMoreData();
                            adapter.rollback();
                        }
                    }
                    baseAdapterContext.loadFinished();
                }catch (Exception e){
                    e.printStackTrace();
                    baseAdapterContext.noData();
                }


            }

            @Override
            public void onFailure(Call<DataWrapper<List<TotalOrder>>> call, Throwable t) {
                // On a network failure, rollback runs first, then networkUnavailable, then
                // loadFinished, and the adapter contents are left unchanged.
                adapter.rollback();
                baseAdapterContext.networkUnavailable();
                baseAdapterContext.loadFinished();
            }
        });
    }

    /**
     * The positive button runs the caller's listener. The negative button only closes the dialog.
     */
    public void showRemindDialogOfOfflinePayment(Context context, DialogInterface.OnClickListener pListener){
        new AlertDialog.Builder(context)
                .setMessage("请到您的门店去付款后，到'我的订单'中继续为本订单进行拆单，拆单后方可定期安排出库和送货")
                .setPositiveButton("修改付款方式", pListener)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .show();
    }
}
