// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.DownloadException): the
// failure handed to CallBack.onFailed.
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
