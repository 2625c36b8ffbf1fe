/*
 * Holds app-wide constants: debug switches, server hosts and ports, push and message type codes,
 * request result codes and local storage directories. Several values are chosen at class load from
 * DEBUG and SECOND_DEBUG_MODE; both are false, so each choice resolves to its non-debug branch.
 * Loading the class also creates the camera, photo cache and download directories on external
 * storage.
 */
package com.galdarix.staff.client.app;

import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.File;

public class Constants {
    public static final boolean DEBUG = false;


    public static final boolean SECOND_DEBUG_MODE = false;


    public static final String LOG = "HAIER_ASSIST";
    public static final int NETWORK_ANOMALY = 404;

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TAG = "extra_tag";

    public static final boolean HEALTH_DEBUG = false;
    /**
     * DBUpdateListenerImpl's switch has cases for old versions 1 through 7, all below this value.
     */
    public static final int DB_Version = 8;

    public static final String SAVE_USER = "saveUser";

    /**
     * With SECOND_DEBUG_MODE false, this is 8081.
     */
    public static final int CLIENT_PORT = SECOND_DEBUG_MODE ? 8080 : 8081;
    /**
     * Both flags are false, so this is false.
     */
    public static final boolean FRIEND_CIRCLE_COMMENT_AVAILABLE = (DEBUG || SECOND_DEBUG_MODE) ? true : false;

    public final static int ADD_FRIEND_REQUEST = 8001;

    public final static int ADD_FRIEND_RESPOND = 8002;
    public final static int DELETED_FRIEND_RESPONSE = 8003;

    //添加群成员
    public final static int ADD_MEMBER_PUSH = 9002;
    //删除群成员
    public final static int DELETE_MEMBER_PUSH = 9001;
    //退群推送
    public final static int QUIT_GROUP_PUSH = 9003;
    public final static int DELETE_GROUP_PUSH = 9004;
    public final static int PUBLISH_CIRCLE_FRIEND = 9014;//发布朋友圈
    //会话id在其他设备登录
    public static final int SESSIONID_UNAVAILABLE = 1009;
    public final static int CHANGE_GROUP_NAME = 9010;//修改群名称
    public final static int CHANGE_OWN_AVATAR = 9011;//修改自己头像
    public static final int SESSIONID_AVAILABLE = 1010;
    public static final int COMPULSION_LOGOUT = 1011;

    /**
     * Evaluates to 1 while SECOND_DEBUG_MODE is false.
     */
    public static final int _Version = SECOND_DEBUG_MODE ? 10 : 1;
    /**
     * Built from SECOND_DEBUG_MODE at class load, so it takes the non-debug host.
     */
    public static final String DEFAULT_AVATAR = "http://" + (SECOND_DEBUG_MODE ? "192.168.1.50:9998" : "203.0.113.10:1009") + "/images/touxiang.png";
    public static final int ONE_PAGE_COUNT = 10;
    public static final String FILE_SERVER = SECOND_DEBUG_MODE ? "192.168.1.50:1287" : "203.0.113.10:1287";
    /**
     * url and image_Url are built from FILE_SERVER at class load, so they follow the same debug
     * switch.
     */
    public static final String url = "http://" + FILE_SERVER + "/IMFileServer/uploadfile";
    public static final String image_Url = "http://" + FILE_SERVER + "/IMFileServer/getfile?fileSig=";
    public static final String downloadApkPrefixUrl = "http://admin.app.example:9119/update/";  // APK下载地址前缀

    /**
     * Not final: CustomerApp.initSwitches reassigns it in one of its build branches.
     */
    public static String SERVER_IP = "203.0.113.10";

    /**
     * These action strings are not final, so any code can reassign them.
     */
    public static String ACTION = "com.way.message";
    public static String SEND_ACTION = "com.way.sendmessage";
    public static String LINE_ACTION = "com.way.line";
    public static String BACKKEY_ACTION = "com.way.backKey";
    /**
     * LOCAL_IM_HOST and REMOTE_IM_HOST are both fixed; nothing in this class chooses between them.
     */
    public static final String LOCAL_IM_HOST = "192.168.1.50";
    public static final String REMOTE_IM_HOST = "203.0.113.10";

