/*
 * Shared base for storing incoming one-to-one chat messages. saveMsg sets the context and database
 * fields, then calls a subclass's toSave, which calls the text, image or voice saver. Each saver
 * stores the message row and then updates the recent-conversation entry keyed by the sender's id.
 * When no entry exists, the sender's name and avatar are fetched over HTTP, a new entry is saved,
 * and a broadcast goes out on Constants.ACTION.
 */
package com.galdarix.staff.client.port.messageproduct;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 保存转换后的实体类，处理成员变量的配置
 */
public abstract class BaseSaveP2PMsg implements ChatMessage {

	/**
	 * Prefix for voice download tags. A voice message dated 12345 is tagged
	 * "chat_recieve_voice_12345".
	 */
	private String DOWNLOAD_VOICE_TAG = "chat_recieve_voice_";
	private EntityDB entityDB;
	private Context context;

	/** 存储接收过来的数据 */
	@Override
	public void saveMsg(Context context, TranObject tran) {
		entityDB = EntityDB.getInstance(context);
		this.context = context;
		Logger.i(context, "执行BaseSaveP2PMsg");
		toSave(tran);
	}

	public abstract void toSave(TranObject tran);

	/** 收取字符串并存储数据库 */
	public void saveTextMsgData(UserSession user) {
		int from = user.getSenderID();
		int sendTo = user.getReceiverID();
		String message = user.getContent();
		long date = user.getTimestamp();
		Log.e("TAG", "add text");
		// Name and avatar are stored as empty strings; only the recent list gets the sender's real
		// name, via getUserInfo.
		entityDB.saveP2PMsg(from, sendTo, "", "", message, "text", date, "", "", 1);
		saveRecentData(from, "", "", message, String.valueOf(date), "text", 1);
	}

	/** 收取图片并存储数据库 */
	public void saveImageMsgData(UserSession user) {
		int from = user.getSenderID();
		int sendTo = user.getReceiverID();
		String message = user.getContent();
		long date = user.getTimestamp();
		Log.e("TAG", "add image");
		entityDB.saveP2PMsg(from, sendTo, "", "", message, "image", date, "", "", 1);
		saveRecentData(from, "", "", message, String.valueOf(date), "image", 1);
	}

	/** 收取录音并存储数据库 */
	public void saveVoiceMsgData(UserSession user) {
		int from = user.getSenderID();
		int sendTo = user.getReceiverID();
		String message = user.getContent();
		long date = user.getTimestamp();
		Log.e("TAG", "add voice");
		// Voice rows start with transfer status 0, while text and image rows are saved with 1.
		ChatMsgEntity chat = new ChatMsgEntity(from, sendTo, "", "", message, "voice", date, "", "", 0);
		Recorder rec = new Gson().fromJson(message, Recorder.class);
		String tag = DOWNLOAD_VOICE_TAG + String.valueOf(date);
		((GetMsgService) context).download(rec.filePathString, tag);
		// The tag is set before saveP2PMsg so that the stored row matches the download started
		// just above.
		chat.setTag(tag);
		entityDB.saveP2PMsg(chat);
		saveRecentData(from, "", "", message, String.valueOf(date), "voice", 1);
	}

	private void saveRecentData(int from, String nickName, String avatar, String lastMsg, String date, String type, int new_no) {
		// Updating an existing entry sends no broadcast. Only a newly created entry is announced.
		if (entityDB.isRecentInfoHasId(from)) {
			entityDB.updateRecentMsg(from, lastMsg, type, String.valueOf(date), new_no);
		} else {
			// 待优化，需将用户信息在本地数据库中缓存
			Log.i("STAFF_ASSIST", "服务器获取");
			getUserInfo(from, lastMsg, date, type, new_no);
		}
	}
	private void getUserInfo(final int userId, final String message, final String date, final String type, final int no){
		HttpPort httpPort = new HttpPort(context);
		httpPort.getUserInfo(userId, new GetUserInfoCallBack() {
			
			@Override
			public void onRecieve(String name, String imag) {
				// New one-to-one entries use data type 2, and the broadcast's sender id is the
				// peer's user id. name and img may be null if the lookup failed.
				entityDB.saveRecentMsg(2, userId, name, img, message, date, type, no);
				// 需要发送接收消息广播
				TranObject tran = new TranObject();
				UserSession userSession = new UserSession();
				userSession.setDataType(2);
				userSession.setSenderID(userId);
				tran.setDataType(userSession.getDataType());
				tran.setData(userSession);
				Intent intent = new Intent();
				intent.setAction(Constants.ACTION);
				intent.putExtra("message", tran);
				context.sendBroadcast(intent);
			}

		});
	}		

	abstract class GetUserInfoCallBack extends BaseHttpCallBack {
		private int userId;
		public String name;
		public String img;

		@Override
		public void onSucceed(String mStr) {
			// Each path, including parse errors and HTTP failure, ends in onRecieve, so the recent
			// entry is always written, possibly without a name or avatar.
			try {
				JSONObject resultObject = new JSONObject(mStr);
				JSONObject jsonObject = resultObject.getJSONObject("data");
				if (jsonObject.has("Name")) {
					name = jsonObject.getString("Name");
				}
				if (jsonObject.has("Img")) {
					img = jsonObject.getString("Img");
				}
				onRecieve(name, img);

			} catch (JSONException e) {
				e.printStackTrace();
				onRecieve(name, img);
			}
		}

		@Override
		public void onFailed(int code, String errorInfo) {
			System.out.print(errorInfo);
			onRecieve(name, img);
		}

		public abstract void onRecieve(String name, String avatar);

	}

}
