package com.galdarix.staff.client.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.galdarix.staff.client.ui.AppUpdateActivity;
import com.galdarix.staff.client.util.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads an APK (url, expected size) to the Download folder and opens AppUpdateActivity with
 * the file to install it. A complete file of the expected size that is already there is installed
 * without downloading again.
 */
public class UpdateService extends IntentService {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SIZE = "size";

    public UpdateService() {
        super("UpdateService");
    }

    public static void startDownloadUpdateAction(Activity activity, String url, long size) {
        activity.startService(new Intent(activity, UpdateService.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_SIZE, size));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra(EXTRA_URL);
        long size = intent.getLongExtra(EXTRA_SIZE, -1L);
        if (url == null) return;
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) name = "update.apk";
        final File apkFile = new File(Environment.getExternalStorageDirectory() + "/Download/", name);
        if (apkFile.exists() && apkFile.length() == size) {
            install(apkFile);
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        final CountDownLatch done = new CountDownLatch(1);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.w(UpdateService.this, "apk download failed: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void install(File apkFile) {
        startActivity(new Intent(this, AppUpdateActivity.class)
                .putExtra("apkfile", apkFile.getAbsolutePath())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
