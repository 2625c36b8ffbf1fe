/*
 * Connects a group chat screen to its model and its upload service, keeping the current group's
 * id, name, avatar and member list as shared state that most calls read. Message and
 * recent-conversation storage is forwarded to the model keyed by the groupId field. The view must
 * also be a Context, since the constructor and getContext cast it. initUploadService must run
 * before any upload or onDestroy call, because they use the delegate it creates. Each upload
 * update goes to uploadFileCompeleteNextSteps, which rewrites the stored message, may broadcast it
 * through send, and hands it to the view.
 */
package com.galdarix.staff.client.interfaces.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupMembers;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.interfaces.model.GroupChatModel;
import com.galdarix.staff.client.interfaces.model.IGroupChatModel;
import com.galdarix.staff.client.interfaces.view.IGroupChatView;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.uploadlibrary.UploadServiceDelegate;
import org.talleren.uploadlibrary.abstracts.OnUpdateInfo;
import org.talleren.uploadlibrary.abstracts.RequestParamsGetter;
import org.talleren.uploadlibrary.converter.UploadResultConverter;
import org.talleren.uploadlibrary.entity.FileUploadInfo;

/**
 * P-Android 层
 */

public class GroupChatPresenter {


	/**
	 * Log tag used by transformFileInfo and uploadFileCompeleteNextSteps.
	 */
	private static final String TAG = "GroupChatPresenter";

	/**
	 * The view doubles as the Android Context; getContext casts it, so a view that is not a
	 * Context fails with ClassCastException.
	 */
	public IGroupChatView groupChatView;
	public IGroupChatModel model;

	/**
	 * Supplies the current user's id, name and avatar, used as the sender of every message this
	 * presenter builds or sends.
	 */
	protected SharePreferenceUtil util = null;

	/**
	 * Group identity defaults to empty strings and id 0; with groupId 0, save and cleanNewCount do
	 * nothing because both require groupId > 0.
	 */
	protected String groupName = "";
	protected String groupAvatar = "";
	protected int groupId;
	/**
	 * Replaced wholesale by setMembersInfo, or cleared and refilled in place by
	 * refreshMembersInfo; send passes it along with each outgoing message.
	 */
	protected List<GroupUserInfoEntity> membersInfo = new ArrayList<>();

	/**
	 * The model gets a back-reference to this presenter, and the preference helper is built from
	 * the view cast to a Context.
	 */
	public GroupChatPresenter(IGroupChatView groupChatView) {
		this.groupChatView = groupChatView;
		model = new GroupChatModel(this);

		util = new SharePreferenceUtil(getContext());

	}

	public GroupChatPresenter setGroupName(String groupName) {
		this.groupName = groupName;
		return this;
	}

