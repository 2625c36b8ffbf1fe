/*
 * Builds the objects the chat layer sends: group and one-to-one chat sessions, and
 * CustomGroupPushEntity notices for member removal, member invitation, renames, quitting, group
 * deletion, avatar changes and new posts. The notice builders read recipient ids from the shared
 * EntityDB and copy them into an int array. Most notices also attach a Gson-serialized ContentData
 * holding the group id, an affected user and a tip text; the avatar notice carries plain text
 * instead, and the post notice carries no data. Each notice builder returns null when its id query
 * yields null or no rows, so callers must check for null before sending.
 */
package com.galdarix.staff.client.chat;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.UserSession;
import com.lidroid.xutils.db.table.DbModel;

import java.util.List;

public class ParseToObject {
    private static final String TAG = "ParseToObject:";
    public static final int SEND_TEXT = 0x22;//聊天
    public static final int SEND_LOCATION = 0x23;//发送地址信息

    /**
     * 获取群聊对象
     */
    public static Object getGroupChatTextObject (int groupId, String msgType,String msgData,long date, int senderId ,List<GroupUserInfoEntity> list){
        int i = 0;
        // The receiver array has one slot per member, in list order; a null list throws here.
        int[] receiverID = new int[list.size()];
        for (GroupUserInfoEntity groupUserInfo : list) {
            receiverID[i] = groupUserInfo.getUid();
            i++;
        }
        GroupUserSession groupUserSession = new GroupUserSession();
        // msgType is compared case-sensitively with text, image and voice. Any other value sets no
        // message entity but still returns a session with ids and timestamp, and a null msgType
        // throws.
        if(msgType.equals("text")){
            groupUserSession.setTextMsgEntity(msgData);
        } else if(msgType.equals("image")){
            groupUserSession.setImageMsgEntity(msgData);
        } else if(msgType.equals("voice")){
            Log.i("TAG", "voice");
            groupUserSession.setVoiceMsgEntity(msgData);
        }
        groupUserSession.setGroupId(groupId);
        groupUserSession.setReceiverID(receiverID);
        groupUserSession.setSenderID(senderId);
        // Version 1 and Constants.GROUP_CHAT_MSG are fixed for every group session, and date is
        // stored unchanged as the timestamp.
        groupUserSession.setVersion(1);
        groupUserSession.setDataType(Constants.GROUP_CHAT_MSG);
        groupUserSession.setTimestamp(date);
        return groupUserSession;
    }

    /**
     * 获取聊天对象
     */
    public static Object getP2PChatObject(String dataTye,String msgData, long Date,  int SenderId, int ReceiverId){
        UserSession userSession = new UserSession();
        // Same type dispatch as the group builder: an unknown dataTye leaves the session without a
        // message entity, and a null one throws.
        if(dataTye.equals("text")){
            userSession.setTextMsgEntity(msgData);
        } else if(dataTye.equals("image")){
            userSession.setImageMsgEntity(msgData);
        } else if(dataTye.equals("voice")){
            userSession.setVoiceMsgEntity(msgData);
        }
        userSession.setReceiverID(ReceiverId);
        userSession.setSenderID(SenderId);
        userSession.setVersion(1);
        // Marks the session with Constants.P2P_CHAT_MSG rather than the group type.
        userSession.setDataType(Constants.P2P_CHAT_MSG);
        userSession.setTimestamp(Date);
        return userSession;
    }