    public final static int SERVER_PORT = 25058;

    public final static int RESULT_SUCCESS = 1;
    public final static int RESULT_FAILED = 0;

    /**
     * Directory paths are formed from the external storage directory when the class loads and end
     * with a slash.
     */
    public final static String CAMERA_DIR_PATH = Environment.getExternalStorageDirectory() + "/HelpAssissIM/cache/Camera/";  // 相机拍照存储路径

    public final static String PHOTO_CACHE_DIR_PATH = Environment.getExternalStorageDirectory() + "/HelpAssissIM/cache/photo/";  // 图片缓存目录

    public final static int P2P_CHAT_MSG = 2;// 联系人之间聊天
    public final static int GROUP_CHAT_MSG = 3; // 群组聊天
    public final static int GROUP_CHAT_TIP_ID = -1000; // 随意定的一个固定ID 用于管理
    public static final int ASSISTS_ONLINE_ID = -48; // 助老在线
    public static final int HEALTHY_KNOWLEDGE_ID = -49; // 健康知识


    public static final int SYSTEM_ID = 0;

    public static final int SYSTEM_INFO = 50;

    // 消息类型
    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_LOCATION = "location";
    public static final String MESSAGE_TYPE_IMAGE = "image";
    public static final String MESSAGE_TYPE_VOICE = "voice";
    public static final String MESSAGE_TYPE_FILE = "file";
    public static final String MESSAGE_TYPE_NAME_CARD = "namecard";


    // 心跳包
    public static final int HEART_BEAT_PACKAGE = 8;

    // 登录或登出
    public static final int LOGIN_OR_LOGOUT = 7;

    // 定义了离线和在线
    public static final int ONLINE = 1;
    public static final int UNCONNECT = 50;


    public static final int CONNECT = 49;

    public static final String MSGKEY = "message";
    public static final String USER_MSG = "userMessage";

    // 百度地图 缩略图  URL
    public static final String Baidu_Loc_Img_Url = "http://api.map.baidu.com/staticimage?width=240&height=180&markerStyles=l,,0x2197DB&zoom=16&center=%s&markers=%s";

    public static final String PHOTO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/HelpAssissIM/Download/";

    public static final String JSON_RESULT_SYMBOL = "result";

    //确认接收状态确认函,例如将接收到推送消息的状态回复给服务器
    public static final int CONFIRMATION_LETTER = 2000;

    public static final int LINE_SUCCESS = 1000;
    public static final int LINE_STATE_CALLBACK = 2007;


    public static final String LOCATION_INTERVAL_EXECUTION = "com.galdarix.staff.client.LOCATION_INTERVAL_EXECUTION";
    public static final String ACTION_DOWNLOAD = "com.galdarix.staff.client.service:action_download";

    static {
        // Static initializers run in textual order, so the three path fields above are already set
        // when this call runs at class load.
        createDirs(new File(CAMERA_DIR_PATH),
                new File(PHOTO_CACHE_DIR_PATH), new File(Constants.PHOTO_DOWNLOAD_DIR));
    }

    /**
     * Creates each missing directory with mkdirs, including missing parents; a failed mkdirs is
     * only logged, never thrown, and existing directories are left alone.
     */
    public static final void createDirs(File... dirs) {
        for (File dir : dirs) {
            if (!dir.exists()) {
                boolean isCreated = dir.mkdirs();
                Logger.d("Constants static File init: " + dir.getAbsolutePath() + " mkdirs success? ->" + isCreated);
            } else {
                Logger.d("Constants static File init: " + dir.getAbsolutePath() + " exists. Not created.");
            }
        }
    }


    //图片缩略图规则
    public static class ImageUrlConstants {
        //普通缩略图
        public final static String THUMBNAIL_SUFFIX = "_200x200.jpg";
        public final static String DYNAMIC_THUMBNAIL_SUFFIX = "/200/200";


    }
}
