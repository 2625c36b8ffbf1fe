/*
 * Response callback that rebuilds the stored friend list from a JSON array and copies each
 * friend's name and avatar into the stored user info. Entries with a positive id are saved one at
 * a time after all stored friends have been deleted. onEnd runs after the loop or after a parse
 * failure, but the error callbacks only show a toast and never call it.
 */
package com.galdarix.staff.client.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetMyFriendsDataCallBack extends BaseApi.JsonResponseResolverCallback{
    private static final String TAG = "GetMyFriendsData:";
    private EntityDB entityDB;
    private Context context;

    public abstract void onEnd();

    /**
     * The stored friends are cleared only once a response has been parsed. The error callbacks
     * only show a toast, so after a failure the stored list is left as it was.
     */
    public GetMyFriendsDataCallBack(Context context, EntityDB entityDB) {
        this.context = context;
        this.entityDB = entityDB;
    }

    @Override
    public void onDataSuccess(String code, String data, String msg) {
        try {
            JSONArray userInfoListEntity= new JSONArray(data);
            //删除全部好友，后面在添加
            entityDB.deleteAllFriends();
            // All friends were deleted just above, before any entry is read, so a JSONException
            // inside this loop leaves only the entries saved before it, and onEnd still runs.
            for (int i = 0; i < userInfoListEntity.length(); i++){
                JSONObject userInfo = (JSONObject) userInfoListEntity.get(i);
                FriendsUserInfoEntity friendsUserInfo = new FriendsUserInfoEntity();
                if (userInfo.has("_id")) {
                    friendsUserInfo.setUid(userInfo.optInt("_id"));
                }
                // An absent or non-numeric "_id" reads as zero. Entries whose id is zero or below
                // are skipped.
                if(userInfo.optInt("_id") > 0){
                    if (userInfo.has("name")) {
                        friendsUserInfo.setName(userInfo.getString("name"));
                        if(friendsUserInfo.getName().length() > 0){
                            // The index letter is left unset when the name is empty.
                            friendsUserInfo.setLetter(PinyinLetterHelper.getPinyinFirstLetter(friendsUserInfo.getName()));
                        }
                    }
                    if (userInfo.has("Img")) {
                        friendsUserInfo.setImg(userInfo.getString("Img"));
                    }
                    Log.i(TAG, "delete all my friends'info ,and add in DB once again");
                    //删完，再添加
                    entityDB.saveOrUpdateFriendsUserInfo(friendsUserInfo);
                    //更新所有好友的信息
                    updateUserInfo(friendsUserInfo.getUid(),friendsUserInfo.getName(),friendsUserInfo.getImg());
                    // A recent-message entry is updated only when one already exists for this uid,
                    // so none is created here.
                    if(entityDB.isRecentInfoHasId(friendsUserInfo.getUid())){
                        entityDB.updateRecentMsgUserInfo(friendsUserInfo.getUid(),friendsUserInfo.getName(),friendsUserInfo.getImg());
                    }
                }
            }
            onEnd();
        } catch (JSONException e) {
            e.printStackTrace();
            onEnd();
        }
    }

    @Override
    public void onDataError(int agentCode, String msg, String data) {
        showToastInfo(msg);
    }

    @Override
    public void onRequestFailure(int code, String msg) {
        showToastInfo(msg);
    }

    private void showToastInfo(String msg) {
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    private void updateUserInfo(int uid, String name, String img){
        // Name and avatar are passed as read. For an entry without "name" or "Img", they are
        // whatever the new entity holds by default.
        entityDB.updateUserInfo(uid,name,img);
    }
}
