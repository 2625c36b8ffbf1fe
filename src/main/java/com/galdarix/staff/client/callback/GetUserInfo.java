/*
 * Callback that logs the response as JSON, maps it with Gson onto a UserInfo and passes it to
 * onEnd; failures are ignored, so onEnd is never called for them.
 */
package com.galdarix.staff.client.callback;

import com.google.gson.Gson;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.orhanobut.logger.Logger;

public abstract class GetUserInfo extends BaseHttpCallBack {
    public abstract void onEnd(UserInfo userInfo);
    public GetUserInfo() {
    }

    @Override
    public void onSucceed(String data) {
        Logger.json(data);
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(data,UserInfo.class);
        onEnd(userInfo);
    }

    @Override
    public void onFailed(int errorNo, String strMsg) {

    }
}
