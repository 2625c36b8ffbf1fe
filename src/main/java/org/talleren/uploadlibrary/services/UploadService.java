/*
 * A background Service that owns an UploadQueueImpl and gives bound clients a local Binder whose
 * getService returns the service itself. onCreate builds the queue and registers two receivers for
 * UPLOAD_STATUS_CHANGED. One receiver writes each record's progress, total, status and response to
 * the database; the other passes the record to the current OnUpdateInfo listener. The public
 * methods forward straight to the queue, so they depend on onCreate having run first, which is
 * true for any client that got the service through its binder. onDestroy unregisters both
 * receivers.
 */
package org.talleren.uploadlibrary.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import org.talleren.uploadlibrary.abstracts.OnUpdateInfo;
import org.talleren.uploadlibrary.abstracts.RequestParamsGetter;
import org.talleren.uploadlibrary.entity.FileUploadInfo;
import org.talleren.uploadlibrary.entity.FileUploadInfoDao;
import org.talleren.uploadlibrary.upload.UploadQueueImpl;

/**
 * <p/>
 * 为上传服务
 */
public class UploadService extends Service {

    /**
     * Null until onCreate; every forwarding method dereferences it without a check.
     */
    UploadQueueImpl uploadQueue = null;

    UploadServiceBinder binder = new UploadServiceBinder();

    /**
     * An inner class, so each instance belongs to this service; it persists each status update it
     * receives.
     */
    UploadStatusRefreshInService uploadStatusReceiver = new UploadStatusRefreshInService();

    /**
     * A static class with its own listener field, so the listener can be swapped or cleared
     * without registering the receiver again.
     */
    UploadStatusRefresh uploadStatusRefresh = new UploadStatusRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startTask(FileUploadInfo uploadInfo) {
        uploadQueue.start(uploadInfo);
    }

    public void cancel(FileUploadInfo fileUploadInfo) {
        uploadQueue.cancel(fileUploadInfo);
    }

    @Override
    @SuppressWarnings("unused")
    public void onCreate() {
        super.onCreate();
        uploadQueue = new UploadQueueImpl(this);
        IntentFilter filter = new IntentFilter();
        // Priority only changes the delivery order of ordered broadcasts; both receivers are
        // registered with this one filter, so they share it.
        filter.setPriority(200);
        filter.addAction(FileUploadInfo.UPLOAD_STATUS_CHANGED);
        // From API 33, registering a receiver for broadcasts that are not system broadcasts needs
        // an export flag; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uploadStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(uploadStatusRefresh, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadStatusReceiver, filter);
            registerReceiver(uploadStatusRefresh, filter);
        }
    }

    /**
     * Passing null detaches the listener; later updates are still persisted but no longer
     * delivered to a client.
     */
    public void setOnUpdateInfo(OnUpdateInfo onUpdateInfo) {
        this.uploadStatusRefresh.setOnUpdateInfo(onUpdateInfo);
    }

    @Override
    @SuppressWarnings("unused")
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so both must be unregistered here, or the
        // service leaks them.
        unregisterReceiver(this.uploadStatusReceiver);
        unregisterReceiver(this.uploadStatusRefresh);
    }

    public void addUploadTasks(List<FileUploadInfo> uploadInfoList) {
        this.uploadQueue.addAll(uploadInfoList);
    }

    public List<FileUploadInfo> refreshForTag(String tag) {
        return this.uploadQueue.getList(tag);
    }

    public void startUpload() {
        this.uploadQueue.startAll();
    }

    public void startUploadByTag(String tag) {
        this.uploadQueue.startByTag(tag);
    }

    public void setDefaultRequestParamsGetter(RequestParamsGetter defaultRequestParamsGetter) {
        this.uploadQueue.setRequestParamsGetter(defaultRequestParamsGetter);
    }

    /**
     * 监听上传文件状态更新广播
     */
    public class UploadStatusRefreshInService extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FileUploadInfo.UPLOAD_STATUS_CHANGED.equals(action)) {
                Object extra = intent.getSerializableExtra(FileUploadInfo.UPLOAD_FILE_KEY);
                // Drops broadcasts whose extra is missing or of another type, which also covers a
                // null extra, since instanceof is false for null.
                if (!(extra instanceof FileUploadInfo)) {
                    return;
                }
                FileUploadInfo uploadInfo = (FileUploadInfo) extra;
                Log.d("UploadStatus in Service", uploadInfo.toString());
                //存储数据
                FileUploadInfoDao dao = new FileUploadInfoDao(context);
                // Matches on path only, so an update for a file that was never saved changes no
                // row.
                dao.updateUploadFileProgress(uploadInfo);
            }
        }
    }

    public class UploadServiceBinder extends Binder {

        public UploadService getService() {
            // Returns the outer service instance directly, which works only for clients bound in
            // the same process.
            return UploadService.this;
        }
    }

    public static class UploadStatusRefresh extends BroadcastReceiver {

        private OnUpdateInfo onUpdateInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FileUploadInfo.UPLOAD_STATUS_CHANGED.equals(action)) {
                Object extra = intent.getSerializableExtra(FileUploadInfo.UPLOAD_FILE_KEY);
                if (!(extra instanceof FileUploadInfo)) {
                    return;
                }
                FileUploadInfo uploadInfo = (FileUploadInfo) extra;
                // With no listener set, the update is dropped here; the other receiver still
                // persists it.
                if (onUpdateInfo != null) {
                    onUpdateInfo.onUpdateUploadFileInfo(uploadInfo);
                }
            }
        }

        public void setOnUpdateInfo(OnUpdateInfo onUpdateInfo) {
            this.onUpdateInfo = onUpdateInfo;
        }
    }

}
