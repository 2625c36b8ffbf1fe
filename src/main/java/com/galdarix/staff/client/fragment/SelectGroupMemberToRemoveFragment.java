/*
 * Lets the user pick members of one group and remove them from it. It reuses the alphabetical
 * picker, overriding getInfoIntoList to build rows from the group's stored members, and collects
 * ticked rows in mSelectedUser through a check callback. The confirm menu item, titled with the
 * selection count, sends one removal request per selected member. Each success broadcasts a
 * removal notice, deletes the member locally and saves a tip message in the group chat. count and
 * hasDeleted track the replies so the activity finishes once every request has answered and at
 * least one succeeded.
 */
package com.galdarix.staff.client.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galdarix.staff.client.adapter.CreateGroupAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Functions;
import com.galdarix.staff.client.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;
import org.talleren.combine9bitmap.BitmapUtil;

public class SelectGroupMemberToRemoveFragment extends SelectCreateGroupFriendsFragment {

    private static final String TAG = "SelectGroupMemberToRemoveFragment:";
    /**
     * Must be set through setGroupId before onActivityCreated, because getInfoIntoList reads it
     * there; the default is 0.
     */
    int groupId;
    /**
     * Members currently ticked; the check callback adds and removes them.
     */
    List<FriendsUserInfoEntity> mSelectedUser = new ArrayList<>();

