/*
 * Keeps the receiver addresses in a local database in step with the server. load fetches the
 * server list, writes each address into the database through the model, then gives the view what
 * the database holds afterwards. Deletion calls the server and removes the local row when the
 * reply carries a message.
 */
package com.galdarix.staff.client.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.MyAddress;
import com.galdarix.staff.client.model.ManagerAddressModel;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.view.SimpleViewInterface;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerAddressPresenter {
    private final ManagerAddressModel model;
    private Context context;
    private SimpleViewInterface view;


    public ManagerAddressPresenter(Context context, SimpleViewInterface view) {
        this.context = context;
        this.view = view;
        model = new ManagerAddressModel();
    }

    public void load() {
        model.load(context, new Callback<DataWrapper<List<MyAddress>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<MyAddress>>> call, Response<DataWrapper<List<MyAddress>>> response) {
                DataWrapper<List<MyAddress>> result = response.body();
                // A reply without a body counts as a network error; a body whose data is null ends
                // without any callback.
                if (result == null) {
                    view.onFailure("网络异常，请稍后重试");
                    return;
                }
                Log.i(getClass().getName(), " manager result-->" + result.data);
                if (result.data != null) {
                    List<ReceiveAddressEntity> receiveAddressEntitiesDb;
                    int count = 0;
                    // Whether this returns null decides the branch below: null inserts each
                    // address, otherwise each is passed to updateDB.
                    receiveAddressEntitiesDb = model.loadFromDb(context);
                    Log.i(getClass().getName(), "db data:" + receiveAddressEntitiesDb);
                    for (MyAddress dataEntity : result.data) {
                        // Each address's details are stored as JSON in Msg; the server's id, name
                        // and mobile are then written over the parsed entity.
                        ReceiveAddressEntity addressEntity = new Gson().fromJson(dataEntity.Msg, ReceiveAddressEntity.class);
                        addressEntity.receiveAddressId = dataEntity.id;
                        addressEntity.receiverName = dataEntity.Name;
                        addressEntity.mPhone = dataEntity.Mobile;
                        if (receiveAddressEntitiesDb == null) {
                            count++;
                            // On an insert pass the first address in server order becomes the
                            // common one and the rest do not; for three addresses only the first
                            // gets isCommon true.
                            if (count == 1) {
                                addressEntity.isCommon = true;
                            } else {
                                addressEntity.isCommon = false;
                            }
                            model.saveReceiverAddress(context, addressEntity);

                        } else {
                            try {
                                // A database error skips only this address, and the loop goes on
                                // with the rest.
                                model.updateDB(context, addressEntity);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The view gets a fresh read rather than the parsed list, so it shows the
                    // database state after the writes.
                    view.onSuccess(model.loadFromDb(context));
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<List<MyAddress>>> call, Throwable t) {
                view.onFailure("网络异常，请稍后重试");
            }
        });
    }

    public void deleteReceiverAddress(final String id) {
        model.delete(id, new Callback<DataWrapper<List<String>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<String>>> call, Response<DataWrapper<List<String>>> response) {
                DataWrapper<List<String>> result = response.body();
                if (result == null) {
                    view.onFailure("网络异常，请稍后重试");
                    return;
                }
                // Only a non-empty msg counts as the delete result: it is shown through onFailure
                // and the local row is removed. An empty msg changes nothing.
                if (!TextUtils.isEmpty(result.msg)) {
                    view.onFailure(result.msg);
                    model.deleteDB(context, id);
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<List<String>>> call, Throwable t) {
                view.onFailure("网络异常，请稍后重试");
            }
        });
    }

    public void updateDBList(List<ReceiveAddressEntity> entityList, ReceiveAddressEntity common_address) {
        model.updateDBList(context, entityList, common_address);
    }
}
