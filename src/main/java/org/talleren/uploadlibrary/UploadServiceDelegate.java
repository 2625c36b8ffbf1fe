/*
 * Wraps an UploadService that is both started and bound for a client component. The constructor
 * starts and binds the service, and the binder callback then stores the service and applies the
 * request-params getter and update listener that were set before the connection came up. Each
 * upload call is forwarded only while the connection is live, so calls made before
 * onServiceConnected or after a disconnect are dropped; refreshForTag returns an empty list in
 * that case. The owner calls onDestroy to unbind and detach the listener.
 */
package org.talleren.uploadlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.talleren.uploadlibrary.abstracts.OnUpdateInfo;
import org.talleren.uploadlibrary.abstracts.RequestParamsGetter;
import org.talleren.uploadlibrary.entity.FileUploadInfo;
import org.talleren.uploadlibrary.services.UploadService;

/**
 * Passed as its own ServiceConnection to bindService, so the system calls onServiceConnected and
 * onServiceDisconnected on this object.
 */
public class UploadServiceDelegate implements ServiceConnection {
    /**
     * Kept here so a listener set before binding completes can still be applied in
     * onServiceConnected.
     */
    OnUpdateInfo onUpdateInfo;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
     * checks it first.
     */
    UploadService uploadService;
    OnServiceStatusChanged serviceStatusListener;
    private Context context;
    private RequestParamsGetter paramsGetter;

    public UploadServiceDelegate(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(FileUploadInfo.UPLOAD_STATUS_CHANGED);
        filter.setPriority(100);
        // Starting as well as binding keeps the service running after unbindService, while
        // BIND_AUTO_CREATE creates it if it is not already running.
        context.startService(new Intent(context, UploadService.class));
        context.bindService(new Intent(context, UploadService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because UploadService.onBind returns its UploadServiceBinder; getService
        // hands back the service object itself, which requires the binding to be in the same
        // process.
        this.uploadService = ((UploadService.UploadServiceBinder) service).getService();
        // Applies the getter stored before the connection, which is null if
        // setDefaultRequestParamsGetter was never called.
        uploadService.setDefaultRequestParamsGetter(paramsGetter);
        this.uploadService.setOnUpdateInfo(onUpdateInfo);
        if (this.serviceStatusListener != null) {
            this.serviceStatusListener.onServiceConnected(name, service);
        }
    }

    /**
     * Stores the getter so a later connection can apply it, and also pushes it at once if the
     * service is already bound.
     */
    public void setDefaultRequestParamsGetter(RequestParamsGetter paramsGetter) {
        this.paramsGetter = paramsGetter;
        if (uploadService != null) {
            uploadService.setDefaultRequestParamsGetter(paramsGetter);
        }
    }

    /**
     * If the service is not bound yet, the list is ignored, not queued for later.
     */
    public void addUploadTasks(List<FileUploadInfo> uploadInfoList) {
        if (uploadService != null) {
            uploadService.addUploadTasks(uploadInfoList);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.uploadService = null;
        if (this.serviceStatusListener != null) {
            this.serviceStatusListener.onServiceDisconnected(name);
        }
    }

    public void startUpload() {
        if (uploadService != null) {
            uploadService.startUpload();
        }
    }

    public void startUploadByTag(String tag) {
        if (uploadService != null) {
            uploadService.startUploadByTag(tag);
        }
    }

    /**
     * Returns a new empty list rather than null when unbound, so callers can iterate the result
     * either way.
     */
    public List<FileUploadInfo> refreshForTag(String tag) {
        if (uploadService == null) {
            return new ArrayList<FileUploadInfo>();
        }
        return uploadService.refreshForTag(tag);
    }

    /**
     * Needs no service: it only sets the path and tag, so the record keeps the defaults progress 0
     * and total 1.
     */
    public FileUploadInfo transformFrom(File file, String tag) {
        FileUploadInfo uploadInfo = new FileUploadInfo().setFileAbsolutePath(file.getAbsolutePath()).setTag(tag);
        return uploadInfo;
    }

    public void startUploadTask(FileUploadInfo uploadInfo) {
        if (uploadService != null) {
            uploadService.startTask(uploadInfo);
        }

    }

    public void cancelTask(FileUploadInfo fileUploadInfo) {
        if (uploadService != null) {
            this.uploadService.cancel(fileUploadInfo);
        }
    }

    @SuppressWarnings("unused")
    public void onDestroy() {
        // The service may outlive this binding because it was also started, so the listener is
        // cleared on it to stop the receiver from calling back into a finished client.
        this.context.unbindService(this);
        if (this.uploadService != null) {
            this.uploadService.setOnUpdateInfo(null);
        }
    }

    @SuppressWarnings("unused")
    public void setOnUpdateInfo(OnUpdateInfo updateInfo) {
        this.onUpdateInfo = updateInfo;
        if (this.uploadService != null) {
            this.uploadService.setOnUpdateInfo(updateInfo);
        }
    }

    @SuppressWarnings("unused")
    public void setOnServiceStatusChanged(OnServiceStatusChanged serviceStatusChanged) {
        this.serviceStatusListener = serviceStatusChanged;
    }

    /**
     * Subclasses must implement onServiceConnected, and disconnection is a no-op unless
     * overridden; the delegate calls these after its own handling.
     */
    public abstract static class OnServiceStatusChanged implements ServiceConnection {
        public abstract void onServiceConnected(ComponentName name, IBinder service);

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
