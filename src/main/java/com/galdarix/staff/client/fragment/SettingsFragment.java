/*
 * Settings screen whose buttons open account security, feedback, notification settings and about
 * screens, and which handles logout, exit and update checks. Security, feedback and notification
 * screens open only after checkLogin passes. An update check starts and binds UpdateService; once
 * connected, the service reports back through the UpdateNotifierView methods here (hasUpdate,
 * offlineUpdate, updateProgress, showOrHideProgressDialog, noUpdate). serviceInstance, bound and
 * progressDialog are shared between those callbacks, and onDestroy releases them. Logout clears
 * the stored user, database and message services before opening the login screen.
 */
package com.galdarix.staff.client.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.ui.AboutActivity;
import com.galdarix.staff.client.ui.FeedbackActivity;
import com.galdarix.staff.client.ui.LoginActivity;
import com.galdarix.staff.client.ui.NewMsgNotifySettingActivity;
import com.galdarix.staff.client.ui.SecurityActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.services.UpdateService;
import com.selrato.corp.ui.views.UpdateNotifierView;
import com.selrato.corp.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsFragment extends BaseFragment implements UpdateNotifierView,
        ServiceConnection {


    /**
     * Set only between onServiceConnected and onServiceDisconnected or onDestroy; the update
     * callbacks call downloadApk on it.
     */
    UpdateService serviceInstance;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a connection that exists.
     */
    boolean bound;
    /**
     * Created lazily by hasUpdate and reused across callbacks; it is configured there but shown
     * only through showOrHideProgressDialog.
     */
    ProgressDialog progressDialog = null;
    boolean showOnForeground = true;

    @BindView(R.id.account_safe)
    Button accountSafe;

    @BindView(R.id.about)
    Button about;

    @BindView(R.id.feedback)
    Button feedback;

    @BindView(R.id.update)
    Button update;

    @BindView(R.id.logout)
    Button logout;

    @BindView(R.id.quit)
    Button quit;

    @BindView(R.id.new_msg_notify)
    Button newMsgNotify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("设置");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, v);

        accountSafe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //账号安全
                if (!checkLogin())
                    return;
                startActivity(new Intent(getActivity(), SecurityActivity.class));

            }
        });

        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //检查更新
                update();
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin())
                    return;
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });


        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), AboutActivity.class));
            }
        });

        // When no one is logged in the button is relabelled, but it keeps the same logout handler
        // below.
        if (!checkLogin()) {
            logout.setText("登录");
        }
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除用户的uid
                Qtv4App.removeUid();
                //清除用户信息
                SharePreferenceUtil sp = SharePreferenceUtil.getInstance(getBaseActivity());
                // User preferences are wiped before the database and services are torn down, so
                // the next launch sees no stored user.
                sp.clear();
                //清除数据库
                EntityDB.getInstance(getActivity()).invalidateFormerUserDB();
                //下次重新从服务器获取好友信息
                MyApplication.isFirstGetFriendsInfoFromRemote = true;
                //关闭服务
                closeService();
                //进入登陆界面
                startActivity(new Intent(getBaseActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                getBaseActivity().finish();
                //关闭mainActivity
                MyApplication app = (MyApplication) getBaseActivity().getApplication();
                // Looking up and finishing the main activity may fail; the catch lets the
                // remaining steps, the analytics sign-off and the cache clear, still run.
                try {
                    app.get("mainAct").finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //注销友盟帐号
                MobclickAgent.onProfileSignOff();
                //清除应用临时缓存
                app.clearAllTemporaryCache();
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出应用
                getBaseActivity().askForExit(new BaseActivity.Clicked() {
                    @Override
                    public void onYesClicked() {
                        // Runs only when the user confirms the exit dialog; it closes the database
                        // and stops both message services.
                        EntityDB.getInstance(getActivity()).close();
                        closeService();
                        Logger.w(this, "GetMessageService is close");
                    }
                });
            }
        });

        newMsgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin())
                    return;
                startActivity(new Intent(getBaseActivity(), NewMsgNotifySettingActivity.class));
            }
        });
        return v;
    }

    private void update() {
        Intent i = new Intent(getActivity(), UpdateService.class);
        // Starting the service before binding keeps it running after this fragment unbinds. The
        // bind result decides whether onDestroy must unbind.
        getBaseActivity().startService(i);
        bound = getBaseActivity().bindService(i, this, Context.BIND_AUTO_CREATE);
    }

    private void killProcess() {
        // The home screen is brought to the front before the process kills itself, so the user
        // lands on the launcher rather than a vanishing activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);

        MobclickAgent.onKillProcess(getActivity());

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The callback registered in onServiceConnected is cleared before unbinding, so the
        // service stops calling into this fragment.
        if (serviceInstance != null) {
            serviceInstance.setUpdateNotifierView(null);
            serviceInstance = null;
        }
        if (bound) {
            bound = false;
            getBaseActivity().unbindService(this);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    private void closeService() {
        getActivity().stopService(new Intent(getActivity(),
                GetMsgService.class));
        getActivity().stopService(new Intent(getActivity(),
                SendMsgService.class));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to UpdateServiceBinder to reach the service object directly and
        // register this fragment as its notifier.
        serviceInstance = ((UpdateService.UpdateServiceBinder) service)
                .getServiceInstance();
        serviceInstance.setUpdateNotifierView(this);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceInstance.setUpdateNotifierView(null);
        serviceInstance = null;
    }

    @Override
    public void hasUpdate(final int versionCode, String versionName,
                          final boolean isForced, String description) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getBaseActivity());
        }

        String msg;
        // A forced update on Wi-Fi starts downloading at once with no prompt. Otherwise the user
        // is asked, with a warning that mobile data may be used.
        if (isForced) {
            if (NetworkUtils.isWifiConnected(getBaseActivity())) {
                serviceInstance.downloadApk();

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("正在下载更新");
                progressDialog.setCanceledOnTouchOutside(false);
                return;
            }
            msg = "你有重要更新的版本，为获得更好的使用体验您必须使用新版本，是否下载？"
                    + "注意：如果您当前使用的是移动网络，下载将会消耗您的流量";
        } else {
            msg = "您有更新的版本，是否下载？" + "注意：如果您当前使用的是移动网络，下载将会消耗您的流量";
        }
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(msg)
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                                serviceInstance.downloadApk();

                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setTitle("正在下载更新");
                                progressDialog
                                        .setCanceledOnTouchOutside(false);

                            }
                        })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Declining a forced update finishes the hosting activity; declining an
                        // optional one only closes the dialog.
                        if (isForced) {
                            getBaseActivity().finish();
                        }
                    }
                }).show();
    }

    @Override
    public void offlineUpdate(Integer code, final File result) {
        new AlertDialog.Builder(getBaseActivity()).setMessage("当前已有更新包可以安装，是否现在安装更新？")
                .setPositiveButton("安装",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The already-downloaded package file passed in by the service is
                                // handed straight to the installer.
                                UpdateService.installApp(getBaseActivity(), result);
                            }
                        })
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public void updateProgress(long downloaded, long appSize) {
        // Multiplying by 100.0 first makes the division floating point, so 512 of 2048 bytes gives
        // 25 instead of truncating to 0.
        int percent = (int) (100.0 * downloaded / appSize);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMax(100);
            progressDialog.setProgress(percent);

            // Reaching the full size hides the dialog, which also records showOnForeground as
            // false.
            if (downloaded == appSize) {
                showOrHideProgressDialog(false);
            }
        }
    }

    @Override
    public void showOrHideProgressDialog(boolean show) {
        // The flag is stored even when no dialog exists yet, so the requested visibility is
        // remembered.
        showOnForeground = show;
        if (progressDialog != null) {
            if (showOnForeground) {
                progressDialog.show();
            } else {
                progressDialog.hide();
            }
        }
    }

    @Override
    public void noUpdate() {
        Toast.makeText(getBaseActivity(), "当前为最新版本", Toast.LENGTH_SHORT).show();
    }

}
