/*
 * Shows another user's profile card and the actions the current user can take on it. onCreate
 * reads the target userId and an optional group nickname from the launch intent and binds the
 * views. initData then takes friendship status from the local EntityDB, renders any cached profile
 * and refreshes it from the server. Only after that does initView choose the main button and wire
 * the listeners. The friend, remark, coupon, delete and track actions call SocialApi or navigate
 * elsewhere, and on success they bring the local database and chat caches into step; the hasDelete
 * flag is returned to the caller on home navigation.
 */
package com.galdarix.staff.client.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetUserInfo;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.chat.util.UpdateUserInfo;
import com.galdarix.staff.client.entity.AddFriendRequestOrRespond;
import com.galdarix.staff.client.entity.DelFriendRequestOrResponse;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserRemarkListEntity;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.TimeUtil;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.views.MaterialProgressDialog;
import com.orhanobut.logger.Logger;
import com.yiw.circledemo.utils.GlideImageFacade;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.talleren.baselibrary.R;

/**
 * Registered with ARouter under this path; the companion ISyringe class fills userId from the
 * "userId" extra when onCreate calls inject.
 */
@Route(path = "/userprofile/card")
public class PersonalFolderActivity extends BaseActionBarActivity {

    /**
     * Kept so the anonymous callbacks can pass the activity wherever a Context is needed.
     */
    private Context context=this;
    /**
     * Used by initData to load the profile from the server; RequestCallBack builds its own
     * HttpPort.
     */
    private HttpPort httpPort;
    /**
     * 用户id,根据用户id 来获取用户基本信息
     */
    @Autowired(name = "userId")
    int userId = -1;
    View album;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    Button addFriend;
    RelativeLayout clean;
    TextView contactNumber;
    TextView address;
    TextView age;
    TextView sex;
    TextView userName;
    CircleImageView avatarThumbnail;
    RelativeLayout setRemarkName;
    TextView remarkNameView;
    /**
     * Coupon entry points, made visible only in the seller edition by findViews.
     */
    ViewGroup holdingVocherCard;
    ViewGroup vocherCard;
    private RelativeLayout nickNameLayout;
    private TextView nickName;
    private TextView nickStr;
    /**
     * Group nickname passed by the caller; refreshUI shows it in the nickname row only when there
     * is no remark name.
     */
    private String groupNickName;
    /**
     * Empty means no remark; initData fills it from the local remark table.
     */
    private String remarkName = "";
    private EntityDB entityDB;
    private SharePreferenceUtil util;
    SocialApi socialApi;
    private ImageView sexIcon;
    MaterialProgressDialog dialog;
    /**
     * Set when the chat history with this user is cleared, and returned to the caller as the
     * "hasDelete" result extra on home navigation.
     */
    private boolean hasDelete = false;
    /**
     * Read from EntityDB in initData; initView picks the main button text from it, so initData has
     * to run first.
     */
    private boolean isFriend= false;

    /**
     * Both API helpers are created once per instance, before onCreate, and bound to this activity.
     */
    public PersonalFolderActivity(){
        httpPort = new HttpPort(this);
        socialApi = new SocialApi(this);
    }

    /**
     * Binds every view used later. It must run after setContentView and before initData, because
     * refreshUI writes into these views.
     */
    public void findViews() {
        addFriend = (Button) findViewById(R.id.add_friend);
        clean = (RelativeLayout) findViewById(R.id.clean);
        contactNumber = (TextView) findViewById(R.id.contact_number);
        address = (TextView) findViewById(R.id.address);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        age = (TextView) findViewById(R.id.age);
        sex = (TextView) findViewById(R.id.sex);
        sexIcon = (ImageView) findViewById(R.id.sex_icon);
        userName = (TextView) findViewById(R.id.user_name);
        album = findViewById(R.id.album);
        avatarThumbnail = (CircleImageView) findViewById(R.id.avatar_thumbnail);
        setRemarkName = (RelativeLayout) findViewById(R.id.set_remark);
        remarkNameView = (TextView) findViewById(R.id.remark_name);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        nickName = (TextView) findViewById(R.id.nick_name);
        nickStr = (TextView) findViewById(R.id.nick_str);

        //换卖功能控点显示门户
        vocherCard = (ViewGroup) findViewById(R.id.vocher_card);
        holdingVocherCard = (ViewGroup) findViewById(R.id.holding_vocher_card);

        // In the ".SELLER" edition both coupon views are shown; otherwise they are set to GONE, so
        // they take no space in the layout.
        if ((MyApplication.EDITION == ".SELLER")){
            vocherCard.setVisibility(View.VISIBLE);
            holdingVocherCard.setVisibility(View.VISIBLE);
        }else {
            vocherCard.setVisibility(View.GONE);
            holdingVocherCard.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_folder);
        // Injection runs before the explicit extra reads below, which can override it; with no
        // "userId" extra the field ends up 0, set by the injector.
        ARouter.getInstance().inject(this);
        entityDB = EntityDB.getInstance(this);
        util = new SharePreferenceUtil(this, "saveUser");

        final Intent intent = getIntent();
        // Read again with -1 as the default; because hasExtra is checked first, that default is
        // never reached.
        if(intent.hasExtra("userId")){
            userId = intent.getIntExtra("userId",-1);
        }
        if(intent.hasExtra("groupNickName")){
            groupNickName = intent.getStringExtra("groupNickName");
        }
        // Order matters: views are bound, then data is loaded (setting isFriend and possibly
        // calling refreshUI), then listeners and the button label are set from isFriend.
        findViews();
        initData();
        initView();
    }

