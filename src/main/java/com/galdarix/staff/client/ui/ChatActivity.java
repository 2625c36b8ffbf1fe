/*
 * A one-to-one chat screen with a single peer. It pages locally stored history into a list, sends
 * text, voice and picked photos, and updates upload progress on the matching rows. onCreate
 * resolves the peer id, registers the "refresh_ui" receiver, gets an upload delegate from the
 * presenter and builds the views. The first onStart then creates the adapter and loads the first
 * page. mDataArrays backs the adapter and is shared by every path: older pages are inserted at its
 * front, while new outgoing and accepted incoming messages are appended and then persisted, sent
 * or uploaded through SingleChatPresenter.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.weixin_record.MediaManager;
import com.galdarix.staff.client.adapter.ChatMsgViewAdapter;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.NewUser;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.fragment.CustEmojionGridViewFragment;
import com.galdarix.staff.client.interfaces.presenter.SingleChatPresenter;
import com.galdarix.staff.client.interfaces.view.ISingleChatView;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.PickImageHelper;
import com.galdarix.staff.client.util.Utils;
import com.nickming.view.AudioRecordButton;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.iwf.photopicker.PhotoPicker;

import org.talleren.baselibrary.R;
import org.talleren.uploadlibrary.UploadServiceDelegate;

/**
 * 聊天界面
 */
