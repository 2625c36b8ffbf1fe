/*
 * Handles the push sent when a member quits a group chat. parsingJson wraps the parsed
 * CustomGroupPushEntity in a TranObject. toDealWith then reads the group id, the quitting user's
 * id and a tip text from the entity's JSON data, and removes that member locally. If the group
 * already appears in the recent-conversation list, it also shows the tip there and stores it as a
 * chat record.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 退出群聊
 */
public class QuitGroupMessage implements PushMessage {

	@Override
	public TranObject parsingJson(String json) {
		TranObject tran = new TranObject();
		JSONObjectMutualParser<CustomGroupPushEntity> parser = new JSONObjectMutualParser<CustomGroupPushEntity>() {
		};
		CustomGroupPushEntity entity = parser.parseToObject(json);
		tran.setDataType(entity.getDataType());
		tran.setData(entity);
		return tran;
	}

	@Override
	public void toDealWith(Context context, TranObject tran) {
		EntityDB entityDB = EntityDB.getInstance(context);
		CustomGroupPushEntity msg = (CustomGroupPushEntity) tran.getData();
		JSONObject contentValue;
		try {
			// All three keys are read before anything is deleted. A missing "gId", "operateUserId"
			// or "tip" throws JSONException, which is only printed, so the member is not removed
			// either.
			contentValue = new JSONObject(msg.getData());
			int gid = contentValue.getInt("gId");
			int quitUserId = contentValue.getInt("operateUserId");
			String stringContent = contentValue.getString("tip");
			entityDB.deleteGroupUserInfo(gid, quitUserId);
			// Groups with no recent-list entry get no tip record. The same timestamp is used for
			// the recent entry and the stored chat row.
			if (entityDB.isRecentInfoHasId(gid)) {
				long date = System.currentTimeMillis();
				entityDB.updateRecentMsg(gid, stringContent, "text", String.valueOf(date), 1);
				// 存入聊天记录
				entityDB.saveGroupChatMsg(gid, Constants.GROUP_CHAT_TIP_ID, "", stringContent, "text", date, "", "", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
