/*
 * Runs a started service that turns intents into download, pause and cancel commands on one shared
 * DownloadManager, and reports each download's state back over a local broadcast. Callers use the
 * static intent helpers, which start the service with an action, URL and tag. onStartCommand then
 * dispatches on the action to private methods that forward to the manager, keyed by tag. onCreate
 * must run first, because it initialises the manager and the target folder that download() reads.
 * Each download gets its own DownloadCallBack, which keeps a VoiceAddressMap for that URL and
 * broadcasts it, with the URL, whenever the state changes.
 */
package com.galdarix.staff.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.aspsine.multithreaddownload.util.L;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.util.Logger;

import java.io.File;

/**
 * 离线语音下载服务
 */

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * These are the actions onStartCommand understands. Only download, pause and pause-all have
     * helper methods here, so the cancel actions must be sent with a hand-built intent.
     */
    public static final String ACTION_DOWNLOAD = "com.galdarix.staff.client.service:action_download";
    public static final String ACTION_PAUSE = "com.galdarix.staff.client.service:action_pause";

    public static final String ACTION_CANCEL = "com.galdarix.staff.client.service:action_cancel";
    public static final String ACTION_PAUSE_ALL = "com.galdarix.staff.client.service:action_pause_all";
    public static final String ACTION_CANCEL_ALL = "com.galdarix.staff.client.service:action_cancel_all";

    /**
     * This is the action of the local broadcast sent by DownloadCallBack. EXTRA_URL carries the
     * URL, and EXTRA_LOCAL_FILE_PATH carries the whole VoiceAddressMap object rather than a path
     * string.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.galdarix.staff.client.service:action_download_broad_cast";
    public static final String RETURN_URL_PROGRESS = "com.galdarix.staff.client.service:RETURN_URL_PROGRESS";

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_LOCAL_FILE_PATH = "extra_local_file_url";
    public static final String EXTRA_TAG = "extra_tag";
    /**
     * The callback writes these values to VoiceAddressMap.downloadFlag so receivers can tell which
     * state a broadcast reports.
     */
    public static final String FLAG_DOWNLOAD = "download";
    public static final String FLAG_COMPLETED = "completed";
    public static final String FLAG_FAILED = "failed";
    public static final String FLAG_CANCEL = "cancel";
    public static final String FLAG_PAUSE = "pause";
    private DownloadManager mDownloadManager;


    /**
     * The tag is the key the manager uses for this task, so later pause or cancel requests must
     * pass the same tag to reach it.
     */
    public static void intentDownload(Context context, String downloadUrl, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_URL, downloadUrl);
        intent.putExtra(DownloadService.EXTRA_TAG, tag);
        context.startService(intent);
    }

    /**
     * The URL is put in the intent, but the pause path uses only the tag.
     */
    public static void intentPause(Context context, String url, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_URL, url);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra(DownloadService.EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void intentPauseAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent is ignored. The URL and tag extras are absent for the "all" actions, which do
     * not read them. An unmatched action does nothing, and the base Service default restart mode
     * is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            String url = intent.getStringExtra(EXTRA_URL);
            String tag = intent.getStringExtra(EXTRA_TAG);
            switch (action) {
                case ACTION_DOWNLOAD:
                    Log.i(TAG, "download intent");
                    download(url, tag);
                    break;
                case ACTION_PAUSE:
                    pause(tag);
                    break;
                case ACTION_CANCEL:
                    cancel(tag);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAll();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The URL's last path segment becomes the request title, for example "a12.mp3" from
     * ".../voice/a12.mp3". onCompleted rebuilds the local path from that same segment. A new
     * callback is made for each request so its reports carry this URL and tag.
     */
    private void download(String url, String tag) {
        Log.i(TAG, "start download: " + url);
        String title = Uri.parse(url).getLastPathSegment();
        DownloadRequest request = new DownloadRequest.Builder()
                .setScannable(true)
                .setTitle(title)
                .setUri(url)
                .setFolder(mDownloadDir)
                .build();
        Log.d("DownloadServicePrint",request.toString()+"  "+getApplicationContext().toString()+" "+ mDownloadDir.getAbsolutePath()+"  "+tag);
        mDownloadManager.download(request, tag, new DownloadCallBack(url, getApplicationContext(), mDownloadDir, tag));
    }

    private void pause(String tag) {
        mDownloadManager.pause(tag);
    }

    private void cancel(String tag) {
        mDownloadManager.cancel(tag);
    }

    private void pauseAll() {
        mDownloadManager.pauseAll();
    }

    private void cancelAll() {
        mDownloadManager.cancelAll();
    }

    /**
     * This is the folder for every download. It is set in onCreate, which the platform runs before
     * any onStartCommand.
     */
    private File mDownloadDir;

    /**
     * Each download gets its own listener. The class is static, so it holds the context it is
     * given rather than a reference to the service.
     */
    public static class DownloadCallBack implements CallBack {

        private final Context context;
        private final File mDownloadDir;

        public DownloadCallBack(String url, Context context, File downloadDir, String tag) {
            this.url = url;
            this.context = context;
            this.mDownloadDir = downloadDir;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            Uri uri = Uri.parse(url);

            String title = uri.getLastPathSegment();

            // The local address starts as null and is filled only in onCompleted. The tag is
            // copied so receivers can match a broadcast to its request.
            mVoiceAddressMap = new VoiceAddressMap(null, url);
            mVoiceAddressMap.tag = tag;

        }

        private String url = null;
        /**
         * 离线语音状态
         */
        VoiceAddressMap mVoiceAddressMap = null;

        @Override
        public void onStarted() {
            L.i(TAG, "onStart()");
        }

        @Override
        public void onConnecting() {
            L.i(TAG, "onConnecting()");
            // This sends the map as it stands, before this callback has written any flag to it.
            sendBroadCast(url);
        }

        @Override
        public void onConnected(long l, boolean b) {
            L.i(TAG, "onConnected()");
        }

        /**
         * Holds the time of the last progress broadcast; zero means none has been sent yet.
         */
        private long mLastTime;

        @Override
        public void onProgress(long finished, long totalLength, int i2) {
            // The state is updated on every call, even when no broadcast follows, so the next
            // message carries the latest numbers.
            mVoiceAddressMap.downloadFlag = FLAG_DOWNLOAD;
            mVoiceAddressMap.totalFileLength = totalLength;
            mVoiceAddressMap.currentProgress = i2;

            // The first call only records the time and sends nothing. For example, calls at 0, 300
            // and 600 ms broadcast only at 600 ms, because 600 − 0 > 500, and the next send needs
            // a call after 1100 ms. The end state still goes out from onCompleted.
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
            }
            long current = System.currentTimeMillis();
            if (current - mLastTime > 500) {//减少广播发送
                L.i(TAG, "onProgress()");
                sendBroadCast(url);
                mLastTime = current;
            }
        }

        @Override
        public void onCompleted() {
            L.i(TAG, "onCompleted()");

            Uri uri = Uri.parse(url);
            String title = uri.getLastPathSegment();
            mVoiceAddressMap.downloadFlag = FLAG_COMPLETED;
            // The local path is the download folder plus the URL's last segment, matching the
            // title set in download().
            mVoiceAddressMap.setLocalAddress(mDownloadDir.getAbsolutePath() + File.separator + title);
            sendBroadCast(url);
        }

        @Override
        public void onDownloadPaused() {
            L.i(TAG, "onDownloadPaused()");
            mVoiceAddressMap.downloadFlag = FLAG_PAUSE;
            sendBroadCast(url);
        }

        @Override
        public void onDownloadCanceled() {
            L.i(TAG, "onDownloadCanceled()");
            mVoiceAddressMap.downloadFlag = FLAG_CANCEL;
            sendBroadCast(url);
        }

        @Override
        public void onFailed(DownloadException e) {
            L.i(TAG, "onFailed()");
            // Only the failed flag reaches receivers; the exception detail is printed but not
            // broadcast.
            e.printStackTrace();
            mVoiceAddressMap.downloadFlag = FLAG_FAILED;
            sendBroadCast(url);
        }

        private LocalBroadcastManager mLocalBroadcastManager;

        /**
         * The URL is sent alongside the map so receivers can tell concurrent downloads apart.
         * LocalBroadcastManager delivers only to receivers registered within this app's process.
         */
        private void sendBroadCast(String url) {
            Intent intent = new Intent();
            intent.setAction(DownloadService.ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(DownloadService.EXTRA_URL, url);
            intent.putExtra(DownloadService.EXTRA_LOCAL_FILE_PATH, mVoiceAddressMap);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
        // The shared manager is given a thread count of 1 and a maximum of 3, and is initialised
        // before any intent can reach download().
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setThreadNum(1);
        configuration.setMaxThreadNum(3);

        mDownloadManager.init(this, configuration);

        // The folder under external storage is created here once if it is missing, so every
        // download writes into an existing directory.
        mDownloadDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.galdarix.assists.customer/cache/voice");
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }
        Logger.d(this, " init voice cache dir: " + mDownloadDir.getAbsolutePath());
    }

    /**
     * Stopping the service pauses every task rather than cancelling it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadManager.pauseAll();
    }
}
