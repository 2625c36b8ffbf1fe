/*
 * Response callback that parses a remark list, saves each remark through the shared EntityDB
 * instance and passes the remarks to onEnd. onEnd is skipped when parsing yields null, and the
 * error callbacks only log.
 */
package com.galdarix.staff.client.callback;

import android.content.Context;
import android.util.Log;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.UserRemarkListEntity;

import java.util.List;

public abstract class GetUserRemarks extends BaseApi.JsonResponseResolverCallback {
    private Context context;
    public GetUserRemarks(Context context){
        this.context = context;
    }
    public abstract void onEnd(List<UserRemarkListEntity.DataEntity> remarksList);
    @Override
    public void onDataSuccess(String code, String data, String msg) {
        EntityDB entityDB = EntityDB.getInstance(context);
        UserRemarkListEntity remarkList = UserRemarkListEntity.objectFromData(data);
        Log.i(getClass().getName(),"remarkList:"+remarkList);
        if(remarkList != null){
            // A parsed list must carry a non-null data field; iterating a null one throws before
            // onEnd is reached.
            for(UserRemarkListEntity.DataEntity userRemark : remarkList.data){
                entityDB.saveUserRemark(userRemark);
            }
            onEnd(remarkList.data);
        }
    }

    @Override
    public void onDataError(int agentCode, String data, String json) {
        Log.d(getClass().getName(),data);
    }

    @Override
    public void onRequestFailure(int statusCode, String data) {
        Log.d(getClass().getName(),data);
    }


}
