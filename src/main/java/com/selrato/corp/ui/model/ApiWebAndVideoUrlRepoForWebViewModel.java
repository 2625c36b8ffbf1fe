/*
 * Fetches the detail record for one item by id and type through a Retrofit API, then turns the
 * asynchronous reply into one call on the supplied listener. That call carries absolute info and
 * video URLs, or signals not found, server error or failure.
 */
package com.selrato.corp.ui.model;

import com.orhanobut.logger.Logger;
import com.selrato.corp.api.QAppApi;
import com.selrato.corp.api.RetrofitHelper;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.entity.VideoDetailEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiWebAndVideoUrlRepoForWebViewModel implements WebViewModel {

    @Override
    public void getWebUrlAndVideoUrl(int id, String type, WebViewModel.OnWebAndVideoUrlObtained onUrlGotListener) {
        QAppApi api = RetrofitHelper.getApi(QAppApi.class);
        Call<VideoDetailEntity> call = api.watchVideo(id, type);
        call.enqueue(new Callback<VideoDetailEntity>() {
            @Override
            public void onResponse(Call<VideoDetailEntity> call, Response<VideoDetailEntity> response) {
                Logger.d("Request:" + call.request().toString() + "\n" + response + ":" + response.raw().toString());
                VideoDetailEntity videoDetailEntity = response.body();
                // Success needs both an HTTP 2xx status and a result of 1. A 200 reply with any
                // other result is neither 404 nor 500, so it falls through to failed with an
                // IllegalStateException.
                if (response.isSuccessful() && videoDetailEntity.result == 1) {
                    // The info and video fields are appended to the gateway endpoint with no
                    // separator added, while the image value is passed on unchanged.
                    onUrlGotListener.onObtainedUrls(CommonConstants.QAppApiGateway.endPoint() + videoDetailEntity.info
                            , CommonConstants.QAppApiGateway.endPoint() + videoDetailEntity.video
                            , videoDetailEntity.getImage());
                } else if (response.code() == 404) {
                    onUrlGotListener.onNotFound();
                } else if (response.code() == 500) {
                    onUrlGotListener.onServerError();
                } else {
                    onUrlGotListener.failed(new IllegalStateException("Unexpected response: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<VideoDetailEntity> call, Throwable t) {
                // Transport problems, such as no connection, reach the listener as the raw
                // Throwable.
                onUrlGotListener.failed(t);
            }
        });
    }
}
