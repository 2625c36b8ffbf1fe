// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.CallBack): the download
// progress callbacks, delivered on the main thread by DownloadManager.
package com.aspsine.multithreaddownload;

public interface CallBack {

    void onStarted();

    void onConnecting();

    /**
     * @param total        content length in bytes, -1 when the server does not tell
     * @param isRangeSupport whether the server accepts byte ranges (a paused download can resume)
     */
    void onConnected(long total, boolean isRangeSupport);

    /**
     * @param finished bytes on disk so far
     * @param total    content length in bytes, -1 when unknown
     * @param progress finished as a percentage of total (0 when total is unknown)
     */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
