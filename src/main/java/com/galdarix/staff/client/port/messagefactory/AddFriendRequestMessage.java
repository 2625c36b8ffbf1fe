/*
 * Turns a friend-request push into a notification that opens FriendRequestActivity. parsingJson
 * only stores the raw JSON on the instance and returns an empty TranObject. toDealWith later reads
 * that stored text, so both calls must go to the same instance, in that order.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.staff.client.chat.util.NewMessageNotification;
import com.galdarix.staff.client.entity.AddFriendRequestOrRespond;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.ui.FriendRequestActivity;

/**
 * 加好友请求接收机制
 * 
 * 
 */
public class AddFriendRequestMessage implements PushMessage {

	private Context context;

	private String json;

	public AddFriendRequestMessage() {
	}

	@Override
	public TranObject parsingJson(String json) {
		this.json = json;

		TranObject mTranObject = new TranObject();

		return mTranObject;
	}

	@Override
	public void toDealWith(Context context, TranObject mTranObject) {

		this.context = context;
		// Empty or never-stored JSON shows no notification, and the TranObject argument is not
		// read.
		if (!TextUtils.isEmpty(json)) {

			AddFriendRequestOrRespond mRequest = gson.fromJson(json,
					AddFriendRequestOrRespond.class);
			Intent intent = new Intent(context, FriendRequestActivity.class);
			NewMessageNotification.notify(context, mRequest.getData(), intent);
		}

	}

}
