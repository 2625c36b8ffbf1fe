/*
 * Group chat message handler for text: the TranObject's data is cast to GroupUserSession and
 * stored through the base class's text path.
 */
package com.galdarix.staff.client.port.messageproduct;

import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.TranObject;

public class GroupChatTextMessage extends BaseSaveGroupMsg {

	@Override
	public void toSave(TranObject tran) {
		GroupUserSession user = (GroupUserSession) tran.getData();
		saveTextMsgData(user);
	}

}
