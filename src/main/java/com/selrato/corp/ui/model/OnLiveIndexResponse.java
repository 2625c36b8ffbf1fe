/*
 * Receives either a live-room list response or the error that stopped the request.
 */
package com.selrato.corp.ui.model;

import com.selrato.corp.entity.LiveListResponse;

/**
 * 直播间列表请求的回调
 */
public interface OnLiveIndexResponse {
    void onLiveResponse(LiveListResponse listResponse);

    void onError(Throwable throwable);
}
