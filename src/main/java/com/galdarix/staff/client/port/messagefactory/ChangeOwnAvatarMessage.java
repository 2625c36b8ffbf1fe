package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.chat.util.UpdateUserInfo;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

/**
 * Refreshes a user's stored info after a push saying that user changed their profile picture.
 * parsingJson decodes the push into a CustomGroupPushEntity. toDealWith takes its sender id and
 * asks SocialApi for that user's profile. The inner callback then decodes the returned data and
 * passes it to UpdateUserInfo, so nothing is written until the request succeeds.
 */
public class ChangeOwnAvatarMessage implements PushMessage {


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

        CustomGroupPushEntity res = (CustomGroupPushEntity) mTranObject.getData();
        Log.d(getClass().getName(), "接收到修改头像推送" + res.getSenderId());
        SocialApi.getInstance(context).referUserprofileByUid(res.getSenderId(),
                new SingleUserInfoCallBack(context, res.getSenderId()));
    }


    /**
     * Keeps the context and sender id so that the asynchronous response is written against the
     * user who was requested.
     */
    class SingleUserInfoCallBack extends BaseApi.JsonResponseResolverCallback {

        private Context context;
        private int senderId;

        public SingleUserInfoCallBack(Context context, int senderId) {
            this.context = context;
            this.senderId = senderId;

        }

        @Override
        public void onDataSuccess(String data, String message, String extra) {

            Gson gson = new Gson();
            // The data string is the profile object itself, decoded straight into
            // UserInfo.DataEntity rather than into a wrapping UserInfo.
            UserInfo.DataEntity userInfo = gson.fromJson(data, UserInfo.DataEntity.class);
            Log.i(getClass().getName(), "获取要修改对象的个人信息：" + userInfo.toString());

            UpdateUserInfo.updateUserInfo(context, senderId, userInfo);

        }

        /**
         * Error and failure responses leave the stored user info as it was.
         */
        @Override
        public void onDataError(int code, String message, String extra) {
        }

        @Override
        public void onRequestFailure(int code, String message) {
        }
    }
}
