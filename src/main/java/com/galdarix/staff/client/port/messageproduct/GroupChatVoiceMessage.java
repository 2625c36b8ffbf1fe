/*
 * Group chat message handler for voice: the data is cast to GroupUserSession and passed to the
 * base voice saver, which also starts the file download.
 */
package com.galdarix.staff.client.port.messageproduct;

import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.TranObject;

/**
 * 
 * Description: 保存语音信息。
 */
public class GroupChatVoiceMessage extends BaseSaveGroupMsg {

	@Override
	public void toSave(TranObject tran) {
		GroupUserSession user = (GroupUserSession) tran.getData();
		saveVoiceMsgData(user);
	}

}
