/*
 * Handles system-message pushes. parsingJson parses the JSON into a UserSession and wraps it in a
 * TranObject. toDealWith must run before the private helpers, because it sets the shared entityDB
 * field that they use. The system message entity is saved first; then the recent-conversation list
 * is updated or given a new entry, keyed by the sender's id.
 */
package com.galdarix.staff.client.port.messagefactory;

import android.content.Context;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.SystemMsgEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.util.JsonParser.JSONObjectMutualParser;
import com.lidroid.xutils.exception.DbException;

/**
 * 
 * Description: 处理系统消息
 */
public class SystemMessage implements PushMessage {

	/**
	 * Set in toDealWith. It is null until the first push has been handled.
	 */
	private EntityDB entityDB;
	private Context context;

	@Override
	public TranObject parsingJson(String json) {
		TranObject tran = new TranObject();
		JSONObjectMutualParser<UserSession> parser = new JSONObjectMutualParser<UserSession>() {
		};
		UserSession user = parser.parseToObject(json);
		tran.setDataType(user.getDataType());
		tran.setData(user);
		return tran;
	}

	@Override
	public void toDealWith(Context context, TranObject tran) {
		entityDB = EntityDB.getInstance(context);
		this.context = context;
		UserSession user = (UserSession) tran.getData();
		saveSystemMsgData(user);
	}

	// 存储聊天信息
	private void saveSystemMsgData(UserSession user) {
		int from = user.getSenderID();
		SystemMsgEntity entity = user.getSystemMsg();
		long date = System.currentTimeMillis();
		try {
			// A DbException here is only printed, and the recent-list update below still runs.
			entityDB.saveOrUpdateSystemInfo(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 存储最近消息
		saveRecentData(user.getDataType(), from, "系统消息", "", entity.getTitle(), String.valueOf(date), "text", 1);
	}

	/**
	 * 更新或保存最近消息
	 * 
	 * @param dataType
	 * @param from
	 * @param nickName
	 * @param avatar
	 * @param lastMsg
	 * @param date
	 * @param type
	 * @param new_no
	 */
	private void saveRecentData(int dataType, int from, String nickName, String avatar, String lastMsg, String date, String type, int new_no) {
		// An existing entry keeps its name, avatar and data type; only the last message, type,
		// date and count are passed. A new entry is stored as "系统消息" with an empty avatar and the
		// entity's title as its text.
		if (entityDB.isRecentInfoHasId(from)) {
			entityDB.updateRecentMsg(from, lastMsg, type, String.valueOf(date), new_no);
		} else {
			entityDB.saveRecentMsg(dataType, from, nickName, avatar, lastMsg, date, type, new_no);
		}
	}
}
