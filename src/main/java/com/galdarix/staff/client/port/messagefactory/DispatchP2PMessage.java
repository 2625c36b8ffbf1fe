/*
 * Routes a one-to-one chat push by message type. parsingJson decodes the push into a UserSession.
 * toDealWith hands the session's inner message JSON to P2PMessageFactory, and the chosen text,
 * image or voice message then saves the full TranObject.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

/**
 * 系统推送总调度 的单聊处理机制
 *
 */
public class DispatchP2PMessage implements PushMessage {
	public DispatchP2PMessage() {

	}

	@Override
	public TranObject parsingJson(String json) {
		TranObject mTranObject = new TranObject();

		UserSession respond = new JSONObjectMutualParser<UserSession>() {
		}.parseToObject(json);

		mTranObject.setDataType(respond.getDataType());
		mTranObject.setData(respond);

		return mTranObject;
	}

	@Override
	public void toDealWith(Context context, TranObject mTranObject) {

		if (mTranObject != null) {
			UserSession data = (UserSession) mTranObject.getData();

			// A null TranObject or session, or a null from the factory for an unrecognised type,
			// leaves nothing saved.
			if (data != null) {
				P2PMessageFactory p2pMessageFactory = new P2PMessageFactory();
				String mDataJson = data.getMessageData();
				ChatMessage mChatMessage = p2pMessageFactory
						.chooseCreateType(mDataJson);
				if (mChatMessage != null) {
					mChatMessage.saveMsg(context, mTranObject);
				}
			}
		}
	}

}
