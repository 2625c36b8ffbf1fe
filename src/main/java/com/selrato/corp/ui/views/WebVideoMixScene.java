/*
 * Receives the video, web and thumbnail addresses of a mixed detail page, or which failure
 * occurred.
 */
package com.selrato.corp.ui.views;

/**
 * 网页与视频混合详情页的视图
 */
public interface WebVideoMixScene {
    void setVideoUrl(String url);

    void setWebUrl(String url);

    void setThumbUrl(String url);

    void pleaseCheckYourNetwork(Throwable t);

    void serverError();

    void notfound();
}
