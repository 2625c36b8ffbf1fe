/*
 * Network result callbacks: failure by type, success and other response codes keyed by request
 * tag, and upload progress. A nested interface reports empty-state and load-finished changes.
 */
package com.galdarix.staff.client.ui.view;

public interface NetworkViewInterface {
    void onNetworkFailure(int type, String errorMsg);

    void onSuccess(Object object, String requestTag);

    void onOtherResponse(int responseCode, String requestTag, String rawResponse);

    void onProgressResponse(Object tag, float bytesWritten, String networkType);

    interface EmptyDataViewInterface {

        void networkUnavailable();

        void noData();

        void noMoreData();

        void serverError();

        void loadFinished();

    }

}
