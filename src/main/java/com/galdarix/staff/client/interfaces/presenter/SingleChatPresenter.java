/*
 * Connects a one-to-one chat screen to SingleChatModel, which does most of the work. Saving,
 * sending, unread counts, history paging and peer lookups are forwarded with the peer's userId.
 * initUploadService returns its delegate, and the caller passes that delegate back into
 * uploadImages and uploadFile. Upload updates are routed by tag prefix to the model's voice or
 * image writer. Peer info comes from the local database first and from the server only when the
 * database has none.
 */
package com.galdarix.staff.client.interfaces.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.callback.GetUserInfo;
import com.galdarix.staff.client.chat.util.UpdateUserInfo;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.NewUser;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.interfaces.model.SingleChatModel;
import com.galdarix.staff.client.interfaces.view.ISingleChatView;
import com.galdarix.staff.client.util.Logger;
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

public class SingleChatPresenter {

	private ISingleChatView iSingleChatView;
	private SingleChatModel singleChatModel;

	/**
	 * The view cast to a Context; construction throws ClassCastException if the view is not one.
	 */
	private Context context;
	private UploadServiceDelegate uploadServiceDelegate;

	public SingleChatPresenter(ISingleChatView iSingleChatView) {
		this.iSingleChatView = iSingleChatView;
		context = (Context) iSingleChatView;
		singleChatModel = new SingleChatModel(this);
	}

	public ISingleChatView getSingleChatView() {
		return iSingleChatView;
	}

	public Context getContext() {
		return context;
	}


	/**
	 * userId is captured, so every update from this delegate is written to that peer's
	 * conversation. The service connection enables uploads in the view, and default requests post
	 * "name" and "file" body parts.
	 */
	public UploadServiceDelegate initUploadService(final int userId) {
		uploadServiceDelegate = new UploadServiceDelegate(context);
		uploadServiceDelegate.setOnServiceStatusChanged(new UploadServiceDelegate.OnServiceStatusChanged() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				iSingleChatView.setCanUploadFile(true);
			}
		});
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
				uploadFileCompleteNextSteps(userId, uploadInfo);
			}
		});
		return uploadServiceDelegate;
	}

	/**
	 * Each image task posts only a "file" part to the image path under the SocialApi server host.
	 * Its converter turns a JSON reply such as {"imgurl":"x"} into x, or keeps the raw text when
	 * parsing fails.
	 */
	public void uploadImages(ArrayList<String> filesAbsolutePath, List<String> tags, UploadServiceDelegate uploadServiceDelegate) {
		List<FileUploadInfo> uploadInfos = singleChatModel.transformFileInfo(filesAbsolutePath, tags, uploadServiceDelegate);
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
					return SocialApi.getInstance(context).getServerHost() + "Api/User/PostImg";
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
		// The delegate passed in is used directly, so it must be the non-null one returned by
		// initUploadService.
		uploadServiceDelegate.addUploadTasks(uploadInfos);
		uploadServiceDelegate.startUpload();
		Logger.i(context, ">>>待上传文件：\n" + filesAbsolutePath);
	}

	public void uploadFile(UploadServiceDelegate uploadServiceDelegate, ArrayList<String> filesAbsolutePath, List<String> tags) {
		// The model pairs each path with the tag at the same index.
		uploadServiceDelegate.addUploadTasks(singleChatModel.transformFileInfo(filesAbsolutePath, tags, uploadServiceDelegate));
		if (uploadServiceDelegate != null) {
			uploadServiceDelegate.startUpload();
			Logger.i(context, ">>>待上传文件：\n" + filesAbsolutePath);
		}
	}

	public void cleanNewCount(int userId) {
		singleChatModel.cleanNewsCount(userId);
	}

	/**
	 * The voice prefix is checked first; a tag with neither prefix is ignored.
	 */
	public void uploadFileCompleteNextSteps(int userId, FileUploadInfo info) {
		if (info.tag.contains("chat_send_voice_")) {
			singleChatModel.writeVoiceMessageEntity(userId, info);
		} else if (info.tag.contains("chat_send_image_")) {
			singleChatModel.writeImageMessageEntity(userId, info);
		}
	}

	public void save(int userId, ChatMsgEntity entity, NewUser user) {
		singleChatModel.save(userId, entity, user);
	}

	public void send(int userId, String type, String content, long datetime) {
		singleChatModel.send(userId, type, content, datetime);
	}

	public void tellUserNoNet() {
		iSingleChatView.noNetTip();
	}

	public ChatMsgEntity makeChatMsgEntity(String type, String content, String tag, NewUser newUser) {
		return singleChatModel.makeChatMsgEntity(type, content, tag, newUser);
	}

	public void updateRecentMsgUserInfo(int userId, String name, String avatar) {
		singleChatModel.updateRecentMsgUserInfo(userId, name, avatar);
	}

	public void updateNewsCount(int userId, int i) {
		singleChatModel.updateNewsCount(userId, i);
	}

	public List<ChatMsgEntity> getP2PMsg(int userId, int prevSize, boolean isFirst) {
		return singleChatModel.getP2PMsg(userId, prevSize, isFirst);
	}

	/**
	 * Skipped when no view is attached.
	 */
	public void refreshUploadUI(ChatMsgEntity chatMsg) {
		if (iSingleChatView != null) {
			iSingleChatView.refreshUploadUI(chatMsg);
		}
	}

	/**
	 * A database hit goes straight to the view with no request. On a miss, a non-null server reply
	 * gets this userId as its uid before it is shown, saved and copied into the recent
	 * conversation. A null reply or a failure leaves the view unchanged.
	 */
	public void getPeerInfo(final int userId) {
		UserInfo.DataEntity data = getPeerInfoFromDB(userId);
		if (data != null) {
			setUserEntity(data);
		} else {
			singleChatModel.getPeerInfo(userId, new GetUserInfo() {
				@Override
				public void onEnd(UserInfo userInfo) {
					if (null == userInfo) return;
					// 获取返回的用户数据
					UserInfo.DataEntity user = userInfo.data;
//					初始化好友信息
					user.setUid(userId);
					setUserEntity(user);
//					将对方的信息存入到数据库
					saveUserInfo(user);
//					需要更新自己数据库最近会话的好友信息
					UpdateUserInfo.updateUserInfo(context, userId, user);
				}

				@Override
				public void onFailed(int code, String msg) {
					super.onFailed(code, msg);
				}
			});
		}
	}

	public void setUserEntity(UserInfo.DataEntity user) {
		iSingleChatView.setUserEntity(user);
	}

	public UserInfo.DataEntity getPeerInfoFromDB(int userId) {
		return singleChatModel.getPeerInfoFromDB(userId);
	}

	public void saveUserInfo(UserInfo.DataEntity user) {
		singleChatModel.saveUserInfo(user);
	}


}
