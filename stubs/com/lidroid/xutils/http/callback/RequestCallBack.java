// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack): HttpUtils calls these
// on the main thread: onStart before the request, onLoading while a multipart body is sent, then
// onSuccess or onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    public void onStart() {
    }

    /** Bytes of the request body sent so far (isUploading true) out of total. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