    public void setGroupId(int id) {
        this.groupId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void getInfoIntoList(final List<FriendsUserInfoEntity> finalList) {
        finalList.clear();
        final List<GroupUserInfoEntity> userInfoEntityList = getEntityDB().getAllGroupUserInfo(groupId);
        (new Functions<GroupUserInfoEntity>()).each(
                userInfoEntityList,
                new Functions.DoIterate<GroupUserInfoEntity>() {
                    @Override
                    public void each(GroupUserInfoEntity groupUserInfoEntity) {
                        FriendsUserInfoEntity userInfoEntity = new FriendsUserInfoEntity();
                        userInfoEntity.setUid(groupUserInfoEntity.getUid());
                        userInfoEntity.setImg(groupUserInfoEntity.getAvatar());
                        userInfoEntity.setName(groupUserInfoEntity.getName());
                        userInfoEntity.setLetter(PinyinLetterHelper.getPinyinFirstLetter(groupUserInfoEntity.getName()));
                        finalList.add(userInfoEntity);
                    }
                }
        );

        // Set inside getInfoIntoList, which runs in initData before its onCheckCallback null
        // check, so the new adapter receives this callback.
        setOnCheckCallBack(new CreateGroupAdapter.OnCheckCallBack() {
            @Override
            public void onCheck(FriendsUserInfoEntity user, boolean isChecked) {
                if (isChecked) {
                    mSelectedUser.add(user);
                } else {
                    mSelectedUser.remove(user);
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // With three members selected the title becomes "确定(3)"; with none selected, the inflated
        // title is kept.
        if (mSelectedUser.size() > 0) {
            menu.findItem(R.id.confirm).setTitle("确定(" + String.valueOf(mSelectedUser.size()) + ")");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_confirm, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            del();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts at 1 and goes up once per reply of any kind, so after n replies to n requests it is
     * n+1. For example, with 3 selected it reaches 2, 3, then 4, and 4 > 3 lets finishIfAllReplied
     * close the activity.
     */
    int count = 1;
    boolean hasDeleted = false;

    private void finishIfAllReplied() {
        if (hasDeleted && count > mSelectedUser.size()) {
            getActivity().finish();
        }
    }

    private void del() {
        // All requests are sent at once and replies can arrive in any order, so the shared
        // counters, not loop position, identify the last reply.
        for (final FriendsUserInfoEntity fr : mSelectedUser) {
            SocialApi.getInstance(getActivity()).delUserCrowd(fr.getUid(), groupId, new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String data, String rawResponse, String msg) {
                    // Before its increment count equals size only on the last reply (the third of
                    // three), so exactly one toast appears, carrying that reply's message.
                    if (count >= mSelectedUser.size()) {
                        ((BaseActivity) getActivity()).showToastInfo(msg);
                    }
                    count++;
                    Log.i("SelectGroupMember:", "delete group member :" + String.valueOf(fr.getUid()));
                    // The notice is broadcast, the local row deleted and the tip saved before
                    // hasDeleted is set. The check that follows lets a success that is itself the
                    // last reply close the activity.
                    toSendDeleteMemberMsg(fr);
                    getEntityDB().deleteGroupUserInfo(groupId, fr.getUid());
                    saveThisOperationInChatHistory(fr.getName());
                    hasDeleted = true;
                    finishIfAllReplied();
                }

                @Override
                public void onDataError(int responseCode, String responseErrorInfo, String data) {
                    if (count >= mSelectedUser.size()) {
                        ((BaseActivity) getActivity()).showToastInfo(responseErrorInfo);
                    }
                    count++;
                    finishIfAllReplied();
                }

                @Override
                public void onRequestFailure(int failureCode, String message) {
                    if (count >= mSelectedUser.size()) {
                        ((BaseActivity) getActivity()).showToastInfo(message);
                    }
                    count++;
                    finishIfAllReplied();
                }
            });

        }
    }

    /**
     * The current user from SharePreferenceUtil is the actor and the removed member the target.
     * Nothing is broadcast when ParseToObject returns null.
     */
    private void toSendDeleteMemberMsg(FriendsUserInfoEntity user) {
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
        int selfGroupId = groupId;
        int selfUid = sharePreferenceUtil.getId();
        String selfName = sharePreferenceUtil.getName();
        int delUid = user.getUid();
        String delName = user.getName();
        CustomGroupPushEntity pushInfo = ParseToObject.deleteMemberObject(getActivity(), selfGroupId, selfUid, selfName, delUid, delName);
        if (pushInfo != null) {
            SendBroadcast.sendBroadcastUser(getActivity(), pushInfo);
        }
    }

    /**
     * The recent-chat row is updated only if one already exists for this group, with the time in
     * milliseconds stored as a string. The tip message is saved under Constants.GROUP_CHAT_TIP_ID
     * in every case.
     */
    private void saveThisOperationInChatHistory(String delName) {
        String content = "您将" + delName + "移出了群聊";
        String contentType = "text";
        boolean isRecentInfoHasId = getEntityDB().isRecentInfoHasId(groupId);
        long currentTime = System.currentTimeMillis();
        if (isRecentInfoHasId) {
            // 已经存在了， 修改原记录即可
            getEntityDB().updateRecentMsg(groupId, content, contentType, String.valueOf(currentTime), 0);
        }
        // 不管要不要更新最近列表， 都要保存聊天信息
        getEntityDB().saveGroupChatMsg(groupId, Constants.GROUP_CHAT_TIP_ID, "", content, contentType, currentTime, "", "", 1);
    }

    /**
     * Combines the stored avatars of every member of group id into one image named
     * "group_avatar_<id>" and records its file path for the current user. The bitmaps are then
     * recycled. Nothing happens if the group has no stored members, and an IOException is only
     * printed.
     */
    private void changeGroupAvatar(int id) {
        final String groupName = "group_avatar_" + String.valueOf(id);
        final List<GroupUserInfoEntity> list = getEntityDB().getAllGroupUserInfo(id);
        if (list.size() > 0) {
            try {
                List<String> listStr = new ArrayList<String>();
                for (GroupUserInfoEntity entity : list) {
                    listStr.add(entity.getAvatar());
                }
                List<Bitmap> bitmapsList = Utils.getBitmapFromUrl(getActivity(), listStr);
                Utils.getCombine9(getActivity(), getActivity().getResources(), groupName, bitmapsList, null);
                getEntityDB().saveCombineGroupAvatar(SharePreferenceUtil.getInstance(getActivity()).getId(), groupName, BitmapUtil.getCombine9FilePath(groupName), true);
                for (Bitmap bitmap : bitmapsList) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
