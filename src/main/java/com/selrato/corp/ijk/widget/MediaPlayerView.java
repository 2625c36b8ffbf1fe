/*
 * A video player widget that builds its own surface, cover layer and two control bars in code. It
 * drives a single android.media.MediaPlayer through a small state machine and can move itself into
 * the Activity's decor view for fullscreen. setUp stores the URL and start position; start creates
 * a player and prepares it asynchronously. The player's callbacks then move the state on through
 * setState, which also updates the play icon, the cover and the OnPlayingStateChanged listener.
 * Surface callbacks attach or detach the display whenever the surface exists, so start may run
 * before or after the surface is created.
 */
package com.selrato.corp.ijk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrato.corp.utils.NetworkUtils;

/**
 * 视频播放控件：以 android.media.MediaPlayer 播放，画面绘制在 SurfaceView 上。
 * 控件自带返回、播放/暂停、全屏按钮（均在代码中创建），支持封面图、窗口内全屏、
 * 控制栏与系统栏的显示/隐藏，并在开始/暂停时通知 OnPlayingStateChanged。
 */
public class MediaPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "MediaPlayerView";

    /**
     * PREPARING is treated like PLAYING by the start button, isPlaying and the listener, so a tap
     * during preparation pauses instead of opening a second player.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Runs the delayed show/hide tasks for the bars; release clears everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; start attaches it if it already
     * exists, otherwise surfaceCreated attaches it later.
     */
    private SurfaceHolder surfaceHolder;
    private FrameLayout thumbContainer;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private ImageView startButton;
    private ImageView fullscreenButton;

    /**
     * The current player, or null when none is open. It is replaced on every start and cleared by
     * releasePlayer before release, so the prepared listener can tell a stale player from the
     * current one.
     */
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private String url;
    /**
     * Milliseconds to seek to after each successful prepare; 0 means play from the beginning.
     */
    private int initPosition;
    /**
     * Set by the player's size callback. Both stay 0 until the size is known, and fitSurface does
     * nothing while either is 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * True only when the audio manager granted focus, so stopBackgroundPlay abandons focus only
     * after a granted request.
     */
    private boolean hasAudioFocus;

    private boolean needShowWifiTip = true;
    /**
     * The target visibility of the bars; it changes at once in setSystemUiShowing, while the views
     * follow after the delay.
     */
    private boolean systemUiShowing = true;
    private OnPlayingStateChanged onPlayingStateChanged;

    /**
     * True while the view sits in the decor view; the normal* fields below remember where to put
     * it back.
     */
    private boolean fullscreen;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Record what startWindowFullscreen actually changed, so clearFullscreenLayout restores only
     * that.
     */
    private boolean hidActionBar;
    private boolean hidStatusBar;

    public MediaPlayerView(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children are added in z-order: the surface at the bottom, the cover above it, then the top
     * and bottom bars, so the bars stay on top of the cover and can be tapped.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Lets surfaceCreated hand the surface to a player whether it was created before or after
        // the surface.
        surfaceView.getHolder().addCallback(this);

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Bar height and button size: 40 dp at density 3 is (int)(40 * 3 + 0.5) = 120 px.
        int bar = dp(40);
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(backButton, new LinearLayout.LayoutParams(bar, bar));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        bottomBar.addView(startButton, new LinearLayout.LayoutParams(bar, bar));
        View space = new View(context);
        // A zero-width spacer with weight 1 takes the free space and pushes the fullscreen button
        // to the right end.
        bottomBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottomBar.addView(fullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen, back puts the view back in its normal place instead of leaving
                // the screen.
                if (fullscreen) {
                    clearFullscreenLayout();
                } else {
                    // The view's context may wrap the Activity, so it is unwrapped before calling
                    // onBackPressed.
                    Activity activity = scanForActivity(getContext());
                    if (activity != null) activity.onBackPressed();
                }
            }
        });
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing or preparing pauses, and a tap while paused resumes.
                // Otherwise playback starts, first showing the data-use dialog on a non-Wi-Fi
                // network unless setNeedShowWifiTip(false) was called.
                if (state == STATE_PLAYING || state == STATE_PREPARING) {
                    pause();
                } else if (state == STATE_PAUSED) {
                    resume();
                } else if (needShowWifiTip && !NetworkUtils.isWifiConnected(getContext())) {
                    showWifiDialog();
                } else {
                    start();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
    }

    private void showWifiDialog() {
        // "Continue" starts playback; "stop" only closes the dialog and leaves the state as it
        // was.
        new AlertDialog.Builder(getContext())
                .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        start();
                    }
                })
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public View getBackButton() {
        return backButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * 移动网络下点击播放前是否先弹出流量提示，默认为true
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setOnPlayingStateChanged(OnPlayingStateChanged onPlayingStateChanged) {
        this.onPlayingStateChanged = onPlayingStateChanged;
    }

    /**
     * 播放开始前显示的封面图
     */
    public void setThumbImageView(ImageView thumb) {
        // Any earlier cover is removed first, so passing null just clears it.
        thumbContainer.removeAllViews();
        if (thumb != null) {
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The cover stays hidden if video is already on screen (playing or paused).
        thumbContainer.setVisibility(state == STATE_PLAYING || state == STATE_PAUSED ? GONE : VISIBLE);
    }

    /**
     * 设置播放地址，之前的播放会被停止
     *
     * @param url          视频地址
     * @param isLive       是否直播（直播不跳转初始位置）
     * @param initPosition 初始播放位置（毫秒），空或无法解析时从头播放
     */
    public boolean setUp(String url, boolean isLive, String initPosition) {
        // An empty URL is rejected before anything is released, so the current playback keeps
        // going.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The old player is released before switching URL. Setting IDLE afterwards reports onPause
        // to the listener if it was playing or preparing.
        releasePlayer();
        this.url = url;
        this.initPosition = 0;
        // Live streams always start at 0. For other videos, " 15000 " becomes 15000 after
        // trimming, while "abc" logs a warning and leaves 0.
        if (!isLive && !TextUtils.isEmpty(initPosition)) {
            try {
                this.initPosition = Integer.parseInt(initPosition.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "initPosition is not a number: " + initPosition);
            }
        }
        setState(STATE_IDLE);
        return true;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_PREPARING;
    }

    /**
     * 从头开始（或从初始位置）播放当前地址；已暂停时继续播放
     */
    public void start() {
        if (state == STATE_PAUSED) {
            resume();
            return;
        }
        // Ignored when there is no URL or when already preparing or playing; from IDLE, COMPLETED
        // or ERROR a new player is opened.
        if (TextUtils.isEmpty(url) || state == STATE_PREPARING || state == STATE_PLAYING) {
            return;
        }
        // Frees a player left behind in COMPLETED or ERROR before its replacement is created.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A callback from a player that has since been released and replaced is ignored.
                if (mp != mediaPlayer) return;
                // Seeking before start makes playback begin at initPosition rather than at 0.
                if (initPosition > 0) {
                    mp.seekTo(initPosition);
                }
                // Focus is requested on each start; playback goes ahead even if the request is
                // denied.
                requestAudioFocus();
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitSurface();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error what=" + what + " extra=" + extra + " url=" + url);
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), android.net.Uri.parse(url));
            // If the surface does not exist yet, surfaceCreated attaches it when it appears.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // PREPARING is set before prepareAsync, so the button already shows the pause icon and
            // a second tap pauses instead of opening another player.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // Only a playing player is paused; in IDLE, PAUSED, COMPLETED or ERROR nothing happens.
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_PREPARING) {
            // 准备中暂停：放弃这次准备，下次start重新打开
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void resume() {
        // Acts only on PAUSED with a live player; in any other state nothing happens.
        if (mediaPlayer != null && state == STATE_PAUSED) {
            requestAudioFocus();
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /**
     * 停止播放并释放解码器，之后调用start会重新打开当前地址
     */
    public void stopPlayback() {
        // Does nothing when no player exists, so the state is left as it was.
        if (mediaPlayer != null) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    /**
     * 退出后台播放：归还音频焦点
     */
    public void stopBackgroundPlay() {
        if (hasAudioFocus) {
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Abandons with the same null listener that requestAudioFocus registered.
            if (am != null) am.abandonAudioFocus(null);
            hasAudioFocus = false;
        }
    }

    public void release() {
        // Pending bar toggles are removed first, so none runs after release.
        handler.removeCallbacksAndMessages(null);
        stopBackgroundPlay();
        releasePlayer();
        setState(STATE_IDLE);
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Only AUDIOFOCUS_REQUEST_GRANTED counts; a refused request sets hasAudioFocus to
            // false.
            hasAudioFocus = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The field is cleared before reset and release, so the prepared listener sees a
            // different mediaPlayer and ignores this one. Reset failures are swallowed so release
            // still runs.
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.reset();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        // Pause icon while playing or preparing, play icon otherwise.
        startButton.setImageResource(newState == STATE_PLAYING || newState == STATE_PREPARING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The cover hides once video is on screen and comes back at IDLE; PREPARING, COMPLETED and
        // ERROR leave it as it was.
        if (newState == STATE_PLAYING || newState == STATE_PAUSED) {
            thumbContainer.setVisibility(GONE);
        } else if (newState == STATE_IDLE) {
            thumbContainer.setVisibility(VISIBLE);
        }
        // The listener fires only on real transitions. Entering PLAYING gives onPlay, and leaving
        // PLAYING or PREPARING for any other state gives onPause. For example, PREPARING→PLAYING
        // gives onPlay, PLAYING→COMPLETED gives onPause, and IDLE→PREPARING gives nothing.
        if (onPlayingStateChanged == null || old == newState) return;
        if (newState == STATE_PLAYING) {
            onPlayingStateChanged.onPlay(this);
        } else if (old == STATE_PLAYING || old == STATE_PREPARING) {
            onPlayingStateChanged.onPause(this);
        }
    }

    // ---------------- 控制栏与系统栏 ----------------

    public boolean isSystemUiShowing() {
        return systemUiShowing;
    }

    public void setSystemUiShowing(boolean show) {
        // Bars follow after 200 ms by default.
        setSystemUiShowing(show, 200);
    }

    /**
     * 标记立即改变，控制栏与系统栏在 delayTime 毫秒后跟随；后一次调用会取消前一次尚未执行的切换
     */
    public void setSystemUiShowing(boolean show, long delayTime) {
        systemUiShowing = show;
        // Removing both tasks means only the latest call's toggle runs; hiding and then showing
        // within 200 ms leaves the bars visible.
        handler.removeCallbacks(showUiTask);
        handler.removeCallbacks(hideUiTask);
        handler.postDelayed(show ? showUiTask : hideUiTask, delayTime);
    }

    private final Runnable showUiTask = new Runnable() {
        @Override
        public void run() {
            topBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            // Low-profile only: the system bars stay on screen, dimmed.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    };

    private final Runnable hideUiTask = new Runnable() {
        @Override
        public void run() {
            topBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
            // Hides the status bar, lays content out beneath it, and uses sticky immersive mode so
            // an edge swipe brings the system bars back only for a while.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    // ---------------- 全屏 ----------------

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /**
     * 全屏时是否跟随重力感应旋转
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    /**
     * 全屏时是否固定为横屏
     */
    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /**
     * 把控件移到Activity的根布局上铺满窗口
     *
     * @param actionBar 是否隐藏ActionBar
     * @param statusBar 是否隐藏状态栏
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        // Does nothing without a host Activity, when already fullscreen, or when there is no
        // ViewGroup parent to return to.
        if (activity == null || fullscreen || !(getParent() instanceof ViewGroup)) {
            return;
        }
        // Parent, index and layout params are saved before removal, so clearFullscreenLayout can
        // put the view back in the same slot.
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalParent.removeView(this);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added as the last child of the decor view, so it is drawn above the Activity's content
        // and fills the window.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hidActionBar = false;
        // The ActionBar is hidden only when asked and currently showing, so leaving fullscreen
        // does not show a bar that was hidden before.
        if (actionBar && activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            hidActionBar = true;
        }
        hidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The current orientation is saved before any change. lockLand wins over rotateViewAuto;
        // with both false the orientation is not changed.
        normalOrientation = activity.getRequestedOrientation();
        if (lockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (rotateViewAuto) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        fullscreen = true;
    }

    /**
     * 退出全屏，放回原来的位置
     */
    public void clearFullscreenLayout() {
        if (!fullscreen) {
            return;
        }
        Activity activity = scanForActivity(getContext());
        // Detached from the decor view first, because a view cannot be added to a new parent while
        // it still has one.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, normalIndex, normalLayoutParams);
        }
        if (activity != null) {
            if (hidActionBar && activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
            if (hidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The saved orientation is restored even if fullscreen did not change it.
            activity.setRequestedOrientation(normalOrientation);
        }
        // Saved references are cleared so the old parent is not held after leaving fullscreen.
        normalParent = null;
        normalLayoutParams = null;
        fullscreen = false;
    }

    private static Activity scanForActivity(Context context) {
        // Walks down base contexts until it finds an Activity; returns null when the chain ends
        // without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---------------- 画面 ----------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size needs a new fitted surface size.
        fitSurface();
    }

    /**
     * 按视频宽高比把画面居中缩放到控件内
     */
    private void fitSurface() {
        int w = getWidth();
        int h = getHeight();
        // Nothing to do until the view has been measured and the video size is known.
        if (w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // Fits the width first and falls back to fitting the height when that is too tall. For a
        // 1080x600 view and a 1920x1080 video, the height would be 1080*1080/1920 = 607 > 600, so
        // the result is 600 high and 600*1920/1080 = 1066 wide. long arithmetic keeps the products
        // from overflowing int.
        int targetW = w;
        int targetH = (int) ((long) w * videoHeight / videoWidth);
        if (targetH > h) {
            targetH = h;
            targetW = (int) ((long) h * videoWidth / videoHeight);
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        // Layout params are set only when the size changes, because setLayoutParams requests a new
        // layout pass.
        if (lp.width != targetW || lp.height != targetH) {
            lp.width = targetW;
            lp.height = targetH;
            lp.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player created before the surface gets its display now.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached so it does not draw into a destroyed surface; the playback state
        // is not changed here.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called from setState: onPlay when the state enters PLAYING, onPause when it leaves PLAYING
     * or PREPARING.
     */
    public interface OnPlayingStateChanged {
        void onPlay(MediaPlayerView mediaPlayerView);

        void onPause(MediaPlayerView mediaPlayerView);
    }
}
