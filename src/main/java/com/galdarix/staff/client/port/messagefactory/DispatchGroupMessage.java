/*
 * Routes a group chat push to its message type. parsingJson decodes the push into a
 * GroupUserSession. toDealWith passes the session's inner message JSON to GroupMessageFactory and
 * lets the chosen text, image or voice message save the whole TranObject.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

/**
 * 系统推送总调度 的群处理机制
 * 
 * 
 */
public class DispatchGroupMessage implements PushMessage {

	public DispatchGroupMessage() {

	}

	@Override
	public TranObject parsingJson(String json) {
		TranObject mTranObject = new TranObject();

		GroupUserSession respond = new JSONObjectMutualParser<GroupUserSession>() {
		}.parseToObject(json);

		mTranObject.setDataType(respond.getDataType());
		mTranObject.setData(respond);

		return mTranObject;
	}

	@Override
	public void toDealWith(Context context, TranObject mTranObject) {

		if (mTranObject != null) {
			GroupUserSession data = (GroupUserSession) mTranObject.getData();

			if (data != null) {

				GroupMessageFactory groupMessageFactory = new GroupMessageFactory();
				String mDataJson = data.getMessageData();
				ChatMessage mChatMessage = groupMessageFactory
						.chooseCreateType(mDataJson);
				// The factory returns null for a missing or unknown messageType or for bad JSON,
				// and then nothing is saved.
				if (mChatMessage != null) {
					mChatMessage.saveMsg(context, mTranObject);
				}
			}
		}
	}

}
