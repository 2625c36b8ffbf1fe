/*
 * Receives server pushes over UDP and turns them into saved messages, notifications and
 * broadcasts. Each JSON datagram goes to a thread pool and is dispatched by its dataType to a
 * handler class. Chat messages with a bookmark already seen are not saved again, and a message
 * that carries a bookmark is acknowledged over UDP unless its type is the session-id type. The
 * result is then either notified or broadcast to open screens, based on a foreground flag kept by
 * two receivers and the activity map. A login reply starts the heartbeat, a logout code clears
 * local state, and a local receiver records finished voice downloads.
 */
package com.galdarix.staff.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.util.NewMessageNotification;
import com.galdarix.staff.client.entity.ConfirmationLetter;
import com.galdarix.staff.client.entity.GroupUserSession;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.UserSession;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.port.OnRefreshToolsHelper;
import com.galdarix.staff.client.port.messagefactory.AddFriendRequestMessage;
import com.galdarix.staff.client.port.messagefactory.AddFriendRespondMessage;
import com.galdarix.staff.client.port.messagefactory.AddMemberMessage;
import com.galdarix.staff.client.port.messagefactory.ChangeGroupNameMessage;
import com.galdarix.staff.client.port.messagefactory.ChangeOwnAvatarMessage;
import com.galdarix.staff.client.port.messagefactory.DeleteFriendMessage;
import com.galdarix.staff.client.port.messagefactory.DeleteGroupMessage;
import com.galdarix.staff.client.port.messagefactory.DeleteMemberMessage;
import com.galdarix.staff.client.port.messagefactory.DispatchGroupMessage;
import com.galdarix.staff.client.port.messagefactory.DispatchP2PMessage;
import com.galdarix.staff.client.port.messagefactory.PublishCircleMessage;
import com.galdarix.staff.client.port.messagefactory.QuitGroupMessage;
import com.galdarix.staff.client.port.messagefactory.SystemMessage;
import com.galdarix.staff.client.port.messageinterface.PushMessage;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.GroupChatActivity;
import com.galdarix.staff.client.util.JsonParser.JsonDataConversation;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.util.io.BlockingQueueThreadPoolFactory;
import com.galdarix.staff.client.util.sessionid.SessionIdUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息服务类
 * <p/>
 */
public class GetMsgService extends MaintainService {
    /**
     * Heartbeat period in milliseconds (15 s). It is the repost delay of rn and is passed to
     * AlarmBroadcastReceiver; startHeartPackage gives the alarm the same 15 s as its own literal,
     * so change both together.
     */
    private static final int ALARM_INTERVAL_TIME = 15000;
    private DownloadReceiver mReceiver;
    /**
     * Maps a download tag to its group id so DownloadReceiver can tell group voice files from
     * one-to-one ones. It is static because DownloadReceiver is a static nested class and reads it
     * without a service reference.
     */
    static Map<String, Integer> groupDownLoadMap = new HashMap<String, Integer>();
    AlarmHelper alarmHelper;
    private UdpController udpController;
    private SharePreferenceUtil util;
    ExecutorService executorService = BlockingQueueThreadPoolFactory.getPool();
    /**
     * The service itself used as a Context, so anonymous classes and helpers can reach it without
     * qualifying this.
     */
    private Context mContext = this;
    /**
     * True when no screen of the app is shown. broadcastOrNotify recomputes it from
     * MyApplication.activityMapShowing, and the back-key and home-key receivers set it between
     * messages; it decides notify-versus-broadcast and whether the launcher badge grows.
     */
    private boolean isInBackground = false;
    private AlarmBroadcastReceiver alarmBroadcastReceiver;
    private OnRefreshToolsHelper onRefreshToolsHelper;
    /**
     * Created while the service is being constructed, so rn runs on that thread's looper rather
     * than on the pool threads that handle messages.
     */
    Handler postDelayed = new Handler();
    private EntityDB entityDB;
    private Gson gson;

    @Override
    public void onCreate() {
        Logger.i("GetMsgService start");
        // Preferences file holding the logged-in user; its getId() gates the heartbeat receiver
        // and fills the sender id of each acknowledgement.
        util = new SharePreferenceUtil(this, "saveUser");
        entityDB = EntityDB.getInstance(mContext);
        gson = new Gson();
        onRefreshToolsHelper = OnRefreshToolsHelper.getInstance();

    }

