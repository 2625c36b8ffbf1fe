/*
 * Checks a gateway endpoint for a newer app version, downloads the APK to external storage with a
 * progress notification, and installs it only when its signatures match the installed package. A
 * start without a "command" extra runs updateQuery and prepares the notification builder. Starts
 * that carry "cancel" or "install" come back from the notification's own PendingIntents to stop
 * the transfer or open the saved file. A bound client gets this instance through
 * UpdateServiceBinder, registers an UpdateNotifierView for update, progress and finish callbacks,
 * and calls downloadApk, which onStartCommand never starts itself. updateQuery fills the shared
 * fields latestVersionCode, apkDownloadUrl and fileSize that downloadApk reads.
 */
package com.selrato.corp.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.orhanobut.logger.Logger;
import com.selrato.corp.capp.R;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.ui.views.UpdateNotifierView;
import com.selrato.corp.utils.NetworkUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service {
    /**
     * Version of this build sent to the server, assigned a fixed number on every start rather than
     * read from the package.
     */
    int versionCode;
    /**
     * Holds a fixed gateway path until a version response carrying "url" replaces it with endpoint
     * plus that value.
     */
    String apkDownloadUrl;
    /**
     * Null until a version response is parsed, and it also names the saved APK file.
     */
    Integer latestVersionCode;
    /**
     * Kept so that a later "cancel" start can stop the running transfer.
     */
    Callback.Cancelable cancelableDownloadTask;
    android.support.v4.app.NotificationCompat.Builder downloadingNotifyBuilder;
    NotificationManager nm;
    Service context = this;
    /**
     * Distinct request codes keep the cancel and install PendingIntents apart.
     */
    public static final int CANCEL_DOWNLOAD = 321;
    public static final int INSTALL_APK = 322;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reassigned on every start, command starts included.
        versionCode = 1628;
        apkDownloadUrl = CommonConstants.QAppApiGateway.endPoint() + "upload/app/QTV4App-1118.apk";
        try {
            // Command starts come from the PendingIntents built below and in getDownload. Any
            // other start begins a fresh version check.
            if (intent.hasExtra("command")) {
                if (intent.getStringExtra("command").equals("cancel")) {
                    if (cancelableDownloadTask != null && !cancelableDownloadTask.isCancelled()) {
                        cancelableDownloadTask.cancel();
                    }
                    downloadingNotifyBuilder.setAutoCancel(true);
                    cancel(context);
                } else if (intent.getStringExtra("command").equals("install")) {
                    // getDownload stored this as an absolute path.
                    String filename = intent.getStringExtra("apkfile");
                    File apkFile = new File(filename);
                    installApkFile(apkFile);
                }
            } else {
                // The request is asynchronous and returns before its response arrives.
                updateQuery();

                downloadingNotifyBuilder = new android.support.v4.app.NotificationCompat
                        .Builder(context);


                Intent cancelDownTaskIntent = new Intent(UpdateService.this, UpdateService.class);
                cancelDownTaskIntent.putExtra("command", "cancel");
                // FLAG_CANCEL_CURRENT drops any earlier cancel intent with this request code, so
                // only the newest one fires.
                PendingIntent pendingIntent = PendingIntent.getService(UpdateService.this, CANCEL_DOWNLOAD, cancelDownTaskIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // The built Notification is discarded. Later updateNotifier calls post the
                // configured builder.
                downloadingNotifyBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                        .setSmallIcon(R.drawable.ic_stat_update)
                        .setTicker("正在更新" + getString(R.string.app_name))
                        // Set required fields, including the small icon, the
                        // notification title, and text.
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("正在下载 " + getString(R.string.app_name) + " 新版本,稍后会弹出安装界面")
                        .setPriority(Notification.PRIORITY_DEFAULT)


                                // All fields below this line are optional.


                                // Add a rich notification style to be applied on devices running
                                // Android 4.1 or later.
                        .setStyle(
                                new android.support.v4.app.NotificationCompat.BigTextStyle()
                                        .bigText("正在下载 " + getString(R.string.app_name) + " 新版本,稍后会弹出安装界面")
                                        .setBigContentTitle("正在更新 " + getString(R.string.app_name))
                                        .setSummaryText("更新"))

                        .addAction(
                                R.drawable.ic_action_stat_reply,
                                "取消",
                                pendingIntent)

                                // Keep the notification from being dismissed while downloading.
                        .setOngoing(true)
                        .build();
                nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
        } catch (Exception ex) {
            // Any exception while handling a start, such as a null "apkfile" path, is only
            // printed, and the start still returns the default result.
            ex.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but every one returns this same service instance.
        return new UpdateServiceBinder();
    }

    public class UpdateServiceBinder extends Binder {
        public UpdateService getServiceInstance() {
            return UpdateService.this;
        }
    }


    /**
     * Expected APK length taken from the "size" field. It stays 0 when the field is absent, and
     * downloadApk compares the saved file's length with it.
     */
    long fileSize = 0;

    UpdateNotifierView updateNotifierView;

    public void setUpdateNotifierView(UpdateNotifierView updateNotifierView) {
        this.updateNotifierView = updateNotifierView;
    }

    /**
     * Sends versionCode with caching off, then compares the returned "version" with it. For
     * example, "1700" against 1628 reports hasUpdate, while "1628" or lower reaches noUpdate.
     */
    public void updateQuery() {

        RequestParams params = new RequestParams();
        params.setUri(CommonConstants.QAppApiGateway.endPoint() + "Mobile/Api/AndroidVersion");
        params.setCacheSize(0);
        params.addQueryStringParameter("version", String.valueOf(versionCode));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Logger.d("当前版本:  " + versionCode +"  更新信息: " + result);
                    JSONObject jsonObject = new JSONObject(result);

                    String versionCodeString = jsonObject.getString("version");

                    latestVersionCode = Integer.parseInt(versionCodeString);
                    String versionName = "";
                    // isForced defaults to true when the response omits it.
                    boolean isForced = true;
                    if (jsonObject.has("isForced")) {
                        isForced = jsonObject.getBoolean("isForced");
                    }
                    if (jsonObject.has("versionName")) {
                        versionName = jsonObject.getString("versionName");
                    }
                    if (jsonObject.has("url")) {
                        String url = jsonObject.getString("url");
                        apkDownloadUrl = CommonConstants.QAppApiGateway.endPoint() + url;
                    }
                    if (jsonObject.has("size")) {
                        fileSize = jsonObject.getLong("size");
                    }

                    int currentVersionCode = versionCode;
                    Logger.d("latestVersionCode:" + latestVersionCode);
                    // A newer version is announced only when exactly one of cellular or WiFi is
                    // reported. If both or neither hold, no branch runs and the view gets no
                    // callback.
                    if (currentVersionCode < latestVersionCode) {
                        if (NetworkUtils.is2G3G4G(UpdateService.this) && !NetworkUtils
                                .isWifiConnected(UpdateService.this)) {
                            Logger.d("2G 3G 4G");
                            if (updateNotifierView != null)
                                updateNotifierView.hasUpdate(latestVersionCode, versionName,
                                        isForced, "");
                        }

                        if (!NetworkUtils.is2G3G4G(UpdateService.this) && NetworkUtils
                                .isWifiConnected(UpdateService.this)) {
                            Logger.d("WiFi 网络");
                            if (updateNotifierView != null)
                                updateNotifierView.hasUpdate(latestVersionCode, versionName,
                                        isForced, "");
                        }
                    } else if (updateNotifierView != null) {
                        updateNotifierView.noUpdate();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Query errors, cancels and completion are ignored, so the view hears nothing after a
            // network failure.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Wraps an install command for this service. With request code INSTALL_APK and
     * FLAG_UPDATE_CURRENT, the existing PendingIntent takes the newest file path.
     */
    public PendingIntent getDownload(File apkFile) {
        Intent installIntent = new Intent(UpdateService.this, UpdateService.class);
        installIntent.putExtra("command", "install");
        installIntent.putExtra("apkfile", apkFile.getAbsolutePath());

        PendingIntent installPendingIntent = PendingIntent.getService(UpdateService.this, INSTALL_APK,
                installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return installPendingIntent;
    }

    /**
     * Set true only once the transfer reports it has started, and reset by each ending callback.
     */
    boolean isDownloading = false;

    public void downloadApk() {
        Logger.d("开始下载: " + apkDownloadUrl);
        // A repeated call during an active transfer returns here. A call made while the request is
        // still waiting passes, because the flag is not yet set.
        if (isDownloading) {
            return;
        }

        RequestParams params;
        // For example, latestVersionCode 1700 gives Download/ExampleCorpApp_1700.apk under
        // external storage.
        String saveDirPathFile = Environment.getExternalStorageDirectory() + "/Download/ExampleCorpApp_" +
                latestVersionCode + ".apk";
        Logger.d("保存到:" + saveDirPathFile);
        File apkFile = new File(saveDirPathFile);

        // A file of the expected length that fails the signature check is deleted, so the check
        // below sends it to be downloaded again.
        if (apkFile.exists() && apkFile.length() == fileSize && !hasSameSignature(context, apkFile)) {
            apkFile.delete();
        }

        // An already complete download is offered for installation right away
        if (apkFile.exists() && apkFile.length() == fileSize) {
            isDownloading = false;

            // The text and intent are set, but cancel removes the notification at once, so the
            // finished file is offered through the view.
            downloadingNotifyBuilder.setContentText("下载更新完成，点击完成安装更新");


            downloadingNotifyBuilder.setContentIntent(getDownload(apkFile));
            cancel(context);
            if (updateNotifierView != null)
                updateNotifierView.offlineUpdate(latestVersionCode, apkFile);
            return;
        }

        params = new RequestParams();
        params.setCacheSize(0);
        params.setUri(apkDownloadUrl);
        // autoResume continues a partial file at the same path, and with autoRename off the file
        // keeps the name that the length check above looks for.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(saveDirPathFile);
        params.setCancelFast(true);
        cancelableDownloadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            // Lets onFinished tell a successful transfer from a failed or cancelled one.
            boolean succeeded = false;

            @Override
            public void onWaiting() {
                downloadingNotifyBuilder.setContentText("等待下载");
                downloadingNotifyBuilder.setAutoCancel(true);
                updateNotifier();
            }

            @Override
            public void onStarted() {
                isDownloading = true;
                updateNotifier();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is a percent of total. For example, 512 of 2048 bytes gives 25.
                downloadingNotifyBuilder.setProgress(100, (int) (100.0 * current / total), false);
                if (updateNotifierView != null) {
                    updateNotifierView.updateProgress(current, total);
                    updateNotifierView.showOrHideProgressDialog(isDownloading);
                }
                updateNotifier();
            }


            @Override
            public void onSuccess(final File result) {
                succeeded = true;
                isDownloading = false;
                // The notification stays posted, and its content intent sends the install command
                // for the downloaded file.
                downloadingNotifyBuilder.setContentText("下载更新完成，点击完成安装更新");
                downloadingNotifyBuilder.setContentIntent(getDownload(result));
                updateNotifier();
                if (updateNotifierView != null)
                    updateNotifierView.offlineUpdate(latestVersionCode, result);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Reached through the notification's cancel action, which arrives as a "cancel"
                // start.
                isDownloading = false;
                downloadingNotifyBuilder.setContentText("更新取消");
                downloadingNotifyBuilder.setAutoCancel(true);
                cancel(context);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isDownloading = false;
                // The failure text is posted here, and onFinished then removes it because
                // succeeded is still false.
                downloadingNotifyBuilder.setContentText("更新失败");
                downloadingNotifyBuilder.setAutoCancel(true);
                updateNotifier();
            }

            @Override
            public void onFinished() {
                isDownloading = false;
                // Only an unsuccessful transfer clears the notification, so after a success the
                // install prompt remains.
                if (!succeeded) {
                    cancel(context);
                }
            }
        });
    }

    public void updateNotifier() {
        // Rebuilds from the shared builder, so each text or progress change replaces the
        // notification under the same tag and id.
        notify(this, downloadingNotifyBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 5 the tag plus id identify the notification. Below that only an int id exists,
        // so the tag's hash is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, NOTIFY_ID_CODE, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Cancels the update notification shown by this service.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // The tag and id match those in UpdateNotification, so this call also removes that
            // class's notification.
            nm.cancel(NOTIFICATION_TAG, NOTIFY_ID_CODE);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

    public void installApkFile(File apkFile) {
        installApp(UpdateService.this, apkFile);
    }

    public static void installApp(Context context, File file) {
        // A file that fails the check is logged and never handed to the installer.
        if (!hasSameSignature(context, file)) {
            Logger.d("安装包签名不匹配: " + file.getAbsolutePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a context that may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static boolean hasSameSignature(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // A missing or unparseable archive, one with no signatures, or one for another package
            // name all fail the check.
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both packages must carry the
            // same signatures in the same sequence.
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package is not found, that also counts as a mismatch.
            return false;
        }
    }
    /**
     * Together with the tag "Update", this id is the one UpdateNotification also uses.
     */
    public static final int NOTIFY_ID_CODE = 0;
    private static final String NOTIFICATION_TAG = "Update";
}
