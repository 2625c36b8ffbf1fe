// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler): what HttpUtils.send returns.
// After cancel() the request's callbacks that have not yet run on the main thread are dropped.
package com.lidroid.xutils.http;

public final class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
