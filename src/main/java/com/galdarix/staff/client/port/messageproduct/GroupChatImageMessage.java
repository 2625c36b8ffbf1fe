/*
 * Group chat message handler for images: toSave casts the TranObject's data to a GroupUserSession
 * and stores it through the base class's image path.
 */
package com.galdarix.staff.client.port.messageproduct;

import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.TranObject;

/**
 * 接收其他人发送的图片信息并保存
 */
public class GroupChatImageMessage extends BaseSaveGroupMsg {

	@Override
	public void toSave(TranObject tran) {
		GroupUserSession user = (GroupUserSession) tran.getData();
		saveImageMsgData(user);	
	
	}

}
