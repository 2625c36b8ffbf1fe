/*
 * Stores the signed-in user's chat data through the xUtils DbUtils library: the user's profile,
 * one-to-one messages, the recent-conversation list, system notices, friends, groups, remark
 * names, media address maps and combined group avatars. A single shared instance owns one main
 * database whose file name is built from the user id saved in the "saveUser" preferences. Each
 * group's messages and members live in their own database file, opened on first use and cached in
 * a static map keyed by group id. Nearly every method catches DbException, prints it and returns
 * null, false, an empty list or nothing, so callers see a failure as absence. Reads of friends,
 * recent chats, group messages and group members replace display names with entries from
 * ChatUtils.remarkNameHashMap.
 */
package com.galdarix.staff.client.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.dbupgrade.DBUpdateListenerImpl;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.CombineGroupAvatar;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.ImageAddressMap;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.entity.SystemMsgEntity;
import com.galdarix.staff.client.entity.UserRemarkListEntity;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.util.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.yiw.circledemo.bean.CircleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton; every public method works either on the main database handle or on a
 * per-group handle taken from daoMap via getGroupDbUtils.
 */
public class EntityDB {

    /**
     * Held for building per-group DaoConfig objects and for ChatUtils.mergeRemarkAndNickName in
     * getUserInfo.
     */
    private Context context;
    /**
     * Shared instance handed out by getInstance; invalidateFormerUserDB and setEntityDBNUll
     * overwrite it so that the next getInstance call can build a fresh one.
     */
    private static EntityDB entityDB = null;
    /**
     * Main database for the user whose id was saved when this instance was built; group chat data
     * never goes here.
     */
    private final DbUtils dbUtils;
    /**
     * Preferences source of the local user id; it is read again on each call of util.getId(), so
     * group file names and "not local user" filters follow the currently saved id.
     */
    private final SharePreferenceUtil util;
    private String TAG = EntityDB.class.getSimpleName();

    /**
     * Synchronized so concurrent first calls build only one instance; once built, the context
     * argument of later calls is ignored.
     */
    synchronized public static EntityDB getInstance(Context context) {
        if (entityDB == null) {
            entityDB = new EntityDB(context);
        }
        return entityDB;
    }

    /**
     * Exposes the main handle so other code, such as the upgrade listener given this instance, can
     * run its own queries on the same database.
     */
    public DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * Only drops the static reference; the open handles of the old instance are left as they are,
     * and the next getInstance call opens the database of whichever user id is saved by then.
     */
    public void invalidateFormerUserDB() {
        EntityDB.entityDB = null;
    }

    /**
     * Builds the main handle; the saved user id decides the file name, so two users on one device
     * get separate databases.
     */
    private EntityDB(Context context) {
        this.context = context;
        util = new SharePreferenceUtil(context, "saveUser");
        // The id is read twice; both reads come from the same preferences, so the logged value and
        // uid match unless the preference changes in between.
        Log.e("DB", String.valueOf(util.getId()));
        final int uid = util.getId();
        // daoMap is static, so group handles cached by a previous instance (possibly for another
        // user) are discarded before this one starts using it.
        daoMap.clear();
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        // The %s slot takes the user id, so user 42 gets a file name ending in "_42.db".
        config.setDbName(String.format("Haier_Chat_%s.db", uid));
        // Raising this version number makes DbUtils call the upgrade listener for existing files
        // whose stored version is lower.
        config.setDbVersion(8);
        config.setDbUpgradeListener(new DBUpdateListenerImpl(this));
        dbUtils = DbUtils.create(config);
        // Debug mode makes the library log its SQL; allowing transactions lets its batch
        // operations run inside a single transaction.
        dbUtils.configDebug(true).configAllowTransaction(true);
    }

    /**
     * Static and keyed by group id only. Entries are added lazily by getGroupDbUtils and are
     * cleared by close() and whenever a new instance is built for the saved user.
     */
    private static HashMap<Integer, DbUtils> daoMap = new HashMap<>();

