/*
 * Handles a group-dissolved push. parsingJson decodes it into a CustomGroupPushEntity. toDealWith
 * reads the group id from its data string, then removes the group's info, its data and, when
 * present, its recent-conversation row.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.util.Log;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除群
 */
public class DeleteGroupMessage implements PushMessage {

    @Override
    public TranObject parsingJson(String json) {
        TranObject mTranObject = new TranObject();

        CustomGroupPushEntity respond = new JSONObjectMutualParser<CustomGroupPushEntity>() {
        }.parseToObject(json);

        mTranObject.setDataType(respond.getDataType());
        mTranObject.setData(respond);

        return mTranObject;
    }


    @Override
    public void toDealWith(Context context, TranObject mTranObject) {

        EntityDB entityDB = EntityDB.getInstance(context);

        CustomGroupPushEntity res = (CustomGroupPushEntity) mTranObject.getData();

        try {
            JSONObject jsonObject = new JSONObject(res.getData());
            // A missing or non-integer gId throws JSONException, which is caught below, so no
            // deletion happens.
            int groupId = jsonObject.getInt("gId");
            //1.直接删除相关信息：
            Log.i("DeleteGroupMessage", "移除群");
            entityDB.deleteGroupInfo(groupId);
            entityDB.deleteGroupData(groupId);
            // The existence check keeps the delete from running for a group that never had a
            // recent row.
            if (entityDB.isRecentInfoHasId(groupId)) {
                entityDB.deleteRecentlyChat(groupId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
