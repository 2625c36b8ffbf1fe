/*
 * Handles a push saying a member was removed from a custom group. parsingJson decodes it into a
 * CustomGroupPushEntity. toDealWith reads the group id, the removed user's id and a tip text from
 * its data string, and compares the user id with the local user's id from SharePreferenceUtil. If
 * the local user was removed, the whole group is deleted locally. Otherwise only that member row
 * is dropped and the tip is saved as a group chat message. changeGroupAvatar rebuilds the combined
 * group picture from the stored members.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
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
 * 群成员被移除
 */
public class DeleteMemberMessage implements PushMessage {

    /**
     * Assigned in toDealWith and read by changeGroupAvatar, which has no context parameter of its
     * own.
     */
    private Context context;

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
        this.context = context;
        EntityDB entityDB = EntityDB.getInstance(context);
        CustomGroupPushEntity res = (CustomGroupPushEntity) mTranObject.getData();
        //删除群成员
        try {
            JSONObject jsonObject = new JSONObject(res.getData());
            int gId = jsonObject.getInt("gId");
            int operateUserId = jsonObject.getInt("operateUserId");
            // All three keys are read before any write, so a missing one throws JSONException and
            // leaves every table unchanged.
            String tip = jsonObject.getString("tip");
            //本地用户身份判断
            if (operateUserId == SharePreferenceUtil.getInstance(context).getId()) {
                Log.i("DeleteMemberMessage", "本地用户被移除群");
                //自行删除群,recent、groupInfo、 groupUserInfo
                entityDB.deleteGroupInfo(gId);
                // Group info, group data and the recent row are all removed, the same steps
                // DeleteGroupMessage takes for a dissolved group.
                entityDB.deleteGroupData(gId);
                if (entityDB.isRecentInfoHasId(gId)) {
                    entityDB.deleteRecentlyChat(gId);
                }
            } else {   //此逻辑：userId只会是被移除用户的id
                //更新recent,更新最后信息为tip
                entityDB.deleteGroupUserInfo(gId, operateUserId);
                boolean isExist = entityDB.isRecentInfoHasId(gId);
                long createTime = System.currentTimeMillis();
                // The recent row is only updated, never created, while the tip below is saved in
                // either case.
                if (isExist) {
                    entityDB.updateRecentMsg(gId, tip, "text", String.valueOf(createTime), 1);
                }
                entityDB.saveGroupChatMsg(gId, Constants.GROUP_CHAT_TIP_ID, "", tip, "text", createTime, "", "", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //合成并保存群头像
    private void changeGroupAvatar(int groupId) {
        // Group 42 gives the name "group_avatar_42", used for the combined image and for its saved
        // file path.
        String name = "group_avatar_" + String.valueOf(groupId);
        List<GroupUserInfoEntity> members = EntityDB.getInstance(context)
                .getAllGroupUserInfo(groupId);

        // With no stored members no image is built, and the saved avatar stays.
        if (members.size() > 0) {
            try {
                List<String> pic = new ArrayList<String>();
                for (GroupUserInfoEntity entity : members) {
                    pic.add(entity.getAvatar());
                }

                List<Bitmap> bitmapFromUrl = Utils.getBitmapFromUrl(context, pic);
                Utils.getCombine9(context, context.getResources(), name, bitmapFromUrl, null);
                EntityDB.getInstance(context).saveCombineGroupAvatar(
                        SharePreferenceUtil.getInstance(context).getId(),
                        name,
                        BitmapUtil.getCombine9FilePath(name), true);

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
