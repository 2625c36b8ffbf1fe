/*
 * One-to-one image handler: the TranObject's data is cast to UserSession and stored through the
 * base class's image path.
 */
package com.galdarix.staff.client.port.messageproduct;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;

/**
 * 接收其他人发送的图片信息并保存
 */
public class P2PChatImageMessage extends BaseSaveP2PMsg {

	@Override
	public void toSave(TranObject tran) {
		UserSession user = (UserSession) tran.getData();
		saveImageMsgData(user);
	}

}
