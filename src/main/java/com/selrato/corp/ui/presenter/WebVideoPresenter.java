/*
 * Fetches the web page URL, the video URL and, when available, a thumbnail URL for a video id and
 * type through a WebViewModel, which the constructor creates as
 * ApiWebAndVideoUrlRepoForWebViewModel. The URLs are pushed into a WebVideoMixScene. The callback
 * has two success forms: the three-argument form also calls setThumbUrl, and the two-argument form
 * sets only the video and web URLs. Network failure, not-found and server error each call their
 * own scene method.
 */
package com.selrato.corp.ui.presenter;

import com.selrato.corp.ui.model.ApiWebAndVideoUrlRepoForWebViewModel;
import com.selrato.corp.ui.model.WebViewModel;
import com.selrato.corp.ui.views.WebVideoMixScene;

public class WebVideoPresenter {

    WebViewModel model = null;
    private WebVideoMixScene scene;

    public WebVideoPresenter(WebVideoMixScene scene) {
        this.scene = scene;
        model = new ApiWebAndVideoUrlRepoForWebViewModel();
    }

    public void requestUrls(int vid, String type) {
        model.getWebUrlAndVideoUrl(vid, type, new WebViewModel.OnWebAndVideoUrlObtained() {
            @Override
            public void onObtainedUrls(String webUrl, String videoUrl, String thumb) {
                scene.setVideoUrl(videoUrl);
                scene.setWebUrl(webUrl);
                scene.setThumbUrl(thumb);
            }

            @Override
            public void onObtainedUrls(String webUrl, String videoUrl) {
                scene.setVideoUrl(videoUrl);
                scene.setWebUrl(webUrl);
            }

            @Override
            public void failed(Throwable throwable) {
                scene.pleaseCheckYourNetwork(throwable);
            }

            @Override
            public void onNotFound() {
                scene.notfound();
            }

            @Override
            public void onServerError() {
                scene.serverError();
            }
        });
    }

}
