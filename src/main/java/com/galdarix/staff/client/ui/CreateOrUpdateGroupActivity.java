/*
 * Lets the user pick friends either to start a new group chat or, when the launching intent
 * carries a "groupId" extra, to add them to that existing group. Two fragments share the content
 * area: a full friend list and a filtered search list, which the search box swaps in and out. The
 * check callbacks of both fragments feed checkUserInfoList, the horizontal thumbnail strip and the
 * count on the confirm menu. Creating a group builds a combined avatar from the owner's and the
 * members' images, uploads it, calls addCrowd with the returned URL, writes the group tables
 * locally and then opens GroupChatActivity. Adding members sends one request per selected friend,
 * and a shared counter decides which response finishes the screen.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.staff.client.adapter.AddUserThumbAdapter;
import com.galdarix.staff.client.adapter.CreateGroupAdapter;
import com.galdarix.staff.client.adapter.SearchCreateGroupAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.chat.util.CombinationGroupName;
import com.galdarix.staff.client.chat.util.EnumGroupOperation;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.fragment.SearchCreateGroupFriendsFragment;
import com.galdarix.staff.client.fragment.SelectCreateGroupFriendsFragment;
import com.galdarix.staff.client.pinnerhelper.SideBar;
import com.galdarix.staff.client.port.OperationType;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.CurrentSystemDate;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.baselibrary.R;
import org.talleren.combine9bitmap.BitmapUtil;

/**
 * 新建群聊界面，单聊进入创建群聊，如果在群聊会话中不可选择已经在群聊中的群成员，意图进入群聊 。
 */

public class CreateOrUpdateGroupActivity extends BaseActionBarActivity implements  OperationType {
    private final String TAG = "CreateGroup";
    private EntityDB entityDB;
    private SocialApi socialApi;
    //选中好友列表
    private List<FriendsUserInfoEntity> checkUserInfoList = new ArrayList<FriendsUserInfoEntity>();
    /**
     * Filled only in update mode, with each current member's uid as both key and value, and handed
     * out through getAlreadyHadMembers.
     */
    private HashMap<Integer,Integer> alreadyHadMembers = new HashMap<Integer, Integer>();
    //搜索选中好友头像栏
    private AddUserThumbAdapter thumbAdapter;
    //头像列表
    private RecyclerView mThumbnails;
    //搜索
    private EditText mSearchFriend;
    //对话框
    private TextView mDialogText;
    //屏幕管理器
    private WindowManager mWindowManager;
    //好友列表
    private ListView mListView;
    //字母栏
    private SideBar indexBar;

