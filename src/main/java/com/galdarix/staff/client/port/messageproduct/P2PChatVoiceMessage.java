/*
 * One-to-one voice handler: the data is cast to UserSession and passed to the base voice saver,
 * which also starts the download.
 */
package com.galdarix.staff.client.port.messageproduct;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;

/**
 * 
 * Description: 保存语音信息。
 */
public class P2PChatVoiceMessage extends BaseSaveP2PMsg {

	@Override
	public void toSave(TranObject tran) {
		UserSession user = (UserSession) tran.getData();
		saveVoiceMsgData(user);
	}

}
