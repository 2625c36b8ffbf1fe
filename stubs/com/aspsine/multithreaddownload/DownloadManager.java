// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.DownloadManager): downloads
// each request over HTTP (HttpURLConnection, one thread per request) into its folder, keyed by a
// tag, and reports through the request's CallBack on the main thread. pause keeps the partial
// file (the next download of the same file resumes with a Range request where the server allows
// it); cancel deletes it.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static DownloadManager sInstance;

    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ExecutorService executor;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Sets up the worker pool from the configuration; later calls keep the first pool.
     */
    public synchronized void init(Context context, DownloadConfiguration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (executor == null) {
            int max = configuration == null ? 3 : configuration.getMaxThreadNum();
            // Each download runs as one pool task over a single connection, unlike the library,
            // which splits a download that supports ranges across several threads.
            executor = Executors.newFixedThreadPool(max);
        }
    }

    /**
     * Starts the request under the tag. A tag that is already downloading is left alone.
     */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (executor == null) {
            throw new IllegalStateException("DownloadManager.init(Context, DownloadConfiguration) was not called");
        }
        Task running = tasks.get(tag);
        if (running != null && !running.finished) {
            return;
        }
        Task task = new Task(request, tag, callBack);
        tasks.put(tag, task);
        executor.execute(task);
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop(false);
        }
    }

    public synchronized void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop(true);
        }
    }

    public synchronized void pauseAll() {
        for (Task task : new ArrayList<>(tasks.values())) {
            task.stop(false);
        }
    }

    public synchronized void cancelAll() {
        for (Task task : new ArrayList<>(tasks.values())) {
            task.stop(true);
        }
    }

    private synchronized void remove(Task task) {
        if (tasks.get(task.tag) == task) {
            tasks.remove(task.tag);
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private final class Task implements Runnable {
        final DownloadRequest request;
        final String tag;
        final CallBack callBack;
        volatile boolean paused;
        volatile boolean canceled;
        volatile boolean finished;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        void stop(boolean cancel) {
            if (finished) {
                return;
            }
            if (cancel) {
                canceled = true;
            } else {
                paused = true;
            }
        }

        @Override
        public void run() {
            final File folder = request.getFolder();
            final File file = new File(folder, String.valueOf(request.getTitle()));
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStarted();
                    callBack.onConnecting();
                }
            });
            if (canceled || paused) {
                final boolean wasCanceled = canceled;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        if (wasCanceled) callBack.onDownloadCanceled();
                        else callBack.onDownloadPaused();
                    }
                });
                return;
            }
            HttpURLConnection connection = null;
            try {
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new DownloadException("cannot create folder " + folder);
                }
                // Resume state is only the length of the file already on disk, unlike the library,
                // which records each thread's progress in its own database. Any file already at
                // this path is therefore treated as a partial download.
                long existing = file.isFile() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod("GET");
                if (existing > 0) {
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = connection.getResponseCode();
                if (code == 416 && existing > 0) {
                    // The file on disk is already complete.
                    reportProgress(existing, existing);
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCompleted();
                        }
                    });
                    return;
                }
                final boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !partial) {
                    throw new DownloadException("HTTP " + code + " for " + request.getUri());
                }
                long length = connection.getContentLength();
                final boolean rangeSupport = partial
                        || "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
                final long start = partial ? existing : 0;
                final long total = length < 0 ? -1 : start + length;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnected(total, rangeSupport);
                    }
                });
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, partial);
                long finishedBytes = start;
                long lastReport = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused || canceled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        finishedBytes += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            reportProgress(finishedBytes, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (canceled) {
                    file.delete();
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onDownloadCanceled();
                        }
                    });
                } else if (paused) {
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onDownloadPaused();
                        }
                    });
                } else {
                    reportProgress(finishedBytes, total);
                    if (request.isScannable() && context != null) {
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    }
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCompleted();
                        }
                    });
                }
            } catch (DownloadException e) {
                fail(e);
            } catch (IOException e) {
                fail(new DownloadException(e.getMessage() == null ? e.toString() : e.getMessage(), e));
            } catch (RuntimeException e) {
                fail(new DownloadException(e.toString(), e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void reportProgress(final long finishedBytes, final long total) {
            final int percent = total > 0 ? (int) (finishedBytes * 100 / total) : 0;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onProgress(finishedBytes, total, percent);
                }
            });
        }

        private void fail(final DownloadException e) {
            finish(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(e);
                }
            });
        }

        private void finish(Runnable last) {
            finished = true;
            remove(this);
            post(last);
        }
    }
}
