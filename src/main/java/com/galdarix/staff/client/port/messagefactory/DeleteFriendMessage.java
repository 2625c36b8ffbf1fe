/*
 * Handles a friend-removal push. parsingJson decodes it into a DelFriendRequestOrResponse, and
 * toDealWith deletes the recent conversation keyed by its sender id. No other friend data is
 * touched here.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.DelFriendRequestOrResponse;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

/**
 * 删除好友处理机制
 * 
 * 
 */
public class DeleteFriendMessage implements PushMessage {

	private Context context;

	public DeleteFriendMessage() {
	}

	@Override
	public TranObject parsingJson(String json) {

		TranObject mTranObject = new TranObject();

		String respondJson = json;
		DelFriendRequestOrResponse respond = new JSONObjectMutualParser<DelFriendRequestOrResponse>() {
		}.parseToObject(respondJson);

		mTranObject.setDataType(respond.getDataType());
		mTranObject.setData(respond);

		return mTranObject;
	}

	@Override
	public void toDealWith(Context context, TranObject mTranObject) {

		this.context = context;

		EntityDB entityDB = EntityDB.getInstance(context);

		DelFriendRequestOrResponse respond = (DelFriendRequestOrResponse) mTranObject
				.getData();

		// Any exception thrown by the delete is printed and not passed on to the caller, so a
		// failure leaves the conversation in place.
		try {
			// 删除与该好友的最近会话
			entityDB.deleteRecentlyChat(respond.getSenderId());

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
