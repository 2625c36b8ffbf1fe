/*
 * Sends the live-video requests through xUtils: a paged live list, a host check, host sign-up,
 * room edits, and starting and stopping a broadcast. Each request targets the CommonConstant
 * endpoint plus a path with cache size 0, and all but the list send the user id as userid. The
 * list request has its own callback, which delivers the parsed response only when result is 1 and
 * reports onError(null) from onFinished otherwise. The other five share
 * LiveListModel.SimpleCallbackHandler to map result codes onto listener methods. Only the room
 * edit is sent as a POST, and it may carry a file body.
 */
package com.selrato.corp.ui.model;

import com.selrato.corp.app.CommonConstant;
import com.selrato.corp.entity.LiveListResponse;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DefaultLiveListModel implements LiveListModel {
    @Override
    public void getLiveList(int page, final OnLiveIndexResponse onResult) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/Lives");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            // Set once the list has been handed to onResult; onFinished reads it to tell whether
            // anything was delivered.
            private boolean delivered;

            @Override
            public void onSuccess(String result) {
                LiveListResponse liveListResponse = LiveListResponse.objectFromData(result);
                // Delivery depends only on the result field being 1; any other value skips
                // onLiveResponse.
                boolean thumbnailNotEmpty = liveListResponse.result == 1;
                if (thumbnailNotEmpty) {
                    delivered = true;
                    onResult.onLiveResponse(liveListResponse);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onResult.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                onResult.onError(cex);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled. Whenever
                // nothing was delivered, onError receives null here, so listeners must accept a
                // null throwable.
                if (!delivered) {
                    onResult.onError(null);
                }
            }
        });
    }

    @Override
    public void existHost(int uid, OnResult result) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/ExistLive");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("userid", String.valueOf(uid));
        // The empty anonymous subclass adds no behaviour; SimpleCallbackHandler does all the
        // result mapping.
        x.http().get(requestParams, new SimpleCallbackHandler(result) {
        });
    }

    @Override
    public void signUpAsLiveHost(int uid, final OnResult result) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/RegisterLive");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("userid", String.valueOf(uid));
        x.http().get(requestParams, new SimpleCallbackHandler(result) {
        });
    }

    @Override
    public void modifyLiveRoom(int uid, String roomName, File file, OnResult result) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/Modify");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("userid", String.valueOf(uid));
        // The room name is sent under the query name username.
        requestParams.addQueryStringParameter("username", roomName);
        // The file part is added only when the file is non-null and exists on disk; otherwise the
        // POST carries only the query parameters.
        if (file != null && file.exists()) {
            requestParams.addBodyParameter("file", file);
        }
        x.http().post(requestParams, new SimpleCallbackHandler(result) {
        });
    }

    @Override
    public void startLive(int uid, final OnResult result) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/StartLive");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("userid", String.valueOf(uid));
        x.http().get(requestParams, new SimpleCallbackHandler(result) {
        });
    }

    @Override
    public void stopLive(int uid, final OnResult result) {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri(CommonConstant.endPoint() + "Mobile/LiveVideo/StopLive");
        requestParams.setCacheSize(0);
        requestParams.addQueryStringParameter("userid", String.valueOf(uid));
        x.http().get(requestParams, new SimpleCallbackHandler(result) {
        });
    }
}
