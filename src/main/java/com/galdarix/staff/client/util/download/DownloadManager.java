/*
 * Keeps an in-memory list of downloads, mirrored in a local database, and runs each active
 * download on its own Task thread, tracked in the running map. addNewDownload and resumeDownload
 * save the record and then start a Task. stop sets the Task's flag and blocks until its thread
 * ends, so removeDownload, resumeDownload and stopAllDownload do not leave an old thread writing
 * the same file. Each Task updates the shared DownloadInfo fields from its worker thread and posts
 * callback calls to the main looper.
 */
package com.galdarix.staff.client.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files over HTTP on worker threads and keeps the list of downloads in the
 * "download.db" database, so they can be resumed later. A download with autoResume continues a
 * partial file (HTTP Range); with autoRename the server's file name is kept when it sends one.
 * The callbacks run on the main thread.
 */
public class DownloadManager {
    private static final String DB_NAME = "download.db";
    private final DbUtils db;
    /**
     * Guarded by its own lock; readers get a copy from getAllDownloadInfo, so iterating never
     * meets a concurrent add or remove.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    /**
     * DownloadInfo defines no equals or hashCode, so entries match only the same object instance.
     */
    private final Map<DownloadInfo, Task> running = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context) {
        db = DbUtils.create(context.getApplicationContext(), DB_NAME);
        try {
            // Restores records from earlier runs; on a database error the list starts empty and
            // construction still succeeds.
            List<DownloadInfo> stored = db.findAll(DownloadInfo.class);
            if (stored != null) downloadInfoList.addAll(stored);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading url to path/name (or to path itself when name is empty or path already
     * ends with it).
     */
    public DownloadInfo addNewDownload(String url, String path, String name, boolean autoResume,
                                       boolean autoRename, RequestCallBack<File> callback) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = url;
        info.fileName = name;
        // Example: path "/sdcard/dl" with name "a.apk" gives "/sdcard/dl/a.apk". Path
        // "/sdcard/dl/a.apk" with the same name is kept as it is, and so is any path when name is
        // null or empty.
        info.fileSavePath = name == null || name.length() == 0 || path.endsWith(name)
                ? path : new File(path, name).getAbsolutePath();
        info.autoResume = autoResume;
        info.autoRename = autoRename;
        info.state = DownloadInfo.STATE_WAITING;
        // Saved before the thread starts, so the record exists even if the download fails at once.
        db.saveOrUpdate(info);
        synchronized (downloadInfoList) {
            downloadInfoList.add(info);
        }
        start(info, callback);
        return info;
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        synchronized (downloadInfoList) {
            return new ArrayList<>(downloadInfoList);
        }
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        // Waits for any running Task to finish first; the new Task then continues from the file's
        // current length when autoResume is set.
        stop(info);
        info.state = DownloadInfo.STATE_WAITING;
        db.saveOrUpdate(info);
        start(info, callback);
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        stop(info);
        synchronized (downloadInfoList) {
            downloadInfoList.remove(info);
        }
        db.delete(info);
    }

    public void stopAllDownload() throws DbException {
        for (DownloadInfo info : getAllDownloadInfo()) {
            stop(info);
            // Only unfinished downloads are marked cancelled, and successes and failures keep
            // their state. Records restored in these states from an earlier run have no Task, so
            // this is where they become cancelled.
            if (info.state == DownloadInfo.STATE_LOADING || info.state == DownloadInfo.STATE_WAITING) {
                info.state = DownloadInfo.STATE_CANCELLED;
                db.saveOrUpdate(info);
            }
        }
    }

    /**
     * Writes the current in-memory fields of every record, including progress, which Tasks
     * otherwise save only when they end.
     */
    public void backupDownloadInfoList() throws DbException {
        db.saveOrUpdateAll(getAllDownloadInfo());
    }

    private void start(DownloadInfo info, RequestCallBack<File> callback) {
        Task task = new Task(info, callback);
        synchronized (running) {
            // Registered before the thread starts, so a stop from another thread can already find
            // the task.
            running.put(info, task);
        }
        task.start();
    }

    private void stop(DownloadInfo info) {
        Task task;
        synchronized (running) {
            task = running.remove(info);
        }
        if (task != null) {
            // Cancelling is cooperative: the loop checks the flag only between reads, so join can
            // wait up to the 20 s read timeout while a read blocks.
            task.cancelled = true;
            try {
                task.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status; the Task may still be running when this returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class Task extends Thread {
        private final DownloadInfo info;
        private final RequestCallBack<File> callback;
        volatile boolean cancelled = false;

        Task(DownloadInfo info, RequestCallBack<File> callback) {
            super("download-" + info.fileName);
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onStart();
                }
            });
            HttpURLConnection connection = null;
            try {
                File file = new File(info.fileSavePath);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                // Resumes only with autoResume and an existing file; otherwise the download starts
                // from byte zero.
                long existing = info.autoResume && file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // Example: 1000 bytes already on disk sends "Range: bytes=1000-".
                if (existing > 0) connection.setRequestProperty("Range", "bytes=" + existing + "-");
                final int code = connection.getResponseCode();
                // Every status of 300 or above becomes a failure. HttpURLConnection follows
                // same-protocol redirects by default, so a 3xx here is one it did not follow.
                if (code >= 300) throw new HttpException(code, connection.getResponseMessage());
                // Appends only when the server answered 206. A 200 to a range request carries the
                // whole body, so the offset is dropped and the file is overwritten.
                boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) existing = 0;
                if (info.autoRename) {
                    String disposition = connection.getHeaderField("Content-Disposition");
                    int index = disposition == null ? -1 : disposition.indexOf("filename=");
                    if (index >= 0) {
                        // Takes the text after "filename=", strips quotes and keeps only the last
                        // path element, so the file stays in parent. Example: attachment;
                        // filename="report.pdf" gives report.pdf.
                        String name = new File(disposition.substring(index + 9).replace("\"", "").trim()).getName();
                        if (name.length() > 0 && parent != null) {
                            file = new File(parent, name);
                            info.fileSavePath = file.getAbsolutePath();
                        }
                    }
                }
                // getContentLength is -1 when unknown, so it is clamped to 0. For a 206 it counts
                // only the remaining bytes, so the offset is added. Example: 1000 on disk plus
                // 4000 remaining gives 5000.
                info.fileLength = existing + Math.max(connection.getContentLength(), 0);
                info.state = DownloadInfo.STATE_LOADING;
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    long done = existing;
                    int n;
                    // The flag is checked before each read; a read that returns 0 or -1 ends the
                    // loop.
                    while (!cancelled && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        info.progress = done;
                        // Copied into a final local because the posted Runnable runs later, after
                        // done has moved on.
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onLoading(info.fileLength, current, false);
                            }
                        });
                    }
                } finally {
                    // Both streams close even when a read or write throws; the exception then
                    // reaches the catches below.
                    in.close();
                    out.close();
                }
                // A cancelled download keeps its partial file, so a later resume with autoResume
                // continues from it.
                if (cancelled) {
                    info.state = DownloadInfo.STATE_CANCELLED;
                    save();
                    return;
                }
                info.state = DownloadInfo.STATE_SUCCESS;
                save();
                final File result = file;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(new ResponseInfo<File>(result));
                    }
                });
            } catch (final HttpException e) {
                failed(e);
            } catch (final IOException e) {
                // IO errors, including timeouts and a failed file open, are wrapped so that
                // callbacks see a single failure type.
                failed(new HttpException(e));
            } finally {
                if (connection != null) connection.disconnect();
                synchronized (running) {
                    // Removes the entry only if it is still this task; after a stop or restart,
                    // the map may hold another Task for the same info, or none.
                    if (running.get(info) == this) running.remove(info);
                }
            }
        }

        private void failed(final HttpException e) {
            info.state = DownloadInfo.STATE_FAILURE;
            save();
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onFailure(e, e.getMessage());
                }
            });
        }

        private void save() {
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        /**
         * Every callback goes through the main-looper Handler, so callbacks run on the UI thread
         * in posting order, possibly after the record has changed again.
         */
        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
