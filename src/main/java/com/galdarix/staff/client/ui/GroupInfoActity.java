/*
 * Shows one chat group's settings screen. It loads the group record and member list from the local
 * EntityDB, falls back to SocialApi when either is missing, and fills the name, nickname, mute and
 * show-nickname views. The member list is shared by reference with GroupMembersAdapter, so
 * refilling it and calling notifyDataSetChanged redraws the grid. Ownership, read from the group's
 * creator id, decides whether delete removes the group or only leaves it, whether renaming opens
 * the edit screen, and whether a minus tile is shown. Each toggle or nickname edit updates the
 * in-memory group, is sent to the server, and is saved to the database on success.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.GroupMembersAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupMembers;
import com.galdarix.staff.client.callback.GetAllGroupsInfo;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.NotScrollGridView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

/**
 * 群信息
 * 
 */
public class GroupInfoActity extends BaseActionBarActivity {
	
	Button deleteQuit;
	
	TextView report;
	
	TextView cleanHistory;
	
	RelativeLayout updateGroupName;
	
	TextView groupName;
	
	NotScrollGridView groupUsersGridview;
	
	RelativeLayout showNicknameLayout;
	
	RelativeLayout nickNameLayout;
	
	Switch notifySettingSwitch;
	
	TextView groupNickName;
	
	Switch nicknameSwitch;
	
	private EntityDB entityDB;
	/**
	  * 请求更新群组名称code
	  */
	private static final int REQUESTCODE = 4001;
	/**
	 * Stays -1 when the launching intent carries no groupId extra; the loads in onCreate and
	 * onResume and the delete action are then skipped.
	 */
	private int groupId = -1;
	private GroupMembersAdapter adapter;
	/**
	 * Same list object the adapter reads, so it is only cleared and refilled, never replaced.
	 */
	private List<GroupUserInfoEntity> groupUserInfoEntities = new ArrayList<>();
	/**
	 * Ids of the placeholder entries that addGridViewSymbol appends after the real members.
	 */
	private static final int PLUS_SIGN_ID = -121;
	private static final int SUBTRACTION_SIGN_ID = -122;
	/**
	 * Set once local chat history is cleared, and returned to the caller as the hasDelete extra
	 * when the home button finishes this screen.
	 */
	private boolean hasDelete = false;
	private SocialApi socialApi;
	
