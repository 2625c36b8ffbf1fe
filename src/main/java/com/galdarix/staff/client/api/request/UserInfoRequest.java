/*
 * Fetches one user's details from the server, stores them in the local database in place of any
 * earlier row for that user id, and passes them to overridable hooks. execute records the uid,
 * calls onLoadStart, then starts the request; onDataSuccess later stamps that uid on the parsed
 * data before saving.
 */
package com.galdarix.staff.client.api.request;

import android.content.Context;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 获取用户详细信息
 */
public class UserInfoRequest extends BaseApi.JsonResponseResolverCallback {

    private Context context;

    int currentLoginUserId;
    /**
     * Shared between execute and onDataSuccess, so a response is stored under the uid of the
     * latest execute call.
     */
    int uid;   //要获取哪个用户信息

    public UserInfoRequest(Context context) {
        this.context = context;
        currentLoginUserId = SharePreferenceUtil.getInstance(context).getId();
    }

    @Override
    public void onDataSuccess(String message, String data, String header) {
        System.out.println(data);
        UserInfo userInfo = UserInfo.objectFromData(data);

        DbUtils dbUtils = BaseActivity.getDbUtils();
        try {
            // The requested uid overwrites whatever the parsed data held, so the lookup and the
            // saved row use the same key.
            userInfo.data.uid = uid;
            // Looks up by the uid column, so a row from an earlier fetch for this user is removed
            // before saving.
            UserInfo.DataEntity userInfoOld = dbUtils.findFirst(Selector.from(UserInfo.DataEntity.class)
                    .where("uid", "=", uid));
            if (userInfoOld != null) {
                dbUtils.delete(userInfoOld);
            }
            dbUtils.saveOrUpdate(userInfo.data); // 会检测该对象的主键，如果存在就更新，否则添加
            System.out.println("inserted into sqlite db. " + userInfo.data);
            onLoadingEnd(userInfo.data);
        } catch (DbException e) {
            e.printStackTrace();
            // The response data is still passed on when the local db cannot be updated.
            onLoadingEnd(userInfo.data);
        } finally {
            // onLoadingEnd() and onLoadingEnd(data) both run on success and after a DbException.
            onLoadingEnd();
        }
    }

    /**
     * Error and failure responses are ignored, and neither onLoadingEnd hook runs for them.
     */
    @Override
    public void onDataError(int statusCode, String data, String message) {
    }

    @Override
    public void onRequestFailure(int i, String s) {

    }

    public void execute(int uid) {
        this.uid = uid;
        onLoadStart();
        SimpleApi simpleApi = new SimpleApi(this.context);
        simpleApi.getUserInfo(uid, this);
    }

    /**
     * onLoadStart and both onLoadingEnd methods are empty hooks for subclasses to override.
     */
    public void onLoadStart() {

    };

    public void onLoadingEnd() {

    }

    public void onLoadingEnd(UserInfo.DataEntity dataEntity) {

    }
}
