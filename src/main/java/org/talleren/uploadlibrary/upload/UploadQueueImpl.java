/*
 * Keeps an in-memory queue of upload records and sends each one as an xUtils POST. Callers add
 * records with addAll, which also saves them, then start them singly, by tag or all at once. start
 * picks the params getter, sends the request and maps a fresh token to the record. The callbacks
 * drop any event whose record was cancelled or whose token no longer matches. Every state change
 * ends in notifyChanged, and both finish and cancel take the record out of the queue. The
 * collections are used from the instance's synchronized methods.
 */
package org.talleren.uploadlibrary.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talleren.uploadlibrary.abstracts.RequestParamsGetter;
import org.talleren.uploadlibrary.converter.UploadResultConverter;
import org.talleren.uploadlibrary.entity.FileUploadInfo;
import org.talleren.uploadlibrary.entity.FileUploadInfoDao;

/**
 * 上传队列：每个任务以 POST 把 RequestParamsGetter 给出的参数（含文件）发到其服务器地址，
 * 状态与进度变化都以 FileUploadInfo.UPLOAD_STATUS_CHANGED 广播（UploadService 据此写库并通知界面）。
 * 状态值：1 等待，2 开始，3 上传中，4 已取消，5 失败，6 成功。
 */
public class UploadQueueImpl {
    /**
     * 开发模式：打印每个上传请求与结果
     */
    public static boolean INDEV = false;

    /**
     * Status codes written into each record and carried in every broadcast.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_FAILURE = 5;
    public static final int STATUS_SUCCESS = 6;

    private static final String TAG = "UploadQueue";

    private final Context context;
    private final FileUploadInfoDao dao;
    /**
     * Records added or started but not yet finished or cancelled. Lookups here and in the sets and
     * maps below go through FileUploadInfo's equals and hashCode.
     */
    private final List<FileUploadInfo> queue = new ArrayList<>();
    /**
     * Records with a request in flight; start returns early for these, so one record is never sent
     * twice at the same time.
     */
    private final Set<FileUploadInfo> running = new HashSet<>();
    /**
     * Records whose late callbacks must be ignored; an entry is cleared again by addAll or start.
     */
    private final Set<FileUploadInfo> cancelled = new HashSet<>();
    /**
     * One new token per start. A callback counts only while its token is still the mapped one, so
     * events from an earlier attempt of the same record are dropped.
     */
    private final Map<FileUploadInfo, Object> tokens = new HashMap<>();
    /**
     * Kept so cancel can abort the HTTP request of a record.
     */
    private final Map<FileUploadInfo, HttpHandler<String>> handlers = new HashMap<>();
    private RequestParamsGetter requestParamsGetter;

    public UploadQueueImpl(Context context) {
        this.context = context;
        this.dao = new FileUploadInfoDao(context);
    }

    /**
     * 任务自身没有 RequestParamsGetter 时使用的默认值
     */
    public void setRequestParamsGetter(RequestParamsGetter requestParamsGetter) {
        this.requestParamsGetter = requestParamsGetter;
    }

    /**
     * 加入队列（同一文件路径只加入一次）并记录到数据库，不会自动开始
     */
    public synchronized void addAll(List<FileUploadInfo> uploadInfoList) {
        if (uploadInfoList == null) return;
        for (FileUploadInfo info : uploadInfoList) {
            if (info == null || info.fileAbsolutePath == null) continue;
            // An equal record already queued is replaced by the new instance in the same position,
            // so the list never gains a second equal entry.
            int index = queue.indexOf(info);
            if (index >= 0) {
                queue.set(index, info);
            } else {
                queue.add(info);
            }
            // Re-adding clears an earlier cancel, so callbacks of a later start are not dropped.
            cancelled.remove(info);
            // Each added record is reset to waiting with zero progress before the list is saved.
            info.setStatus(STATUS_WAITING).setProgress(0);
        }
        dao.saveNewUploadFileInfoAll(uploadInfoList);
    }

    /**
     * @return 数据库中该标记下的全部上传记录
     */
    public List<FileUploadInfo> getList(String tag) {
        // Reads the database rather than the in-memory queue, so the result depends on what the
        // DAO stored, not on queue membership.
        return dao.queryAll(tag);
    }

    public synchronized void startAll() {
        // Loops over a copy because start can call finish, which removes entries from queue during
        // the loop.
        for (FileUploadInfo info : new ArrayList<>(queue)) {
            start(info);
        }
    }

    public synchronized void startByTag(String tag) {
        // Loops over a copy for the same reason; a null tag starts nothing.
        for (FileUploadInfo info : new ArrayList<>(queue)) {
            if (tag != null && tag.equals(info.tag)) {
                start(info);
            }
        }
    }