    /**
     * 移除群成员对象
     */
    public static CustomGroupPushEntity deleteMemberObject(Context context,int gId, int senderId, String userName, int removedUserId,String removedUserNickName){
        EntityDB entityDB = EntityDB.getInstance(context);
        // Recipients are the group's stored member rows returned by this query; a null or empty
        // result means there is nobody to notify, and the method returns null.
        List<DbModel> dbModels = entityDB.getGroupAllMemberIdNoLocalUser(gId);
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            // 9001 is the type code this builder sets. The builders below use 9002 for
            // invitations, 9010 for renames, 9011 for avatar changes, 9003 for quitting, 9004 for
            // group deletion and 9014 for posts.
            customGroupPushEntity.setDataType(9001);
            int[] targetUserId = getGroupUserIdNoLocalUser(gId,dbModels);
            customGroupPushEntity.setTargetUsersId(targetUserId);
            // The tip is built from userName and removedUserNickName around fixed words; for names
            // A and B it reads A将B移出了群聊.
            String tip = userName + "将" + removedUserNickName + "移出了群聊";
            // operateUserId holds the removed user's id, while the user who did the removal
            // travels separately as senderId.
            ContentData contentData = new ContentData(gId,removedUserId,tip);
            Gson gson = new Gson();
            String data = gson.toJson(contentData);
            customGroupPushEntity.setData(data);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 添加群成员对象
     */
    public static CustomGroupPushEntity addMemberObject(Context context, int gId, int senderId, String userName, int invitedUserId,String invitedUserNickName){
        EntityDB entityDB = EntityDB.getInstance(context);
        List<DbModel> dbModels = entityDB.getGroupAllMemberIdNoLocalUser(gId);
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            customGroupPushEntity.setDataType(9002);
            int[] targetUserId = getGroupUserIdNoLocalUser(gId,dbModels);
            customGroupPushEntity.setTargetUsersId(targetUserId);
            String tip = userName + "邀请" + invitedUserNickName + "进入了群聊";
            // Here operateUserId is the invited user.
            ContentData contentData = new ContentData(gId,invitedUserId, tip);
            Gson gson = new Gson();
            String data = gson.toJson(contentData);
            customGroupPushEntity.setData(data);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 修改群名称对象
     */
    public static CustomGroupPushEntity changeGroupNameObject(Context context, int gId, int senderId, String newGName){
        EntityDB entityDB = EntityDB.getInstance(context);
        List<DbModel> dbModels = entityDB.getGroupAllMemberIdNoLocalUser(gId);
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            customGroupPushEntity.setDataType(9010);
            int[] targetUserId = getGroupUserIdNoLocalUser(gId,dbModels);
            customGroupPushEntity.setTargetUsersId(targetUserId);
            // No user is affected, so operateUserId is 0 and tip carries the new group name
            // instead of a message.
            ContentData contentData = new ContentData(gId,0,newGName);
            Gson gson = new Gson();
            String data = gson.toJson(contentData);
            customGroupPushEntity.setData(data);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 修改自己头像对象
     */
    public static CustomGroupPushEntity changeOwnAvatarObject(Context context){
        EntityDB entityDB = EntityDB.getInstance(context);
        // Recipients here are stored friends from the friend query, not a group's members.
        List<DbModel> dbModels = entityDB.getAllFriendsIdNoLocalUser();
        // With no stored friends the notice is not built, even though an inviter id could still be
        // added.
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(SharePreferenceUtil.getInstance(context).getId());
            customGroupPushEntity.setDataType(9011);
            int[] myFriendsId = getMyFriendsId(dbModels);
            // The target array is one longer than the friend list: slot 0 holds the inviter id
            // from SharePreferenceUtil and the remaining slots hold the friends in order. For
            // friends 7 and 9 and inviter 3 it becomes [3, 7, 9].
            int[] allUserId = new int[myFriendsId.length+1];
            for(int i=0; i<allUserId.length; i++){
                if(i == 0){
                    //add inviter id
                    allUserId[i] = SharePreferenceUtil.getInstance(context).getInviterId();
                } else {
                    allUserId[i] = myFriendsId[i-1];
                }
            }
            customGroupPushEntity.setTargetUsersId(allUserId);
            String tip = "我修改了头像";
            // Unlike the group notices, data is the plain tip text, not JSON.
            customGroupPushEntity.setData(tip);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 退出群聊对象
     */
    public static CustomGroupPushEntity quitGroupObject(Context context, int gId, int senderId, String userName){
        EntityDB entityDB = EntityDB.getInstance(context);
        List<DbModel> dbModels = entityDB.getGroupAllMemberIdNoLocalUser(gId);
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            customGroupPushEntity.setDataType(9003);
            int[] targetUserId = getGroupUserIdNoLocalUser(gId,dbModels);
            customGroupPushEntity.setTargetUsersId(targetUserId);
            String tip = userName + "退出了群";
            // For a quit, the sender and the affected user are the same id.
            ContentData contentData = new ContentData(gId,senderId,tip);
            Gson gson = new Gson();
            String data = gson.toJson(contentData);
            customGroupPushEntity.setData(data);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 删除群对象
     */
    public static CustomGroupPushEntity deleteGroupObject(Context context, int gId, int senderId){
        EntityDB entityDB = EntityDB.getInstance(context);
        List<DbModel> dbModels = entityDB.getGroupAllMemberIdNoLocalUser(gId);
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            customGroupPushEntity.setDataType(9004);
            int[] targetUserId = getGroupUserIdNoLocalUser(gId,dbModels);
            customGroupPushEntity.setTargetUsersId(targetUserId);
            // Deletion carries only the group id; operateUserId is 0 and tip is empty.
            ContentData contentData = new ContentData(gId,0,"");
            Gson gson = new Gson();
            String data = gson.toJson(contentData);
            customGroupPushEntity.setData(data);
            Log.i(TAG,customGroupPushEntity.toString());
            return customGroupPushEntity;
        } else {
            return null;
        }
    }

    /**
     * 发送帖子的对象
     */
    public static CustomGroupPushEntity publishCircle(Context context, int senderId) {
        EntityDB entityDB = EntityDB.getInstance(context);
        List<DbModel> dbModels = entityDB.getAllFriendsIdNoLocalUser();
        if(null != dbModels && dbModels.size() > 0){
            CustomGroupPushEntity customGroupPushEntity = new CustomGroupPushEntity();
            customGroupPushEntity.setSenderId(senderId);
            customGroupPushEntity.setDataType(9014);
            int[] targetUserId = getMyFriendsId(dbModels);
            // No data is set on this notice; only sender, type and friend ids are filled in.
            customGroupPushEntity.setTargetUsersId(targetUserId);
            return customGroupPushEntity;
        } else {
            return null;
        }
    }
    /**
     * 获取群成员id
     */
    private static int[] getGroupUserIdNoLocalUser(int gId, List<DbModel> dbModels) {
        Log.i(TAG,"dbModels:"+dbModels.toString());
        int [] targetUserId = new int[dbModels.size()];
        for(int i=0; i<dbModels.size(); i++){
            targetUserId[i] = dbModels.get(i).getInt("uid");
        }
        Log.i(TAG,targetUserId.toString());
        return targetUserId;
    }

    /**
     * 获取我的朋友id
     */
    private static int[] getMyFriendsId(List<DbModel> dbModels) {
        int [] targetUserId = new int[dbModels.size()];
        for(int i=0; i<dbModels.size(); i++){
            // Friend rows are read from the Uid column, while group rows use uid.
            targetUserId[i] = dbModels.get(i).getInt("Uid");
        }
        return targetUserId;
    }
    /**
     * 用来发送指令给服务端发送消息对象
     */
    static class ContentData{

        /**
         * These fields are what Gson writes into a notice's data string, with the JSON keys gId,
         * operateUserId and tip.
         */
        private int gId;
        private int operateUserId;
        private String tip;

        public ContentData(int gId, int operateUserId, String tip) {
            this.gId = gId;
            this.operateUserId = operateUserId;
            this.tip = tip;
        }

        public int getgId() {
            return gId;
        }

        public void setgId(int gId) {
            this.gId = gId;
        }

        public int getOperateUserId() {
            return operateUserId;
        }

        public void setOperateUserId(int operateUserId) {
            this.operateUserId = operateUserId;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public String toString() {
            return "RemoveMemberData{" +
                    "gId=" + gId +
                    "', operateUserId=" + operateUserId +
                    ", tip='" + tip + '\'' +
                    '}';
        }
    }
}
