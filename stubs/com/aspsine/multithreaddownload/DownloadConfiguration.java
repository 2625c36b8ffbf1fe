// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.DownloadConfiguration): how
// many requests DownloadManager runs at once. Each request is fetched by one thread.
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {

    private int maxThreadNum = 3;

    public DownloadConfiguration() {
    }

    /** Threads per request; this stand-in fetches every request with one thread. */
    public void setThreadNum(int threadNum) {
    }

    /** How many requests download at the same time. */
    public void setMaxThreadNum(int maxThreadNum) {
        if (maxThreadNum < 1) {
            throw new IllegalArgumentException("maxThreadNum must be at least 1");
        }
        this.maxThreadNum = maxThreadNum;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }
}
