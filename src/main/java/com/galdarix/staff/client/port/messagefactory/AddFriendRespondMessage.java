/*
 * Handles the reply to a friend request. parsingJson decodes the push into an
 * AddFriendRequestOrRespond and wraps it in a TranObject. toDealWith unwraps it and decodes its
 * inner data string as a FriendRequest. On acceptance it fetches the new friend's profile over
 * HTTP, saves it as a friend record, writes a recent-conversation entry and posts a notification
 * that opens the chat with that user. A rejection changes nothing.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.content.Intent;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.callback.GetUserInfo;
import com.galdarix.staff.client.chat.util.NewMessageNotification;
import com.galdarix.staff.client.entity.AddFriendRequestOrRespond;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.entity.socialpojo.FriendRequest;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

public class AddFriendRespondMessage implements PushMessage {

    private Context context;

    /**
     * Set in toDealWith and used later by the HTTP callback and saveRecentData, so it must be
     * assigned before those run.
     */
    private EntityDB entityDB;

    public AddFriendRespondMessage() {
    }

    @Override
    public TranObject parsingJson(String json) {
        TranObject mTranObject = new TranObject();

        String respondJson = json;
        AddFriendRequestOrRespond respond = new JSONObjectMutualParser<AddFriendRequestOrRespond>() {
        }.parseToObject(respondJson);

        mTranObject.setDataType(respond.getDataType());
        mTranObject.setData(respond);

        return mTranObject;
    }

    @Override
    public void toDealWith(Context context, final TranObject mTranObject) {

        this.context = context;
        entityDB = EntityDB.getInstance(context);

        if (mTranObject != null) {
            // The outer object's data is itself a JSON string, which is decoded a second time into
            // a FriendRequest.
            String data = ((AddFriendRequestOrRespond) mTranObject.getData())
                    .getData();

            final FriendRequest respond = gson.fromJson(data,
                    FriendRequest.class);

            // Only the exact literal "同意" triggers the save; "拒绝" or any other value leaves local
            // data untouched.
            if (respond.state.equals("同意")) {
                // 同意将自己好友列表更新，系统保存，获取用户详细信息
                new HttpPort(context).getUserInfo(respond.uid, new GetUserInfo() {
                    @Override
                    public void onEnd(UserInfo info) {
                        // A null profile, for example after a failed request, ends the callback
                        // with nothing saved or shown.
                        if (null == info) return;

                        UserInfo.DataEntity entity = info.data;
                        // 保存详细信息到数据库
                        String first = PinyinLetterHelper.getPinyinFirstLetter(entity.Name);

                        entityDB.saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(respond.uid, entity.Name, entity.Img, first));
                        String msg = "您与" + entity.getName() + "已经成为好友，现在你们可以聊天了。";
                        String receiveTime = String.valueOf(System.currentTimeMillis());
                        //保存最近到通知消息名称
                        saveRecentData(2, respond.uid, entity.getName(), entity.getImg(), msg, receiveTime, "text", 0);

                        Intent intent = new Intent(context, ChatActivity.class).putExtra("userId", respond.uid);
                        NewMessageNotification.notify(context, msg, intent);
                    }
                });
            } else if (respond.state.equals("拒绝")) {

            }

        }

    }

    /**
     * Updates the recent row for userId when one exists, which ignores type, name and img;
     * otherwise it inserts a new row with all fields.
     */
    private void saveRecentData(int type, int userId, String name, String img,
                                String msg, String receiveTime, String chat_type, int unReadCount) {
        if (entityDB.isRecentInfoHasId(userId)) {
            entityDB.updateRecentMsg(userId, msg, chat_type, String.valueOf(receiveTime), unReadCount);
        } else {
            entityDB.saveRecentMsg(type, userId,
                    name, img,
                    msg, String.valueOf(receiveTime), chat_type, unReadCount);
        }
    }


}
