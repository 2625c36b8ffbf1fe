/*
 * Response callback that parses the response with Gson into a CrowdList, saves each CrowdItem
 * through EntityDB and passes the item list to onEnd. A DbException stops the saving loop, but
 * onEnd is still called with the full list. The error callbacks do nothing.
 */
package com.galdarix.staff.client.callback;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.CrowdList;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

import java.util.List;

public abstract class GetAllGroupsInfo extends BaseApi.JsonResponseResolverCallback {
    private EntityDB entityDB;

    public GetAllGroupsInfo(EntityDB entityDB) {
        this.entityDB = entityDB;
    }

    public abstract void onEnd(List<CrowdItem> list);

    @Override
    public void onDataSuccess(String code, String data, String msg) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty data string, and the logging call on the next line
        // then throws.
        CrowdList crowdList = gson.fromJson(data,CrowdList.class);
        Logger.d("crowdList:"+crowdList.toString());
        try {
            for (CrowdItem item : crowdList.getData()){
                entityDB.saveOrUpdateGroupInfo(item);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        onEnd(crowdList.getData());
    }

    @Override
    public void onDataError(int agentCode, String msg, String data) {

    }

    @Override
    public void onRequestFailure(int code, String msg) {

    }
}
