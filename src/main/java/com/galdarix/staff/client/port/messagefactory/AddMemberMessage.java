/*
 * Handles a push saying a member joined a custom group. parsingJson decodes the push into a
 * CustomGroupPushEntity. toDealWith reads the group id, the joining user's id and a tip text from
 * its data string, and records the tip as a chat message in the group. It then bumps the
 * recent-conversation row if one exists, fetches the new member's profile over HTTP, and stores it
 * as a group member and as user info. changeGroupAvatar rebuilds a combined group picture from the
 * stored member avatars.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetUserInfo;
import com.galdarix.staff.client.chat.util.UpdateUserInfo;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;
import com.galdarix.staff.client.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.combine9bitmap.BitmapUtil;

/**
 * 自定义群：
 * 新用户加入群
 */
public class AddMemberMessage implements PushMessage {

    private Context context;
    /**
     * Assigned in toDealWith; the HTTP callback and changeGroupAvatar read it afterwards.
     */
    private EntityDB entityDB;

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
    public void toDealWith(final Context context, TranObject mTranObject) {
        this.context = context;
        entityDB = EntityDB.getInstance(context);
        //获取数据
        CustomGroupPushEntity res = (CustomGroupPushEntity) mTranObject.getData();
        try {
            JSONObject jsonObject = new JSONObject(res.getData());
            // getInt and getString throw JSONException when a key is missing or cannot be
            // converted, which skips every write below.
            final int gId = jsonObject.getInt("gId");
            final int operateUserId = jsonObject.getInt("operateUserId");
            final String tip = jsonObject.getString("tip");
            //更新recent数据
            boolean isExist = entityDB.isRecentInfoHasId(gId);
            long createTime = System.currentTimeMillis();
            // Without an existing recent row none is created here; only the chat message below is
            // saved.
            if (isExist) {
                entityDB.updateRecentMsg(gId, tip, "text", String.valueOf(createTime), 1);
            }
            // The tip is saved to the group chat in every case, under sender id
            // Constants.GROUP_CHAT_TIP_ID and with the same timestamp as the recent row.
            entityDB.saveGroupChatMsg(gId, Constants.GROUP_CHAT_TIP_ID, "", tip, "text", createTime, "", "", 1);
            //更新groupUserInfo

                new HttpPort(context).getUserInfo(operateUserId, new GetUserInfo() {
                    @Override
                    public void onEnd(UserInfo info) {
                        // A null profile leaves the member unsaved, while the tip written above
                        // stays.
                        if (null == info) return;
                        //添加群成员到GroupUserTable
                        toSaveGroupUser(gId, operateUserId, info);
                        //更新用户信息
                        UpdateUserInfo.updateUserInfo(context, operateUserId, info.data);
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the member under gId with the name and avatar taken from the fetched profile.
     */
    private void toSaveGroupUser(int gId, int operateUserId, UserInfo info) {
        UserInfo.DataEntity data = info.data;
        entityDB.saveOrUpdateGroupUserInfo(gId, new GroupUserInfoEntity(operateUserId,
                data.getName(), data.getImg()));
    }

    //合成并保存群头像
    private void changeGroupAvatar(int groupId){
        // For group 42 the name is "group_avatar_42", used both for the combined image and for
        // looking up its saved path.
        String name = "group_avatar_" + String.valueOf(groupId);
        List<GroupUserInfoEntity> members = entityDB
                .getAllGroupUserInfo(groupId);

        // An empty member list leaves the saved avatar as it was.
        if(members.size()>0) {
            try {
                List<String> pic = new ArrayList<String>();
                for (GroupUserInfoEntity entity : members) {
                    pic.add(entity.getAvatar());
                }

                List<Bitmap> bitmapFromUrl = Utils.getBitmapFromUrl(context, pic);
                Utils.getCombine9(context, context.getResources(), name, bitmapFromUrl, null);
                entityDB.saveCombineGroupAvatar(
                        SharePreferenceUtil.getInstance(context).getId(),
                        name,
                        BitmapUtil.getCombine9FilePath(name), true);

                // Bitmaps are recycled only after the combined image is built and its path saved,
                // because getCombine9 receives this same list.
                for (Bitmap bitmap : bitmapFromUrl) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
