/*
 * Five-tab main screen built on MainTabBarBaseActivity. It supplies the tab icons, titles and
 * fragment classes, all in the same index order. At creation it registers itself in the
 * application store under "mainAct", starts and binds UpdateService, saves the current user's
 * mobile number, requests permissions and sets the user id. As the service's UpdateNotifierView it
 * prompts for downloads and installs and drives one shared progress dialog. The back key first
 * steps back through the web fragment's history, and otherwise exits only on a second press within
 * two seconds.
 */
package com.galdarix.staff.client.ui.home;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.fragment.HomePageFragment;
import com.galdarix.staff.client.fragment.LiveFragment;
import com.galdarix.staff.client.fragment.home.MainHomeFragment;
import com.galdarix.staff.client.fragment.home.MeHomeFragment;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.SystemMsgActivity;
import com.galdarix.staff.client.ui.base.MainTabBarBaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.PermissionGuide;
import com.galdarix.staff.client.util.Persistent;
import com.galdarix.staff.client.util.Utils;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.services.UpdateService;
import com.selrato.corp.ui.fragment.IMCenterFragment;
import com.selrato.corp.ui.views.UpdateNotifierView;
import com.selrato.corp.utils.NetworkUtils;

import java.io.File;
import java.util.List;

/**
 * -|* @class：MainTabBarActivity主界面
 *          <p/>
 *          采用MainTabBarBaseActivity实现了TAB的静态加载及管理
 */
public class MainTabBarActivity extends MainTabBarBaseActivity implements UpdateNotifierView, ServiceConnection {

    MyApplication app;
    /**
     * The length, 5, sets each tab's width and the fragment array size. Titles and fragment
     * classes must follow the same order, so index 0 pairs tab_ico_5 with "首页" and
     * HomePageFragment.
     */
    int[] tab_ico = new int[]{R.drawable.tab_ico_5, R.drawable.tab_ico_3, R.drawable.tab_ico_2, R.drawable.tab_ico_1, R.drawable.tab_ico_4};
    /**
     * These instances are used here only for getClass() when building the fragment array.
     */
    MainHomeFragment mainHomeFragment = new MainHomeFragment();
    IMCenterFragment imCenterFragment = new IMCenterFragment();
    MeHomeFragment meHomeFragment = new MeHomeFragment();
    HomePageFragment mainWebFragment = new HomePageFragment();
    LiveFragment liveFragment = new LiveFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        // onDestroy later finishes whatever activity is stored under "mainAct".
        app.put("mainAct", this);

        Intent intent = new Intent(this, UpdateService.class);
        // The service is started before it is bound, so it keeps running after unbindService in
        // onDestroy.
        startService(intent);
        bindService(intent, this, BIND_AUTO_CREATE);

        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
        Persistent persistent = new Persistent(this, "currentLoginUserName");
        // Saves the logged-in mobile number under "username_key" in the "currentLoginUserName"
        // store, and commit() writes it.
        persistent.putString("username_key", sp.getMobile());
        persistent.commit();
        Log.d(TAG, "Current UserId:" + sp.getMobile());

        PermissionGuide.requestPermission(getBaseActivity());

