/*
 * One-to-one chat data layer that reads and writes messages, recent-conversation rows, unread
 * counts, voice address mappings and cached peer info through the EntityDB singleton. It hands
 * outgoing messages to SendBroadcast. Upload reports arrive as FileUploadInfo.
 * writeImageMessageEntity and writeVoiceMessageEntity update the stored message's transfer state,
 * send the server address to the peer on success through send, and broadcast ACTION_REFRESH_UI
 * with the updated entity. The current user's id, name and avatar come from the "saveUser"
 * preferences.
 */
package com.galdarix.staff.client.interfaces.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.NewUser;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.interfaces.presenter.SingleChatPresenter;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.talleren.uploadlibrary.UploadServiceDelegate;
import org.talleren.uploadlibrary.entity.FileUploadInfo;

public class SingleChatModel implements ISingleChatModel {

    /**
     * Broadcast action whose intent carries the updated ChatMsgEntity under the extra "entity".
     */
    public static final String ACTION_REFRESH_UI = "refresh_ui";

    private SingleChatPresenter chatPresenter;

    Context context;
    /**
     * Reads the "saveUser" preferences, which supply the current user's id, name and avatar.
     */
    SharePreferenceUtil util;

    public SingleChatModel(SingleChatPresenter presenter) {
        chatPresenter = presenter;
        this.context = chatPresenter.getContext();
        util = new SharePreferenceUtil(context,"saveUser");
    }

    @Override
    public void cleanNewsCount(int mTargetUserId) {
        // Ids of 0 or below are ignored, so nothing is cleared for an unset target.
        if (mTargetUserId > 0) {
            EntityDB.getInstance(context).cleanNewsCount(mTargetUserId);
        }
    }

    @Override
    public void writeVoiceMessageEntity(final int mTargetId, FileUploadInfo info) {

        ChatMsgEntity entity = null;
        String response = info.response;
        Log.i("SingleChatModel", "writeVoiceMessageEntity:" + response);
        // 6: 上传成功, 5: 上传失败
        if (info.status == 6) {
            // An empty server response with status 6 leaves entity null, so nothing is stored,
            // sent or broadcast.
            if (!TextUtils.isEmpty(response)) {
                Log.i("TAG", "更新数据并发送");
                // Marks the message with transfer status 1 and the server response; the returned
                // entity supplies the text and date sent to the peer.
                entity = EntityDB.getInstance(context).updateChatVoiceMessageTransferStatus(util.getId(), info.tag, response, 1);
                // Records which server address belongs to the local recording path.
                saveUploadVoiceAddress(info.fileAbsolutePath, response);
                send(mTargetId, "voice", entity.getMessage(), entity.getDate());
            }
        } else if (info.status == 5) {
            // Stores status -1 for the failure; the entity is still broadcast below.
            entity = EntityDB.getInstance(context).updateChatVoiceMessageTransferStatus(util.getId(), info.tag, response, -1);
        }
        if (entity != null) {
            context.sendBroadcast(new Intent(ACTION_REFRESH_UI).putExtra("entity", entity));
        }
    }

    @Override
    public void writeImageMessageEntity(final int mTargetId, FileUploadInfo info) {

        ChatMsgEntity entity = null;
        String response = info.response;
        Log.i("SingleChatModel", "writeImageMessageEntity:" + response);

        // 6: 上传成功, 3: 上传中, 5: 上传失败
        switch (info.status) {
            case 6:
                Logger.d(this, "upload success:" + response);
                // Stores status 1 with progress 100, and the server response replaces the local
                // path as the message content.
                entity = EntityDB.getInstance(context).updateChatPhotoMessage(util.getId(), info.tag, response, 1, 100);
                send(mTargetId, "image", response, entity.getDate());
                // The cached copy named after the message tag with ".jpg" is removed once the
                // upload has finished.
                Utils.deleteFile(new File(Constants.PHOTO_CACHE_DIR_PATH), entity.getTag() + ".jpg");
                break;
            case 3:
                // Gives the percent of bytes sent, computed in double to avoid integer division.
                // For example, 300 of 1200 gives 25, and since the cast truncates, 299 of 1200
                // gives 24.
                int progress = (int) ((double) info.progress / info.total * 100.0);
                entity = EntityDB.getInstance(context).updateChatPhotoMessage(util.getId(), info.tag, info.fileAbsolutePath, 0, progress);
                break;

            case 5:
                // Failure is stored as status -1 with progress -100 and keeps the local path; the
                // cached .jpg is removed as on success.
                entity = EntityDB.getInstance(context).updateChatPhotoMessage(util.getId(), info.tag, info.fileAbsolutePath, -1, -100);
                Utils.deleteFile(new File(Constants.PHOTO_CACHE_DIR_PATH), entity.getTag() + ".jpg");
                break;
            // Any other status leaves entity null, so nothing is written or broadcast.
            default:
        }
        if (entity != null) {
            context.sendBroadcast(new Intent(ACTION_REFRESH_UI).putExtra("entity", entity));
        }
    }

