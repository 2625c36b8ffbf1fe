/*
 * Loads the customer-service staff list into the adapter and reports the load state to the view:
 * finished, server error, no data or network unavailable. Requests go by the given shop id when it
 * is positive, otherwise by the view's own shop id.
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.adapter.ItemCustomerServiceAdapter;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.CustomerServiceInfoEntity;
import com.galdarix.staff.client.entity.po.DataWrapperResult;
import com.galdarix.staff.client.model.CustomerServiceActivityModel;
import com.galdarix.staff.client.view.CustomerServicesView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerServiceActivityPresenter {
    private CustomerServicesView view;
    private ItemCustomerServiceAdapter<CustomerServiceInfoEntity> adapter;
    private CustomerServiceActivityModel model;

    public CustomerServiceActivityPresenter(CustomerServicesView view, ItemCustomerServiceAdapter<CustomerServiceInfoEntity> adapter) {
        this.view = view;
        this.adapter = adapter;
        model = new CustomerServiceActivityModel();
    }

    /**
     * Builds a placeholder entry from saved preferences, using the staff name and inviter id, with
     * sort -1.
     */
    public CustomerServiceInfoEntity generateDefaultCustomerService() {
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(view.getThisActivity());
        CustomerServiceInfoEntity defaultService = new CustomerServiceInfoEntity();
        defaultService.setSort(-1);
        defaultService.setName(sharePreferenceUtil.getStaffName());
        defaultService.setStaffId(sharePreferenceUtil.getInviterId());
        return defaultService;
    }


    public void load(int userId, int shopId) {
        Callback<DataWrapperResult<List<CustomerServiceInfoEntity>>> callback = new Callback<DataWrapperResult<List<CustomerServiceInfoEntity>>>() {
            @Override
            public void onResponse(Call<DataWrapperResult<List<CustomerServiceInfoEntity>>> call, Response<DataWrapperResult<List<CustomerServiceInfoEntity>>> response) {
                // Called before any branch, so the loading state ends even when handling fails
                // below.
                view.loadFinished();
                List<CustomerServiceInfoEntity> infoEntities = new ArrayList<>();
                try {
                    if (response.body() != null) {
                        DataWrapperResult<List<CustomerServiceInfoEntity>> entity = response.body();
                        // A 5xx reply with a body reports a server error and returns before the
                        // adapter is touched, so the adapter keeps its current rows.
                        if (response.code() >= 500) {
                            view.serverError();
                            return;
                        }
                        if (entity.result == 1) {
                            if (entity.data != null && entity.data.size() > 0) {
                                infoEntities.addAll(entity.data);
                            } else {
                                noData();
                            }

                        } else if (entity.result == 0) {
                            noData();
                        }
                    } else {
                        noData();
                    }
                    // Every path that reaches here gives the adapter a new list; after noData that
                    // list is empty.
                    adapter.setObjects(infoEntities);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    noData();
                }
            }

            @Override
            public void onFailure(Call<DataWrapperResult<List<CustomerServiceInfoEntity>>> call, Throwable t) {
                view.loadFinished();
                view.networkUnavailable();
            }
        };
        if (shopId > 0) {
            model.loadByShopId(userId, shopId, callback);
        } else {
            model.load(userId, view.getMySelfShopId(), callback);
        }

    }

    /**
     * Clears the adapter and calls the view's noData. It is reached for a null body, result 0, an
     * empty list or an exception.
     */
    private void noData() {
        adapter.clear();
        view.noData();
    }
}