    /**
     * 开始上传一个任务；正在上传的任务不会重复开始
     */
    public synchronized void start(final FileUploadInfo info) {
        if (info == null || running.contains(info)) {
            return;
        }
        // A record started without addAll is put into the queue first.
        if (!queue.contains(info)) {
            queue.add(info);
        }
        cancelled.remove(info);
        // The record's own getter wins over the queue-wide default.
        RequestParamsGetter getter = info.getParamsGetter() != null ? info.getParamsGetter() : requestParamsGetter;
        File file = new File(info.fileAbsolutePath);
        if (getter == null || !file.exists()) {
            // These early failures still go through finish, so a broadcast carries the reason as
            // the response text.
            finish(info, STATUS_FAILURE, getter == null ? "no request params" : "file not found");
            return;
        }
        Object params = getter.getRequestParams(info);
        String url = getter.getServerUrl(info);
        // The getter returns Object, so anything other than an xUtils RequestParams, or a null
        // URL, counts as a failure.
        if (!(params instanceof RequestParams) || url == null) {
            finish(info, STATUS_FAILURE, "bad request params");
            return;
        }
        running.add(info);
        // Total is at least 1: a 0-byte file gets total 1.
        info.setTotal(Math.max(file.length(), 1)).setProgress(0).setStatus(STATUS_STARTED);
        notifyChanged(info);
        if (INDEV) Log.d(TAG, "POST " + url + " file=" + info.fileAbsolutePath);
        // Each attempt gets its own token object; the callbacks capture it and compare it by
        // identity with the mapped one.
        final Object token = new Object();
        tokens.put(info, token);

        HttpHandler<String> handler = new HttpUtils().send(HttpRequest.HttpMethod.POST, url, (RequestParams) params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Only upload progress counts; progress with isUploading false, and events of
                // cancelled or superseded attempts, are dropped.
                if (!isUploading || isCancelled(info) || isStale(info, token)) return;
                info.setTotal(Math.max(total, 1)).setProgress(current).setStatus(STATUS_LOADING);
                notifyChanged(info);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isCancelled(info) || isStale(info, token)) return;
                String result = responseInfo.result;
                if (INDEV) Log.d(TAG, "result " + info.fileAbsolutePath + ": " + result);
                UploadResultConverter<String, String> converter = info.getUploadResultConverter();
                if (converter != null) {
                    result = converter.convertFrom(result);
                }
                // Progress is set to the total, so the success broadcast shows completion even if
                // the last onLoading was skipped.
                info.setProgress(info.getTotal());
                finish(info, STATUS_SUCCESS, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isCancelled(info) || isStale(info, token)) return;
                if (INDEV) Log.d(TAG, "failed " + info.fileAbsolutePath + ": " + msg);
                finish(info, STATUS_FAILURE, msg);
            }
        });
        handlers.put(info, handler);
    }

    /**
     * 取消任务：移出队列，之后到达的进度与结果都被忽略
     */
    public synchronized void cancel(FileUploadInfo info) {
        if (info == null) return;
        // The record is marked cancelled and its token removed before the request is aborted, so
        // any callback still arriving is ignored.
        cancelled.add(info);
        tokens.remove(info);
        HttpHandler<String> handler = handlers.remove(info);
        if (handler != null) handler.cancel();
        info.setStatus(STATUS_CANCELLED);
        running.remove(info);
        queue.remove(info);
        // The cancelled status is broadcast even for a record that was never started.
        notifyChanged(info);
    }

    /**
     * Synchronized because the callbacks run outside the methods that change these sets.
     */
    private synchronized boolean isCancelled(FileUploadInfo info) {
        return cancelled.contains(info);
    }

    private synchronized boolean isStale(FileUploadInfo info, Object token) {
        // Compared by identity: after cancel the mapped token is null, and after a restart it is a
        // newer object, so either makes this attempt stale.
        return tokens.get(info) != token;
    }

    /**
     * Shared end of every attempt. It clears handler, running and queue entries but keeps the
     * token, which the next start replaces.
     */
    private synchronized void finish(FileUploadInfo info, int status, String response) {
        handlers.remove(info);
        running.remove(info);
        queue.remove(info);
        info.setStatus(status).setResponse(response);
        notifyChanged(info);
    }

    /**
     * 广播的是不带回调对象的副本，以便序列化
     */
    private void notifyChanged(FileUploadInfo info) {
        // Only id, path, tag, status, progress, total and response go into the copy.
        FileUploadInfo copy = new FileUploadInfo()
                .set_id(info._id)
                .setFileAbsolutePath(info.fileAbsolutePath)
                .setTag(info.tag)
                .setStatus(info.status)
                .setProgress(info.progress)
                .setTotal(info.total)
                .setResponse(info.response);
        Intent intent = new Intent(FileUploadInfo.UPLOAD_STATUS_CHANGED);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(FileUploadInfo.UPLOAD_FILE_KEY, copy);
        context.sendBroadcast(intent);
    }
}