    public void initView() {
        // A transparent expanded title hides the title while the header is open; the white
        // collapsed title appears once the toolbar shrinks.
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        mCollapsingToolbarLayout.setExpandedTitleGravity(Gravity.END);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        //根据所要查看的好友类型，以及操作，改变聊天按钮显示内容
        if (isFriend) {
            addFriend.setText("发送消息");
        } else if (!isMyself()){
            addFriend.setText("添加对方为好友");
        }else{
            addFriend.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);
        }
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the one-to-one chat messages stored locally; hasDelete lets the
                // caller know it should refresh.
                entityDB.deleteP2PChatMsg(userId);
                showToastInfo("删除成功");
                hasDelete = true;
            }
        });

        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A friend opens ChatActivity directly. Otherwise a progress dialog is shown, the
                // server request is sent (its result goes to RequestCallBack), and the request
                // broadcast follows at once without waiting for the server.
                if (isFriend) {
                    startActivity(new Intent(getBaseActivity(),ChatActivity.class).putExtra("userId",userId));
                } else {
                    startMaterialProgressDialog("正在提交请求...");
                    socialApi.applyToBeFriend(userId, getUid(), 0, new RequestCallBack());
                    toSendUdpRequest();
                }
            }
        });

        //换卖功能-发送卡券
        vocherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendVocherTicket(getBaseActivity(),userId,getUid());
            }
        });
        holdingVocherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

               // The shell activity is opened by class name, with menuId 10000 and the viewed
               // user's id as targetUid.
               intent.setClassName(getBaseActivity(),"com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
                intent.putExtra("menuId", 10000)
                        .putExtra("targetUid",userId);
                startActivity(intent);
            }
        });
        setRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToSetRemark();
            }
        });
    }

    /**
     * Static, so any BaseActivity can open the same quick-coupon dialog. userid is the recipient
     * and staffid the giver, and both are passed to addCardVoucher.
     */
    public static void toSendVocherTicket(final BaseActivity activity,final int userid,final int staffid){
        FrameLayout layout = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        final AppCompatEditText editText = new AppCompatEditText(activity);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        // 12dp is converted to pixels and used as the top and bottom margin of the input.
        int marginValue = Utils.dip2px(activity,12.0F);
        lp.setMargins(0, marginValue, 0, marginValue);
        editText.setLayoutParams(lp);
        editText.setHint("输入电子券码");
        layout.addView(editText);

        new AlertDialog.Builder(activity)
                .setTitle("快速赠券")
                .setView(layout)
                .setPositiveButton("赠券",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden first. The code is trimmed, so whitespace-only
                        // input counts as empty: it only triggers a toast and sends no request.
                        activity.hideSoft(editText.getWindowToken());
                        String couponCode = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(couponCode)){
                            SocialApi.getInstance(activity).addCardVoucher(couponCode, userid, staffid, new BaseApi.JsonResponseResolverCallback() {
                                @Override
                                public void onDataSuccess(String requestId, String resposneData, String message) {
                                    // Each outcome ends in a toast: the server message on success,
                                    // its error message on a data error, or a fixed retry text on
                                    // a network failure.
                                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDataError(int code, String errorMessage, String errorDetail) {
                                    Toast.makeText(activity,errorMessage,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRequestFailure(int errorCode, String errorMessage) {
                                    Toast.makeText(activity,"服务器走神了，请稍后重试",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            Toast.makeText(activity,"电子券码不可为空",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * True when the id from getUid equals the viewed userId.
     */
    private boolean isMyself() {
        return getUid() == userId ? true : false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Friendship comes from the local database only; the server profile loaded below does not
        // change it.
        isFriend = entityDB.isHasFriends(userId);

        //判断是否有备注名,如果有备注名,显示备注名
        remarkName = entityDB.getUserRemark(util.getId(),userId) != null ? entityDB.getUserRemark(util.getId(),userId).Name :"" ;

        dialog = new MaterialProgressDialog(this);
        // A cached profile is shown at once, and the progress dialog appears only when there is
        // none. The server result later overwrites both the view and the cache.
        UserInfo.DataEntity info = getUserInfoFromDB();
        if (info != null) {
            refreshUI(info);
        } else {
            dialog.show();
        }
        final long start = System.currentTimeMillis();
        httpPort.getUserInfo(userId, new GetUserInfo() {
            @Override
            public void onEnd(UserInfo userInfo) {
                // A null result leaves the cached view as it is. Real data refreshes the UI, is
                // saved to the database and is pushed into chat data through UpdateUserInfo.
                if(null != userInfo){
                    UserInfo.DataEntity info = userInfo.data;
                    refreshUI(info);
                    saveUserInfo(info);
                    //更新聊天数据
                    UpdateUserInfo.updateUserInfo(context,userId,userInfo.data);

                }
                // The dialog can already be null after onDestroy, hence the check. It is dismissed
                // on both the success and failure paths, so the spinner cannot stay up.
                if(null != dialog && dialog.isShowing())dialog.dismiss();

                final long end = System.currentTimeMillis();
                // Logs the milliseconds elapsed since the request started.
                Logger.d("loading data use time :"+(end-start));
            }

            @Override
            public void onFailed(int statusCode, String msg){
                super.onFailed(statusCode, msg);
                if(null != dialog && dialog.isShowing())dialog.dismiss();
                showToastInfo(msg);

                final long end = System.currentTimeMillis();
                Logger.d("loading data use time :"+(end-start));
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Can run twice per screen, first with cached data and then with server data, so every branch
     * sets or clears its views rather than assuming a fresh state.
     */
    private void refreshUI(final UserInfo.DataEntity data) {

        remarkNameView.setText(remarkName);
        // On one's own card the remark row is hidden.
        if (userId == util.getId()) setRemarkName.setVisibility(View.GONE);
        if (null != data) {
            // With no remark (or on one's own card), the title is the profile name and the
            // nickname row appears only if groupNickName is set. With a remark such as "Boss", the
            // title shows "Boss" and the nickname row shows the profile name.
            if (TextUtils.isEmpty(remarkName) || userId == util.getId()) {
                if(!TextUtils.isEmpty(groupNickName)){
                    nickStr.setText("群昵称：");
                    nickNameLayout.setVisibility(View.VISIBLE);
                    nickName.setText(groupNickName);
                }else{
                    nickStr.setText("昵称：");
                    nickNameLayout.setVisibility(View.GONE);
                }
                userName.setText(data.getName());
            } else {
                nickNameLayout.setVisibility(View.VISIBLE);
                userName.setText(remarkName);
                nickName.setText(data.getName());
            }
            GlideImageFacade.loadAvatar(avatarThumbnail, data.getImg());
            avatarThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseActivity(), ShowWholeActivity.class).putExtra("img_url", data.getImg()));
                }
            });
          // An age of 0 or less clears the field instead of showing a number.
          if (data.getAge()>0) {
                age.setText(String.valueOf(data.Age));
            }else {
             age.setText(null);
         }
            // The shown address is built by finalAddress from the address, province, city and town
            // fields.
            address.setText(util.finalAddress(data.getAddress(),data.getProvince(),data.getCity(),data.getTown()));
            // Gender "女" selects the female icon and any other non-empty value the male icon. An
            // empty gender clears the text but leaves the icon as it was.
            if (!TextUtils.isEmpty(data.Gender)) {
                sex.setText(data.getGender());
                if(data.Gender.equals("女")){
                    sexIcon.setImageResource(R.drawable.female_48);
                }else{
                    sexIcon.setImageResource(R.drawable.male_48);
                }
          } else {
             sex.setText(null);
            }

            contactNumber.setText(data.getMobile());
            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the album route with the user's uid as both id and targetUid, and a
                    // title made of the name followed by "的相册".
                    ARouter.getInstance().build("/square/index")
                            .withString("type", "Mobile/Api/PostArticle")
                            .withString("title", data.getName() + "的相册")
                            .withString("category", "")
                            .withInt("id", data.getUid())
                            .withString("State", "1")
                            .withInt("targetUid", data.getUid()).navigation();
                }
            });
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfo.DataEntity data) {
        entityDB.saveUserInfo(data);
    }

    /**
     * 从DB中获取用户基本信息
     */
    private UserInfo.DataEntity getUserInfoFromDB() {
        return entityDB.getUserInfo(userId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu appears only on other users' cards: the personal-page menu in the seller edition
        // and the delete-friend menu in the customer edition. Own cards and other editions get no
        // items but still return true.
        if (MyApplication.EDITION.equals(".SELLER") && userId != util.getId()) {
            getMenuInflater().inflate(R.menu.menu_personal_page, menu);
        } else if(MyApplication.EDITION.equals(".CUSTOMER")&& userId != util.getId()){
            getMenuInflater().inflate(R.menu.menu_delete_friend,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home returns RESULT_OK with the launch intent plus hasDelete, then finishes; control
        // still continues to the checks below and to super.
        if(item.getItemId() == android.R.id.home){
            com.galdarix.staff.client.util.Logger.w(this, "personalFolderActivity");
            Intent intent = getIntent();
            intent.putExtra("hasDelete",hasDelete);
            setResult(RESULT_OK,intent);
            finish();
        }
        if (item.getItemId() == R.id.delete_friend) {
            del();
        }else if (item.getItemId() == R.id.check_track){
            // The year range runs from 2015 to the current year. The picked parts are joined with
            // hyphens in year-month-day order and passed to UserTrackActivity with the target uid.
            DatePicker picker = new DatePicker(this, 0);
            picker.setRange(2015, Calendar.getInstance().get(Calendar.YEAR));
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

                @Override
                public void onDatePicked(String year, String month, String day) {
                    String date = year +"-"+month+"-"+day;
                    startActivity(new Intent(getBaseActivity(), UserTrackActivity.class).putExtra("date",date).putExtra("targetUid", userId));
                }
            });
            picker.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request message from the stored user name, with data type 8001, the current uid
     * as sender and userId as target, and sends it through SendBroadcast.
     */
    private void toSendUdpRequest(){
        String content = util.getName() + "请求添加您为好友";
        AddFriendRequestOrRespond addFriendRequest = new AddFriendRequestOrRespond(
                8001, getUid(),
                userId, content);
        if (addFriendRequest != null) {
            SendBroadcast.sendBroadcastUser(this, addFriendRequest);
        }
    }

    /**
     * Receives the applyToBeFriend result; every path stops the progress dialog before doing
     * anything else.
     */
    class RequestCallBack extends BaseApi.JsonResponseResolverCallback {
        @Override
        public void onDataSuccess(String requestId, String resposneData, String message) {
            stopMaterialProgressDialog();
            showToastInfo("请求已发送成功，正等待对方回复。");
        }

        @Override
        public void onDataError(int code, String errorMessage, String errorDetail) {
            stopMaterialProgressDialog();
            // When the server error text contains "已经加为好友", the friendship is rebuilt locally. The
            // profile is fetched, a friend entry with its pinyin initial is saved, and a
            // recent-chat entry is added. The error toast is still shown.
            if(errorMessage.contains("已经加为好友")){
                new HttpPort(context).getUserInfo(userId, new GetUserInfo() {
                    @Override
                    public void onEnd(UserInfo userInfo) {
                        if (null == userInfo) return;
                        UserInfo.DataEntity data = userInfo.data;
                        String chatMessage;
                        String date;
                        String PinyinFirstLatter = PinyinLetterHelper.getPinyinFirstLetter(data.Name);
                        entityDB.saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(userId, data.Name, data.Img, PinyinFirstLatter));
                        chatMessage = "您与" + data.getName() + "已经成为好友，现在你们可以聊天了。";
                        date = String.valueOf(System.currentTimeMillis());
                        // Chat type 2, message type "text", an unread count of 0, and the send
                        // time as a millisecond string.
                        saveRecentData(2, userId, data.getName(), data.getImg(), chatMessage, date, "text", 0);
                    }
                });
            }
            showToastInfo(errorMessage);
        }

        @Override
        public void onRequestFailure(int errorCode, String errorMessage) {
            stopMaterialProgressDialog();
            showToastInfo(errorMessage);
        }
    }

    /**
     * The server delete comes first; local state changes only in the success callback.
     */
    private void del(){
        socialApi.delFriend(userId, util.getId(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String requestId, String resposneData, String message) {
                showToastInfo(message);
                // Removes the friend and the recent-chat entry, opens the main screen, then
                // broadcasts a delete notice with type 8003. A failure in the broadcast is only
                // printed, so it does not undo the delete.
                deleteFriendFromDB();
                jumpToHome();
                try {
                    DelFriendRequestOrResponse response = new DelFriendRequestOrResponse();
                    response.setDataType(8003);
                    response.setSenderId(getUid());
                    response.setTargetUserId(userId);
                    SendBroadcast.sendBroadcastUser(getBaseActivity(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataError(int code, String errorMessage, String errorDetail) {
                showToastInfo(errorMessage);
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                showToastInfo(errorMessage);
            }
        });
    }
    private void deleteFriendFromDB(){
        entityDB.deleteFriend(userId);
        entityDB.deleteRecentlyChat(userId);
    }
    /**
     * Calls the internal MenuBuilder setter by reflection so overflow items show their icons; any
     * failure is printed and ignored.
     */
    private void setIconEnable(Menu menu, boolean enable) {
        try {
            Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
            Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);

			/* 利用反射执行setOptionalIconsVisible方法，以使icon显示出来 */
            m.invoke(menu, enable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jumpToHome() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen back and closes the activities
        // above it, this one included.
        startActivity(new Intent().setClassName(context, IntentActionConstants.ACTION_MAIN_DRAWER_INDEX).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before destruction keeps the dialog's window from leaking. Setting the field
        // to null makes the callbacks' null checks skip a late dismiss.
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void getMessage(TranObject transObject) {

    }

    private void saveRecentData(int chatType,int talkTo, String fromUserName, String img, String messageContent
            , String sendTime, String messageType,int messageNum) {
        // Updates the existing recent entry for talkTo if there is one, and otherwise inserts a
        // new entry.
        if (entityDB.isRecentInfoHasId(talkTo)) {
            entityDB.updateRecentMsg(talkTo, messageContent, messageType, String.valueOf(sendTime), messageNum);
        } else {
            entityDB.saveRecentMsg(chatType, talkTo, fromUserName, img, messageContent, sendTime, messageType, messageNum);
        }
    }


    /**
     * 改备注
     */
    private void dialogToSetRemark() {
        // Prefilled with the current remark; padding is in raw pixels.
        final EditText remark = new EditText(this);
        remark.setText(remarkName);
        remark.setPadding(32, 16, 32, 16);
        obtainAlertDialogBuilder().setTitle("请输入").setView(remark).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // This local variable shadows the field, which stays unchanged here; only
                // remarkNameView shows the new value.
                final String remarkName;
                remarkName = remark.getText().toString().trim();
                Log.d(getClass().getName(), "TextUtils.isEmpty(remarkName)-->" + TextUtils.isEmpty(remarkName));
                submitRemarkName(remarkName, dialog);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }


    /**
     * An empty remark deletes the stored remark and its ChatUtils entry, while a non-empty one
     * saves and caches it. The view text is updated on success, and the dialog is dismissed in
     * every callback.
     */
    private void submitRemarkName(final String remarkName, final DialogInterface dialog) {
        SocialApi.getInstance(this).setRemark(remarkName, userId, util.getId(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String requestId, String resposneData, String message) {
                showToastInfo(message);
                if (!TextUtils.isEmpty(remarkName)) {
                    UserRemarkListEntity.DataEntity entity = new UserRemarkListEntity.DataEntity();
                    entity.Muid = util.getId();
                    entity.Fuid = userId;
                    // The creation time is taken from TimeUtil.getCurrentDate when the save
                    // succeeds.
                    entity.CreateTime = TimeUtil.getCurrentDate();
                    entity.Name = remarkName;
                    entityDB.saveUserRemark(entity);
                    ChatUtils.setRemarkNameHashMap(entity);
                } else {
                    entityDB.deleteUserRemark(util.getId(), userId);
                    ChatUtils.removeRemarkNameHashMap(userId);
                }
                remarkNameView.setText(remarkName);
                dialog.dismiss();
            }

            @Override
            public void onDataError(int code, String errorMessage, String errorDetail) {
                showToastInfo(errorMessage);
                dialog.dismiss();
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                showToastInfo(errorMessage);
                dialog.dismiss();
            }
        });
    }
}
