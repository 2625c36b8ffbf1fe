/*
 * Declares the live-video model operations and their result listener. It also supplies
 * SimpleCallbackHandler, an xUtils callback that parses the server's JSON into Response and
 * dispatches on its numeric result code. Network errors and cancellations both end in
 * networkError.
 */
package com.selrato.corp.ui.model;

import com.selrato.corp.entity.Response;

import java.io.File;

public interface LiveListModel {
    void getLiveList(int page, final OnLiveIndexResponse onResult);

    void existHost(int uid, OnResult result);

    void signUpAsLiveHost(int uid, final OnResult result);

    void modifyLiveRoom(int uid, String roomName, File file, OnResult result);

    void startLive(int uid, final OnResult result);

    void stopLive(int uid, final OnResult result);

    interface OnResult {
        void hostNotPassed(String response);

        void hostIsCensored(String response);

        void roomNotAvailable(String response);

        void onSuccess(String response);

        void networkError(Throwable throwable);

    }

    class SimpleCallbackHandler implements org.xutils.common.Callback.CommonCallback<String> {
        private OnResult onResult;

        public SimpleCallbackHandler(OnResult onResult) {
            this.onResult = onResult;
        }

        @Override
        public void onSuccess(String result) {
            Response response = Response.objectFromData(result);
            // A body with result -2, for example, lands in hostIsCensored with that body's msg;
            // each handled code passes only msg onward.
            switch (response.result) {
                case 1:
                    onResult.onSuccess(response.msg);
                    break;
                case 0:
                    onResult.roomNotAvailable(response.msg);
                    break;
                case -1:
                    onResult.hostNotPassed(response.msg);
                    break;
                case -2:
                    onResult.hostIsCensored(response.msg);
                    break;
                // Any unlisted code, such as 2, is dropped, so the listener receives no callback
                // for it.
                default:
                    break;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onResult.networkError(ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // Cancellation is reported the same way as a network failure.
            onResult.networkError(cex);
        }

        @Override
        public void onFinished() {

        }
    }
}