        int userId = sp.getId();
        // 登陆后调用
        if (userId > 0) {
            // The id is passed as a string and only for positive ids; zero or negative means no
            // logged-in user.
            Qtv4App.setUid(userId + "");
        }
    }

    @Override
    public View getTabItemView(int i) {

        ImageView imageView = new ImageView(getBaseActivity());
        // Each icon gets an equal share of the screen width; a 1080 px screen gives 1080 / 5 = 216
        // px per tab.
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((Utils.getScreenWidth(getBaseActivity()) / tab_ico.length), FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(para);
        imageView.setImageResource(tab_ico[i]);
        return imageView;
    }

    @Override
    public String[] getTitleArray() {
        return new String[]{"首页", "聊天", "直播", "发现", "我"};
    }

    @Override
    public Class[] getFragmentArray() {
        // The array is sized from tab_ico, so adding a tab means extending the icons, titles and
        // fragment classes together.
        Class[] fragmentClasses = new Class[tab_ico.length];
        fragmentClasses[0] = mainWebFragment.getClass();
        fragmentClasses[1] = imCenterFragment.getClass();
        fragmentClasses[2] = liveFragment.getClass();
        fragmentClasses[3] = mainHomeFragment.getClass();
        fragmentClasses[4] = meHomeFragment.getClass();

        return fragmentClasses;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this new intent instead of the launch one.
        setIntent(intent);

        // Always resets to the first tab, then switches only when the new intent's "tab" value is
        // above -1.
        getTabhost().setCurrentTab(0);
        if (extractIntentIntExtra("tab") > -1) {
            getTabhost().setCurrentTab(extractIntentIntExtra("tab"));
        }

    }

    private void initFromNotify(Intent data) {
        // Same mapping as the launch path: 0 opens system messages, a positive value opens a chat
        // with that user, and a missing or negative value does nothing.
        int senderId = data.getIntExtra("senderId", -1);
        if (senderId == 0) {
            Log.w(TAG, "insert into SystemMsgActivity");
            startActivity(new Intent(this, SystemMsgActivity.class));
        } else if (senderId > 0) {
            Log.w(TAG, "insert into ChatActivity,senderId:" + String.valueOf(senderId));
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", senderId));
        }
        data.removeExtra("senderId");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getBaseActivity().getIntent().hasExtra("senderId")) {
            // Runs from onPostCreate, after onCreate and the base class setup have finished.
            initFromNotify(getBaseActivity().getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update service keeps running after this screen, so it is told to stop calling in.
        if (serviceInstance != null) serviceInstance.setUpdateNotifierView(null);
        // Pairs with bindService in onCreate; the service itself stays started.
        unbindService(this);
        try {
            // Any exception from fetching or finishing the stored activity is ignored.
            app.get("mainAct").finish();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recent_message_common_entries, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    private long lastClickBackTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            //遍历所有的fragment
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                Logger.d("Fragments: " + fragment.getClass().getCanonicalName());
                // The first HomePageFragment with web history consumes the press by going back one
                // page.
                if (fragment instanceof HomePageFragment) {
                    HomePageFragment webView = (HomePageFragment) fragment;
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }

            // 两次回退退出
            if (System.currentTimeMillis() - lastClickBackTime > 2000) {
                lastClickBackTime = System.currentTimeMillis();
                Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
            } else {
                // Background state is reported before finishing.
                intoBackground(true);
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //软件更新服务
    ProgressDialog progressDialog = null;
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to UpdateService.UpdateServiceBinder to reach the service instance,
        // which then calls back into this activity.
        serviceInstance = ((UpdateService.UpdateServiceBinder) service).getServiceInstance();
        serviceInstance.setUpdateNotifierView(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceInstance.setUpdateNotifierView(null);
        serviceInstance = null;
    }

    UpdateService serviceInstance;

    @Override
    public void hasUpdate(final int versionCode, String versionName, final boolean isForced, String updateInfo) {
        // The dialog is created once and shared by hasUpdate, updateProgress and
        // showOrHideProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        String updateMsg;
        if (isForced) {
            // a forced update on wifi is downloaded without asking
            if (NetworkUtils.isWifiConnected(this)) {
                // A forced update on wifi downloads without a prompt. The dialog is only
                // configured here, and showing it is left to showOrHideProgressDialog.
                serviceInstance.downloadApk();
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在下载更新");
                progressDialog.setCanceledOnTouchOutside(false);
                return;
            }
            updateMsg = "你有重要更新的版本，为获得更好的使用体验您必须使用新版本，是否下载？" +
                    "注意：如果您当前使用的是移动网络，下载将会消耗您的流量";
        } else {
            updateMsg = "您有更新的版本，是否下载？注意：如果您当前使用的是移动网络，下载将会消耗您的流量";
        }
        new AlertDialog.Builder(this)
                .setMessage(updateMsg)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        serviceInstance.downloadApk();
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setTitle("正在下载更新");
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Declining a forced update closes this screen; declining an optional one
                        // only dismisses the prompt.
                        if (isForced) {
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    public void noUpdate() {
    }

    @Override
    public void offlineUpdate(Integer versionCode, final File result) {
        new AlertDialog.Builder(this)
                .setMessage("当前已有更新包可以安装，是否现在安装更新？")
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Installs the already downloaded file passed in by the service.
                        UpdateService.installApp(getBaseActivity(), result);
                    }
                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void updateProgress(long currSize, long totalSize) {
        // Progress is a whole percent: 512 of 2048 bytes gives 25. With totalSize 0, the double
        // division gives Infinity, which casts to Integer.MAX_VALUE, or NaN when currSize is also
        // 0, which casts to 0.
        int progress = (int) ((100.0 * currSize) / totalSize);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMax(100);
            progressDialog.setProgress(progress);
            // The dialog hides itself once the byte counts match.
            if (currSize == totalSize) {
                showOrHideProgressDialog(false);
            }
        }
    }

    boolean showOnForeground = true;
    @Override
    public void showOrHideProgressDialog(boolean isShow) {
        // The requested state is recorded even when no dialog exists yet.
        showOnForeground = isShow;
        if (progressDialog != null) {
            if (showOnForeground)
                progressDialog.show();
            else
                progressDialog.hide();
        }
    }

}