@Route(path = "/chat/single")
public class ChatActivity extends BaseActionBarActivity implements View.OnClickListener, ISingleChatView {
    /**
     * Passed as the tag argument to makeChatMsgEntity for photos. The entity's resulting tag is
     * what the compressed file is uploaded under.
     */
    public static final String UPLOAD_IMAGE_TAG = "chat_send_image_";
    /**
     * Voice counterpart of the image tag. OnAudioFinished uses the entity's tag as the upload's
     * unique id.
     */
    public static final String UPLOAD_VOICE_TAG = "chat_send_voice_";
    /**
     * Request code given to PhotoPicker. onActivityResult matches on it to read the chosen paths.
     */
    private static final int SELECT_PHOTO_REQUEST_CODE = 4006;
    static Handler handler = new Handler();
    SingleChatPresenter singleChatPresenter;
    /**
     * Filled from the routed "uid" by ARouter.inject, then overridden by an intent "userId" extra
     * if one exists. -1 means no peer, and sending is refused in that case.
     */
    @Autowired(name = "uid")
    int userId = -1; //对方的userID
    RefreshUploadUIReceiver uploadUIReceiver;
    private ListView mListView;
    private ChatMsgViewAdapter mAdapter;
    private EmojiconEditText mEditTextContent;
    private ImageButton mBtnSend;
    private AudioRecordButton recordButton; //自定义view,button，用于录制音频
    private RelativeLayout emojiconlayout; //emojicon 面部表情区域
    private ImageView showEmojicon; //显示笑脸
    private ImageView showEggicon; //显示鸡蛋图片
    private ImageView iv_show_bottom_voice; //切换成录音模式的按钮显示图片
    private ImageView iv_show_bottom_face; //切换成笑脸模式的按钮显示图片
    private ImageView iv_show_bottom_photo; //点击显示拍照图像的按钮
    private SwipeRefreshLayout srfl_chat; //下拉刷新控件
    private TextView tv_tip_for_other_user;
    private SharePreferenceUtil util; //对于键/值对的 SharePreference 工具类
    /**
     * Index of the next history page to request. 0 means the first page, which clears the list. It
     * only advances when a page returns rows.
     */
    private int nextPager = 0; //代表下一页的数据
    /**
     * Shared by both folder screens. A RESULT_OK with hasDelete=true resets the loaded history.
     */
    private int Clean_History_Request_Code = 3005; // 请求码
    /**
     * false means the text box is shown; true means the record button replaces it. Only
     * ToggleConversion flips it.
     */
    boolean voiceOrEdit = false; // 默认没有选择录音，即使用文本编辑形式
    private Activity context = this; // 当前界面
    /**
     * Kept oldest-first for display. Older pages go in at index 0 and new messages are added at
     * the end, always followed by notifyDataSetChanged.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>(); //聊天消息的集合
    /**
     * Stays with default fields until setUserEntity fills it in. Messages built before that carry
     * those defaults.
     */
    private NewUser user = new NewUser(); //具体的用户
    private boolean canUploadFile = false; // 是否能上传文件
    private CustEmojionGridViewFragment emojiconFragment = new CustEmojionGridViewFragment();
    private UploadServiceDelegate uploadServiceDelegate; //UploadService代理类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //依赖注入
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_chat);
        //保存的用户
        util = new SharePreferenceUtil(context,"saveUser");
        //单聊的Presenter
        singleChatPresenter = new SingleChatPresenter(this);
        //当前Activity启动的时候获取的Intent对象
        Intent intent = getIntent();
        //判断intent中是否包含指定userId的信息
        if (intent.hasExtra("userId")) {
            userId = intent.getIntExtra("userId", -1);
        }
        Log.i("TAG", "other side userId" + String.valueOf(userId));
        //注册Broadcast Receiver之后，接收到Intent消息，从而更新Upload的UI界面
        uploadUIReceiver = new RefreshUploadUIReceiver();
        // Unregistered in onDestroy. Without that pairing the receiver would outlive the activity.
        Utils.registerReceiverNotExported(this, uploadUIReceiver, new IntentFilter("refresh_ui"));
        //初始化Upload服务类
        uploadServiceDelegate = singleChatPresenter.initUploadService(userId);
        // Views must exist before onStart, since initData uses mListView.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is null only on the first start, so history loads once. Later starts only clear
        // the unread count.
        if (mAdapter == null) {
            initData();
        } else {
            singleChatPresenter.cleanNewCount(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts with the emoji panel closed.
        emojiconlayout.setVisibility(View.GONE); //Emoticon表情屏幕不可见
        MediaManager.resume(); //录音管理器的resume
    }

    public void initView() {
        mListView = (ListView) findViewById(R.id.listview); //获取聊天消息列表项
        srfl_chat = (SwipeRefreshLayout) findViewById(R.id.srfl_chat); //获取下拉刷新控件
        srfl_chat.setOnRefreshListener(new PullUpRefresh()); //设置下拉刷新监听器
        mBtnSend = (ImageButton) findViewById(R.id.chat_send); //获取发送按钮
        mBtnSend.setOnClickListener(this);//设置发送按钮的监听器
        mEditTextContent = (EmojiconEditText) findViewById(R.id.chat_editmessage); //获取可编辑的文本区域(能添加表情的)
        tv_tip_for_other_user = (TextView) findViewById(R.id.tv_tip_for_other_user);
        emojiconlayout = (RelativeLayout) findViewById(R.id.emojiconlayout); //Emoticon表情界面
        iv_show_bottom_face = (ImageView) findViewById(R.id.iv_show_bottom_face); //点击图标切换到表情模式
        iv_show_bottom_voice = (ImageView) findViewById(R.id.iv_show_bottom_voice); //点击图标切换到录音模式
        iv_show_bottom_photo = (ImageView) findViewById(R.id.iv_show_bottom_photo); //点击图标处理跟相册相关事务(相关事务)
        recordButton = (AudioRecordButton) findViewById(R.id.recordButton); //录音按钮
        showEmojicon = (ImageView) findViewById(R.id.show_emojicon); //显示笑脸
        showEggicon = (ImageView) findViewById(R.id.show_eggicon);  // 显示鸡蛋
        mEditTextContent.setOnClickListener(this); //为可编辑区域(能添加Emoticon表情的)设置监听器
        iv_show_bottom_face.setOnClickListener(this); //为切换到表情模式的图标区域设置监听器
        iv_show_bottom_voice.setOnClickListener(new ToggleConversion()); //为切换到录音模式的图标区域设置监听器
        iv_show_bottom_photo.setOnClickListener(this); //为所关联的相册设置监听器
        showEmojicon.setOnClickListener(this); //为显示笑脸设置监听器
        showEggicon.setOnClickListener(this); //为显示鸡蛋设置监听器
        recordButton.setAudioFinishRecorderListener(new OnAudioFinished()); //设置录制完成的监听器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() { //设置ListView的滑动监听器
            //滑动状态发生改变时回调的方法
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only acts when scrolling stops (state 0, idle). At the bottom, new rows keep the
                // list pinned there; elsewhere, arriving rows do not pull the reader away from
                // older history.
                if (scrollState == 0) {
                    if(absListView.getLastVisiblePosition() == absListView.getCount() - 1) //若可视列表项中的最后一个是真实列表项中的最后一个
                        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL); //列表项更新之后，滚动到列表的底部
                    else
                        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);  //列表项更新之后仅在已处于底部时滚动
                }
            }

            //滑动时回调的方法
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        //设置Touch监听器
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            //监听到touch事件时回调的方法
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断表情屏幕是否显示(说明图标的状态处于表情模式)
                if (emojiconlayout.isShown()) {
                    emojiconlayout.setVisibility(View.GONE); //使得emoticon表情界面不可见
                    smoothScrollToLast();
                }
                // Returning false lets the edit text still handle the touch, so it keeps focus and
                // cursor behaviour.
                return false;
            }
        });

        // The emoji fragment is added once here. Tapping the smiley later replaces the container
        // with this same instance.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons_fragment, emojiconFragment).commit(); //提交事务，把emojiconFragment加入适当位置
        // Links emoji picks to the message input.
        emojiconFragment.setEditText(mEditTextContent);
    }

    @Override
    public void noNetTip() {
        // Shows a toast only when the application reports no connection; otherwise it does
        // nothing.
        if (!((MyApplication) context.getApplicationContext()).isNetworkConnect()) //网络已断开的情况
            Toast.makeText(context, "网络已断开，请打开网络再聊天", Toast.LENGTH_SHORT).show();
    }

    /* 初始化数据 */
    public void initData() {
        // The adapter wraps mDataArrays directly. Every later list change just needs
        // notifyDataSetChanged.
        mAdapter = new ChatMsgViewAdapter(this, 0, mDataArrays, false);
        //获取对方用户的信息
        singleChatPresenter.getPeerInfo(userId);
        Logger.i("ChatActivity",user.toString());
        // nextPager is 0 here, so the list is cleared and the first page is loaded.
        getPreviousPageData(nextPager);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取List下标为i的ChatMsgEntity实例
                final ChatMsgEntity item = (ChatMsgEntity) mListView.getItemAtPosition(i);
                // Only text rows offer "copy". The true return still consumes the long press on
                // every row.
                if ("text".equals(item.getMessageType())) {
                    new AlertDialog.Builder(getBaseActivity())
                        .setItems(new String[]{"复制"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int index) {
                                    if (index == 0) {
                                        ClipboardManager clipboard = (ClipboardManager) getBaseActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                                        clipboard.setText(item.getMessage());
                                    }
                                }
                            }).show();
                }
                return true;
            }
        });
        //使用Handler的postDelayed(),来实现在一定的时间延迟下,所执行的Runnable
        //此处的意思是平滑滚动到最后一条的消息的位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollToLast();
            }
        }, 100L);

        // Opening the chat marks this peer's unread messages as read.
        singleChatPresenter.cleanNewCount(userId);
    }

    @Override
    public void setCanUploadFile(boolean canUploadFile) {
        this.canUploadFile = canUploadFile;
    }

    @Override
    public void getMessage(TranObject msgObject) {
        // Only peer-to-peer chat payloads are handled. Messages whose sender is not the current
        // peer are dropped here.
        if (msgObject.getDataType() == Constants.P2P_CHAT_MSG) {
            Log.e("TAG", "chatActivity recieve ");
            UserSession mUserSession = (UserSession) msgObject.getData();
            String type = mUserSession.getMsgType();
            String message = mUserSession.getContent();
            Log.i("TAG",String.valueOf(mUserSession.getSenderID()));
            Log.i("TAG",String.valueOf(user.getUserId()));
            if (mUserSession.getSenderID() == user.getUserId()) {
                saveAndDisplay(type, message, true, mUserSession.getTimestamp());
                // The message is consumed on screen, so the unread count is adjusted by -1.
                singleChatPresenter.updateNewsCount(user.getUserId(), -1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 聊天界面的发送按钮
        if (v.getId() == R.id.chat_send) {
            // 消息不为空，接收方id有效情况下发送消息
            if (!TextUtils.isEmpty(mEditTextContent.getText().toString()) && userId != -1) {
                long currentTime = System.currentTimeMillis();
                Log.e("TAG","sendID:"+String.valueOf(util.getId()));
                ChatMsgEntity entity = new ChatMsgEntity(util.getId(), user.getUserId(), user.getNickname(), util.getName(), mEditTextContent
                    .getText().toString(), "text", currentTime, util.getImg(), "", 1);
                toDisplay(entity);
                //保存消息
                singleChatPresenter.save(userId, entity, user);
                singleChatPresenter.send(userId, "text", mEditTextContent
                    .getText().toString(), currentTime);
                mEditTextContent.setText(""); //清空输入框
            }
        }
        // 聊天界面emoticon表情模式的控件
        else if (v.getId() == R.id.iv_show_bottom_face) {
            //表情屏幕是否可见
            if (emojiconlayout.isShown()) {
                emojiconlayout.setVisibility(View.GONE); //若可见，点击后隐藏
                smoothScrollToLast(); //平滑滚动到最后一条数据
            } else
                //表情屏幕不可见
                {
                Utils.hideSoft(mEditTextContent, context); //隐藏了软键盘
                // Waits 400 ms after hiding the keyboard before showing the emoji panel, so the
                // keyboard and the panel do not take the screen together.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiconlayout.setVisibility(View.VISIBLE); //Emoticon界面可见
                        smoothScrollToLast();
                    }
                }, 400L);
            }
        }
        //相册中选择图片
        else if (v.getId() == R.id.iv_show_bottom_photo) {
            //预览图片,点击图片功能实现跳转
            previewPhoto();
        }
        // 点击显示鸡蛋的区域
        else if (v.getId() == R.id.show_eggicon) {
        }
        // 点击显示笑脸的区域
        else if (v.getId() == R.id.show_emojicon) {
            // Replacing with the same fragment instance re-attaches the emoji grid.
            getSupportFragmentManager().beginTransaction().replace(R.id.emojicons_fragment, emojiconFragment).commit();
        }
    }

    //把视图类传递过来的文本消息列表项，添加用户头像，与其userId比对
    private void addAvaterUrlToData(List<ChatMsgEntity> msgEntity) {
        // If the peer has no avatar path, the loop changes nothing. Otherwise only rows sent by
        // userId get the avatar; your own rows keep theirs.
        boolean isImageEmpty = TextUtils.isEmpty(user.getAvatar_path());
        for (int i = 0; i < msgEntity.size(); i++) {
            if (msgEntity.get(i).getSenderId() == userId && !isImageEmpty) {
                msgEntity.get(i).setAvatar(user.getAvatar_path());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sms, menu);
        return true;
    }

    // 当前聊天界面ActionBar的选项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_look_over) {
            // When the peer is the stored inviter, the staff folder screen opens; otherwise the
            // personal one does. Both return under the same request code.
            if (userId == util.getInviterId()) {
                startActivityForResult(new Intent(this, StaffFolderActivity.class).putExtra("userId", userId), Clean_History_Request_Code);
            } else {
                startActivityForResult(new Intent(this, PersonalFolderActivity.class).putExtra("userId", userId), Clean_History_Request_Code);
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish(mEditTextContent.getWindowToken());
        }
        return super.onOptionsItemSelected(item); //调用该方法使得ActionBar的事件得到分发
    }

    /* 返回键的处理 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open emoji panel instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && emojiconlayout.isShown()) //当bottom emoticon层可见的时候，使下降，而非finish()
        {
            emojiconlayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 处理启动的界面返回的结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相应于ActionBar中的某个事件所对应的请求码，在这里进行判断处理
        //点击ActionBar中的事件的结果
        if (requestCode == Clean_History_Request_Code && resultCode == Activity.RESULT_OK) //操作成功的情况下
        {
            //Intent中携带的数据是否包含hasDelete判断信息
            if (data.hasExtra("hasDelete") && data.getBooleanExtra("hasDelete", false)) {
                // Resets paging without reloading. The list stays empty until the next pull, which
                // then requests page 0 again.
                nextPager = 0;
                mDataArrays.clear();
                mAdapter.notifyDataSetChanged();
                singleChatPresenter.cleanNewCount(userId);
                Logger.w(this, " clean all chat info callback");
            }
            //若点击了相册中的图片按钮，并返回结果
        } else if (requestCode == SELECT_PHOTO_REQUEST_CODE
            && resultCode == RESULT_OK && data != null) {
            //获取图片路径
            ArrayList<String> photos =
                data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Each photo is saved and shown before compression, so it appears at once. The
            // entities are collected for the background task.
            List<ChatMsgEntity> toUploadPhotoEntitys = new ArrayList<>();
            for (String photoPath:photos){
                //构造ChatMsgEntity
                ChatMsgEntity entity =
                    singleChatPresenter.makeChatMsgEntity("image", UPLOAD_IMAGE_TAG, photoPath, user);
                singleChatPresenter.save(userId, entity, user);
                toDisplay(entity);
                toUploadPhotoEntitys.add(entity);
            }
            //执行图片压缩上传
            new PaveToUploadPicture(toUploadPhotoEntitys).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused with the screen and resumed in onResume.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoft(mEditTextContent.getWindowToken());
        MediaManager.release();
        // Releases the delegate from initUploadService and then the receiver registered in
        // onCreate.
        uploadServiceDelegate.onDestroy();
        unregisterReceiver(uploadUIReceiver);
    }

    /* 平滑滚动到最后一条数据 */
    private void smoothScrollToLast() {
        // Jumps to the last row without animating.
        mListView.setSelection(mAdapter.getCount() - 1); //滚动到第mAdapter.getCount() - 1行
    }

    /*显示对方发来的消息*/
    private void saveAndDisplay(String type, String message, boolean isSend, long date) {
        Log.i("TAG", "message:" + message);
        // Null or empty bodies are ignored, and no row is added.
        if (message == null || message.length() <= 0) { //消息长度为0，直接跳出
            return;
        }
        //构造一个新的消息类entity
        ChatMsgEntity entity = null;
        if (isSend) {
            Log.e("TAG", user.toString());
            // 文本和图片消息的状态为1，其他类型为0
            if (type.equals("text") || type.equals("image")) {
                entity =
                    new ChatMsgEntity(user.getUserId(), util.getId(), user.getNickname(), util.getName(), message, type, date,
                        user.getAvatar_path(), "", 1);
            } else {
                entity =
                    new ChatMsgEntity(user.getUserId(), util.getId(), user.getNickname(), util.getName(), message, type, date,
                        user.getAvatar_path(), "", 0);
            }
        }
        mDataArrays.add(entity); //向个人消息 List 中加入消息实体entity
        Log.e("TAG", "add" + entity.toString());
        mAdapter.notifyDataSetChanged();//通知数据修改
        smoothScrollToLast();
    }

    //刷新对应消息的上传进度界面
    @Override
    public void refreshUploadUI(ChatMsgEntity chatMsgEntity) {
        // mAdapter can still be null if a broadcast arrives before the first onStart. Rows are
        // matched by their millisecond date, which is why each outgoing entity's timestamp acts as
        // its identity. Only the first match is updated, and only image and voice rows have a
        // progress display.
        if (mAdapter != null && chatMsgEntity != null) {
            for (ChatMsgEntity entity : mDataArrays) {
                if (entity.getDate() == chatMsgEntity.getDate()) {
                    int index = mDataArrays.indexOf(entity);
                    Log.i("Refresh UploadUi", "index:" + String.valueOf(index));
                    if (index != -1) {
                        if (entity.getMessageType().equals("image"))
                            mAdapter.updateImageUI(index, mListView, chatMsgEntity.getTransfer_Status(), chatMsgEntity.getProgress_rate());
                        else if (entity.getMessageType().equals("voice"))
                            mAdapter.updateVoiceUI(index, mListView, chatMsgEntity.getTransfer_Status());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setUserEntity(UserInfo.DataEntity entity) {
        // Copies the peer's profile into user. Rows already loaded then get the avatar they
        // lacked.
        user.setUserId(entity.getUid());
        user.setNickname(entity.Name);
        user.setAvatar_path(entity.Img);
        user.setSex(entity.Gender);
        user.setMobile(entity.Mobile);

        if (mDataArrays.size() > 0) {
            addAvaterUrlToData(mDataArrays);
            mAdapter.notifyDataSetChanged();
        }
        FriendsUserInfoEntity friendsUserInfo = EntityDB.getInstance(context).getFriendsUserInfo(entity.getUid());
        String name = friendsUserInfo != null ? friendsUserInfo.getName() : null;
        // A peer found in the local friends table is titled by the stored name. Otherwise the
        // nickname gets the "[陌生人] " prefix.
        setTitle(friendsUserInfo == null ? "[陌生人] " + user.getNickname() : name);
        // Keeps the recent-conversation entry in step with the latest nickname and avatar.
        singleChatPresenter.updateRecentMsgUserInfo(userId, user.getNickname(), user.getAvatar_path());
    }

    /**
     * The parameter shadows the field. Example: the first call with 0 clears the list and loads a
     * page, and the field becomes 1. A pull passes 1, anchors on the first visible row, prepends
     * the page and re-selects the anchor, and the field becomes 2. An empty page after the first
     * shows a toast and leaves the counter unchanged.
     */
    public void getPreviousPageData(int nextPager) {
        ChatMsgEntity chatMsgEntity = null;
        if (nextPager > 0) {
            // Remembers the row at the top of the screen, so that prepending does not visually
            // shift what the user was reading.
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            chatMsgEntity = mDataArrays.get(firstVisiblePosition);
        } else if (nextPager == 0) {
            mDataArrays.clear();
            this.nextPager = 0;
        }
        List<ChatMsgEntity> list = singleChatPresenter.getP2PMsg(userId, nextPager, true);
        Log.i("TAG", "list from local'count :" + String.valueOf(list.size()));
        addAvaterUrlToData(list);
        if (list.size() > 0) {
            // The page is reversed, then inserted ahead of the rows already shown.
            Collections.reverse(list);
            mDataArrays.addAll(0, list);
            mAdapter.notifyDataSetChanged();
            if (chatMsgEntity != null) {
                int indexOf = mDataArrays.indexOf(chatMsgEntity);
                Logger.w(this, "current position:" + String.valueOf(indexOf));
                // Restores the anchor's new position after the prepend.
                mListView.setSelection(indexOf);
            }
            Log.d("TAG", "当前显示的第几页" + String.valueOf(nextPager));
            this.nextPager++;
        } else {
            // An empty first page is normal for a new chat, so no toast is shown.
            if (nextPager != 0)  //非第一次进来，说明数据已经全部显示
            {
                showToastInfo("已经全部显示所有内容");
            }
        }
    }

    /*把聊天消息加入列表并显示*/
    private void toDisplay(ChatMsgEntity entity) {
        // Outgoing and just-picked messages go to the bottom, and the list jumps to them.
        mDataArrays.add(entity);
        Log.e("TAG", "add" +entity.toString());
        mAdapter.notifyDataSetChanged();
        smoothScrollToLast();
    }

    /*选择相片*/
    private void previewPhoto() {
        // Allows up to 9 photos, a camera entry and preview, with GIFs excluded. The paths come
        // back in onActivityResult under "SELECTED_PHOTOS".
        PhotoPicker.builder()
            .setPhotoCount(9)
            .setShowCamera(true)
            .setShowGif(false)
            .setPreviewEnabled(true)
            .start(context, SELECT_PHOTO_REQUEST_CODE);
    }

    /* 录制完成的监听器 */
    class OnAudioFinished implements AudioRecordButton.AudioFinishRecorderListener {
        @Override
        public void onFinished(float seconds, String filePath) {
            // The message body is the duration and path serialized as JSON, not the raw path. The
            // upload below uses the raw file path.
            String media = new Recorder(seconds, filePath).toJson();
            ChatMsgEntity audioEntity = singleChatPresenter.makeChatMsgEntity("voice", UPLOAD_VOICE_TAG, media, user);
            toDisplay(audioEntity);
            //存入数据库
            singleChatPresenter.save(userId, audioEntity, user);
            //执行语音文件上传
            AtomicReference<ArrayList<String>> filePaths = new AtomicReference<>(new ArrayList<String>());
            filePaths.get().add(filePath);
            // Ids are paired with paths by position, here a single entry each.
            List<String> uploadfileUniqueIds = new ArrayList<>();
            uploadfileUniqueIds.add(audioEntity.getTag());
            singleChatPresenter.uploadFile(uploadServiceDelegate, filePaths.get(), uploadfileUniqueIds);
        }
    }

    /*压缩上传图片的异步任务*/
    class PaveToUploadPicture extends AsyncTask<Void, Integer, Void> {
        private List<ChatMsgEntity> uploadPhotoEntitys = new ArrayList<>();
        List<String> uploadPhotoTags = new ArrayList<>();
        ArrayList<String> compressPicturePath = new ArrayList<>();

        public PaveToUploadPicture(List<ChatMsgEntity> toUploadPhotoEntitys) {
            this.uploadPhotoEntitys = toUploadPhotoEntitys;
            uploadPhotoTags.clear();
            compressPicturePath.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int index = 0; index < uploadPhotoEntitys.size(); index++) {
                ChatMsgEntity chatMsgEntity = uploadPhotoEntitys.get(index);
                String compresssedPath = null;
                //获取图片的旋转角度
                int angle = PickImageHelper.readPictureDegree(chatMsgEntity.getMessage());
                try {
                    compresssedPath =
                            Utils.compressAndRotatePicture(context, chatMsgEntity.getMessage(), chatMsgEntity.getTag(), angle);
                } catch (Error error) {
                    error.printStackTrace();
                    EntityDB.getInstance(context).updateChatPhotoMessage(util.getId(), chatMsgEntity.getTag(), chatMsgEntity.getMessage(), -1,
                            -100);
                }

                // Only photos that compressed successfully are queued. If every photo fails, empty
                // lists are passed on.
                if (!TextUtils.isEmpty(compresssedPath)) {
                    uploadPhotoTags.add(chatMsgEntity.getTag());
                    compressPicturePath.add(compresssedPath);
                }
                Logger.d(this, "compresssed: index -> " + index + "  uploadPhotoTags:" + chatMsgEntity.getTag());
            }

            return null;
        }

        //压缩完成之后
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once all photos are processed.
            super.onPostExecute(aVoid);
            //图片上传
            singleChatPresenter.uploadImages(compressPicturePath, uploadPhotoTags, uploadServiceDelegate);
        }
    }

    /**
     * Receives progress for file messages. The serialized entity is routed to refreshUploadUI,
     * which finds the row by date.
     */
    class RefreshUploadUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_ui".equals(intent.getAction())) {
                ChatMsgEntity entity = (ChatMsgEntity) intent.getSerializableExtra("entity");
                refreshUploadUI(entity);
            }
        }
    }

    /**
     * Forwards message what=100 to refreshUploadUI with the entity it holds. setContext must be
     * given a ChatActivity, because it is cast, and the setters return this so they can be
     * chained.
     */
    static class RefreshHandler extends Handler {
        ChatActivity chatActivity;
        ChatMsgEntity chatMsgEntity;

        public RefreshHandler setContext(Context context) {
            chatActivity = (ChatActivity) context;
            return this;
        }

        public RefreshHandler setChatMsgEntity(ChatMsgEntity chatMsgEntity) {
            this.chatMsgEntity = chatMsgEntity;
            return this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                chatActivity.refreshUploadUI(chatMsgEntity);
            }
        }
    }

   /*表示的是是用文本编辑的形式还是录音的形式*/
    class ToggleConversion implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!voiceOrEdit) //如果初始点击时是false，那么就进行以下操作
            {
                voiceOrEdit = true;
                mEditTextContent.setVisibility(View.GONE); //隐藏文本输入框
                recordButton.setVisibility(View.VISIBLE); //使Button可见
                iv_show_bottom_voice.setImageResource(R.drawable.ic_keyboard_white_24dp); //图标切换为键盘
                hideSoft(mEditTextContent.getWindowToken());
            } else //如果初始点击时是true，那么就进行另一种操作
            {
                voiceOrEdit = false;
                mEditTextContent.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                iv_show_bottom_voice.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
                showSoft(mEditTextContent);
            }
        }
    }

    /*下拉加载更早的聊天记录*/
    public class PullUpRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            /*使用Handler的postDelayed(),来实现在一定的时间延迟下,所执行的Runnable*/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()   //Runnable()的匿名内部类
                {
                    srfl_chat.setRefreshing(false); //可以使得进度条不会一直转
                    getPreviousPageData(nextPager);
                }
            }, 500);
        }
    }
}
