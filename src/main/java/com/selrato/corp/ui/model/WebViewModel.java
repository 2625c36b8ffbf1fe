/*
 * Declares the lookup of an item's info and video URLs by id and type, plus the listener for each
 * outcome.
 */
package com.selrato.corp.ui.model;

public interface WebViewModel {
    void getWebUrlAndVideoUrl(int articleId, String type, OnWebAndVideoUrlObtained onUrlGotListener);

    interface OnWebAndVideoUrlObtained {
        void onObtainedUrls(String infoUrl, String videoId, String videoImage);

        void onObtainedUrls(String infoUrl, String videoId);

        void onServerError();

        void onNotFound();

        void failed(Throwable t);
    }
}
