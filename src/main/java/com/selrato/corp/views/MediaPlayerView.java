/*
 * Video player view on top of GSY's normal player that adds play/pause callbacks, a fullscreen
 * button that goes straight to landscape, aspect-ratio cycling and delayed switching of the system
 * UI. setSystemUiShowing posts one of two runnables on a main-looper handler; each runnable sets
 * this view's system UI flags and then notifies the OnUiStatusChanged listener. The start button
 * runs the base click handling first, so isPlaying already reflects the new state when
 * OnPlayingStateChanged is told. The remaining public methods map start, pause, resume and
 * setVideoPath onto the base player's calls.
 */
package com.selrato.corp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import net.ossrs.yasea.demo.R;

public class MediaPlayerView extends NormalGSYVideoPlayer {
    /**
     * Lets the anonymous runnables and listeners pass this view to callbacks, where a plain `this`
     * would name the inner object.
     */
    MediaPlayerView thiz = this;
    boolean isSystemUiShowing = true;
    /**
     * Bound to the main looper so the posted tasks change system UI flags on the UI thread
     * whichever thread calls setSystemUiShowing.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    OnPlayingStateChanged onPlayingStateChanged = null;
    OnUiStatusChanged onUiStatusChanged = null;

    public MediaPlayerView(Context context) {
        super(context);
        init();
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean isSystemUiShowing() {
        return isSystemUiShowing;
    }

    private final Runnable showStatusBarTask = new Runnable() {
        @Override
        public void run() {
            //Show the status bar
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            if (onUiStatusChanged != null) onUiStatusChanged.onChanged(thiz, true);
        }
    };

    public void setSystemUiShowing(boolean show) {
        // Uses a 200 ms delay before the UI change takes effect.
        setSystemUiShowing(show, 200);
    }

    /**
     * Records the requested state at once, but the flags change only after delayTime. Cancelling
     * the opposite task first means the latest request wins: calling show and then hide within 200
     * ms removes the pending show task and leaves only the hide task queued.
     */
    public void setSystemUiShowing(boolean isSystemUiShowing, long delayTime) {
        this.isSystemUiShowing = isSystemUiShowing;

        //Remove pending *StatusBarTask
        handler.removeCallbacks(isSystemUiShowing ? hideStatusBarTask : showStatusBarTask);
        //Enqueue pending *StatusBarTask
        handler.postDelayed(isSystemUiShowing ? showStatusBarTask : hideStatusBarTask,
                delayTime);
    }

    public MediaPlayerView setOnPlayingStateChanged(OnPlayingStateChanged onPlayingStateChanged) {
        this.onPlayingStateChanged = onPlayingStateChanged;
        return this;
    }

    void init() {
        // Calls the base player's own click handling first so the play state has already changed
        // before the listener is told play or pause.
        findViewById(R.id.start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerView.this.onClick(v);

                if (onPlayingStateChanged != null) {
                    if (isPlaying()) onPlayingStateChanged.onPlay(thiz);
                    else onPlayingStateChanged.onPause(thiz);
                }
            }
        });
        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: while fullscreen it returns to the normal layout; otherwise it enables
                // auto rotation, locks landscape and opens the fullscreen window.
                if (isIfCurrentIsFullscreen()) {
                    clearFullscreenLayout();
                } else {
                    //直接横屏
                    setRotateViewAuto(true);
                    setLockLand(true);
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
    }

    public MediaPlayerView setOnUiStatusChanged(OnUiStatusChanged onUiStatusChanged) {
        this.onUiStatusChanged = onUiStatusChanged;
        return this;
    }

    private final Runnable hideStatusBarTask = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            //Hide the status bar
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            if (onUiStatusChanged != null) onUiStatusChanged.onChanged(thiz, false);
        }
    };

    @Override
    public void setOnSystemUiVisibilityChangeListener(OnSystemUiVisibilityChangeListener l) {
        super.setOnSystemUiVisibilityChangeListener(l);
    }

    /**
     * Treats the player's current state codes 1, 2 and 3 as playing; any other code counts as not
     * playing.
     */
    public boolean isPlaying() {
        int currentState = getCurrentState();
        return currentState == 2
                || currentState == 1
                || currentState == 3;
    }

    public void setPlayingTag(String headers) {
        setPlayTag(headers);
    }

    /**
     * Current show type, starting at 0.
     */
    int showType = 0;

    // Cycles the show type 0 -> 2 -> 1 -> 4 -> 0
    public int switchAspectRatio() {
        if (showType == 0) {
            showType = 2;
        } else if (showType == 2) {
            showType = 1;
        } else if (showType == 1) {
            showType = 4;
        } else if (showType == 4) {
            showType = 0;
        }
        GSYVideoType.setShowType(showType);
        return showType;
    }

    /**
     * Only pauses; playback can be resumed afterwards through resume.
     */
    public void stopPlayback() {
        pause();
    }

    public void stopBackgroundPlay() {
        pause();
    }

    /**
     * Plays without caching and with an empty tag.
     */
    public void setVideoPath(String playUrl) {
        setVideoPath(playUrl, false, "");
    }

    public void setVideoPath(String playUrl, boolean isCache, String tag) {
        setUp(playUrl, isCache, tag);
    }

    public void start() {
        startPlayLogic();
    }

    public void pause() {
        onVideoPause();
    }

    public void resume() {
        onVideoResume();
    }

    /**
     * Receives the view and whether the system UI was just shown (true) or hidden (false).
     */
    public interface OnUiStatusChanged {
        void onChanged(View v, boolean uiVisible);
    }

    public interface OnPlayingStateChanged {
        void onPlay(MediaPlayerView v);

        void onPause(MediaPlayerView v);
    }
}
