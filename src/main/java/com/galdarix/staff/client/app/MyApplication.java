/*
 * Application subclass that builds process-wide state at start-up. onCreate runs the library
 * initialisations, appends EDITION to the shared broadcast action strings, and takes a snapshot of
 * network state. If a user id is saved, it then loads that user's remark names into ChatUtils. The
 * load fetches from the server through SocialApi on a worker thread when connected, or reads the
 * local EntityDB otherwise. The class also keeps a name-keyed registry of activities for finishing
 * by name, and a list plus map of CircleItem drafts kept in step by key.
 */
package com.galdarix.staff.client.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.callback.GetUserRemarks;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.chat.util.NewMessageNotification;
import com.galdarix.staff.client.entity.UserRemarkListEntity;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.util.crash.CrashHandler;
import com.orhanobut.logger.Logger;
import com.yiw.circledemo.bean.CircleItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class MyApplication extends Application {

	/**
	 * Edition suffixes; EDITION starts empty and is appended to the action strings once, in
	 * onCreate, so a value set afterwards does not change them.
	 */
	public static final String CUSTOMER_EDITION = ".CUSTOMER";
	public static final String SELLER_EDITION = ".SELLER";
	
	public static String EDITION = "";
	private static final String TAG = "MyApplication";
	/**
	 * Keyed by a caller-chosen name; put under an existing key replaces the earlier activity
	 * without finishing it.
	 */
	private static Map<String,Activity> activityMap = new HashMap<String, Activity>();				//整个程序Activity容器
	public static final Map<String,Activity> activityMapShowing= new HashMap<String, Activity>();	//当前显示Activity映射表
	public static boolean hasShownEventDialog;														//配置，是否显示完成event对话框
	
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "HaierAssist" + File.separator + "Images" + File.separator;

	public static boolean screenOff;
	ExecutorService executorService;
	
    //第一次启动时候获取好友信息
	public static boolean isFirstGetFriendsInfoFromRemote = true;
	

    public void put(String key,Activity activity) {
    	activityMap.put(key, activity);
    }

    /**
     * Finishes the registered activity but leaves its entry in the map; an unknown key only logs.
     */
    public void kill(String key) {
    	if(activityMap.containsKey(key))
    		activityMap.get(key).finish();
		else Log.d("kill", " no activity named as " + key);
    }

    public Activity get(String key) {
    	return activityMap.get(key);
    }

    private boolean refreshUserInfo = false;// 只有次变量为true的时候才刷新用户信息

    private boolean isNetworkConnect = false; // 保存网络状态

    // 设置配置，如是否显示完成event对话框
    public void initSwitches() {

    }

    @Override
    protected void attachBaseContext(Context base){
    	// MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
    	// when onCreate initialises the libraries.
    	super.attachBaseContext(base);
    	//通过MultiDex.install(this);这句显式声明初始化Dex。建议在attachBaseContext(Context base)回调中调用。
        MultiDex.install(this);
    }
    
    public List<CircleItem> needToPublish = new ArrayList<CircleItem>();//暂时保留的数据
    HashMap<String, CircleItem> needToPublishMap = new HashMap<String, CircleItem>();
    @Override
    public void onCreate() {
        super.onCreate();

		ARouter.init(this);

        initSwitches();

        // Must run before anything builds intents from Constants, or those intents carry the
        // unsuffixed actions.
        hackTheIntentsActions();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this);

        // Snapshot at start-up only; later changes arrive through setIsNetworkConnect, and
        // updateData chooses its source from this value.
        if (Utils.isNetworkConnected(this)) { // 初始化网络状态
			isNetworkConnect = true;
		} else
			isNetworkConnect = false;

		try {
			// 获取Application节点中有百度AppKey
			final ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// The Baidu key is read from the manifest metadata only to log it.
			Log.d("Tag", " app key : "+ info.metaData.getString("com.baidu.lbsapi.API_KEY"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//如果进来就有了用户信息，则更新用户备注信息
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		// getId returns -1 when no user is saved, so a positive id means a user is already logged
		// in.
		if (spUtil.getId() > 0) {
			updateData();
		}



		try {
			// Clears the in-memory unread count and the launcher badge together; a badge failure
			// is only logged, so start-up continues.
			NewMessageNotification.newMessageCount = 0;
			ShortcutBadger.removeCountOrThrow(getApplicationContext());
		} catch (ShortcutBadgeException e) {
			Logger.d(e.getMessage());
		} catch (NullPointerException e){
			e.printStackTrace();
		}



		startJobScheduler(0);
    }
	public int startJobScheduler(int uid) {
		Logger.d("Running Job OK!");
			return 1;
	}
    /**
     * 劫持Intent-Action
     * 修改intent-filter的action属性，保证同时存在的两个edition之间同时安装，而保持work
     */
    public void hackTheIntentsActions() {
		// Uses +=, so each call adds another suffix; it must run once per process.
		Constants.ACTION += MyApplication.EDITION;
		Constants.SEND_ACTION += MyApplication.EDITION;
		Constants.LINE_ACTION += MyApplication.EDITION;
		Constants.BACKKEY_ACTION += MyApplication.EDITION;
    }

	private static String getCurrentDateString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(new Date());
	}

    @SuppressWarnings("deprecation")
	public void getWindowMetrix() {
        DisplayMetrics dm = new DisplayMetrics();
    }
    
    public boolean isRefreshUserInfo() {
        return refreshUserInfo;
    }

    public void setRefreshUserInfo(boolean refreshUserInfo) {
        this.refreshUserInfo = refreshUserInfo;
    }

    public boolean isNetworkConnect() {
        return isNetworkConnect;
    }

    public void setIsNetworkConnect(boolean isNetworkConnect) {
        this.isNetworkConnect = isNetworkConnect;
    }
    
    /**
     * The same item goes into both the list and the map, so the key can later find and remove it
     * from both.
     */
    public void addTemporaryCache(CircleItem circleItem,String key){

        Log.i(TAG, "add TemporaryCache");
        needToPublish.add(circleItem);
        needToPublishMap.put(key, circleItem);

    }
    
    public void deleteTemporaryCache(String key){
        Log.i(TAG, "delete TemporaryCache");
        // For an unknown key the map returns null, and the list then only drops a null element if
        // it holds one.
        CircleItem circleItem = needToPublishMap.remove(key);
        needToPublish.remove(circleItem);
    }
    
    public void clearAllTemporaryCache(){
    	needToPublish.clear();
        needToPublishMap.clear();
		// Also empties the shared remark-name cache that updateData fills.
		ChatUtils.remarkNameHashMap.clear();
	}

	public void updateData() {
		// Each call creates a new two-thread pool.
		executorService = Executors.newFixedThreadPool(2);
		final int uid = SharePreferenceUtil.getInstance(this).getId();

		// When online, the remote fetch runs on the pool and fills the cache later in onEnd;
		// offline, the database read runs on the calling thread.
		if (isNetworkConnect) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					SocialApi.getInstance(context).remarkList(uid, new GetUserRemarks(MyApplication.this.context) {
						@Override
						public void onEnd(List<UserRemarkListEntity.DataEntity> dataEntities) {
							com.galdarix.staff.client.util.Logger.d(this.getClass().getName(),"备注列表信息获取成功，为了保证好友信息的最新状态");
							if (dataEntities != null) {
								ChatUtils.setRemarkNameHashMap(dataEntities);
							}
						}
					});
				}
			});
		} else {
			List<UserRemarkListEntity.DataEntity> remarkDataEntities = EntityDB.getInstance(context).getAllUserRemark(uid);
			if(remarkDataEntities!=null){
				ChatUtils.setRemarkNameHashMap(remarkDataEntities);
			}
		}
	}
	/**
	 * Field initialisers run during construction, before onCreate, so updateData's tasks see this
	 * non-null context.
	 */
	private Context context = this;

	public void setScreenOff(boolean screenOff) {
		// Writes the static field, so the value is shared process-wide, not per instance.
		this.screenOff = screenOff;
	}

}
