/*
 * Handles the push announcing a new friend-circle post. parsingJson turns the JSON into a
 * CustomGroupPushEntity and wraps it in a TranObject tagged with the entity's data type.
 * toDealWith reads that entity back out and increases the unread red-dot count stored in shared
 * preferences by one.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;
import android.util.Log;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

/**
 * 
 * Description: 发布新的朋友圈 的push
 * 
 */
public class PublishCircleMessage implements PushMessage {

	@Override
	public TranObject parsingJson(String json) {
		TranObject tran = new TranObject();
		// The empty braces create an anonymous subclass, so the CustomGroupPushEntity type
		// argument stays recorded in the subclass's generic superclass.
		JSONObjectMutualParser<CustomGroupPushEntity> parser = new JSONObjectMutualParser<CustomGroupPushEntity>() {
		};
		CustomGroupPushEntity entity = parser.parseToObject(json);
		tran.setDataType(entity.getDataType());
		tran.setData(entity);
		return tran;
	}

	@Override
	public void toDealWith(Context context, TranObject tran) {
		CustomGroupPushEntity bean = (CustomGroupPushEntity) tran.getData();
		Log.d(getClass().getName(), "接收到发布朋友圈推送" + bean.getSenderId());
		// 将保存的小红点取出来,加一再返回
		int redNumber = SharePreferenceUtil.getInstance(context).getCircleFriendRedNumber();
		// Example: a stored count of 2 is saved back as 3, once for each push handled.
		redNumber++;
		SharePreferenceUtil.getInstance(context).setCircleFriendRedNumber(redNumber);
	}
}