	/**
	 * Set true by initGroupInfoView when the group's cid matches the current uid; nothing in this
	 * class sets it back to false.
	 */
	private boolean isMyGroup = false;
	private String TAG = getClass().getName();
	/**
	 * Group record from EntityDB, null until a load finds it, so every writer checks it first.
	 */
	private CrowdItem group = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		socialApi = new SocialApi(this);
		deleteQuit = (Button) findViewById(R.id.delete_quit);
		report = (TextView) findViewById(R.id.report);
		cleanHistory = (TextView) findViewById(R.id.clean_history);
		updateGroupName = (RelativeLayout) findViewById(R.id.update_group_name);
		groupName = (TextView) findViewById(R.id.group_name);
		groupUsersGridview = (NotScrollGridView) findViewById(R.id.group_users_gridview);
		showNicknameLayout = (RelativeLayout) findViewById(R.id.show_nickname_layout);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		notifySettingSwitch = (Switch) findViewById(R.id.notify_setting_switch);
		groupNickName = (TextView) findViewById(R.id.group_nick_name);
		nicknameSwitch = (Switch) findViewById(R.id.nickname_switch);
		entityDB = EntityDB.getInstance(this);
		if(getIntent().hasExtra("groupId")) {
			//获取群组Id
			groupId = getIntent().getIntExtra("groupId", -1);
		}
		Log.i(TAG, "groupId:"+String.valueOf(groupId));
		// These calls run before the adapter exists, so a synchronous DB hit only fills the list
		// and addGridViewSymbol skips notifyDataSetChanged; the adapter created below then reads
		// the already filled list.
		if(groupId != -1) {
			//从数据库中获取群信息
			getGroupInfo();
			//获取群中用户信息
			getGroupMemberList();
		}
		adapter = new GroupMembersAdapter(GroupInfoActity.this, 0, groupUserInfoEntities);
		groupUsersGridview.setAdapter(adapter);
		// Deletes only this group's local chat messages; the flag is reported back through
		// onOptionsItemSelected.
		cleanHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entityDB.deleteGroupChatMsg(groupId);
				showToastInfo("删除成功");
				hasDelete =true;
			}
		});
		
		deleteQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(groupId != -1) {
					// The owner deletes the whole group, while any other member only removes
					// themselves; both requests share one callback, which checks isMyGroup again.
					if(isMyGroup) {
						socialApi.delCrowd(getUid(), groupId, new DeleteAndQuitCallBack());
					}else {
						socialApi.delUserCrowd(getUid(), groupId,new DeleteAndQuitCallBack());
					}
				}
			}
		});
		
		updateGroupName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMyGroup) {
					startActivityForResult(new Intent(getBaseActivity(), ChangeGroupNameActivity.class).putExtra("groupId", groupId), REQUESTCODE);
				}else {
					showToastInfo("您不具有修改名称的权限");
				}
			}
		});
		
		// These listeners are attached after the first getGroupInfo call, so setChecked from a
		// synchronous DB load submits nothing; later reloads that change a switch's state do fire
		// them.
		nicknameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(getClass().getName(), "isChecked" +isChecked);
				if(group != null)
				group.onnickname = isChecked;
				// The preference is written at once, whatever the server answers.
				submitIsShowNickName(isChecked);
				SharePreferenceUtil.getInstance(getBaseActivity()).setShowNickName(groupId, isChecked);
			}
		});
		
		notifySettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(group != null)
				group.onmute = isChecked;
				submitNotifySetting(isChecked);
			}
		});
		
		nickNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogToSettingGroupNickName();
			}
		});
	}
	//从本地获取群用户信息  如果没有 则http请求拉取
	private void getGroupMemberList() {
		// Clearing first keeps repeated calls, such as onCreate followed by onResume, from
		// stacking members or duplicate plus and minus tiles.
		groupUserInfoEntities.clear();
		groupUserInfoEntities.addAll(entityDB.getAllGroupUserInfo(groupId));
		// An empty DB result is treated as not yet downloaded; onEnd below replaces the list with
		// whatever GetAllGroupMembers hands back.
		if(groupUserInfoEntities.size()==0) {
			//从服务器获取
			Log.i(TAG, "get group members info from http");
			socialApi.pullCrowdUserListByGid(groupId ,new GetAllGroupMembers(entityDB, groupId){
				
				@Override
				public void onEnd(List<GroupUserInfoEntity> groupUserInfoList) {
					groupUserInfoEntities.clear();
					groupUserInfoEntities.addAll(groupUserInfoList);
					addGridViewSymbol();
				}
			});
		}else {
			Log.i(TAG, "get group members info from DB");
			//从本地获取 并在末尾添加+,-符号
			addGridViewSymbol();
		}
	}
	/**
	 * 从数据库中获取群信息
	 */
	private void getGroupInfo() {
		group = entityDB.getGroupInfo(groupId);
		if(group != null) {
			Log.i(TAG, "get group info from DB");
			initGroupInfoView(group);
		}else {
			Log.i(TAG, "get group info from http");
			// On a DB miss, the user's whole crowd list is pulled and the group is read back from
			// the DB; members are reloaded afterwards so addGridViewSymbol sees isMyGroup as
			// initGroupInfoView set it.
			socialApi.pullAllCrowdList(getUid() ,new GetAllGroupsInfo(entityDB){
				@Override
				public void onEnd(List<CrowdItem> crowdItems) {
					group = entityDB.getGroupInfo(groupId);
					if(group != null) {
						initGroupInfoView(group);
					}
					getGroupMemberList();
				}
			});
		}
	}
	
	private void addGridViewSymbol() {
		Log.e(TAG, "groupMember info:"+groupUserInfoEntities.toString());
		// The plus tile is always appended, the minus tile only for the owner; three members give
		// five entries for the owner and four for anyone else.
		groupUserInfoEntities.add(new GroupUserInfoEntity(PLUS_SIGN_ID, "", ""));
		if(isMyGroup) {
			groupUserInfoEntities.add(new GroupUserInfoEntity(SUBTRACTION_SIGN_ID, "", ""));
		}
		// Null while onCreate is still running, before the adapter is built.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化群实体的view部分
	 * @param group
	 */
	private void initGroupInfoView(CrowdItem group) {
		Log.i(TAG, " group info"+group.toString());
		if(!TextUtils.isEmpty(group.name)) {
			groupName.setText(group.name);
		}
		// Ownership comes from comparing the creator id with the current uid; cid 42 and uid 42
		// make this user the owner.
		if(group.cid == getUid()) {
			isMyGroup = true;
		}
		notifySettingSwitch.setChecked(group.onmute);
		if(!TextUtils.isEmpty(group.nickname)) {
			groupNickName.setText(group.nickname);
		}else {
			// Without a group nickname, the user's own stored name is shown.
			groupNickName.setText(SharePreferenceUtil.getInstance(this).getName());
		}
		nicknameSwitch.setChecked(group.onnickname);
	}
	
	public int getGroupId() {
		return groupId;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//点击左上角的icon时回调
		case android.R.id.home:
			Logger.w(this, "GroupInfoActity" );
			// Reuses the launching intent as the result, so the caller gets its own extras back
			// plus hasDelete.
			Intent intent = getIntent();
			intent.putExtra("hasDelete", hasDelete);
			setResult(Activity.RESULT_OK,intent);
			finish();
		    break;
		default:
		    break;
		}
		// Every item, home included, still falls through to the base class.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the reply to both delete and quit; isMyGroup picks the toast and which group message
	 * is broadcast.
	 */
	class DeleteAndQuitCallBack extends BaseApi.JsonResponseResolverCallback{

		@Override
		public void onDataSuccess(String status, String message,
				String respond) {
			if(isMyGroup) {
				showToastInfo("删除成功");
				toSendDeleteGroupMsg();
			}else {
				showToastInfo("退群成功");
				toSendQuitGroupMsg();
			}
			// The local group record, group data and any recent-chat entry are removed only after
			// the server reports success.
			entityDB.deleteGroupInfo(groupId);
			entityDB.deleteGroupData(groupId);
			if (entityDB.isRecentInfoHasId(groupId)) {
				entityDB.deleteRecentlyChat(groupId);
			}
			// Opens the main drawer screen with FLAG_ACTIVITY_CLEAR_TOP, which clears the
			// activities above it when that screen is already in the task.
			startActivity(new Intent().setClassName(getBaseActivity(),IntentActionConstants.ACTION_MAIN_DRAWER_INDEX).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		@Override
		public void onDataError(int code, String message, String respond) {
			showToastInfo(message);
		}

		@Override
		public void onRequestFailure(int code, String errorMsg) {
			showToastInfo(errorMsg);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from ChangeGroupNameActivity, matched by REQUESTCODE, reloads
		// the group so the new name shows.
		if(requestCode == REQUESTCODE) {
			if(resultCode == Activity.RESULT_OK) {
				getGroupInfo();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Reloads on each return to this screen so that edits made elsewhere show;
		// getGroupMemberList clears first, so the tiles are not doubled.
		if(groupId != -1 && socialApi != null && adapter != null && entityDB != null) {
			getGroupInfo();
			getGroupMemberList();
		}
	}

	
	@Override
	public void getMessage(TranObject message) {
	}
	
	/**
	 * 发送群主离开群的的消息：群主离开群相当于删除群 并通知群成员
	 */
	private void toSendDeleteGroupMsg() {
		SharePreferenceUtil.getInstance(this);
		// A null entity means nothing is broadcast.
		CustomGroupPushEntity  customGroupPushEntity = ParseToObject.deleteGroupObject(this, groupId, getUid());
		if(customGroupPushEntity != null)
			SendBroadcast.sendBroadcastUser(this, customGroupPushEntity);
	}
		
		
	/**
	 *  普通群员退群消息
	 */
	private void toSendQuitGroupMsg() {
		SharePreferenceUtil sharPref = SharePreferenceUtil.getInstance(this);
		// The quit message also carries the user's stored name.
		CustomGroupPushEntity customGroupPushEntity = ParseToObject.quitGroupObject(this,groupId, getUid(),sharPref.getName());
		if(customGroupPushEntity != null)
			SendBroadcast.sendBroadcastUser(this, customGroupPushEntity);
	}
	
	private void dialogToSettingGroupNickName() {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edittext_setting, null);	  
		final EditText editText = (EditText) contentView.findViewById(R.id.editText);
		// The field is prefilled from the label only when a group record was loaded.
		if(group != null)
		editText.setText(groupNickName.getText().toString().trim());
		obtainAlertDialogBuilder()
		.setView(contentView)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String nickName = editText.getText().toString().trim();
				// A blank entry sets an error and sends nothing.
				if(TextUtils.isEmpty(nickName)){
					editText.setError("昵称不能为空");
				}else{
					submitNickName(nickName ,dialog);
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		})
		.show();
	}
	
	public void submitNickName(final String nickName ,final DialogInterface dialog ) {
		SocialApi.getInstance(this).setOwnNickNameInGroup(getUid(), groupId, nickName, new BaseApi.JsonResponseResolverCallback() {
			@Override
			public void onDataSuccess(String status, String message,
					String respond) {
				// On success the nickname goes to the in-memory group, the label, the group row
				// and this user's member row; the dialog is dismissed whatever the outcome.
				if(group != null)
				group.nickname = nickName ;
				groupNickName.setText(nickName);
				try {
					if(group != null)
					entityDB.saveOrUpdateGroupInfo(group);
				} catch (DbException e) {
					e.printStackTrace();
				}
				entityDB.updateLocalUserGroupName(groupId, getUid(),nickName);
				dialog.dismiss();
			}
			
			@Override
			public void onDataError(int code, String msg, String respose) {
				showToastInfo(msg);
				dialog.dismiss();
			}
			
			@Override
			public void onRequestFailure(int code, String t) {
				showToastInfo("网络异常");
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The switch listener has already written group.onmute; only a server success saves it to the
	 * DB, a failure shows a toast and restores the previous value of group.onmute.
	 */
	public void submitNotifySetting(final boolean isChecked ) {
		SocialApi.getInstance(this).setGroupIfMute(getUid(), groupId, isChecked, new BaseApi.JsonResponseResolverCallback() {
			@Override
			public void onDataSuccess(String status, String message,
					String respond) {
				try {
					if(group != null)
					entityDB.saveOrUpdateGroupInfo(group);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDataError(int code, String msg, String respose) {
				if(group != null)
				group.onmute = !isChecked;
				showToastInfo(msg);
			}
			
			@Override
			public void onRequestFailure(int code, String t) {
				if(group != null)
				group.onmute = !isChecked;
				showToastInfo("网络异常");
			}
		});
	}
	
	/**
	 * Unlike submitNotifySetting, a failure here only shows a toast: group.onnickname and the
	 * preference keep the value the switch set.
	 */
	public void submitIsShowNickName(final boolean isChecked ) {
		SocialApi.getInstance(this).setGroupShowNickName(getUid(), groupId, isChecked, new BaseApi.JsonResponseResolverCallback() {
			@Override
			public void onDataSuccess(String status, String message,
					String respond) {
				try {
					if(group != null)
					entityDB.saveOrUpdateGroupInfo(group);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDataError(int code, String msg, String respose) {
				showToastInfo(msg);
				
			}
			
			@Override
			public void onRequestFailure(int code, String t) {
				showToastInfo("网络异常");
			}
		});
	}
	
	
}