    /**
     * A zero size with UNSPECIFIED mode lets the measured thumbnail report its natural width,
     * which reMeasureThumbListWidth relies on.
     */
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);
    /**
     * The search box is never shrunk below this width; onCreate converts it to pixels in
     * editTextMinWdithPix.
     */
    private int searchEditTextMinWidth = 80;// dp

    private int editTextMinWdithPix;

    /**
     * Both fragments are created once, and afterTextChanged swaps these same instances in and out
     * rather than building new ones.
     */
    private SelectCreateGroupFriendsFragment selectCreateGroupFriendsFragment = new SelectCreateGroupFriendsFragment();
    private SearchCreateGroupFriendsFragment searchCreateGroupFriendsFragment = new SearchCreateGroupFriendsFragment();

    //操作类型 更新群聊或是新建群聊
    private boolean isUpdateGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        entityDB = EntityDB.getInstance(this);
        socialApi = new SocialApi(this);
        Intent intent = getIntent();
        // Only the presence of the extra selects update mode; its value is read later by
        // getAllGroupHadMembers, submitAdd and toSendAddMemberMsg.
        if(intent.hasExtra("groupId")){
            isUpdateGroup = true;
        }
        // Runs before the first fragment is attached, so the member map is already filled when the
        // list is shown.
        if(isUpdateGroup)
            getAllGroupHadMembers();
        setTitle("选择添加的好友");
        editTextMinWdithPix = Utils.dip2px(this, searchEditTextMinWidth);
        initView();
        initData();
        // The full list is the starting content; typing in the search box replaces it.
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, selectCreateGroupFriendsFragment).commit();
    }

    /**
     * UI初始化
     */
    private void initView(){
        mSearchFriend = (EditText) findViewById(R.id.search_friend);
        mThumbnails = (RecyclerView) findViewById(R.id.avatar_thumbnails);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mThumbnails.setLayoutManager(manager);
        // With nothing selected and false passed, the predicted count is -1 and the width is
        // clamped to 0, so the strip starts empty and the search box takes the whole screen width.
        refreshCheckThumbView(false);
    }

    /**
     * 数据初始化
     */
    private void initData(){
        // refreshCheckThumbView runs before updateCheckData, so it still sees the old list size
        // and adds or removes one itself; invalidateOptionsMenu then makes onPrepareOptionsMenu
        // redraw the count.
        selectCreateGroupFriendsFragment.setOnCheckCallBack(new CreateGroupAdapter.OnCheckCallBack() {
            @Override
            public void onCheck(FriendsUserInfoEntity entity, boolean isCheck) {
                refreshCheckThumbView(isCheck);
                updateCheckData(entity, isCheck);
                invalidateOptionsMenu();
            }
        });
        searchCreateGroupFriendsFragment.setOnCheckCallBack(new SearchCreateGroupAdapter.OnCheckCallBack() {
            @Override
            public void onCheck(FriendsUserInfoEntity entity, boolean isCheck) {
                refreshCheckThumbView(isCheck);
                updateCheckData(entity, isCheck);
                invalidateOptionsMenu();
            }
        });

        thumbAdapter = new AddUserThumbAdapter(this,checkUserInfoList);
        mThumbnails.setAdapter(thumbAdapter);

        mSearchFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters the search fragment and shows it; clearing the text
                // restores the full list.
                if(!TextUtils.isEmpty(s.toString())){
                    //去掉索引栏
                    searchCreateGroupFriendsFragment.filter(s.toString());
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_fragment,searchCreateGroupFriendsFragment).commit();
                }else{
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_fragment,selectCreateGroupFriendsFragment).commit();
                }
            }
        });
    }

    /**
     * Splits the screen width between the thumbnail strip and the search box, both 40 dp high.
     * Example: a 1080 px screen with 100 px thumbnails and a fourth friend checked gives a 400 px
     * strip and a 680 px box. If the box would drop below editTextMinWdithPix, both views keep
     * their previous sizes.
     */
    private void refreshCheckThumbView(boolean isCheck){
        int imgWidth = Utils.getScreenWidth(this);
        int targetThumbListWidth = reMeasureThumbListWidth(isCheck);
        int editTextWidth = imgWidth - targetThumbListWidth;

        if (targetThumbListWidth < 0 || editTextWidth < editTextMinWdithPix) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                targetThumbListWidth,
                Utils.dip2px(this, 40.0F));
        mThumbnails.setLayoutParams(params);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                editTextWidth,
                Utils.dip2px(this, 40.0F));
        mSearchFriend.setLayoutParams(param2);
        Log.e(TAG, "targetThumbListWidth:" + targetThumbListWidth);
        Log.e(TAG, "editTextWidth:" + editTextWidth);
    }

    /**
     * Removal relies on the entity's equals, so the unchecked entity must match the one stored
     * when it was checked.
     */
    private void updateCheckData(FriendsUserInfoEntity entity, boolean isCheck){
        if(isCheck){
            checkUserInfoList.add(entity);
        }else{
            checkUserInfoList.remove(entity);
        }
        thumbAdapter.notifyDataSetChanged();

        Log.i(TAG, "checked list:" + checkUserInfoList.toString());
    }

    /**
     * Inflates one thumbnail layout, measures it unconstrained, and multiplies its width by the
     * count the list will have after the pending change. Example: two thumbnails of 100 px and an
     * uncheck give 100; an uncheck with an empty list gives -100, which is clamped to 0.
     */
    private int reMeasureThumbListWidth(boolean isCheck) {
        int sizeBefore = checkUserInfoList.size();// 未添加前的数据大小
        int sizeAfter = sizeBefore;
        int targetWidth = 0;

        View itemThumbView = LayoutInflater.from(this).inflate(R.layout.imageview, null);
        Log.i("TAG", null==itemThumbView?"itemThumbView null":"itemThumbView not null");
        Log.i("TAG", String.valueOf(widthMeasureSpec));
        Log.i("TAG", String.valueOf(heightMeasureSpec));
        itemThumbView.measure(widthMeasureSpec, heightMeasureSpec);
        int imgWidth = itemThumbView.getMeasuredWidth();
        Log.i("CreateGroup", "imgWidth:" + String.valueOf(imgWidth));

        if (isCheck) {
            sizeAfter += 1;
            targetWidth = sizeAfter * imgWidth;
        } else {
            sizeAfter -= 1;
            targetWidth = sizeAfter * imgWidth;
            if (targetWidth < 0) {
                targetWidth = 0;
            }
        }

        return targetWidth;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same confirm item either creates a group or adds members, depending on the mode
        // chosen in onCreate.
        if (item.getItemId() == R.id.confirm) {
            if(!isUpdateGroup)
                submit();
            else submitAdd();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With an empty selection, the title keeps whatever the menu resource defines.
        if (checkUserInfoList.size() > 0) {
            MenuItem item = (MenuItem) menu.findItem(R.id.confirm);
            item.setTitle("确定" + "(" + String.valueOf(checkUserInfoList.size()) + ")");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 添加键值对
     * @param hashCode
     */
    public void  putCreateGroupMaps(int hashCode, boolean isCheck){
            Log.i("checked"," putCreateGroupMaps is called, key"+hashCode
            + " := value:"+isCheck
            +"   current checked map: "+createGroupHasChecked);
            // Keys are hash codes supplied by the caller; checking the same key again overwrites
            // its earlier state.
            createGroupHasChecked.put(hashCode,isCheck);
    }

    /**
     * Although it is declared after putCreateGroupMaps, the field initializer runs at
     * construction, so the map exists before any call.
     */
    private HashMap<Integer,Boolean> createGroupHasChecked = new HashMap<Integer, Boolean>();
    /**
     * 获取键值对中的选择状态
     * @return
     */
    public boolean getCreateGroupMaps(int hashCode){
        Log.i("checked"," getCreateGroupMaps is called, key"+hashCode
                +"   current checked map: "+createGroupHasChecked);
        // Keys never stored count as unchecked.
        if(createGroupHasChecked.containsKey(hashCode))
            return createGroupHasChecked.get(hashCode);
        else return false;
    }

    /**
     * The progress dialog opens before the empty check, so the empty path has to close it again.
     */
    private void submit() {
        startMaterialProgressDialog("发起群聊");
        // 生成群名称，群头像
        if (checkUserInfoList == null || checkUserInfoList.isEmpty()) {
            stopMaterialProgressDialog();
            Toast.makeText(getBaseActivity(),"您没有添加好友建群",Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建群组分头像
        createGroupAvatarAndPostFile();
    }

    /**
     * 创建群聊头像
     */
    private void createGroupAvatarAndPostFile(){
        // The timestamp gives each attempt its own file name.
        String groupAvatarName = "group_avatar_" + System.currentTimeMillis();

        List<String> urlList = new ArrayList<String>();
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
        String ownerUrl = sharePreferenceUtil.getImg();
        // The owner's image comes first, followed by the selected friends in the order they were
        // checked.
        urlList.add(ownerUrl);
        for (FriendsUserInfoEntity entity : checkUserInfoList) {
            urlList.add(entity.getImg());
        }
        List<Bitmap> bitmapList = Utils.getBitmapFromUrl(getBaseActivity(), urlList);
        Logger.i(CreateOrUpdateGroupActivity.this == null ? "context null" : "context not null");
        // With no bitmaps the flow stops here. When combine9 returns null, it has already closed
        // the dialog, and postImage ignores null.
        if(bitmapList.size() > 0){
            File groupAvatarFile = combine9(bitmapList, groupAvatarName, new ImageView(CreateOrUpdateGroupActivity.this));
            postImage(groupAvatarFile);
        } else {
            stopMaterialProgressDialog();
            showToastInfo("群头像生成失败");
        }
    }

    private File combine9(List<Bitmap> bitmapList, String groupAvatarName, ImageView imageView) {
        File groupAvatarFile = null;
        try {
            Utils.getCombine9(this, getResources(),
                    groupAvatarName, bitmapList, imageView);
            // The path from BitmapUtil is tried first; if nothing exists there, the name with
            // ".png" under the app's files directory is used instead.
            groupAvatarFile = new File(BitmapUtil.getCombine9FilePath(groupAvatarName));
            if(!groupAvatarFile.exists())
                groupAvatarFile = new File(getFilesDir(),groupAvatarName+".png");

        } catch (IOException e) {
            e.printStackTrace();
            stopMaterialProgressDialog();
            showToastInfo("群头像生成失败");
            return null;
        }
        return groupAvatarFile;
    }

    private void postImage(File file){
        // http post 上传
        if(file != null) {
            // The uploaded image's URL arrives as "imgurl" inside the second callback argument,
            // not the first.
            SocialApi.getInstance(this).uploadImage(file, new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String jsonData, String imageJson, String folder) {
                    try {
                        // 上传结果在第二个参数中
                        JSONObject jsonObject = new JSONObject(imageJson);
                        if(jsonObject.has("imgurl"))
                        {
                            final String avatarUrl = jsonObject.getString("imgurl");
                            String members = "";
                            List<FriendsUserInfoEntity> allCheckedMemberList = new ArrayList<FriendsUserInfoEntity>();
                            for (FriendsUserInfoEntity entity : checkUserInfoList) {
                                // The locally stored friend record is preferred when one exists,
                                // so the group name and uid come from stored data; otherwise the
                                // selected entity is used.
                                FriendsUserInfoEntity usrEntity = entityDB.getFriendsUserInfo(entity.getUid());
                                if(usrEntity != null)
                                    entity = usrEntity;
                                // Builds a list such as "5,9," whose trailing comma is cut off
                                // before addCrowd, giving "5,9". submit has already rejected an
                                // empty selection, so at least one uid is present.
                                members += entity.getUid()+",";
                                allCheckedMemberList.add(entity);
                            }

                            String groupName = CombinationGroupName.getGroupName(allCheckedMemberList);
                            // 创建群聊
                            socialApi.addCrowd(getUid(), groupName,"",
                                            avatarUrl, members.substring(0, (members.length() - 1)),
                                            new CreateGroupCallBack(groupName,avatarUrl));
                        } else {
                            stopMaterialProgressDialog();
                            showToastInfo("上传群头像失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopMaterialProgressDialog();
                        showToastInfo("上传群头像失败");
                    }
                }

                @Override
                public void onDataError(int errcode, String errmsg, String jsonData) {
                    stopMaterialProgressDialog();
                    showToastInfo(errmsg);
                }

                @Override
                public void onRequestFailure(int code, String errorMessage) {
                    stopMaterialProgressDialog();
                    showToastInfo("网络异常");
                }
            });
        }
    }

    // 新建群聊 返回：如果成功则返回群id
    class CreateGroupCallBack extends BaseApi.JsonResponseResolverCallback{
        /**
         * Carries the name and avatar URL across the asynchronous addCrowd call, so the local
         * group record matches what was sent.
         */
        private String groupName;
        private String groupAvatar;

        public CreateGroupCallBack(String groupName,String groupAvatar){
            this.groupName = groupName;
            this.groupAvatar = groupAvatar;
        }

        @Override
        public void onDataError(int errorCode, String errorMessage, String jsonData) {
            stopMaterialProgressDialog();
            showToastInfo(errorMessage);
        }

        @Override
        public void onDataSuccess(String jsonData, String tag, String folder) {

            // json --> group
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                if(jsonObject.has("id"))
                {
                    int groupId = jsonObject.getInt("id");
                    // The local tables are written before the jump, so the chat screen opens onto
                    // an existing group. This activity is not finished here, unlike the add-member
                    // path.
                    createGroup(groupId,groupName,groupAvatar);
                    toJump(groupId);
                } else {
                    stopMaterialProgressDialog();
                    showToastInfo("创建群聊失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                stopMaterialProgressDialog();
                showToastInfo("创建群聊失败");
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String errorMessage) {
            stopMaterialProgressDialog();
            showToastInfo(errorMessage);
        }
    }

    /**
     * Order: the group's chat table, then the member rows, then the group record, and only then
     * the dialog is closed.
     */
    private void createGroup(int groupId, String groupName, String groupAvatar){
        //新建具体的群聊（新建数据库）
        createGroupDB(groupId);
        //c创建群信息，用户信息
        saveGroupUserInfo(groupId);
        //保存群聊信息
        createAndSaveGroupInfo(groupId,groupName,groupAvatar);
        stopMaterialProgressDialog();
    }

    private void toJump(int groupId){
        //跳转到指定的群聊聊天界面
        startActivity(new Intent(CreateOrUpdateGroupActivity.this,GroupChatActivity.class).putExtra("groupId",groupId));
    }

    private void createGroupDB(int groupId){
        // 创建与群对应的聊天信息表(群聊的包涵了其他剩余信息)
        entityDB.createGroupChatDB(groupId);
    }

    /**
     * The current user is stored as a member alongside the selected friends. The friends' rows use
     * the selected entities directly, not the records looked up in postImage.
     */
    private void saveGroupUserInfo(int groupId){
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
        // 将当前用户信息保存到用户群的信息库中
        entityDB.saveOrUpdateGroupUserInfo(groupId, new GroupUserInfoEntity(
                sharePreferenceUtil.getId(), sharePreferenceUtil.getName(),
                sharePreferenceUtil.getImg()));
        for (FriendsUserInfoEntity entity : checkUserInfoList) {
            entityDB.saveOrUpdateGroupUserInfo(groupId, new GroupUserInfoEntity(entity.getUid(),
                    entity.getName(), entity.getImg()));
        }
    }

    /**
     * The current uid fills both the owner and creator positions, and the inviter and store ids
     * come from preferences. A DbException is only printed, and the caller still jumps into the
     * chat.
     */
    private void createAndSaveGroupInfo(int groupId, String groupName, String groupAvatar){
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
        // 创建群组对象信息
        CrowdItem crowdItem = new CrowdItem(getUid(), CurrentSystemDate.getDateEN(),
                "",groupId, groupAvatar, groupName,
                sharePreferenceUtil.getInviterId(),sharePreferenceUtil.getStoreId(),getUid());
        // 保存群聊信息到群聊信息数据库
        Log.i(TAG,crowdItem.toString());
        try {
            entityDB.saveOrUpdateGroupInfo(crowdItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    // 得到判断是否是更新群信息的操作
    public boolean getIsUpdateGroup(){
        return isUpdateGroup;
    }

    // 找出已经存在群里的成员
    private void getAllGroupHadMembers(){
        //得到所有群成员信息
        List<GroupUserInfoEntity> groupUserInfoEntityList  = entityDB.getAllGroupUserInfo(getIntent().getIntExtra("groupId", -1));
        // A missing extra queries group -1; a null result leaves the map empty.
        if(groupUserInfoEntityList != null)
            for (GroupUserInfoEntity memberItem : groupUserInfoEntityList) {
                alreadyHadMembers.put(memberItem.getUid(),memberItem.getUid());
            }
    }

    public HashMap<Integer,Integer> getAlreadyHadMembers(){
        return alreadyHadMembers;
    }

    /**
     * One counter is shared by every AddNewMemberCallBack of a submission and reset to 1 on each
     * submit. Example: with three friends, the first two responses raise it to 2 and 3, and the
     * third sees 3 >= 3 and finishes.
     */
    int count = 1;
    /**
     * The empty check comes before the dialog opens, so no dialog has to be closed on that path.
     */
    private void submitAdd(){
        int groupId = getIntent().getIntExtra("groupId",-1);
        if (checkUserInfoList.isEmpty()) {
            Toast.makeText(getBaseActivity(),"您没有选择好友",Toast.LENGTH_SHORT).show();
            return;
        }
        count = 1;
        //向网络发送请求，加入到群聊，需要具体群聊Id值以及被加入用户信息
        startMaterialProgressDialog("发起群聊");
        // All requests are started at once, one per friend, without waiting; responses can come
        // back in any order.
        for (FriendsUserInfoEntity entity : checkUserInfoList) {
            FriendsUserInfoEntity usrEntity = entityDB.getFriendsUserInfo(entity.getUid());
            if(usrEntity != null)
                entity = usrEntity;
            final GroupUserInfoEntity newMember = new GroupUserInfoEntity(entity.getUid(),
                    entity.getName(), entity.getImg());
            socialApi.toApplyCrowdEn(entity.getUid(),getUid(),groupId,
                    new AddNewMemberCallBack(groupId,newMember));
        }
    }

    /**
     * Each instance holds the group and the prepared member for a single request, so its success
     * handler stores exactly that member.
     */
    class AddNewMemberCallBack extends BaseApi.JsonResponseResolverCallback{
        private GroupUserInfoEntity entity;
        private int groupId;

        public AddNewMemberCallBack(int groupId,GroupUserInfoEntity entity){
            this.groupId = groupId;
            this.entity = entity;
        }
        @Override
        public void onDataError(int errorCode, String errorMessage, String jsonData) {
            // An error is shown only when it is the last response counted; earlier failures just
            // advance the counter.
            if(count >= checkUserInfoList.size()) {
                showToastInfo(errorMessage);
                stopMaterialProgressDialog();
            }
            count ++;
        }

        @Override
        public void onDataSuccess(String jsonData, String tag, String folder) {
            //更新本地群成员信息
            entityDB.saveOrUpdateGroupUserInfo(groupId,entity);
            // 发送添加群成员广播消息
            toSendAddMemberMsg(entity);

            // Each successful member is saved locally, announced by broadcast and recorded as a
            // tip message before the completion check.
            saveThisOperationInChatHistory(groupId,entity.getName());

            // The jump and finish() happen only on the final response.
            if(count >= checkUserInfoList.size()){
                stopMaterialProgressDialog();
                toJump(groupId);
                finish();
            }
            count ++;
        }

        @Override
        public void onRequestFailure(int statusCode, String errorMessage) {
            if(count >= checkUserInfoList.size()) {
                showToastInfo(errorMessage);
                stopMaterialProgressDialog();
            }
            count ++;
        }
    }

    @Override
    public EnumGroupOperation type() {
        // Reports ADDMEMBER in update mode and NORMAL otherwise, following the flag set in
        // onCreate.
        if(isUpdateGroup)
            return EnumGroupOperation.ADDMEMBER;
        else return EnumGroupOperation.NORMAL;
    }

    @Override
    public void getMessage(TranObject msg) {
    }

    /**
     * The group id is read from the intent, and nothing is broadcast when addMemberObject returns
     * null.
     */
    private void toSendAddMemberMsg(GroupUserInfoEntity member){
        //需要当前的的用户ID，当前的用户名称
        //比如：邀请了xxx进入群聊
        SharePreferenceUtil sharedpreferenceUtils = SharePreferenceUtil.getInstance(this);
        //生成消息对象并且传送到服务端
        CustomGroupPushEntity entity = ParseToObject.addMemberObject(this,getIntent().getIntExtra("groupId",-1)
                , sharedpreferenceUtils.getId(), sharedpreferenceUtils.getName(),
                member.getUid(), member.getName());
        if (entity != null)
        {
            SendBroadcast.sendBroadcastUser(this, entity);
        }
    }

    /**
     * An existing recent-chat entry for the group gets this tip as its latest text. The tip is
     * always appended to the group's history under GROUP_CHAT_TIP_ID, with the current time.
     */
    private void saveThisOperationInChatHistory(int groupId, String newMemeberName){
        String msg = "您邀请了"+newMemeberName+"进入了群聊";
        String type = "text";// 文本
        // 保存 or 更新最新信息
        long time = System.currentTimeMillis();
        boolean hasId = entityDB.isRecentInfoHasId(groupId);
        if (hasId)
        {
            // update message
            entityDB.updateRecentMsg(groupId, msg, type, String.valueOf(time), 0);
        }
        entityDB.saveGroupChatMsg(groupId,Constants.GROUP_CHAT_TIP_ID, "", msg, type, time, "",
                "", 1);

    }

    /**
     * The file name comes from the group id, so each call reuses one name per group. The avatar is
     * combined from every stored member's image and saved for the current user, and the bitmaps
     * are recycled afterwards.
     */
    private void changeGroupAvatar(int groupId){
        String groupAvatarName = "group_avatar_" + String.valueOf(groupId);
        List<GroupUserInfoEntity> allMembers = entityDB.getAllGroupUserInfo(groupId);
        if(allMembers.size() > 0){
            try {
                List<String> allMembersURL = new ArrayList<String>();
                for (GroupUserInfoEntity entity : allMembers) {
                    allMembersURL.add(entity.getAvatar());
                }
                List<Bitmap> bitmapList = Utils.getBitmapFromUrl(this,allMembersURL);
                Utils.getCombine9(this, getResources(),
                        groupAvatarName, bitmapList, null);
                entityDB.saveCombineGroupAvatar(SharePreferenceUtil.getInstance(this).getId(),
                        groupAvatarName, BitmapUtil.getCombine9FilePath(groupAvatarName), true);
                for (Bitmap bitmap : bitmapList) {
                    if(bitmap != null && !bitmap.isRecycled()) {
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
