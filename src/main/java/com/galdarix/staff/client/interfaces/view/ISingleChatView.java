/*
 * Extends the single-chat service view with an upload UI refresh, a no-network tip, a progress
 * dialog's start and stop, an upload-allowed flag and the user entity.
 */
package com.galdarix.staff.client.interfaces.view;

import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.pojo.UserInfo;

public interface ISingleChatView extends ISingleChatServiceView{

    void refreshUploadUI(ChatMsgEntity msg);

    void noNetTip();

    void startMaterialProgressDialog();

    void stopMaterialProgressDialog();

    void setCanUploadFile(boolean canUploadFile);

    void setUserEntity(UserInfo.DataEntity entity);



}