    /**
     * Builds a new session id with SessionIdUtil and stores it in that utility's cache for this
     * service's context.
     */
    public void makeSessionId() {
        new SessionIdUtil().create().saveToCache(GetMsgService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, not only the first, so the UDP controller is reinitialised
        // and the receivers registered again each time the service is started.
        initTool();
        // LocService is started from here, so it runs whenever this service is (re)started.
        initLoc();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initLoc() {
        Intent i = new Intent(this, LocService.class);
        startService(i);
    }

    public void initTool() {
        // The controller is a process-wide singleton. init, receive-thread creation, receive start
        // and listener binding must happen in this order before any datagram can reach
        // OnMessageListener.
        udpController = UdpController.getSingleInstance();
        udpController.init();
        udpController.createRecieveThread();
        udpController.setRecieveStart();
        udpController.setOnDataCallBack(new OnMessageListener());
        Logger.w("TAG", udpController.getdSocket().getLocalSocketAddress().toString());

        // The heartbeat receiver needs a user id, so it is registered only when a positive id is
        // stored; with no logged-in user (id 0 or less) no heartbeat receiver is set up here.
        if (util.getId() > 0) {
            registerHeartReceive(util.getId());
        }
        registerReceiver(backKeyReceiver, new IntentFilter(Constants.BACKKEY_ACTION));
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Lets other code ask for the UDP socket to be rebuilt; the callback repeats the same four
        // setup steps and binds a fresh listener, because the receive thread is created anew.
        onRefreshToolsHelper.setOnRefreshToolsInterface(new OnRefreshToolsHelper.OnRefreshToolsInterface() {
            @Override
            public void onRefresh() {
                Logger.i(" GetMsgService refreshTool");
                udpController.init();
                udpController.createRecieveThread();
                udpController.setRecieveStart();
                udpController.setOnDataCallBack(new OnMessageListener());
            }
        });

        // Registers the local download receiver last, after the UDP path is ready.
        register();
    }

    /**
     * Starts two heartbeat sources with the same action: a repeating alarm every 15 s, and rn on
     * the handler, which broadcasts LINE_ACTION at once and then every ALARM_INTERVAL_TIME.
     * Removing rn before posting keeps a second login reply from starting a second parallel loop.
     */
    public void startHeartPackage() {
        alarmHelper = AlarmHelper.newInstance(mContext);
        alarmHelper.setAction(Constants.LINE_ACTION).setStartTime(System.currentTimeMillis()).setIntervalTime(15 * 1000L).startAlarm();
        postDelayed.removeCallbacks(rn);
        postDelayed.post(rn);
    }

    /**
     * AlarmBroadcastReceiver is a shared instance; setProps gives it the current controller, user
     * id and interval, and it is then registered for the LINE_ACTION broadcasts that rn and the
     * alarm emit.
     */
    public void registerHeartReceive(int userId) {
        alarmBroadcastReceiver = AlarmBroadcastReceiver.getInstance().setProps(udpController, userId, ALARM_INTERVAL_TIME);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.LINE_ACTION);
        mContext.registerReceiver(alarmBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the handler heartbeat before the port closes, so rn cannot broadcast against a
        // closed socket.
        postDelayed.removeCallbacks(rn);
        closePort();
        //启动本地服务

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(getApplicationContext(), SendMsgService.class));
                startService(new Intent(getApplicationContext(), GetMsgService.class));
                startService(new Intent(getApplicationContext(), LocService.class));
            }
        }, 1000L * 60);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStartRequest() {

    }

    /**
     * The receivers are unregistered inside one try, so an exception from one unregister skips
     * those after it. The UDP listener is stopped after the try and so is reached even then.
     */
    public void closePort() {
        try {
            unregisterReceiver(backKeyReceiver);
            Logger.w("GetMsgService", "注销" + "backKeyReceiver");

            if (alarmBroadcastReceiver != null) {
                unregisterReceiver(alarmBroadcastReceiver);
                Logger.w("GetMsgService", "注销" + "alarmBroadcastReceive");
            }

            unregisterReceiver(mHomeKeyEventReceiver);
            unRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        udpController.stopListening();
        udpController.removeExceptionCallBalk();
    }

    /**
     * Bound to the UdpController as its data callback; each received string is handed to
     * executorService, so parsing, database writes and notifications run off the receive thread.
     */
    private class OnMessageListener implements ClientReceiveThread.NewMessageListener {
        @Override
        public void Message(final String session) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.e("recieve port:" + udpController.getdSocket().getLocalSocketAddress());

                    // Default result for types that do not replace it (such as 2007, 1009 and
                    // 1011, where only the data type is set). This object is what
                    // broadcastOrNotify receives at the end.
                    TranObject parsedObject = new TranObject();
                    try {
                        JSONObject jsonObject = new JSONObject(session);
                        int definiteType = jsonObject.getInt("dataType");
                        boolean needToSaveMessage = false;

                        switch (definiteType) {
                            case 2: // 单聊
                            case 3: // 群聊
                                // For chat types the bookmark decides saving. With no bookmark
                                // needToSaveMessage stays false and the message is not dispatched.
                                // With a bookmark already held in bookmarkTemporaryHash it is
                                // treated as a repeat and also skipped.
                                String bookMark = getBookMark(jsonObject);
                                //有策略性的保存后续消息
                                if (bookMark != null) {
                                    needToSaveMessage = !temporatyBookMark(bookMark);
                                    Logger.d("need or not to save message(false--not need; true--need):  " + needToSaveMessage);
                                }
                                if (needToSaveMessage) {
                                    PushMessage dispatchMessage = null;
                                    if (definiteType == 2) {
                                        dispatchMessage = new DispatchP2PMessage();
                                    } else if (definiteType == 3) {
                                        dispatchMessage = new DispatchGroupMessage();
                                    }
                                    // dispatchMessage is always set here because only types 2 and
                                    // 3 reach this case; the handler parses the raw session
                                    // string, then processes it with this service's context.
                                    parsedObject = dispatchMessage.parsingJson(session);
                                    dispatchMessage.toDealWith(mContext, parsedObject);
                                    addApplicationShortcutBadger();
                                }
                                break;

                            case 2007: // 命令返回
                                String command = jsonObject.getString("command");
                                // Matches by substring, so any command text containing "login"
                                // (e.g. "login" or "relogin") starts the heartbeat and stamps the
                                // type on the result.
                                if (command.contains("login")) {
                                    onStartRequest();
                                    startHeartPackage();
                                    parsedObject.setDataType(definiteType);
                                }
                                break;

                            case 50: // 系统消息
                                PushMessage systemMessage = new SystemMessage();
                                parsedObject = systemMessage.parsingJson(session);
                                systemMessage.toDealWith(mContext, parsedObject);
                                addApplicationShortcutBadger();
                                break;
                            case 8001: // 添加好友请求
                                PushMessage addFriendRequestMessage = new AddFriendRequestMessage();
                                parsedObject = addFriendRequestMessage.parsingJson(session);
                                addFriendRequestMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 8002: // 添加好友回应
                                PushMessage addFriendRespondMessage = new AddFriendRespondMessage();
                                parsedObject = addFriendRespondMessage.parsingJson(session);
                                addFriendRespondMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 8003: // 删除好友
                                PushMessage deleteFriendMessage = new DeleteFriendMessage();
                                parsedObject = deleteFriendMessage.parsingJson(session);

                                deleteFriendMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9002: // 添加群成员
                                PushMessage addMemberMessage = new AddMemberMessage();
                                parsedObject = addMemberMessage.parsingJson(session);

                                addMemberMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9003: // 退出群组
                                PushMessage quitGroupMessage = new QuitGroupMessage();
                                parsedObject = quitGroupMessage.parsingJson(session);

                                quitGroupMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9004: // 删除群组
                                PushMessage deleteGroupMessage = new DeleteGroupMessage();
                                parsedObject = deleteGroupMessage.parsingJson(session);

                                deleteGroupMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9001: // 删除群成员
                                PushMessage deleteMemberMessage = new DeleteMemberMessage();
                                parsedObject = deleteMemberMessage.parsingJson(session);

                                deleteMemberMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9010: // 修改群名称
                                PushMessage changeGroupNameMessage = new ChangeGroupNameMessage();
                                parsedObject = changeGroupNameMessage.parsingJson(session);
                                changeGroupNameMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9011: // 修改头像
                                PushMessage changeOwnAvatarMessage = new ChangeOwnAvatarMessage();
                                parsedObject = changeOwnAvatarMessage.parsingJson(session);
                                changeOwnAvatarMessage.toDealWith(mContext, parsedObject);
                                break;
                            case 9014: //处理-收到其他人的分享消息
                                PushMessage publishCircleMessage = new PublishCircleMessage();
                                parsedObject = publishCircleMessage.parsingJson(session);
                                publishCircleMessage.toDealWith(mContext, parsedObject);
                                break;

                            // Both codes end the session. State is cleared and the services
                            // stopped by logout(), then the result carrying only this type is
                            // broadcast on Constants.ACTION so open screens can react.
                            case 1009:
                            case 1011:
                                parsedObject.setDataType(definiteType);
                                logout();
                                //发送广播 通知界面
                                Intent intent = new Intent();
                                intent.setAction(Constants.ACTION);
                                intent.putExtra("message", parsedObject);
                                sendBroadcast(intent);

                                break;

                            default:

                                break;
                        }
                        // Every type except SESSIONID_AVAILABLE reaches this, including repeats
                        // skipped above and types hitting default. Only messages that carry a
                        // bookmark are actually acknowledged.
                        if (definiteType != Constants.SESSIONID_AVAILABLE) {
                            sendConfirmationLetter(session);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, or a missing dataType, ends the task here with no
                        // acknowledgement and no broadcast.
                        return;
                    }
                    try {
                        // Errors while notifying are caught separately so they cannot undo the
                        // processing and acknowledgement done above.
                        broadcastOrNotify(parsedObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * When notifications are allowed, the foreground flag is recomputed from the shown-activity
     * map. If in the background, a notification is built for one-to-one, non-muted group or system
     * messages, naming the sender, group or given title. If the flag is false, the message is
     * broadcast to screens instead; without the setting, the flag keeps its last receiver-set
     * value.
     */
    private void broadcastOrNotify(TranObject parsedObject) {
        boolean allowNewMsgNotify = util.getIsReceiveNewMsgNotifyFromSettings();//是否需要显示通知的开关
        int definiteType = parsedObject.getDataType();
        boolean isSystemMsg = definiteType == Constants.SYSTEM_INFO;
        boolean isP2pMsg = parsedObject.getDataType() == Constants.P2P_CHAT_MSG;
        boolean isGroupMsg = parsedObject.getDataType() == Constants.GROUP_CHAT_MSG;
        boolean screenOn = Utils.isScreenOn(GetMsgService.this);
        boolean dontNotify = false;

        Log.d(getClass().getName(), "allowNewMsgNotify:" + allowNewMsgNotify);
        if (allowNewMsgNotify) {

            // activityMapShowing holds the activities currently shown; an empty map (size 0)
            // counts as background.
            isInBackground = MyApplication.activityMapShowing.size() < 1;
            dontNotify = !isInBackground && screenOn;
            //获取通知信息

            if (isInBackground) {
                if (isP2pMsg) {
                    // The cast relies on the P2P handler having stored a UserSession as data; the
                    // notification opens ChatActivity for the sender id.
                    UserSession session = ((UserSession) parsedObject.getData());
                    String contentWithVoiceOrImageTip = session.getContentWithVoiceOrImageTip();
                    Intent intent = new Intent(mContext, ChatActivity.class).putExtra("userId", session.getSenderID());

                    UserInfo.DataEntity userInfo = EntityDB.getInstance(GetMsgService.this).getUserInfo(session.getSenderID());
                    NewMessageNotification.notify(mContext, userInfo.getName(), contentWithVoiceOrImageTip, intent);
                } else if (isGroupMsg) {
                    GroupUserSession session = (GroupUserSession) parsedObject.getData();
                    // True means the group is muted, so no notification is built; a group missing
                    // from the database counts as not muted.
                    boolean isShowGroupNotify = getBooleanForGroupIsDisturb(session.getGroupId());
                    Log.d(getClass().getName(), "isShowGroupNotify:" + isShowGroupNotify);
                    if (!isShowGroupNotify) {
                        String contentWithVoiceOrImageTip = session.getContentWithVoiceOrImageTip();

                        Intent intent = new Intent(mContext, GroupChatActivity.class).putExtra("groupId", session.getGroupId());

                        CrowdItem groupInfo = EntityDB.getInstance(GetMsgService.this).getGroupInfo(session.getGroupId());
                        NewMessageNotification.notify(mContext, groupInfo.name, contentWithVoiceOrImageTip, intent);
                    }
                } else if (isSystemMsg) {
                    UserSession session = ((UserSession) parsedObject.getData());
                    String title = session.getNotificationTitle();
                    String contentWithVoiceOrImageTip = session.getContentWithVoiceOrImageTip();
                    // The system screen is opened by class name taken from IntentActionConstants,
                    // not by a class reference.
                    Intent intent = new Intent().setClassName(GetMsgService.this, IntentActionConstants.ACTION_SYSTEM_MESSAGE);
                    NewMessageNotification.notify(mContext, title, contentWithVoiceOrImageTip, intent);

                }
            }
            Logger.d("dontNotify?\t" + dontNotify + "\tscreenOn?  " + screenOn + "\tisInBackground?   " + isInBackground);
        }
        //通知或广播至各个聊天界面
        if (!isInBackground) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION);
            intent.putExtra("message", parsedObject);
            sendBroadcast(intent);
        }
    }

    /**
     * Re-parses the raw string and acknowledges only when a bookmark field is present; a parse
     * failure is only logged, so nothing is sent.
     */
    private void sendConfirmationLetter(String str) {
        JSONObject jsonObject = null;
        String bookmark = null;
        try {
            jsonObject = new JSONObject(str);
            if (jsonObject.has("bookmark")) {
                bookmark = jsonObject.getString("bookmark");
                sendCLetter(bookmark);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JsonDataConversation conversation = new JsonDataConversation();


    /**
     * 从收到的JSON消息中获取bookmark字段
     */
    private String getBookMark(JSONObject jsonObject) {
        String bookmark = null;
        if (jsonObject.has("bookmark")) {
            try {
                bookmark = jsonObject.getString("bookmark");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bookmark;
    }

    /**
     * Recently seen chat bookmarks keyed by the value of Utils.getTenCyclenumber(); putting under
     * an index already in use replaces the older bookmark, so the map holds at most one bookmark
     * per index that call returns.
     */
    private HashMap<Integer, String> bookmarkTemporaryHash = new HashMap<>();

    /**
     * 是否需要保存此条消息
     *
     * @param bookmark
     * @return true表示重复
     */
    private boolean temporatyBookMark(String bookmark) {
        // containsValue scans every entry; a hit means the bookmark was seen, so the caller sees
        // true and skips saving. A miss stores it and returns false, so the first copy is saved.
        if (bookmarkTemporaryHash.containsValue(bookmark)) return true;
        int index = Utils.getTenCyclenumber();
        bookmarkTemporaryHash.put(index, bookmark);
        Logger.d("temporary bookmark index:" + index);
        return false;
    }

    /**
     * Broadcasts LINE_ACTION, then schedules itself again after ALARM_INTERVAL_TIME, giving a loop
     * that only removeCallbacks(rn) stops.
     */
    Runnable rn = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(Constants.LINE_ACTION));
            postDelayed.postDelayed(rn, ALARM_INTERVAL_TIME);
        }

    };
    private BroadcastReceiver backKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra, the flag keeps its previous value; a foreground result also
            // clears any shown message notification.
            if (intent.hasExtra("isBackground")) {
                isInBackground = intent.getBooleanExtra("isBackground", false);
            }
            if (!isInBackground) {
                NewMessageNotification.cancel(context);
            }
            Logger.w("application is in back?" + isInBackground);

        }
    };
    /**
     * Reacts to the system dialog-closing broadcast. Only reason "homekey" marks the app as
     * backgrounded; "recentapps" leaves the flag unchanged.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序切到后台
                    isInBackground = true;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
            Logger.w("application is in back?" + isInBackground);

        }
    };

    /**
     * Sends the acknowledgement as a ConfirmationLetter with code 2000, the stored user id and the
     * bookmark, converted to bytes by conversation and sent through the UDP controller.
     */
    private void sendCLetter(String bookmark) {
        int userID = util.getId();
        ConfirmationLetter confirmationLetter = new ConfirmationLetter(2000, userID, bookmark);
        Logger.i("回传确认信息" + bookmark + "：" + confirmationLetter.toString());
        byte[] byteMessage = conversation.setConvertFromObject(confirmationLetter);
        udpController.sendData(byteMessage);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this process with this exact
     * action reach DownloadReceiver.
     */
    private void register() {
        //实现广播接收器
        mReceiver = new DownloadReceiver(entityDB);
        //设置广播接收器的各种响应动作
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.staff.client.service:action_download_broad_cast");
        //注册接收器
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }


    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }


    /**
     * Handles finished voice downloads. Only flag "completed" leads to writes: the address map is
     * saved, then transfer status 1 is set on the group chat row when the tag was registered by
     * downloadGroupChatFile, otherwise on the one-to-one chat row. Other flags do nothing.
     */
    public static class DownloadReceiver extends BroadcastReceiver {
        private EntityDB entityDB;

        public DownloadReceiver(EntityDB entityDB) {
            this.entityDB = entityDB;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals("com.galdarix.staff.client.service:action_download_broad_cast")) {
                return;
            }
            String url = intent.getStringExtra("extra_url");
            // Expects the serializable extra to be present; value is dereferenced right after
            // without a null check.
            VoiceAddressMap value = (VoiceAddressMap) intent.getSerializableExtra("extra_local_file_url");

            Logger.i("download VoiceAddressMap:" + value.toString());

            if ("completed".equals(value.downloadFlag)) {

                entityDB.saveVoiceAddressMap(value);

                if (groupDownLoadMap.containsKey(value.tag)) {
                    int groupId = groupDownLoadMap.get(value.tag);
                    entityDB.updateGroupChatVoiceMessageTransferStatus(groupId, value.tag, value.remoteAddress, 1);
                    Logger.d("update group'chat info TransferStatus: " + groupId);
                } else {
                    Logger.d("update p2p'chat info TransferStatus  ");
                    entityDB.updateChatVoiceMessageTransferStatus(value.tag, value.remoteAddress, 1);
                }
            }
        }
    }

    /**
     * Only in the background, the shared newMessageCount is raised before use (3 becomes 4) and
     * written to the launcher icon; a launcher without badge support throws, which is only logged.
     */
    private void addApplicationShortcutBadger() {
        if (isInBackground) {
            try {
                ShortcutBadger.applyCountOrThrow(getApplicationContext(), ++NewMessageNotification.newMessageCount);
            } catch (ShortcutBadgeException e) {
                com.orhanobut.logger.Logger.i(e.getLocalizedMessage());
            }
        }
        Log.d(getClass().getName(), "badgeCount:" + NewMessageNotification.newMessageCount);
    }

    /**
     * Returns the group's onmute flag, and false when the group is not in the database so unknown
     * groups are not muted.
     */
    private boolean getBooleanForGroupIsDisturb(int groupId) {
        CrowdItem item = entityDB.getGroupInfo(groupId);
        if (item == null) {
            return false;

        } else {
            return item.onmute;
        }
    }

    public void download(String url, String tag) {
        Logger.i("download info");
        DownloadService.
                intentDownload(GetMsgService.this, url, tag);
    }

    /**
     * Records tag to groupId so the completed-download broadcast updates the group chat table
     * rather than the one-to-one table.
     */
    public void downloadGroupChatFile(int groupId, String url, String tag) {
        Logger.i("download group info FileTag ->" + tag);
        DownloadService.
                intentDownload(GetMsgService.this, url, tag);
        groupDownLoadMap.put(tag, groupId);
    }

    public void pause(String url, String tag) {
        DownloadService.
                intentPause(GetMsgService.this, url, tag);
    }

    public void pauseAll() {
        DownloadService.
                intentPauseAll(mContext);
    }


    /**
     * Clears stored preferences and invalidates the current user's database, opens LoginActivity
     * with the device-mutex flag, then stops the services. FLAG_ACTIVITY_NEW_TASK is needed to
     * start an activity from a service context, and CLEAR_TOP drops activities above login.
     */
    public void logout() {
        SharePreferenceUtil.getInstance(this).clear();
        EntityDB.getInstance(this).invalidateFormerUserDB();
        MyApplication.isFirstGetFriendsInfoFromRemote = true;

        Intent intent = new Intent();
        intent.setClassName(this, "com.galdarix.staff.client.ui.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//设置此标志位后开启activity时清除task中在此activity前的activity
        intent.putExtra("showDeviceMutex", true);
        startActivity(intent);
        closeService();

        MyApplication myApplication = (MyApplication) getApplication();
        try {
            // The main activity is fetched under the key "mainAct"; any failure there is swallowed
            // so clearAllTemporaryCache still runs.
            myApplication.get("mainAct").finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        myApplication.clearAllTemporaryCache();
    }

    /**
     * Stops SendMsgService, releases receivers and the UDP port, then stops this service, which
     * leads to onDestroy.
     */
    private void closeService() {
        Intent intent = new Intent(this, SendMsgService.class);
        stopService(intent);
        closePort();
        stopSelf();
    }
}
