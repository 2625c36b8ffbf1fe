/*
 * Loads one local livelihood service's details for a view that must also be an Android Context. It
 * first shows any copy stored under the service id in the LivelihoodServiceDetail preference
 * store, then requests fresh details from the server.
 */
package com.galdarix.staff.client.ui.presenter;

import android.content.Context;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;
import com.galdarix.staff.client.ui.view.ILocalLivelihoodDetailView;
import com.galdarix.staff.client.util.Persistent;

public class LivelihoodServiceDetailPresenter {
    private ILocalLivelihoodDetailView view;
    Persistent persistent=null;
    public LivelihoodServiceDetailPresenter(ILocalLivelihoodDetailView view) {
        this.view = view;
        persistent = new Persistent((Context)view,"LivelihoodServiceDetail");
    }

    public void loadShopDetail(final String id) {
        // A hit means the view is shown the stored copy immediately and then again when the server
        // answers; errors and failures leave the stored copy in place.
        if(persistent.contains(id)){
            String can = persistent.getString(id,"");
            LocalNearbyServiceItem item = LocalNearbyServiceItem.objectFromData(can);
            view.onReceiveDetail(item);
        }
        // Integer.parseInt requires a decimal id string, so an id such as "12a" throws before the
        // request is made.
        SimpleApi.getInstance((Context)view).livelihoodShopDetail(Integer.parseInt(id), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg) {
                 LocalNearbyServiceItem item = LocalNearbyServiceItem.objectFromData(data);
                // The data is stored under the service id, replacing the earlier copy for
                // the next load.
                persistent.putString(id,data);
                persistent.commit();
                view.onReceiveDetail(item);
            }

            @Override
            public void onDataError(int i, String s, String s1) {
                view.onDataFailure(s);
            }

            @Override
            public void onRequestFailure(int i, String s) {
                view.onNetwordFailure(s,i);
            }
        });
    }
}
