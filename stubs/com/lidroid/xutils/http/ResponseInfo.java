// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo): the answer handed to
// RequestCallBack.onSuccess, with the response body in result.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
