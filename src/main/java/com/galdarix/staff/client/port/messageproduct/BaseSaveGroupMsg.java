/*
 * Shared base for storing incoming group chat messages. saveMsg fills the context, database and
 * HTTP fields, then hands the TranObject to a subclass's toSave, which calls one of the text,
 * image or voice savers. Each saver does two things. It stores the chat record, first fetching the
 * sender's name and avatar from the server if the sender is unknown locally. It also updates the
 * recent-conversation list, loading group info from local storage or the server if the group is
 * not listed. New recent entries trigger a broadcast on Constants.ACTION.
 */
package com.galdarix.staff.client.port.messageproduct;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupMembers;
import com.galdarix.staff.client.callback.GetAllGroupsInfo;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSaveGroupMsg implements ChatMessage {

	private Gson gson = new Gson();
	/**
	 * Prefix for download tags. A voice message stamped 12345 gets the tag
	 * "group_chat_recieve_voice_12345".
	 */
	private String DOWNLOAD_VOICE_TAG = "group_chat_recieve_voice_";
	private EntityDB entityDB;
	private Context context;
	private HttpPort httpPort;

	/** 存储接收过来的数据 */
	@Override
	public void saveMsg(Context context, TranObject tran) {
		// These fields are shared by every later step and its callbacks, so toSave must only be
		// reached through saveMsg.
		entityDB = EntityDB.getInstance(context);
		this.context = context;
		httpPort = new HttpPort(context);
		Logger.i(context, "BaseSaveGroupMsg");
		toSave(tran);
	}

	public abstract void toSave(TranObject tran);

	/** 收取字符串并存储数据库 */
	public void saveTextMsgData(GroupUserSession user) {
		int groupId = user.getGroupId();
		int from = user.getSenderID();
		String content = user.getContent(gson);
		long date = user.getTimestamp();
		Log.e("TAG", "add text");
		saveGroupChatMsg(groupId, from, content, "text", date, 1);
		saveRecentData(groupId, content, String.valueOf(date), "text", 1);

	}

	/** 收取图片并存储数据库 */
	public void saveImageMsgData(GroupUserSession user) {
		int groupId = user.getGroupId();
		int from = user.getSenderID();
		String content = user.getContent(gson);
		long date = user.getTimestamp();
		Log.e("TAG", "add image");
		saveGroupChatMsg(groupId, from, content, "image", date, 1);
		saveRecentData(groupId, content, String.valueOf(date), "image", 1);
	}

	/** 收取录音并存储数据库 */
	public void saveVoiceMsgData(GroupUserSession user) {
		int groupId = user.getGroupId();
		int from = user.getSenderID();
		String content = user.getContent(gson);
		long date = user.getTimestamp();
		Log.e("TAG", "add voice");
		// Voice is the only type stored with transfer status 0; text and images use 1. The
		// recent-list entry still uses 1.
		saveGroupChatMsg(groupId, from, content, "voice", date, 0);
		saveRecentData(groupId, content, String.valueOf(date), "voice", 1);
	}

	/**
	 * 首先判断本地有没有存储此人的专属信息,有的话就直接存储 没有的话需要请求服务器，获取头像，昵称。然后存储用户信息表，和聊天记录
	 */
	public void saveGroupChatMsg(final int groupId, final int senderId, final String message, final String messageType, final long date, final int transfer_Status) {
		// When the sender is unknown, the server is asked for their name and avatar. The result is
		// saved and this method calls itself again, so the else branch builds the record from the
		// stored entry once the lookup finds it.
		GroupUserInfoEntity entity = entityDB.getGroupUserInfo(groupId, senderId);
		if (entity == null) {
			// 本地没有，去服务器取回数据，再存本地，再存聊天记录
			httpPort.getUserInfo(senderId, new GetUserImgAndNameInfoCallBack() {

				@Override
				public void onRecieve(String nickName, String img) {
					GroupUserInfoEntity entity = new GroupUserInfoEntity(senderId, nickName, img);
					entityDB.saveOrUpdateGroupUserInfo(groupId, entity);
					saveGroupChatMsg(groupId, senderId, message, messageType, date, transfer_Status);
				}

			});

		} else {
			// 保存聊天记录
			String nickName;
			// Name priority: a remark name from ChatUtils, then the entry's nickname, then its
			// plain name. For example, with no remark and an empty nickname, the name field is
			// shown.
			if (TextUtils.isEmpty(ChatUtils.getRemarkNameHashMap(entity.getUid()))) {
				if (TextUtils.isEmpty(entity.getNickName())) {
					nickName = entity.getName();
				} else {
					nickName = entity.getNickName();
				}
			} else {
				nickName = ChatUtils.getRemarkNameHashMap(entity.getUid());
			}
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity(entity.getUid(), 0, nickName, "", message, messageType, date, entity.getAvatar(), "", transfer_Status);
			// The download runs before saving because downloadVoice sets the tag on chatMsgEntity,
			// and the stored row must carry that tag.
			if (messageType.equals("voice")) {
				Logger.d("BaseSaveGroupMsg", "to download group voice file");
				downloadVoice(groupId, chatMsgEntity);
			}
			saveGroupChatMsg(groupId, chatMsgEntity);
		}
	}

	private void saveGroupChatMsg(int groupId, ChatMsgEntity entity) {
		entityDB.saveGroupChatMsg(groupId, entity);
	}

	private void downloadVoice(int groupId, ChatMsgEntity chatMsgEntity) {
		// The tag comes from the message's date, so two voice messages with the same timestamp
		// share a tag.
		String tag = DOWNLOAD_VOICE_TAG + String.valueOf(chatMsgEntity.getDate());
		chatMsgEntity.setTag(tag);
		Recorder rec = new Gson().fromJson(chatMsgEntity.getMessage(), Recorder.class);
		((GetMsgService) this.context).downloadGroupChatFile(groupId, rec.filePathString, tag);
	}

	private void saveRecentData(int groupId, String message, String date, String type, int no) {
		// Groups already in the recent list are simply updated, with no broadcast. Otherwise local
		// group info is used if present, or the full group list is pulled from the server.
		if (entityDB.isRecentInfoHasId(groupId)) {
			entityDB.updateRecentMsg(groupId, message, type, String.valueOf(date), no);
		} else {
			// 本地查找是否有该群信息
			CrowdItem crowdItem = entityDB.getGroupInfo(groupId);
			// 没有从服务器端获取，保存在本地
			if (crowdItem != null) {
				Log.i("STAFF_ASSIST", "从本地获取群信息");
				saveRecentData(crowdItem, message, date, type, no);
			} else {
				Log.i("STAFF_ASSIST", "从服务器端获取群信息");
				int userId = SharePreferenceUtil.getInstance(context).getId();
				SocialApi.getInstance(context)
						.pullAllCrowdList(userId, new GetAllGroupsInfo(entityDB) {
							@Override
							public void onEnd(List<CrowdItem> mList) {
								// After the group list is pulled, the members of this group are
								// loaded before the recent entry is written.
								loadingGroupMemberInfo(groupId, message, date, type, no);
							} 
						});
			}
		}
	}

	/**
	 * 群中的第一条聊天记录，需要获取该群的成员信息，然后保存起来
	 * 
	 * @param groupId
	 */
	private void loadingGroupMemberInfo(final int groupId, final String message, final String date, final String type, final int no) {
		SocialApi.getInstance(context)
				.pullCrowdUserListByGid(groupId, new GetAllGroupMembers(entityDB, groupId){
					@Override
					public void onEnd(List<GroupUserInfoEntity> peers) {
						// 可能网络原因没有保存到groupInfo中
						CrowdItem crowdMeta = entityDB.getGroupInfo(groupId);
						Log.i("BaseSaveGroupMsg:", "group info" + crowdMeta);
						saveRecentData(crowdMeta, message, date, type, no);
					}
				});
	}

	private void saveRecentData(CrowdItem crowdMeta, String message, String date, String type, int no) {
		// New group entries use data type 3. The broadcast carries a UserSession whose sender id
		// is the group id, so receivers can find the conversation.
		if (crowdMeta != null) {
			// 需要发送接收群信息广播
			entityDB.saveRecentMsg(3, crowdMeta.id, crowdMeta.name, crowdMeta.img, message, date, type, no);
			TranObject tran = new TranObject();
			UserSession userSession = new UserSession();
			userSession.setDataType(3);
			userSession.setSenderID(crowdMeta.id);
			tran.setDataType(userSession.getDataType());
			tran.setData(userSession);
			Intent intent = new Intent();
			intent.setAction(Constants.ACTION);
			intent.putExtra("message", tran);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * onRecieve is reached on success, on a JSON error and on HTTP failure, so the message is
	 * saved in every case. When "Name" or "Img" is absent, the matching argument stays null.
	 */
	abstract class GetUserImgAndNameInfoCallBack extends BaseHttpCallBack {
		private int userId;
		public String name;
		public String img;

		@Override
		public void onSucceed(String mStr) {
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

		public abstract void onRecieve(String name, String img);
	}

}
