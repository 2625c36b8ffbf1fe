/*
 * Response callback that turns a JSON array of group members into GroupUserInfoEntity objects,
 * stores each one under the group id given to the constructor, and hands the list to the subclass
 * through onEnd. Each field is copied only when its key is present, so a missing key leaves that
 * entity field at its default. The error and request-failure callbacks do nothing, so onEnd is
 * reached only from onDataSuccess.
 */
package com.galdarix.staff.client.callback;

import android.util.Log;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetAllGroupMembers extends BaseApi.JsonResponseResolverCallback{
    private int groupId;
    private EntityDB entityDB;

    public GetAllGroupMembers(EntityDB entityDB,int groupId) {
        this.entityDB = entityDB;
        this.groupId = groupId;
    }

    public abstract void onEnd(List<GroupUserInfoEntity> list);

    @Override
    public void onDataSuccess(String code, String data, String msg) {
        List<GroupUserInfoEntity> groupUserInfoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                GroupUserInfoEntity groupUserInfo = new GroupUserInfoEntity();
                // The cast throws ClassCastException, which this method does not catch, if an
                // array entry is not a JSON object.
                JSONObject user = (JSONObject) jsonArray.get(i);
                if (user.has("_id")) {
                    // getInt throws JSONException when _id is not numeric, and that ends parsing
                    // for the whole array.
                    groupUserInfo.setUid(user.getInt("_id"));
                }
                if (user.has("Name")) {
                    groupUserInfo.setName(user.getString("Name"));
                }
                if (user.has("Img")) {
                    groupUserInfo.setAvatar(user.getString("Img"));
                }
                if (user.has("NickName")) {
                    String tempName = user.getString("NickName");
                    // Any nickname that contains the substring null anywhere is stored as an empty
                    // string.
                    if(tempName.contains("null")){
                        tempName = "";
                    }
                    groupUserInfo.setNickName(tempName);
                }
                Log.e(getClass().getName()+"","user.has(\"NickName\")-->"+user.has("NickName"));
                groupUserInfoList.add(groupUserInfo);
            }
            // Members are saved only after every entry has parsed. A JSONException on any entry
            // saves none of them, and onEnd receives an empty list.
            for (GroupUserInfoEntity groupUserInfo1 : groupUserInfoList) {
                entityDB.saveOrUpdateGroupUserInfo(groupId,groupUserInfo1);
            }
            onEnd(groupUserInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(getClass().getName()+"","member list could not be parsed", e);
            onEnd(new ArrayList<GroupUserInfoEntity>());
        }
    }

    @Override
    public void onDataError(int agentCode, String msg, String data) {

    }

    @Override
    public void onRequestFailure(int code, String msg) {

    }
}
