/*
 * Connects a live-stream list screen (ListIndexScene) to a LiveListModel, which the constructor
 * creates as a DefaultLiveListModel. Each public method forwards one request to the model and
 * sends the asynchronous answer back to the scene. requestLiveList uses an OnLiveIndexResponse
 * callback and calls finishLoad on both success and error. The host actions use SimpleResult
 * subclasses, which pass failure outcomes to the scene and leave success to each override. Every
 * host action except requestHostIsLegalOrNot takes the user id from QTVUtils.getUid; that one is
 * given the uid by its caller.
 */
package com.selrato.corp.ui.presenter;

import com.selrato.corp.entity.LiveListResponse;
import com.selrato.corp.ui.model.DefaultLiveListModel;
import com.selrato.corp.ui.model.LiveListModel;
import com.selrato.corp.ui.model.OnLiveIndexResponse;
import com.selrato.corp.ui.views.ListIndexScene;
import com.selrato.corp.utils.QTVUtils;

import java.io.File;

public class LiveListGridPresenter {

    LiveListModel model;
    private ListIndexScene scene;

    public LiveListGridPresenter(ListIndexScene scene) {
        this.scene = scene;
        model = new DefaultLiveListModel();
    }

    /**
     * Requests one page of live entries. On success the page data goes to scene.update before
     * finishLoad. On error the scene's pageDecrement runs instead of update, followed by
     * finishLoad, so a failed page leaves the shown list unchanged.
     */
    public void requestLiveList(int page) {
        model.getLiveList(page, new OnLiveIndexResponse() {
            @Override
            public void onLiveResponse(LiveListResponse listResponse) {
                scene.update(listResponse.data);
                scene.finishLoad();
            }

            @Override
            public void onError(Throwable throwable) {
                scene.pageDecrement();
                scene.finishLoad();
            }
        });
    }

    public void requestHostIsLegalOrNot(int uid) {
        // Any success reply counts as already being a host, and the result string is not
        // inspected. Room-not-available, not-passed, censored and network outcomes reach the scene
        // through SimpleResult.
        model.existHost(uid, new SimpleResult(scene) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                scene.isAlreadyHost();
            }
        });
    }

    public void applyToBeHost() {
        model.signUpAsLiveHost(QTVUtils.getUid(), new SimpleResult(scene) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                scene.onResultToBeHost(result);
            }
        });
    }

    public void startLive() {
        model.startLive(QTVUtils.getUid(), new SimpleResult(scene) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                scene.okStartLive(result);
            }
        });
    }

    public void stopLive() {
        model.stopLive(QTVUtils.getUid(), new SimpleResult(scene) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                scene.okStopLive(result);
            }
        });
    }

    public void modifyRoomProfile(String roomName, File file) {
        // Sends the new room name and image file for the current user. Success has no UI effect
        // here, so only failure outcomes reach the scene.
        model.modifyLiveRoom(QTVUtils.getUid(), roomName, file, new SimpleResult(scene) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }

    /**
     * Base callback. onSuccess does nothing, and every other outcome goes unchanged to the scene
     * given at construction, if any (the app's StopLive on terminate has none). Subclasses here
     * override onSuccess only.
     */
    public static class SimpleResult implements LiveListModel.OnResult {

        private ListIndexScene scene;

        public SimpleResult(ListIndexScene scene) {
            this.scene = scene;
        }

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void roomNotAvailable(String result) {
            if (scene != null) scene.roomNotAvailable(result);
        }

        @Override
        public void hostNotPassed(String result) {
            if (scene != null) scene.hostNotPassed(result);
        }

        @Override
        public void hostIsCensored(String result) {
            if (scene != null) scene.hostIsCensored(result);
        }

        @Override
        public void networkError(Throwable throwable) {
            if (scene != null) scene.networkError(throwable);
        }
    }
}
