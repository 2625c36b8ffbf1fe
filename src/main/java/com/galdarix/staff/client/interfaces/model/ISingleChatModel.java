/*
 * Contract for the one-to-one chat data layer: loading stored messages between two users, building
 * outgoing message entities, keeping unread counts and recent-conversation user info, and
 * recording the outcome of image and voice uploads described by a FileUploadInfo.
 */
package com.galdarix.staff.client.interfaces.model;

import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.NewUser;

import java.util.List;

import org.talleren.uploadlibrary.entity.FileUploadInfo;

public interface ISingleChatModel {
    void cleanNewsCount(int peerUserId);

    List<ChatMsgEntity> getP2PMsg(int contactUserId, int targetUserId, boolean readStatus);

    ChatMsgEntity makeChatMsgEntity(String msg, String msgTag, String msgType, NewUser user);

    void updateNewsCount(int targetUserId, int count);

    void updateRecentMsgUserInfo(int targetId, String targetName, String targetImg);

    void writeImageMessageEntity(int targetId, FileUploadInfo info);

    void writeVoiceMessageEntity(int targetId, FileUploadInfo info);
}
