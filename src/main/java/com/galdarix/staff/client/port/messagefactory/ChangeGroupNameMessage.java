/*
 * Applies a group rename push. parsingJson decodes it into a CustomGroupPushEntity. toDealWith
 * reads the group id and new name from its data string, renames the stored group and, if a
 * recent-conversation row exists for it, renames that row too.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群名称
 */
public class ChangeGroupNameMessage implements PushMessage {

    @Override
    public TranObject parsingJson(String json) {
        TranObject mTranObject = new TranObject();

        String respondJson = json;
        CustomGroupPushEntity respond = new JSONObjectMutualParser<CustomGroupPushEntity>() {
        }.parseToObject(respondJson);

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
            int gId = jsonObject.getInt("gId");
            //1.更新名称
            String groupName = jsonObject.getString("tip");
            entityDB.changeGroupName(gId, groupName);
            //2.更新recent
            if (entityDB.isRecentInfoHasId(gId)) {
                // An empty string is passed as the image argument alongside the new name.
                entityDB.updateRecentMsgUserInfo(gId, groupName, "");
            }

        } catch (JSONException e) {
            // A missing or invalid key throws before any write, so neither the group nor the
            // recent row changes.
            e.printStackTrace();
        }

    }

    private void changeGroupInfo() {

    }

}
