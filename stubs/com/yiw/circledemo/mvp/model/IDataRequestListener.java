// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: the callback through which a CircleModel reports the result of a request.
package com.yiw.circledemo.mvp.model;

public interface IDataRequestListener {
    void loadSuccess(Object object);

    void onDataSuccess(String message, String data, String extra);

    void onDataError(int errcode, String message, String extra);

    void onRequestFailure(int errcode, String message);
}