    //个人数据库
    /**
     * 保存本地用户信息
     */
    public void saveUserInfo(final UserInfo.DataEntity dataEntity) {
        // Replaces any stored profile with the same uid: the old row is found first, deleted by
        // its _id, and only then is the new entity saved, leaving one row per uid.
        try {
            final UserInfo.DataEntity entity = dbUtils.findFirst(Selector.from(UserInfo.DataEntity.class).where("uid", "=", dataEntity.uid));
            //先删除
            if (entity != null) {
                dbUtils.delete(UserInfo.DataEntity.class, WhereBuilder.b("_id", "=", entity._id));
            }
            // Runs after the delete so the uid lookup above never sees two rows; if the delete
            // throws, the save is skipped as well.
            dbUtils.save(dataEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过用户id获取用户信息
     */
    public UserInfo.DataEntity getUserInfo(int userid) {
        UserInfo.DataEntity dataEntity = null;
        try {
            // Returns null both when no row has this uid and when the query fails.
            dataEntity = dbUtils.findFirst(Selector.from(UserInfo.DataEntity.class).where("uid", "=", userid));
            if (dataEntity != null) {
                // 优先使用备注昵称
                dataEntity.setName(ChatUtils.mergeRemarkAndNickName(context, util.getId(), userid, dataEntity.Name));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataEntity;
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(int userid, String nickName, String avatar) {
        try {
            // Edits an existing profile only; when no row exists for userid nothing is created.
            UserInfo.DataEntity entity = dbUtils.findFirst(Selector.from(UserInfo.DataEntity.class).where("uid", "=", userid));
            if (entity != null) {
                entity.setName(nickName);
                entity.setImg(avatar);
                // Only the Name and Img columns are written, leaving every other stored field
                // untouched.
                dbUtils.update(entity, "Name", "Img");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    //**********************P2P聊天界面*********************************
    public void saveP2PMsg(int senderId, int receiverId, String senderName, String receiverName, String message, String messageType, long date, String avatar, String filePath, int transfer_Status) {
        // Builds the message entity from the separate fields and stores it under p2pmsgLock.
        Log.e("TAG", "add text: message:" + avatar + "    " + message);
        ChatMsgEntity msgEntity = new ChatMsgEntity(senderId, receiverId, senderName, receiverName, message, messageType
                , date, avatar, filePath, transfer_Status);
        // Serialises saves that come through this overload; concurrent callers of this method
        // write one at a time.
        synchronized (p2pmsgLock) {
            saveP2PMsg(msgEntity);
        }
    }

    /**
     * Lock object for the field-by-field saveP2PMsg overload; calls that go straight to
     * saveP2PMsg(ChatMsgEntity) do not take it.
     */
    Object p2pmsgLock = new Object();

    /**
     * Inserts the entity as a new row every time; no duplicate check is made, so saving the same
     * message twice stores it twice.
     */
    public void saveP2PMsg(ChatMsgEntity chatMsgEntity) {
        try {
            dbUtils.save(chatMsgEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the one-to-one message by the pair (senderId, tag), records upload progress and
     * status, and returns the updated entity, or null when no row matches or the query fails.
     */
    public ChatMsgEntity updateChatPhotoMessage(int destinationUid, String tag, String remoteUrl, int status, int progress_rate) {
        ChatMsgEntity chatMsgEntity = null;
        try {
            Selector selector = Selector.from(ChatMsgEntity.class);
            chatMsgEntity = dbUtils.findFirst(selector.where("senderId", "=", destinationUid).and("tag", "=", tag));
            if (chatMsgEntity != null) {
                // Write to database
                chatMsgEntity.setProgress_rate(progress_rate);
                chatMsgEntity.setTransfer_Status(status);
                // 1: 上传成功, -1: 上传失败
                if (status == 1) {
                    chatMsgEntity.setMessage(remoteUrl);
                    Logger.d(this, "add upload success record db : " + chatMsgEntity);

                } else if (status == -1) {
                    Logger.d(this, "add upload failure record db " + chatMsgEntity);
                }
                // Written back in full after the in-memory changes; the row already exists, so
                // this acts as an update.
                dbUtils.saveOrUpdate(chatMsgEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    /**
     * Same lookup as the photo variant, but for voice the message text holds a JSON-serialised
     * Recorder rather than a plain URL.
     */
    public ChatMsgEntity updateChatVoiceMessageTransferStatus(int destinationUid, String tag, String remoteUrl, int status) {
        ChatMsgEntity chatMsgEntity = null;
        try {
            chatMsgEntity = dbUtils.findFirst(Selector.from(ChatMsgEntity.class).where("senderId", "=", destinationUid).and("tag", "=", tag));
            if (chatMsgEntity != null) {
                // Write to database
                chatMsgEntity.setTransfer_Status(status);
                // 1: 上传成功
                if (status == 1) {
                    // On success the Recorder is round-tripped through Gson: parsed from the
                    // message, given remoteUrl as its file path, and written back as JSON, so
                    // other Recorder fields in the message are kept.
                    String message = chatMsgEntity.getMessage();
                    Recorder recorder = new Gson().fromJson(message, Recorder.class);
                    recorder.setFilePathString(remoteUrl);
                    chatMsgEntity.setMessage(new Gson().toJson(recorder));
                }
                dbUtils.saveOrUpdate(chatMsgEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    /**
     * Looks up by tag alone and changes the status only when the stored Recorder's file path
     * equals remoteUrl; a tag match with a different path returns null, the same result as no
     * match.
     */
    public ChatMsgEntity updateChatVoiceMessageTransferStatus(String tag, String remoteUrl, int status) {
        ChatMsgEntity chatMsgEntity = null;
        try {
            chatMsgEntity = dbUtils.findFirst(Selector.from(ChatMsgEntity.class).where("tag", "=", tag));
            if (chatMsgEntity != null) {
                // Write to database
                String message = chatMsgEntity.getMessage();
                Recorder recorder = new Gson().fromJson(message, Recorder.class);
                // Example: a stored path "a.aac" and remoteUrl "a.aac" update the status;
                // remoteUrl "b.aac" leaves the row unchanged and the method returns null.
                if (recorder.filePathString.equals(remoteUrl)) {
                    chatMsgEntity.setTransfer_Status(status);
                    dbUtils.saveOrUpdate(chatMsgEntity);
                } else {
                    chatMsgEntity = null;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    //获取消息队列
    public List<ChatMsgEntity> getP2PMsg(int userID, int index, boolean hasMore) {
        List<ChatMsgEntity> chatMsgList = new ArrayList<ChatMsgEntity>();
        try {
            // Matches rows where userID is either sender or receiver, covering both directions of
            // the conversation.
            List<ChatMsgEntity> msgList = dbUtils.findAll(Selector.from(ChatMsgEntity.class)
                    .where("senderId", "=", userID)
                    .or("receiverId", "=", userID)
                    .orderBy("id", hasMore).limit(10).offset(10 * index));  //这个数字是最近消息的条数
            if (msgList != null) {
                return msgList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Reached only when the query returns null or throws, so callers always receive a list,
        // possibly empty.
        return chatMsgList;
    }

    /**
     * 清空聊天记录
     */
    public void deleteP2PChatMsg(int userID) {
        try {
            dbUtils.delete(ChatMsgEntity.class,
                    WhereBuilder.b("senderId", "=", userID).or("receiverId", "=", userID)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //**********************最近邻居*********************************
    //保存最新消息
    public void saveRecentMsg(int dataType, int senderId, String name, String imgUrl, String msg, String date, String messageType, int newsCount) {
        RecentChatEntity entity = new RecentChatEntity(dataType, senderId, name
                , imgUrl, msg, date, messageType, newsCount);

        // The existence check and the write are separate queries; two callers running this for the
        // same senderId at once can both see no row and both insert.
        if (isRecentInfoHasId(senderId)) {
            try {
                dbUtils.update(entity, WhereBuilder.b("senderId", "=", senderId));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            saveRecentMsg(entity);
        }
    }

    //保存最新消息
    public void saveRecentMsg(RecentChatEntity recentChatEntity) {
        // isRecentInfoHasId reports false on a query error, so a failing lookup leads to an insert
        // attempt here.
        boolean hasId = isRecentInfoHasId(recentChatEntity.getSenderId());
        try {
            if (hasId) {
                dbUtils.update(recentChatEntity, WhereBuilder.b("senderId", "=", recentChatEntity.getSenderId()));
            } else {
                dbUtils.save(recentChatEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取最新消息
    public List<RecentChatEntity> getRecentList() {
        // Runs first so a row with senderId 0 but a dataType other than 50 cannot appear among the
        // ordinary rows below.
        deleteSystemInfoAbnormalDataInRecentInfo();

        List<RecentChatEntity> recentList = new ArrayList<>();

        long startTime = System.nanoTime();
        try {
            // 系统消息 (senderId 0, dataType 50) 置于首位
            RecentChatEntity recentChatEntity = dbUtils.findFirst(
                    Selector.from(RecentChatEntity.class)
                            .where("senderId", "==", 0).and("dataType", "==", 50));
            if (recentChatEntity != null) {
                recentList.add(0, recentChatEntity);
            }
            // 找出对于id对应的用户
            List<FriendsUserInfoEntity> allFriendsUserInfo = dbUtils.findAll(Selector.from(FriendsUserInfoEntity.class));
            // The or-condition excludes exactly the system row: a row is dropped only when
            // senderId is 0 and dataType is 50 together, matching the row fetched above.
            List<RecentChatEntity> recentData = dbUtils.findAll(Selector.from(RecentChatEntity.class).where("senderId", "!=", 0)
                    .or("dataType", "!=", 50)
                    .orderBy("date", true));
            // Wrapped separately because either list may be null, and calling size() on it would
            // throw here.
            try {
                Log.d("RecentList", " --判断陌生人-- allFriendsUserInfo: " + allFriendsUserInfo.size() + " RecentData: " + recentData.size());
            } catch (Exception e) {
                Log.d("RecentList", " -好友列表为空-");
            }

            if (recentData != null && recentData.size() > 0) {
                for (RecentChatEntity recentChatEntity1 : recentData) {
                    // A non-empty remark name from the shared map replaces the stored sender name
                    // before the stranger check reads it.
                    if (ChatUtils.remarkNameHashMap.containsKey(recentChatEntity1.getSenderId())) {
                        String remarkName = ChatUtils.remarkNameHashMap.get(recentChatEntity1.getSenderId());
                        if (!TextUtils.isEmpty(remarkName)) {
                            // 对于备注的名称
                            recentChatEntity1.setSenderName(remarkName);
                        }
                    }
                    // 再次判断是否为陌生人 (dataType 2: 单聊)
                    if (recentChatEntity1.getDataType() == 2 && allFriendsUserInfo != null && !allFriendsUserInfo.isEmpty()) {
                        // The name is captured once, so the prefix never stacks: each mismatch
                        // sets the prefix on the original name, and a match restores the original
                        // name and stops.
                        String senderName = recentChatEntity1.getSenderName();
                        for (int i = 0, j = allFriendsUserInfo.size(); i < j; i++) {
                            // Example: friends with uid 5 and 9 and a row from sender 9 become
                            // "[陌生人] name" after checking 5, then plain name again at 9; a row
                            // from sender 7 ends with the prefix.
                            if (allFriendsUserInfo.get(i).getUid() == recentChatEntity1.getSenderId()) {
                                recentChatEntity1.setSenderName(senderName);
                                break;
                            } else {
                                recentChatEntity1.setSenderName("[陌生人] " + senderName);
                            }
                        }
                    }
                }
                // Added after the system row, so index 0 stays the system entry whenever one
                // exists.
                recentList.addAll(recentData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        long endTime = System.nanoTime();
        // Elapsed time is reported in nanoseconds, as measured with System.nanoTime.
        Log.d(getClass().getName(), "the cost Time of get data and merge remark's data(nest loop) " + (endTime - startTime));
        return recentList;
    }

    /**
     * Removes a single row with senderId 0 whose dataType is not 50; if several such rows exist,
     * one is removed per call.
     */
    public void deleteSystemInfoAbnormalDataInRecentInfo() {
        try {
            RecentChatEntity recentChatEntity = dbUtils.findFirst(
                    Selector.from(RecentChatEntity.class).where("senderId", "=", 0).and("dataType", "!=", 50));
            if (recentChatEntity != null) {
                dbUtils.delete(recentChatEntity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //修改最近邻居 用户信息
    public void updateRecentMsgUserInfo(int friendId, String name, String imgUrl) {

        try {
            RecentChatEntity entity = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", friendId));
            if (entity != null) {
                entity.setAvatar(imgUrl);
                entity.setSenderName(name);
                // Only senderName and avatar are written; message, date and unread count are kept.
                dbUtils.update(entity, "senderName", "avatar");
            } else {
                Logger.e(TAG, "Don't have this peer");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //修改最近邻居 消息
    public void updateRecentMsg(int friendId, String message, String messageType, String date, int newsCount) {

        try {
            RecentChatEntity entity = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", friendId));
            if (entity != null) {
                entity.setMessage(message);
                entity.setMessageType(messageType);
                entity.setDate(date);
                // Example: a stored count of 3 with newsCount 2 becomes 5; a negative newsCount
                // lowers it.
                entity.setNewsCount(newsCount + entity.getNewsCount());

                // The where clause targets all rows with this senderId, and only the four listed
                // columns change.
                dbUtils.update(entity, WhereBuilder.b("senderId", "=", friendId), "message", "messageType", "date", "newsCount");
            } else {
                Logger.e(TAG, "Don't have this peer");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //判断是否包含
    public boolean isRecentInfoHasId(int senderId) {
        RecentChatEntity chat = null;
        try {
            //查询指定id的，信息
            chat = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", senderId));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        if (chat != null) {
            return true;
        }
        return false;
    }

    //判断是否包含
    public boolean isRecentInfoHasSystemInfo() {
        RecentChatEntity chat = null;
        try {
            //查询指定id的，信息
            chat = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", 0).and("dataType", "=", 50));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        if (chat != null) {
            return true;
        }
        return false;
    }

    //判断是否包含
    public boolean isRecentInfoHasHealthyInfo() {
        RecentChatEntity chat = null;
        try {
            //查询指定id的，信息
            chat = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", -49).and("dataType", "=", 50));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        if (chat != null) {
            return true;
        }
        return false;
    }

    //判断是否包含
    public boolean ifRecentInfoHasAssistOnline() {
        RecentChatEntity chat = null;
        try {
            //查询指定id的，信息
            chat = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", -48).and("dataType", "=", 50));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        if (chat != null) {
            return true;
        }
        return false;
    }


    //清空未读消息
    public void cleanNewsCount(int senId) {
        try {
            RecentChatEntity entity = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", senId));

            if (entity != null) {
                entity.setNewsCount(0);
                dbUtils.update(entity, WhereBuilder.b("senderId", "=", senId), "newsCount");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //更新未读消息条数 (在原有条数上加 count)
    public void clearUnreadMessagesCounts(int senId, int count) {
        try {
            RecentChatEntity entity = dbUtils.findFirst(Selector.from(RecentChatEntity.class).where("senderId", "=", senId));

            if (entity != null) {
                // Example: a stored count of 4 and count 1 give 5; passing the negated stored
                // count gives 0.
                entity.setNewsCount(count + entity.getNewsCount());
                dbUtils.update(entity, WhereBuilder.b("senderId", "=", senId), "newsCount");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //删除最近会话
    public void deleteRecentlyChat(int uId) {
        try {
            dbUtils.delete(RecentChatEntity.class,
                    WhereBuilder.b("senderId", "=", uId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //*************************消息公告***************************************//
    public void deleteAllSystemInfo() {
        try {
            dbUtils.delete(SystemMsgEntity.class,
                    WhereBuilder.b("dataType", "!=", "50")
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats date as the notice key: a notice with the same date is deleted before the new one is
     * saved, so one row per date remains. Failures reach the caller.
     */
    public void saveOrUpdateSystemInfo(SystemMsgEntity systemMsgEntity) throws DbException {
        SystemMsgEntity entity = dbUtils.findFirst(Selector.from(SystemMsgEntity.class).where("date", "=", systemMsgEntity.date));
        if (entity == null) {
            dbUtils.save(systemMsgEntity);
        } else {
            dbUtils.delete(SystemMsgEntity.class, WhereBuilder.b("date", "=", systemMsgEntity.date));
            dbUtils.save(systemMsgEntity);
        }
    }

    /**
     * Plain insert with no duplicate check; DbException reaches the caller.
     */
    public void saveSystemInfo(SystemMsgEntity systemMsgEntity) throws DbException {
        dbUtils.save(systemMsgEntity);
    }

    /**
     * 获取系统公告列表
     */
    public List<SystemMsgEntity> getAllSystemInfoList() throws DbException {
        List<SystemMsgEntity> dataList = new ArrayList<SystemMsgEntity>();
        try {
            List<SystemMsgEntity> list = dbUtils.findAll(Selector.from(SystemMsgEntity.class));
            if (list != null) {
                dataList = list;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }


    /**************************本地群聊聊天记录数据库***************************/
    public void createGroupChatDB(int gid) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        // No version or upgrade listener is set on this config, unlike the main database.
        config.setDbName(String.valueOf(util.getId()) + "_group_chat" + String.valueOf(gid) + ".db");
        DbUtils dbUtils = DbUtils.create(config);
        daoMap.put(gid, dbUtils);
    }

    /**
     * Returns the cached handle, creating it on the first request; the recursive call always finds
     * the entry just added, so it goes at most one level deep.
     */
    public DbUtils getGroupDbUtils(int gid) {
        // daoMap is a plain HashMap and this method is not synchronized, so concurrent first
        // requests for one gid may both create a handle.
        if (daoMap.containsKey(gid)) {
            return daoMap.get(gid);
        } else {
            createGroupChatDB(gid);
            return getGroupDbUtils(gid);
        }
    }

    /**
     * 保存指定群的聊天消息
     */
    public void saveGroupChatMsg(int gid, ChatMsgEntity dataEntity) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            groupDbUtils.save(dataEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a group message from separate fields and saves it into the group's file.
     */
    public void saveGroupChatMsg(int gid, int senderId, String senderName, String message, String messageType, long date, String avatar, String filePath, int transfer_Status) {
        Log.e("TAG", "add group text: message:" + avatar + "    " + message);
        // The group message leaves receiverId as 0 and the receiverName slot empty.
        ChatMsgEntity dataEntity = new ChatMsgEntity(senderId, 0, senderName, "", message, messageType, date, avatar, filePath, transfer_Status);
        saveGroupChatMsg(gid, dataEntity);
    }


    /**
     * 获取指定群的聊天消息
     */
    public List<ChatMsgEntity> getAllGroupChatMsg(int gid, int index, boolean hasMore) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        List<ChatMsgEntity> dataList = new ArrayList<ChatMsgEntity>();
        try {
            List<ChatMsgEntity> list = groupDbUtils.findAll(Selector.from(ChatMsgEntity.class)
                    .orderBy("date", hasMore).limit(10).offset(10 * index));
            if (list != null && list.size() > 0) {

                for (ChatMsgEntity chatMsgEntity : list) {
                    // Remark names replace stored sender names on the returned objects only; the
                    // group file keeps the names as received.
                    if (ChatUtils.remarkNameHashMap.containsKey(chatMsgEntity.getSenderId())) {
                        String remarkName = ChatUtils.remarkNameHashMap.get(chatMsgEntity.getSenderId());
                        if (!TextUtils.isEmpty(remarkName)) {
                            // 对于备注的名称
                            chatMsgEntity.setSenderName(remarkName);
                        }
                    }
                }

                dataList = list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Finds a group message by its exact date value and returns the first match, or null.
     */
    public ChatMsgEntity getGroupChatMsg(int gid, long date) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        ChatMsgEntity dataEntity = null;
        try {
            dataEntity = groupDbUtils.findFirst(Selector.from(ChatMsgEntity.class).where("date", "=", date));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataEntity;
    }

    /**
     * Group counterpart of updateChatPhotoMessage, using the same status rules against this
     * group's file: 1 stores remoteUrl as the message, -1 only logs.
     */
    public ChatMsgEntity updateGroupChatPhotoMessage(int gid, int destinationUid, String tag, String remoteUrl, int status, int progress_rate) {
        ChatMsgEntity chatMsgEntity = null;
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            Selector selector = Selector.from(ChatMsgEntity.class);
            chatMsgEntity = groupDbUtils.findFirst(selector.where("senderId", "=", destinationUid).and("tag", "=", tag));
            if (chatMsgEntity != null) {
                // Write to database
                chatMsgEntity.setProgress_rate(progress_rate);
                chatMsgEntity.setTransfer_Status(status);
                // 1: 上传成功, -1: 上传失败
                if (status == 1) {
                    chatMsgEntity.setMessage(remoteUrl);
                    Logger.d(this, "add upload success record db : " + chatMsgEntity);

                } else if (status == -1) {
                    Logger.d(this, "add upload failure record db " + chatMsgEntity);
                }
                groupDbUtils.saveOrUpdate(chatMsgEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    /**
     * Group counterpart of the four-argument voice update: on status 1 the Recorder JSON in the
     * message gets remoteUrl as its file path.
     */
    public ChatMsgEntity updateGroupChatVoiceMessageTransferStatus(int gid, int destinationUid, String tag, String remoteUrl, int status) {
        ChatMsgEntity chatMsgEntity = null;
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            chatMsgEntity = groupDbUtils.findFirst(Selector.from(ChatMsgEntity.class).where("senderId", "=", destinationUid).and("tag", "=", tag));
            if (chatMsgEntity != null) {
                // Write to database
                chatMsgEntity.setTransfer_Status(status);
                // 1: 上传成功
                if (status == 1) {
                    String message = chatMsgEntity.getMessage();
                    Recorder recorder = new Gson().fromJson(message, Recorder.class);
                    recorder.setFilePathString(remoteUrl);
                    chatMsgEntity.setMessage(new Gson().toJson(recorder));
                }
                groupDbUtils.saveOrUpdate(chatMsgEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    /**
     * Group counterpart of the tag-only voice update: the status changes only when the stored
     * Recorder path equals remoteUrl; otherwise null is returned.
     */
    public ChatMsgEntity updateGroupChatVoiceMessageTransferStatus(int gid, String tag, String remoteUrl, int status) {
        ChatMsgEntity chatMsgEntity = null;
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            chatMsgEntity = groupDbUtils.findFirst(Selector.from(ChatMsgEntity.class).where("tag", "=", tag));
            if (chatMsgEntity != null) {
                String message = chatMsgEntity.getMessage();
                Recorder recorder = new Gson().fromJson(message, Recorder.class);
                if (recorder.filePathString.equals(remoteUrl)) {
                    chatMsgEntity.setTransfer_Status(status);
                    groupDbUtils.saveOrUpdate(chatMsgEntity);
                } else {
                    chatMsgEntity = null;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgEntity;
    }

    /**
     * 清空指定群的聊天记录
     */
    public void deleteGroupChatMsg(int gid) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            groupDbUtils.deleteAll(ChatMsgEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    // 同步服务器群成员数据
    public void saveOrUpdateGroupUserInfo(int gid, GroupUserInfoEntity groupInfoEntity) {
        Log.e(getClass().getName(), "groupInfo " + groupInfoEntity.toString());
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            GroupUserInfoEntity entity = groupDbUtils.findFirst(Selector.from(GroupUserInfoEntity.class).where("uid", "=", groupInfoEntity.getUid()));
            if (entity != null) {
                groupDbUtils.delete(entity);
            }
            groupDbUtils.save(groupInfoEntity);
        } catch (DbException e) {
            e.printStackTrace();
            getGroupDbUtils(gid);
        }
    }

    /**
     * Renames an existing member in this group's file, writing only the name column; an unknown
     * uid changes nothing.
     */
    public void updateLocalUserGroupName(int gid, int uid, String name) {
        Log.d(getClass().getName(), "gid:" + gid + " uid" + uid + " name" + name);
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            GroupUserInfoEntity entity = groupDbUtils.findFirst(Selector.from(GroupUserInfoEntity.class).where("uid", "=", uid));
            if (entity != null) {
                entity.setName(name);
                groupDbUtils.update(entity, "name");
            }
        } catch (DbException e) {
            e.printStackTrace();
            getGroupDbUtils(gid);
        }
    }

    /**
     * Returns the stored member row for uid in this group, or null if absent or on error.
     */
    public GroupUserInfoEntity getGroupUserInfo(int groupId, int uid) {
        DbUtils groupDbUtils = getGroupDbUtils(groupId);
        GroupUserInfoEntity userInfoEntity = null;
        try {
            userInfoEntity = groupDbUtils.findFirst(Selector.from(GroupUserInfoEntity.class).where("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }


    /**
     * Returns all members of the group with remark names applied in memory; an empty result or
     * error gives an empty list.
     */
    public List<GroupUserInfoEntity> getAllGroupUserInfo(int groupId) {
        DbUtils groupDbUtils = getGroupDbUtils(groupId);
        List<GroupUserInfoEntity> userList = new ArrayList<GroupUserInfoEntity>();
        try {
            List<GroupUserInfoEntity> list = groupDbUtils.findAll(Selector.from(GroupUserInfoEntity.class));
            if (list != null && list.size() > 0) {
                for (GroupUserInfoEntity groupUserInfoEntity : list) {
                    if (ChatUtils.remarkNameHashMap.containsKey(groupUserInfoEntity.getUid())) {
                        String remarkName = ChatUtils.remarkNameHashMap.get(groupUserInfoEntity.getUid());
                        if (!TextUtils.isEmpty(remarkName)) {
                            // 对于备注的名称
                            groupUserInfoEntity.setName(remarkName);
                        }
                    }
                }
                userList = list;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * Returns all stored members except the local user, found through a second lookup by the saved
     * user id.
     */
    public List<GroupUserInfoEntity> getAllGroupUserInfoNoLocalUser(int groupId) {
        DbUtils groupDbUtils = getGroupDbUtils(groupId);
        List<GroupUserInfoEntity> userInfoEntities = new ArrayList<GroupUserInfoEntity>();
        try {
            userInfoEntities = groupDbUtils.findAll(Selector.from(GroupUserInfoEntity.class));
            if (userInfoEntities != null) {
                GroupUserInfoEntity localUser = getGroupUserInfo(groupId, util.getId());
                if (localUser != null) {
                    // Removal relies on GroupUserInfoEntity equality between the row found here
                    // and the row in the list.
                    userInfoEntities.remove(localUser);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result from the library is turned into an empty list so callers can iterate
        // without a check.
        if (userInfoEntities == null) {
            return new ArrayList<GroupUserInfoEntity>();
        } else {
            return userInfoEntities;
        }
    }

    /**
     * Returns only the uid column of every member other than the local user; unlike the list
     * methods, a failure returns null.
     */
    public List<DbModel> getGroupAllMemberIdNoLocalUser(int groupId) {
        DbUtils groupDbUtils = getGroupDbUtils(groupId);
        List<DbModel> dbModelList = null;
        try {
            dbModelList = groupDbUtils.findDbModelAll(Selector.from(GroupUserInfoEntity.class).select("uid").where("uid", "!=", util.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbModelList;
    }

    /**
     * Returns only the avatar column of every member, the local user included; null on failure.
     */
    public List<DbModel> getGroupAllMemberAvatar(int groupId) {
        DbUtils groupDbUtils = getGroupDbUtils(groupId);
        List<DbModel> avatarList = null;
        try {
            avatarList = groupDbUtils.findDbModelAll(Selector.from(GroupUserInfoEntity.class).select("avatar"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return avatarList;
    }

    /**
     * Main-database counterpart listing friend ids other than the local user; the column is
     * spelled "Uid" here, as in saveOrUpdateFriendsUserInfo.
     */
    public List<DbModel> getAllFriendsIdNoLocalUser() {
        List<DbModel> dbModelList = null;
        try {
            dbModelList = dbUtils.findDbModelAll(Selector.from(FriendsUserInfoEntity.class).select("Uid").where("Uid", "!=", util.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbModelList;
    }

    /**
     * Removes one member row by uid from the group's file; nothing happens when it is absent.
     */
    public void deleteGroupUserInfo(int gid, int uid) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            GroupUserInfoEntity entity = groupDbUtils.findFirst(Selector.from(GroupUserInfoEntity.class).where("uid", "=", uid));
            if (entity != null) {
                groupDbUtils.delete(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 清除该群的成员和聊天记录
    public void deleteGroupData(int gid) {
        DbUtils groupDbUtils = getGroupDbUtils(gid);
        try {
            groupDbUtils.deleteAll(GroupUserInfoEntity.class);
            // deleteGroupChatMsg catches its own exceptions, so a failure there does not reach
            // this catch; a failure deleting members skips it.
            deleteGroupChatMsg(gid);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取所有好友信息
    public List<FriendsUserInfoEntity> getAllFriendsUserInfo() {
        List<FriendsUserInfoEntity> userList = new ArrayList<FriendsUserInfoEntity>();
        try {
            List<FriendsUserInfoEntity> list = dbUtils.findAll(Selector.from(FriendsUserInfoEntity.class));
            if (list != null && list.size() > 0) {

                for (FriendsUserInfoEntity friendsUserInfoEntity : list) {
                    if (ChatUtils.remarkNameHashMap.containsKey(friendsUserInfoEntity.getUid())) {
                        String remarkName = ChatUtils.remarkNameHashMap.get(friendsUserInfoEntity.getUid());
                        if (!TextUtils.isEmpty(remarkName)) {
                            // 对于备注的名称
                            friendsUserInfoEntity.setName(remarkName);
                        }
                    }
                }
                userList = list;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return userList;
    }


    // 保存或更改好友信息
    public void saveOrUpdateFriendsUserInfo(FriendsUserInfoEntity infoEntity) {
        try {
            FriendsUserInfoEntity entity = dbUtils.findFirst(Selector.from(FriendsUserInfoEntity.class).where("Uid", "=", infoEntity.getUid()));
            if (entity != null) {
                dbUtils.delete(entity);
            }
            dbUtils.save(infoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //判断是否是好友
    public boolean isHasFriends(int uId) {
        try {
            FriendsUserInfoEntity entity = dbUtils.findFirst(Selector.from(FriendsUserInfoEntity.class).where("uid", "=", uId));
            if (entity != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过用户id获取好友信息
     */
    public FriendsUserInfoEntity getFriendsUserInfo(int uid) {
        FriendsUserInfoEntity userInfoEntity = null;
        try {
            userInfoEntity = dbUtils.findFirst(Selector.from(FriendsUserInfoEntity.class).where("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }

    /**
     * Returns a DbModel holding just the Name and Img columns of the friend, or null when absent
     * or on error.
     */
    public DbModel getFriendUserNickname(int uid) {
        try {
            return dbUtils.findDbModelFirst(Selector.from(FriendsUserInfoEntity.class).select("Name", "Img").where("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks a friend up by the Mobile column instead of the uid; first match or null.
     */
    public FriendsUserInfoEntity getFriendsUserInfo(String mobile) {
        FriendsUserInfoEntity userInfoEntity = null;
        try {
            userInfoEntity = dbUtils.findFirst(Selector.from(FriendsUserInfoEntity.class).where("Mobile", "=", mobile));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }

    //删除好友
    public void deleteFriend(int friendID) {
        FriendsUserInfoEntity entity = getFriendsUserInfo(friendID);
        if (entity != null) {
            try {
                dbUtils.delete(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every friend row, used when the list is to be rebuilt from scratch.
     */
    public void deleteAllFriends() {
        try {
            dbUtils.deleteAll(FriendsUserInfoEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //***********************联系人---->群信息****************************************//

    /**
     * 保存群信息到本地
     */
    public void saveOrUpdateGroupInfo(CrowdItem crowdItem)
            throws DbException {
        CrowdItem item = dbUtils.findFirst(Selector.from(
                CrowdItem.class).where("id", "=", crowdItem.id));
        if (item != null) {
            dbUtils.delete(CrowdItem.class, WhereBuilder.b("id", "=", crowdItem.id));
        }
        dbUtils.save(crowdItem);
    }

    /**
     * Removes all stored group records from the main database; per-group files are not touched.
     */
    public void deleteAllGroupInfo() {
        try {
            dbUtils.deleteAll(CrowdItem.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变指定群名称
     */
    public void changeGroupName(int id, String name) {
        try {
            CrowdItem crowdItem = dbUtils.findFirst(Selector.from(CrowdItem.class).where("id", "=", id));
            if (crowdItem == null) {
                return;
            }
            crowdItem.name = name;
            dbUtils.saveOrUpdate(crowdItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all stored groups with those whose cid equals the saved user id first, each part
     * keeping the query order; failures give an empty list.
     */
    public List<CrowdItem> getAllGroupInfoList()
            throws DbException {
        List<CrowdItem> crowedList = new ArrayList<CrowdItem>();
        List<CrowdItem> localList = new ArrayList<CrowdItem>();
        List<CrowdItem> otherList = new ArrayList<CrowdItem>();
        try {
            List<CrowdItem> list = dbUtils.findAll(Selector.from(CrowdItem.class));
            if (list != null) {
                for (CrowdItem crowd : list) {
                    // Example: with saved id 3, groups with cid 3, 8, 3 come back as the two cid-3
                    // groups followed by the cid-8 group.
                    if (crowd.cid == util.getId()) {
                        localList.add(crowd);
                    } else {
                        otherList.add(crowd);
                    }
                }
                crowedList.addAll(localList);
                crowedList.addAll(otherList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "crowedList" + crowedList.toString());
        return crowedList;
    }

    /**
     * 获取指定群信息
     */
    public CrowdItem getGroupInfo(int groupId) {
        CrowdItem crowdItem = null;
        try {
            crowdItem = dbUtils.findFirst(Selector.from(CrowdItem.class).where("id", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return crowdItem;
    }

    /**
     * 删除指定群信息
     */
    public void deleteGroupInfo(int groupId) {
        try {
            CrowdItem entity = dbUtils.findFirst(Selector.from(CrowdItem.class).where("id", "=", groupId));
            if (entity != null) {
                dbUtils.delete(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a stored group has this id; errors give false.
     */
    public boolean isGroupId(int groupId) {
        CrowdItem crowdItem = null;
        try {
            crowdItem = dbUtils.findFirst(Selector.from(CrowdItem.class).where("id", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        if (crowdItem != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes group files first, because closeGroupDB lists groups from the main database and needs
     * it still open, then clears cached handles and closes the main database.
     */
    public void close() {
        closeGroupDB();
        daoMap.clear();
        dbUtils.close();
    }


    /**
     * Assigns the given value, null included, as the shared instance that getInstance returns
     * next.
     */
    public static void setEntityDBNUll(EntityDB entityDB) {
        EntityDB.entityDB = entityDB;
    }

    /**
     * Builds a handle with the same file name as createGroupChatDB but does not place it in
     * daoMap.
     */
    private DbUtils getGroupDb(int gid) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName(String.valueOf(util.getId()) + "_group_chat" + String.valueOf(gid) + ".db");
        return DbUtils.create(config);
    }

    /**
     * 关闭Group数据库连接
     */
    private void closeGroupDB() {
        try {
            List<CrowdItem> list = getAllGroupInfoList();
            DbUtils dbUtils;
            if (list != null) {
                for (CrowdItem crowdItem : list) {
                    dbUtils = getGroupDb(crowdItem.id);
                    dbUtils.close();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

//-------------------------语音，图片的文件地址到本地地址的映射------------------//

    public VoiceAddressMap getVoiceAddressMap(String aacLocalPath) {
        VoiceAddressMap map = null;
        try {
            map = dbUtils.findFirst(Selector.from(VoiceAddressMap.class).where("remoteAddress", "=", aacLocalPath));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Inserts or updates the voice mapping depending on whether the entity already has a stored
     * row.
     */
    public void saveVoiceAddressMap(VoiceAddressMap audio) {
        try {
            dbUtils.saveOrUpdate(audio);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up an image mapping by its remoteAddress column; null when absent or on error.
     */
    public ImageAddressMap getImageAddressMap(String imageAddress) {
        ImageAddressMap imageAddressMap = null;
        try {
            imageAddressMap = dbUtils.findFirst(Selector.from(ImageAddressMap.class).where("remoteAddress", "=", imageAddress));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return imageAddressMap;
    }

    /**
     * Inserts or updates the image mapping depending on whether the entity already has a stored
     * row.
     */
    public void saveImageAddressMap(ImageAddressMap image) {
        try {
            dbUtils.saveOrUpdate(image);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one combined-avatar record per (gid, groupAvatarName): a new record is created when
     * none exists, otherwise its file path and changed flag are updated.
     */
    public void saveCombineGroupAvatar(int gid, String groupAvatarName, String combineGroupAvatarFilePath, boolean isChanged) {
        try {
            CombineGroupAvatar combineGroupAvatar = getCombineGroupAvatar(gid, groupAvatarName);
            if (combineGroupAvatar == null) {
                combineGroupAvatar = new CombineGroupAvatar(gid, groupAvatarName, combineGroupAvatarFilePath, isChanged);
                dbUtils.save(combineGroupAvatar);
            } else {
                combineGroupAvatar.setAvatarFilePath(combineGroupAvatarFilePath);
                combineGroupAvatar.setChange(isChanged);
                dbUtils.saveOrUpdate(combineGroupAvatar);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gid is matched against the userId column together with groupAvatarName; null when absent
     * or on error.
     */
    public CombineGroupAvatar getCombineGroupAvatar(int gid, String groupAvatarName) {
        CombineGroupAvatar combineGroupAvatar = null;
        try {
            combineGroupAvatar = dbUtils.findFirst(Selector.from(CombineGroupAvatar.class)
                    .where("userId", "=", gid).and("groupAvatarName", "=", groupAvatarName)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return combineGroupAvatar;
    }

    /**
     * Changes only the flag of an existing record; when none exists for the pair, nothing is
     * created.
     */
    public void setGroupAvatarChanged(int gid, String groupAvatarName, boolean isChanged) {
        CombineGroupAvatar combineGroupAvatar = getCombineGroupAvatar(gid, groupAvatarName);
        if (combineGroupAvatar != null) {
            combineGroupAvatar.setChange(isChanged);
            try {
                dbUtils.saveOrUpdate(combineGroupAvatar);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps one remark per (Muid, Fuid) pair by deleting the existing one before saving the new
     * entity.
     */
    public void saveUserRemark(UserRemarkListEntity.DataEntity userRemark) {
        try {
            UserRemarkListEntity.DataEntity dataEntity = getUserRemark(userRemark.Muid, userRemark.Fuid);
            if (dataEntity != null) {
                dbUtils.delete(dataEntity);
            }
            dbUtils.save(userRemark);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every remark made by the given local user; null when the query fails.
     */
    public List<UserRemarkListEntity.DataEntity> getAllUserRemark(int localUserId) {
        List<UserRemarkListEntity.DataEntity> userRemarkList = null;
        try {
            userRemarkList = dbUtils.findAll(Selector.from(UserRemarkListEntity.DataEntity.class).where("Muid", "=", localUserId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userRemarkList;
    }

    /**
     * Returns the remark the local user set for one other user, or null when absent or on error.
     */
    public UserRemarkListEntity.DataEntity getUserRemark(int localUserId, int remarkUserId) {
        UserRemarkListEntity.DataEntity userRemark = null;
        try {
            userRemark = dbUtils.findFirst(Selector.from(UserRemarkListEntity.DataEntity.class)
                    .where("Muid", "=", localUserId).and("Fuid", "=", remarkUserId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userRemark;
    }


    /**
     * Deletes the remark for the pair if present; otherwise nothing happens.
     */
    public void deleteUserRemark(int localUserId, int remarkUserId) {
        UserRemarkListEntity.DataEntity dataEntity = getUserRemark(localUserId, remarkUserId);
        if (dataEntity != null) {
            try {
                dbUtils.delete(dataEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    public void saveFriendsCircle(List<CircleItem> circleItemList) {
    }
}
