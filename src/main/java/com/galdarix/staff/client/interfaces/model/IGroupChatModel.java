/*
 * Contract for the group-chat data layer: looking up group info, storing and loading group
 * messages, keeping recent-conversation entries and unread counts, and saving voice address
 * mappings. getEntityDB exposes the underlying store for operations not listed here.
 */
package com.galdarix.staff.client.interfaces.model;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;

import java.util.List;

public interface IGroupChatModel {

    EntityDB getEntityDB();
    CrowdItem getGroupInfo(int mGroupId);
    ChatMsgEntity getGroupChatMsg(int GroupId, long tag);
    void saveGroupChatMsg(int mGroupId, ChatMsgEntity entity);
    boolean isRecentInfoHasId(int state);
    void updateRecentMsg(ChatMsgEntity entity, int state,int num);
    void saveRecentMsg(ChatMsgEntity entity, int id, String name, String img, int num);
    void clearUnreadMessagesCounts(int mGroupId, int count);
    List<ChatMsgEntity> getAllGroupChatMsg(int mGroupId, int num, boolean isGroup);
    void cleanNewsCount(int id);
    void saveVoiceAddressMap(VoiceAddressMap map);
}
