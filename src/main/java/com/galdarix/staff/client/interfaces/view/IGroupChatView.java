package com.galdarix.staff.client.interfaces.view;

import com.galdarix.staff.client.entity.ChatMsgEntity;

/**
 * Group chat screen, as seen by GroupChatPresenter.
 */
public interface IGroupChatView {

    /**
     * Enables sending images and voice once the upload service is bound.
     */
    void setCanUploadFile(boolean canUploadFile);

    /**
     * Shows the new upload state (progress or result) of a media message.
     */
    void updateUiAfterUpload(ChatMsgEntity entity);
}
