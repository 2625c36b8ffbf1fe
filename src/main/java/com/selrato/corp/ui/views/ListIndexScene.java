/*
 * View for the live-room list and the host flow: list updates, start and stop results, host review
 * outcomes, network errors, load completion, paging, and the activity to work from.
 */
package com.selrato.corp.ui.views;

import android.app.Activity;

import com.selrato.corp.entity.LiveListResponse;

import java.util.List;

/**
 * 直播间列表及主播流程的视图
 */
public interface ListIndexScene {
    void update(List<LiveListResponse.LiveRoomEntity> liveRoomEntities);

    void roomNotAvailable(String msg);

    void okStartLive(String msg);

    void okStopLive(String msg);

    void networkError(Throwable throwable);

    void onResultToBeHost(String msg);

    void finishLoad();

    void isAlreadyHost();

    void hostIsCensored(String msg);

    void hostNotPassed(String msg);

    void pageIncrement();

    void pageDecrement();

    Activity getCurrActivity();
}
