/*
 * Group-chat data access that forwards each call to the EntityDB singleton, which the constructor
 * obtains once from the presenter's context. Most methods pass their arguments straight through.
 * updateRecentMsg and saveRecentMsg instead unpack the message text, type and date from a
 * ChatMsgEntity, turning the date into a string.
 */
package com.galdarix.staff.client.interfaces.model;

import android.util.Log;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.interfaces.presenter.GroupChatPresenter;

import java.util.List;

public class GroupChatModel implements IGroupChatModel {


    /**
     * Supplies the context for EntityDB, so it must already be able to return one when the
     * constructor runs.
     */
    GroupChatPresenter groupChatPresenter;
    EntityDB entityDB;


    public GroupChatModel(GroupChatPresenter presenter) {
        this.groupChatPresenter = presenter;
        entityDB=EntityDB.getInstance(groupChatPresenter.getContext());

    }

    @Override
    public EntityDB getEntityDB() {
        return entityDB;
    }

    @Override
    public CrowdItem getGroupInfo(int mGroupId) {
        return entityDB.getGroupInfo(mGroupId);
    }

    @Override
    public ChatMsgEntity getGroupChatMsg(int GroupId, long tag) {
        return entityDB.getGroupChatMsg(GroupId,tag);
    }

    @Override
    public void saveGroupChatMsg(int mGroupId, ChatMsgEntity entity) {
        Log.d("TAG","保存到数据库 groupId:"+mGroupId);
        entityDB.saveGroupChatMsg(mGroupId,entity);
    }

    @Override
    public boolean isRecentInfoHasId(int state) {
        return entityDB.isRecentInfoHasId(state);
    }

    @Override
    public void updateRecentMsg(ChatMsgEntity entity, int state, int num) {
        // The long date is stored as its decimal string, e.g. 1234567 becomes "1234567".
        entityDB.updateRecentMsg(state,entity.getMessage(),entity.getMessageType(),String.valueOf(entity.getDate()),num);
    }

    @Override
    public void saveRecentMsg(ChatMsgEntity entity, int id, String name, String img, int num) {
        // The first argument is fixed at 3 here, while the single-chat path passes 2 for the same
        // call.
        entityDB.saveRecentMsg( 3,id,name,img,entity.getMessage(), String.valueOf(entity.getDate()),entity.getMessageType(), num);

    }

    @Override
    public void clearUnreadMessagesCounts(int mGroupId, int count) {
        entityDB.clearUnreadMessagesCounts(mGroupId,count);
    }

    @Override
    public List<ChatMsgEntity> getAllGroupChatMsg(int mGroupId, int num, boolean isGroup) {
        // The isGroup argument is not forwarded; the store is queried with true every time.
        return entityDB.getAllGroupChatMsg(mGroupId, num, true);
    }

    @Override
    public void cleanNewsCount(int id) {
        entityDB.cleanNewsCount(id);
    }

    @Override
    public void saveVoiceAddressMap(VoiceAddressMap map) {
        entityDB.saveVoiceAddressMap(map);
    }


}
