/*
 * Base class for the app's screens, layered on CommunicationActivity. onCreate creates the logger,
 * the progress dialog and the shared static DbUtils, and caches the application. setContentView
 * registers the activity with the application by its simple class name, inflates, then binds
 * views. onStart and onStop add and remove it in the application's map of showing activities. The
 * rest are helpers for login checks, intent extras, dialogs, toasts, soft keyboard and broadcasts.
 * The logging helpers, startActivity and the progress dialog helpers rely on fields that stay null
 * until onCreate has run.
 */
package com.galdarix.staff.client.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.cipher.AESCipher;
import com.galdarix.staff.client.util.TelephoneServiceUtil;
import com.galdarix.staff.client.views.MaterialProgressDialog;
import com.lidroid.xutils.DbUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract  class BaseActivity extends CommunicationActivity {
	public String TAG = getClass().getName();
	public MaterialProgressDialog materialProgressDialog = null;
	Logger logger = null;
    BaseActivity baseActivity = this;
    AlertDialog loginDialog;
    private MyApplication application;
    // get user's id.
    public int getUid() {
		return getUid(true);
	}
    // if the user is already login in.
    public boolean checkLogin(){
    	return checkLogin(false);
    }
    /**
     * A stored id below 1 means not logged in. For example, id 0 shows the prompt and returns
     * false at once without waiting for the user, while id 5 returns true. If the prompt is
     * already showing, no second one is built.
     */
    public boolean checkLogin(final boolean ifCancelGoFinish){
		SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		int id = sharePreferenceUtil.getId();
		boolean isLogined =false;
		if(id<1){
			if(loginDialog!=null&&loginDialog.isShowing())return isLogined;
			loginDialog= new AlertDialog.Builder(BaseActivity.this)
			.setTitle("您还没有登录，登录可以使用更多功能")
			.setPositiveButton("登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent =new Intent();
							// The login screen is started by the class name held in
							// IntentActionConstants.ACTION_LOGIN, with extra "in" set to true.
							// When ifCancelGoFinish is true, this activity finishes after the
							// login button is pressed.
							intent.setClassName(getBaseActivity(),IntentActionConstants.ACTION_LOGIN);
					    	startActivity(intent.putExtra("in", true));
					    	if(ifCancelGoFinish){
					    		finish();
					    	}
							dialog.dismiss();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							dialog.dismiss();
						}
					})
	        .show();
			KLog.d("由于未登录，提示登录");
		}else{
			isLogined = true;
		}
		return isLogined;
    }
	public int getUid(boolean isShowDialog) {
		SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		int id = sharePreferenceUtil.getId();
		return id;
	}

	public BaseActivity getBaseActivity() {

		return baseActivity;
	}
	
	public SimpleApi getSimpleApi(){
		return SimpleApi.getInstance(baseActivity);
	}

	// init dbUtils
	static DbUtils dbUtils;
	
	public static DbUtils getDbUtils() {
		return dbUtils;
	}

	/***
	 * 得到启动本activity的intent传递的int数据
	 * @param dataName
	 * @return 如果传递的数据存在，获取，否则返回-1
	 */
	public int extractIntentIntExtra(String dataName){
		// A default of -1 means a missing extra and an extra actually equal to -1 look the same.
		return getIntent().getIntExtra(dataName, -1);
	}
	/***
	 * 得到启动本activity的intent传递的String数据
	 * @param dataName
	 * @return 如果传递的数据存在，获取，否则返回null
	 */
	public String extractIntentStringExtra(String dataName){
		if(getIntent().hasExtra(dataName))
		{
			return getIntent().getStringExtra(dataName);
		}
		return null;
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Registration happens before inflation, and binding happens after it, because ButterKnife
		// needs the inflated views to exist.
		addIntoApplicationStack();
		super.setContentView(layoutResID);
		inject();
	}



	/*******
	 *
	 * 描        述：将当前activity登记到application中
	 *
	 *******/
	private void addIntoApplicationStack()
	{
		MyApplication application = (MyApplication)getApplication();
		// Keyed by simple class name, so a second instance of the same class replaces the first
		// entry.
		application.put(getClass().getSimpleName(), this);
		Log.d("activitystack", getClass().getSimpleName() + " put in stack");
	}

	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        logger = LoggerFactory.getLogger(BaseActivity.class);
        logWarn("Entry : " + this.getClass().getCanonicalName());
        // Created here, so the progress dialog helpers throw if used before onCreate. The two
        // label-setting variants catch that exception.
        materialProgressDialog = new MaterialProgressDialog(BaseActivity.this);
		initDB();
		application = (MyApplication)getApplicationContext();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Also keyed by simple class name. Two started instances of one class share a single
        // entry, and stopping either removes it.
        MyApplication.activityMapShowing.put(getClass().getSimpleName(), this);
        com.orhanobut.logger.Logger.d("isInBackground: Add [" + getClass().getSimpleName()+ "] To MapShowing: Left: " + MyApplication.activityMapShowing.size());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        MyApplication.activityMapShowing.remove(getClass().getSimpleName());
        com.orhanobut.logger.Logger.d("isInBackground: Remove [" + getClass().getSimpleName()+ "] from MapShowing: Left: " + MyApplication.activityMapShowing.size());
    }

    /*******
     *
     * 描        述：bindView
     *
     *******/
	public void inject()
	{
		ButterKnife.bind(this);
	}

	public Logger getLogger()
	{
		return logger;
	}
	
	   
    /*******
     *
     * 描        述：获取数据库工具 dbUtils
     *
     *******/
    private void initDB()
    {
        dbUtils = EntityDB.getInstance(this).getDbUtils();
    }
    
    public void logInfo(String s)
    {
        logger.info(s);
    }
    
    public void logWarn(String s)
    {
        logger.warn(s);
    }
    
    public void logError(String s)
    {
        logger.error(s);
    }
    
    public void showToastInfo(String toastString)
    {
        Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
    }
    
    public void showToastInfoLong(String toastString)
    {
        Toast.makeText(this, toastString, Toast.LENGTH_LONG).show();
    }
    
    /*******
     *
     * 描        述：弹出提示对话框
     *
     *******/
    public void showDialogToastInfo(String title, String message) {
        obtainAlertDialogBuilder().setTitle(title).setMessage(message).show();
    }
    
    public AlertDialog.Builder obtainAlertDialogBuilder()
    {
        return new AlertDialog.Builder(this);
    }
    
    public interface Clicked{
    	void onYesClicked();
    }

    public void askForExit() {
        obtainAlertDialogBuilder().setTitle("退出").setMessage("是否退出？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Sends the user to the home screen in a new task, reports process kill to
                    	// the analytics agent, then kills this process.
                    	Intent intent = new Intent(Intent.ACTION_MAIN);
                		// このフラグで新しいタスクが起動しホームアプリに復帰します
                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		intent.addCategory(Intent.CATEGORY_HOME);
                		startActivity(intent);
                    	MobclickAgent.onKillProcess(getBaseActivity());
                    	android.os.Process.killProcess(android.os.Process.myPid());
                        BaseActivity.this.finish();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }).show();
    }
    
  public void askForExit(final Clicked clicked) {
    obtainAlertDialogBuilder().setTitle("退出").setMessage("是否退出？")
    .setPositiveButton("是", new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		// The callback runs first, before the home intent and the process kill.
    		if(clicked!=null)
    			clicked.onYesClicked();
    		Intent intent = new Intent(Intent.ACTION_MAIN);
    		// このフラグで新しいタスクが起動しホームアプリに復帰します
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.addCategory(Intent.CATEGORY_HOME);
    		startActivity(intent);
    		MobclickAgent.onKillProcess(getBaseActivity());
    		android.os.Process.killProcess(android.os.Process.myPid());
    		BaseActivity.this.finish();
    	}
    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.cancel();
    		dialog.dismiss();
    	}
    }).show();
}

    /**使用Material风格ProgressDialog */
    public void startMaterialProgressDialog()
    {
        if (!materialProgressDialog.isShowing())
        {
        	materialProgressDialog.show();
        }
    }
    
    /**使用Material风格ProgressDialog
     * @param str 显示在MaterialProgressDialog中的文字*/
    public void startMaterialProgressDialog(String str)
    {
    	try { 
            // The label is set after show() because setMaterialLabel only acts while the dialog
            // reports showing.
            if (!materialProgressDialog.isShowing()) {
            	materialProgressDialog.show();
            	setMaterialLabel(str);
            }
    	} catch (Exception e) {
    	}
    }

    public void stopMaterialProgressDialog()
    {
    	try { 
    		if (materialProgressDialog.isShowing()) {
    			materialProgressDialog.stop();
    			// Restores the default loading label. This only takes effect if the dialog still
    			// reports showing after stop().
    			setMaterialLabel("正在加载...");
    		}
    	} catch (Exception e) {
    	}
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener d)
    {
    	materialProgressDialog.setOnDismissListener(d);
    }
    
    public void  setMaterialLabel(String label){
    	if((null!=materialProgressDialog)&&materialProgressDialog.isShowing())
    		materialProgressDialog.setProgressLabelText(label);
    }
    
    /********
     *
     * 描        述：批量设置View可用性
     *
     *******/
    public void setEnableViews(boolean enable,View... views)
    {
        for (View v : views)
        {
            v.setEnabled(enable);
        }
    }
    
    /**批量设置Visble**/
    public void setVisibleViews(boolean visible,View... views)
    {
        for (View v : views)
        {
        	// false maps to GONE, not INVISIBLE, so the hidden views also give up their layout
        	// space.
        	v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    
    private static final String CM_APPSECRET = "YOUR_AES_KEY";
    public String getDeviceId_2() {
		String deviceId= null;
		try {
			TelephoneServiceUtil util = new TelephoneServiceUtil();
			// The helper is given this context first, then its device id is encrypted with
			// AESCipher under CM_APPSECRET. Any exception is printed and null is returned.
			util.getTelephonyManager(this);
			deviceId = AESCipher.encrypt(CM_APPSECRET, util.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
			
	}
    
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Logs only after the launch call, through the logger created in onCreate.
		logWarn(this.getClass().getName() + ":  " + intent.toString());
	}

	public void hideSoft(IBinder windowToken) {
		// A null token is ignored, since there is no window to hide the keyboard from.
		if (windowToken != null) {
			Log.d("InputMethod", "hide soft");
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoft(View view){
		Log.d("InputMethod", "hide soft");
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(view,InputMethodManager.SHOW_IMPLICIT);
	}


	public boolean isRefreshUserInfo() {
		// Delegates to the application cached in onCreate, so this helper and the two below fail
		// if called before onCreate.
		return application.isRefreshUserInfo();
	}

	public void setRefreshUserInfo(boolean refreshUserInfo) {
		application.setRefreshUserInfo(refreshUserInfo);
	}

	public boolean isNetworkConnect() {
		return application.isNetworkConnect();
	}
	/***
	 * Broadcasts whether the app is going into the background.
	 * @param in
	 */
	public void intoBackground(boolean in){
		Intent intent = new Intent();
		// Sends an app broadcast with the BACKKEY_ACTION action and an isBackground extra carrying
		// the flag.
		intent.setAction(Constants.BACKKEY_ACTION).putExtra("isBackground", in);
		getBaseActivity().sendBroadcast(intent);
		com.galdarix.staff.client.util.Logger.w(this,"broadcast is in the back?"+in);
	}

	public void finish(IBinder windowToken){
			// Hides the keyboard first so it does not stay on screen after this window goes away.
			hideSoft(windowToken);

		super.finish();
	}

}
