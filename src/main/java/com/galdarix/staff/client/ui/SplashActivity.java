/*
 * Launch screen that shows a remotely loaded logo while a background task opens the local database
 * for a saved user and waits. Afterwards it starts the message services and opens
 * MainTabBarActivity. onCreate requests permissions, starts the task and loads the image;
 * onPostExecute performs the hand-off, and onDestroy cancels the task if the screen goes away
 * first.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.util.PermissionGuide;

public class SplashActivity extends Activity {
    private static final int GO_HOME = 1000;
	private static final long SPLASH_DELAY_MILLIS = 5000;
    private static final int GO_GUIDE = 1001;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    AsyncTask<Void,Void,Void> prepareAsyncTask;
    String url ="http://203.0.113.10:1009/Upload/image/log.png";
    /**
          * 判断是否是第一次登录
         */
   boolean isFirstIn = false;



    private ImageView splashimage;


    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainTabBarActivity.class);
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * Any message other than GO_GUIDE opens the main screen; GO_GUIDE is consumed without action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GUIDE:
                    break;
                default:
                    goHome();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashimage = (ImageView)findViewById(R.id.splash_image);

        PermissionGuide.requestPermission(SplashActivity.this);

        asyncUpdateDbAndLaunchService();

        // Appending the current time as a query string makes each launch request a distinct URL,
        // so a cached copy is not reused; the logo drawable shows while loading and if loading
        // fails.
        Glide.with(this).load(url+ "?" +System.currentTimeMillis()).centerCrop().crossFade().placeholder(R.drawable.logo).error(R.drawable.logo).into(splashimage);
    }


    public void asyncUpdateDbAndLaunchService() {
    	prepareAsyncTask = new AsyncTask<Void, Void, Void>() {
    		
			@Override
			protected Void doInBackground(Void... arg0) {
				SharePreferenceUtil preference=new SharePreferenceUtil(SplashActivity.this, "saveUser");
				// -1 means no saved user; only then is the database opened early, here on the
				// worker thread instead of the UI thread.
				if (preference.getId()!=-1) {
					EntityDB.getInstance(SplashActivity.this);
				}

                try {
                    // Holds the splash for at least 3.5 s on top of the database setup.
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
			}
    		
    		@Override
    		protected void onPostExecute(Void result) {
    			super.onPostExecute(result);
    			SharePreferenceUtil preference=new SharePreferenceUtil(SplashActivity.this, "saveUser");
    			// Services start only for a saved user, but the main screen opens either way.
    			if (preference.getId()!=-1) {
    				launchService(SplashActivity.this);
    			}
				goHome();
    		}
		}.execute();

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the sleeping worker, and a cancelled AsyncTask does not run
        // onPostExecute, so no service start or navigation follows a destroyed splash.
        if (prepareAsyncTask!=null&&!prepareAsyncTask.isCancelled()) {
			prepareAsyncTask.cancel(true);
		}
    }
    /**
     * Starts GetMsgService and SendMsgService; calling startService on a service that is already
     * running only delivers another start command.
     */
    public static void launchService(Activity context) {
        context.startService(new Intent(context, GetMsgService.class));
        context.startService(new Intent(context, SendMsgService.class));
    }
}