    @Override
    public ChatMsgEntity makeChatMsgEntity(String msg, String msgTag, String msgType, NewUser user) {
        long date = System.currentTimeMillis();
        // Tag is msgTag, then a random number from 0 to 999, then the current millis, with no
        // separator: "img" + 42 + 1234567 gives "img421234567".
        String tag = msgTag + new Random().nextInt(1000) + String.valueOf(date);
        // Sender fields come from the saveUser preferences and receiver fields from user; the last
        // two arguments are fixed at "" and 0.
        ChatMsgEntity entity = new ChatMsgEntity(util.getId(), user.getUserId(),
                user.getNickname(), util.getName(), msgType, msg, date,
                util.getImg(), "", 0);
        entity.setTag(tag);
        return entity;
    }

    public void saveUploadVoiceAddress(String localPath,String serverAddress){
        VoiceAddressMap map = new VoiceAddressMap(localPath, serverAddress);
        EntityDB.getInstance(context).saveVoiceAddressMap(map);
    }


    /**
     * Runs only for a positive target id: it stores the message, then creates or refreshes the
     * recent-conversation row for user.
     */
    public void save(int mTargetId, ChatMsgEntity entity, NewUser user) {
        if (mTargetId > 0) {
            EntityDB.getInstance(context).saveP2PMsg(entity);
            saveOrUpdateRecentData(entity, user);
        }

    }

    @Override
    public void updateRecentMsgUserInfo(int mTargetUserId, String mTargetUserNickname, String targetUserAvatar) {
        EntityDB.getInstance(context).updateRecentMsgUserInfo(mTargetUserId,mTargetUserNickname,targetUserAvatar);
    }

    @Override
    public void updateNewsCount(int targetUserId, int count) {
        // Delegates to clearUnreadMessagesCounts with the given count.
        EntityDB.getInstance(context).clearUnreadMessagesCounts(targetUserId, count);
    }

    @Override
    public List<ChatMsgEntity> getP2PMsg(int contactUserId, int targetUserId, boolean asc) {
        return EntityDB.getInstance(context).getP2PMsg(contactUserId,targetUserId, asc);
    }

    public void saveOrUpdateRecentData(ChatMsgEntity chatMsg, NewUser user) {
        EntityDB db = EntityDB.getInstance(context);
        // An existing row for the peer is updated in place with count 0. Otherwise a new row is
        // inserted with first argument 2 and the peer's nickname and avatar.
        boolean isContacted = db.isRecentInfoHasId(user.getUserId());
        if (isContacted) {
            db.updateRecentMsg(user.getUserId(), chatMsg.getMessage(),
                    chatMsg.getMessageType(), String.valueOf(chatMsg.getDate()), 0);
        } else {
            db.saveRecentMsg(2, user.getUserId(), user.getNickname(), user.getAvatar_path(),
                    chatMsg.getMessage(), String.valueOf(chatMsg.getDate()),
                    chatMsg.getMessageType(), 0);
        }
    }

    public void send(int mTargetId, String type, String content, long date) {
        // Null or empty content sends nothing, not even the network notice.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // 若网络不可用，通知用户
        chatPresenter.tellUserNoNet();

        // The presenter is told about the network first, but the message is still built and
        // broadcast afterwards; the sender id comes from a fresh preferences instance.
        SharePreferenceUtil util = new SharePreferenceUtil(context, "saveUser");
        Object object = makeData(type, content,date,
                util.getId(), mTargetId);

        // A null object from ParseToObject skips the broadcast.
        if (object != null) {
            SendBroadcast.sendBroadcastUser(context, object);
        }
    }

    public Object makeData(String msgType, String content, long date,
                           int currentUserId, int targetUserId) {
        return ParseToObject.getP2PChatObject(msgType, content,date,
                currentUserId, targetUserId);
    }

    /**
     * Pairs each path with the key at the same index, so keys needs at least as many entries as
     * fileList, or keys.get throws IndexOutOfBoundsException.
     */
    public List<FileUploadInfo> transformFileInfo(ArrayList<String> fileList, List<String> keys, UploadServiceDelegate uploadServiceDelegate) {
        List<FileUploadInfo> uploadList = new ArrayList<>();
        File[] files = new File[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            String path = fileList.get(i);
            File file = new File(path);
            if (file != null) {
                files[i] = file;
            }
        }
        for (int i = 0; i < files.length; i++) {
            uploadList.add(uploadServiceDelegate.transformFrom(files[i], keys.get(i)));
            Log.i("transformFileInfo", "FileUploadInfo:" + uploadList.toString());
        }
        return uploadList;
    }

    /**
     * Fetches the peer's profile over HTTP; the result arrives later through callback.
     */
    public void getPeerInfo(int userId, RequestCallBack<String> callback) {

        HttpPort httpPort = new HttpPort(context);
        httpPort.getUserInfo(userId, callback);

    }

    public UserInfo.DataEntity getPeerInfoFromDB(int userId) {
        // An id of -1 returns null without a database read.
        if (userId != -1) {
            return EntityDB.getInstance(context).getUserInfo(userId);
        }
        return null;
    }

    public void saveUserInfo(UserInfo.DataEntity entity) {
        // Null entities are ignored.
        if (entity != null) EntityDB.getInstance(context).saveUserInfo(entity);
    }
}
