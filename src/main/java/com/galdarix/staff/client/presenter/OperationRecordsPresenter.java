/*
 * Loads the operation history of one order, identified by the "totalId" string extra of the view's
 * activity, and shows its notices in the view's list. On a 2xx response it titles the action bar
 * with the order number. When there are notices, it also stores the whole record on the activity's
 * intent under "orderRecord".
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.view.OperationRecordsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperationRecordsPresenter {
    private OperationRecordsView recordsView;
    public OperationRecordsPresenter(OperationRecordsView operationRecordsView) {
        this.recordsView = operationRecordsView;
    }

    public void load(){
        String totalId = recordsView.getThisActivity().extractIntentStringExtra("totalId");
        RetrofitHelper.getApi(ShoppingAPI.class).getOrderOperationRecord(totalId).enqueue(new Callback<OrderOperationRecord>() {
            @Override
            public void onResponse(Call<OrderOperationRecord> call, Response<OrderOperationRecord> response) {
                // Status classes are handled in groups: 4xx and 5xx go to serverError here, and
                // 2xx is handled below. 1xx and 3xx fall to the else-if and are also reported as
                // serverError, so every non-2xx code is reported exactly once.
                if(response.code()/100 >= 4)recordsView.serverError();
                if(response.code()/100 == 2) {
                    OrderOperationRecord data = response.body();
                    String ordernum = data.getOrdernum();
                    recordsView.getThisActivity().getSupportActionBar().setTitle("订单号:"+ordernum);
                    // The title is set before this check, so an order with no notices still shows
                    // its number with the no-data state.
                    if(data.getTotalnotice()==null || data.getTotalnotice().isEmpty()){
                        recordsView.noData();
                        return;
                    }
                    recordsView.getThisActivity().getIntent().putExtra("orderRecord", data);
                    recordsView.setListData(data.getTotalnotice());
                }else if(response.code()/100 < 4){
                    recordsView.serverError();
                }
            }

            @Override
            public void onFailure(Call<OrderOperationRecord> call, Throwable t) {
                t.printStackTrace();
                recordsView.networkUnavailable();
            }
        });
    }

}