	public GroupChatPresenter setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
		return this;
	}

	public GroupChatPresenter setGroupId(int groupId) {
		this.groupId = groupId;
		return this;
	}

	public int getGroupId() {
		return groupId;
	}

	public GroupChatPresenter setMembersInfo(List<GroupUserInfoEntity> membersInfo) {
		this.membersInfo = membersInfo;
		return this;
	}

	public List<GroupUserInfoEntity> getMembersInfo() {
		return membersInfo;
	}

	public Context getContext() {
		return (Context) groupChatView;
	}

	public IGroupChatView getGroupChatView() {
		return groupChatView;
	}

	public CrowdItem getGroupInfo(int id) {
		return model.getGroupInfo(id);
	}

	/**
	 * Looks the message up by tag within the current groupId only.
	 */
	public ChatMsgEntity getGroupChatMsg(long tag) {
		return model.getGroupChatMsg(groupId, tag);
	}

	public GroupChatPresenter saveGroupChatMsg(ChatMsgEntity entity) {
		model.saveGroupChatMsg(groupId, entity);
		return this;
	}

	public boolean isRecentInfoHasId() {
		return model.isRecentInfoHasId(groupId);
	}

	public GroupChatPresenter updateRecentMsg(ChatMsgEntity entity) {
		model.updateRecentMsg(entity, groupId, 0);
		return this;
	}

	public GroupChatPresenter saveRecentMsg(ChatMsgEntity entity) {
		model.saveRecentMsg(entity, groupId, groupName, groupAvatar, 0);
		return this;
	}

	/**
	 * Registers three hooks on a new delegate: the view may upload once the service connects,
	 * default requests post a "name" and a "file" body part, and every status update goes to
	 * uploadFileCompeleteNextSteps. That hook reads the groupId field when it fires, not when it
	 * is registered, so a later setGroupId changes which group gets updated.
	 */
	public GroupChatPresenter initUploadService() {
		this.uploadServiceDelegate = new UploadServiceDelegate(getContext());
		uploadServiceDelegate.setOnServiceStatusChanged(new UploadServiceDelegate.OnServiceStatusChanged() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				getGroupChatView().setCanUploadFile(true);
			}
		});
		// uploadImages replaces this getter on each of its own tasks, so this getter serves the
		// tasks queued by uploadFile.
		uploadServiceDelegate.setDefaultRequestParamsGetter(new RequestParamsGetter() {
			@Override
			public Object getRequestParams(FileUploadInfo uploadInfo) {
				RequestParams params = new RequestParams();
				File f = new File(uploadInfo.fileAbsolutePath);
				params.addBodyParameter("name", f.getName());
				params.addBodyParameter("file", f);
				return params;
			}

			@Override
			public String getServerUrl(FileUploadInfo uploadInfo) {
				return "http://203.0.113.10:1287/Api/User/PostFile";
			}
		});
		uploadServiceDelegate.setOnUpdateInfo(new OnUpdateInfo() {
			@Override
			public void onUpdateUploadFileInfo(FileUploadInfo uploadInfo) {
				Log.d("UploadStatus in UI", uploadInfo.toString());
				uploadFileCompeleteNextSteps(uploadInfo, groupId);
			}
		});
		return this;
	}

	/**
	 * Name and avatar are written only on first insert; once the group has a recent entry, only
	 * the message is updated.
	 */
	public GroupChatPresenter saveOrUpdateRecentData(ChatMsgEntity entity) {
		if (isRecentInfoHasId()) {
			updateRecentMsg(entity);
		} else {
			saveRecentMsg(entity);
		}
		return this;
	}

	public GroupChatPresenter updateNewsCount(int i) {
		model.clearUnreadMessagesCounts(groupId, i);
		return this;
	}

	public List<ChatMsgEntity> getAllGroupChatMsg(int prevSize, boolean isFirst) {
		return model.getAllGroupChatMsg(groupId, prevSize, true);
	}

	public GroupChatPresenter cleanNewsCount() {
		model.cleanNewsCount(groupId);
		return this;
	}

	/**
	 * 获取关于该群组的用户信息，获取失败或为空时取缓存
	 */
	public void asyncFetchMembersInfo(int groupId) {
		SocialApi.getInstance(getContext()).pullCrowdUserListByGid(groupId, new GetAllGroupMembers(model.getEntityDB(), groupId) {
			@Override
			public void onEnd(List<GroupUserInfoEntity> userInfo) {
				// A non-empty reply becomes the member list with the current user removed; a null
				// or empty reply falls back to the cache.
				if (userInfo != null && !userInfo.isEmpty()) {
					setMembersInfo(refreshMembersInfo(userInfo));
				} else {
					setMembersFromDB();
				}
			}
			@Override
			public void onDataError(int errorCode, String code, String data) {
				// The base class handles the error first, then the member list is loaded from the
				// cache.
				super.onDataError(errorCode, code, data);
				setMembersFromDB();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				setMembersFromDB();
			}
		});
	}

	/**
	 *  将缓存中的GroupUserInfoEntity放到membersInfo List
	 */
	public void setMembersFromDB() {
		try {
			List<GroupUserInfoEntity> userInfo = EntityDB.getInstance(getContext()).getAllGroupUserInfo(groupId);
			if (userInfo != null && !userInfo.isEmpty()) {
				setMembersInfo(userInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depends on initUploadService having created the delegate; each tag is paired with the path
	 * at the same index.
	 */
	public GroupChatPresenter uploadFile(ArrayList<String> filesAbsolutePath, List<String> tags) {
		uploadServiceDelegate.addUploadTasks(transformFileInfo(filesAbsolutePath, tags));
		if (uploadServiceDelegate != null) {
			uploadServiceDelegate.startUpload();
			Logger.i(this, ">>>|>>>待上传文件：\n" + filesAbsolutePath);
		}
		return this;
	}

	/**
	 * Each image task gets its own request: only a "file" part, posted to the image path under the
	 * SocialApi server host. Its converter turns a JSON reply such as {"imgurl":"x"} into x and
	 * keeps the raw reply when parsing fails.
	 */
	public GroupChatPresenter uploadImages(ArrayList<String> filesAbsolutePath, List<String> tags) {
		List<FileUploadInfo> uploadInfos = transformFileInfo(filesAbsolutePath, tags);
		for (int i = 0; i < uploadInfos.size(); i++) {
			uploadInfos.get(i).setParamsGetter(new RequestParamsGetter() {
				@Override
				public Object getRequestParams(FileUploadInfo uploadInfo) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("file", new File(uploadInfo.fileAbsolutePath));
					return params;
				}

				@Override
				public String getServerUrl(FileUploadInfo uploadInfo) {
					return SocialApi.getInstance(getContext()).getServerHost() + "Api/User/PostImg";
				}
			});
			uploadInfos.get(i).setUploadResultConverter(new UploadResultConverter<String, String>() {
				@Override
				public String convertFrom(String originResult) {
					try {
						JSONObject result = new JSONObject(originResult);
						return result.getString("imgurl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return originResult;
				}
			});
		}
		uploadServiceDelegate.addUploadTasks(uploadInfos);
		if (uploadServiceDelegate != null) {
			uploadServiceDelegate.startUpload();
			Logger.i(this, ">>>|>>>待上传文件：\n" +filesAbsolutePath);
		}
		return this;
	}

	/**
	 * Null until initUploadService runs.
	 */
	private UploadServiceDelegate uploadServiceDelegate;

	/**
	 * 将文件路径转换为FileUploadInfo
	 *
	 * @param filesAbsolutePath 文件路径数组
	 */
	public List<FileUploadInfo> transformFileInfo(ArrayList<String> filesAbsolutePath, List<String> tagList) {
		List<FileUploadInfo> infos = new ArrayList();
		File[] files = new File[filesAbsolutePath.size()];
		for (int i = 0; i < filesAbsolutePath.size(); i++) {
			String filePath = filesAbsolutePath.get(i);
			File f = new File(filePath);
			if (f != null) {
				files[i] = f;
			}
		}
		for (int i = 0; i < files.length; i++) {
			infos.add(uploadServiceDelegate.transformFrom(files[i], tagList.get(i)));
			Log.i(TAG, "FileUploadInfo:" + infos.toString());
		}
		return infos;
	}

	/**
	 * 获取要更新的ChatMsgEntity
	 * @param message    要更新的item对应的消息对象(有时是地址有事语音文件名)
	 * @param tag        要更新的item对应的消息对象的tag
	 * @param messageType 要更新的item对应的消息对象的类型
	 */
	public ChatMsgEntity getUploadEntity(String message, String tag, String messageType) {
		long date = System.currentTimeMillis();
		tag = tag + String.valueOf(date);
		ChatMsgEntity entity = new ChatMsgEntity(util.getId(), 0, util.getName(), "", messageType, message, date, util.getImg(), "", 0);
		entity.setTag(tag);
		return entity;
	}

	/**
	 * 清除新消息数据
	 */
	public void cleanNewCount() {
		if (groupId > 0) {
			cleanNewsCount();
		}
	}

	/**
	 * 存储语音文件路径与其上传地址的对应关系
	 */
	public void saveUploadVoiceAddress(String voiceFileAbsolutePath, String voiceAddress) {
		// Links a local voice file path to the address its upload returned, so later lookups can
		// go from either one to the other.
		VoiceAddressMap voiceAddressMap = new VoiceAddressMap(voiceFileAbsolutePath, voiceAddress);
		model.saveVoiceAddressMap(voiceAddressMap);
	}


	/**
	 * Requires initUploadService to have run first.
	 */
	public void onDestroy() {
		uploadServiceDelegate.onDestroy();
	}

	/**
	 * Routes by tag prefix and upload status. On voice status 6 with a non-empty reply, it marks
	 * the message 1, stores the path-to-address mapping and sends the stored message; on status 5
	 * it marks -1. On image status 6 it marks 1 at 100, sends the reply as an "image" message and
	 * deletes the cached "<tag>.jpg". Status 3 stores the percentage; status 5 marks -1 at -100
	 * and deletes the cache file. Any other combination leaves entity null, and null is still
	 * passed to the view.
	 */
	public void uploadFileCompeleteNextSteps(FileUploadInfo info, int groupId) {
		String uploadInfo = info.response;
		ChatMsgEntity entity = null;
		Log.i(TAG, "uploadInfo:" + uploadInfo);
		if (info.tag.contains("chat_send_voice_")) {
			switch (info.status) {
				case 6:
					if (!TextUtils.isEmpty(uploadInfo)) {
						entity = EntityDB.getInstance(getContext()).updateGroupChatVoiceMessageTransferStatus(groupId, util.getId(), info.tag, uploadInfo, 1);
						saveUploadVoiceAddress(info.fileAbsolutePath, uploadInfo);
						send(entity.getMessageType(), entity.getMessage(), entity.getDate());
					}
					break;
				case 5:
					entity = EntityDB.getInstance(getContext()).updateGroupChatVoiceMessageTransferStatus(groupId, util.getId(), info.tag, uploadInfo, -1);
					break;
			}
		} else if (info.tag.contains("chat_send_image_")) {
			switch (info.status) {
				case 6:
					entity = EntityDB.getInstance(getContext()).updateGroupChatPhotoMessage(groupId, util.getId(), info.tag, uploadInfo, 1, 100);
					send("image", uploadInfo, entity.getDate());
					Utils.deleteFile(new File(Constants.PHOTO_CACHE_DIR_PATH), entity.getTag() + ".jpg");
					break;
				case 3:
					//progress的百分比
					int percentProgress = (int) (info.progress * 100 / info.total);
					entity = EntityDB.getInstance(getContext()).updateGroupChatPhotoMessage(groupId, util.getId(), info.tag, info.fileAbsolutePath, 0, percentProgress);
					break;
				case 5:
					entity = EntityDB.getInstance(getContext()).updateGroupChatPhotoMessage(groupId, util.getId(), info.tag, info.fileAbsolutePath, -1, -100);
					Utils.deleteFile(new File(Constants.PHOTO_CACHE_DIR_PATH), entity.getTag() +  ".jpg");
					break;
			}
		}

		groupChatView.updateUiAfterUpload(entity);
	}

	/**
	 * The groupId argument only gates the save; both stores use the groupId field, and groupName
	 * and groupAvatar are not read.
	 */
	public void save(ChatMsgEntity entity, int groupId, String groupName, String groupAvatar) {
		Log.d("TAG", "保存到数据库 groupId:" + groupId);
		if (groupId > 0) {
			saveGroupChatMsg(entity);
			saveOrUpdateRecentData(entity);
		}
	}

	/**
	 * Empty content is dropped silently, and a lost network shows a toast and stops. Otherwise the
	 * message is built for the current group and members and broadcast only when the build returns
	 * non-null.
	 */
	public void send(String type, String content, long datetime) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		MyApplication app = (MyApplication) getContext().getApplicationContext();
		if (!app.isNetworkConnect()) {
			Toast.makeText(getContext(), "网络已断开，请打开网络再聊天", Toast.LENGTH_SHORT).show();
			return;
		}
		Object obj = getObject(groupId, type, content, datetime, util.getId(), getMembersInfo());
		if (obj != null) {
			SendBroadcast.sendBroadcastUser(getContext(), obj);
		}
	}

	/**
	 * Refills the existing list in place, skipping the entry whose uid matches the current user,
	 * and returns that same list.
	 */
	public List<GroupUserInfoEntity> refreshMembersInfo(List<GroupUserInfoEntity> userInfo) {
		membersInfo.clear();
		for (GroupUserInfoEntity info : userInfo) {
			if (info.getUid() != util.getId()) {
				membersInfo.add(info);
			}
		}
		return membersInfo;
	}

	public Object getObject(int groupId, String type, String content, long datetime, int senderId, List<GroupUserInfoEntity> membersInfo) {
		return ParseToObject.getGroupChatTextObject(groupId, type, content, datetime, senderId, membersInfo);
	}
}
