// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoPlayer): a FrameLayout player
// over android.media.MediaPlayer, drawing into a TextureView, with a start/pause button (id
// R.id.start), a back button and a fullscreen button built in code. Fullscreen moves the player
// over the activity's content, where the back button shows and brings it back; rotation and
// landscape-lock requests are taken and ignored. releaseAllVideos() releases the player that
// played last.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class GSYVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static GSYVideoPlayer sCurrentPlayer;

    protected TextureView mTextureView;
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    protected MediaPlayer mMediaPlayer;
    protected Surface mSurface;
    protected String mUrl;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mVideoWidth;
    protected int mVideoHeight;

    protected boolean mIfCurrentIsFullscreen;
    private ViewGroup mInlineParent;
    private int mInlineIndex;
    private ViewGroup.LayoutParams mInlineParams;

    public GSYVideoPlayer(Context context) {
        super(context);
        initViews(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(0xFF000000);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int button = (int) (48 * getResources().getDisplayMetrics().density);
        mStartButton = new ImageView(context);
        mStartButton.setId(R.id.start);
        mStartButton.setOnClickListener(this);
        addView(mStartButton, new LayoutParams(button, button, Gravity.CENTER));

        mBackButton = new ImageView(context);
        mBackButton.setId(View.generateViewId());
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setVisibility(GONE);
        mBackButton.setOnClickListener(this);
        addView(mBackButton, new LayoutParams(button, button, Gravity.TOP | Gravity.START));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setId(View.generateViewId());
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenButton.setOnClickListener(this);
        addView(mFullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));

        updateStartImage();
    }

    /** Releases the player that played last, if any. */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
            sCurrentPlayer = null;
        }
    }

    /**
     * Sets the source to play; playback starts with startPlayLogic().
     *
     * @return false when the url is empty
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // Here cacheWithPlay and title are taken and ignored, unlike GSYVideoPlayer, where the
        // first turns on caching the video while it plays and the second is shown as the player's
        // title.
        if (url == null || url.length() == 0) {
            return false;
        }
        releasePlayer();
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Prepares the source asynchronously and plays it once prepared. */
    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        sCurrentPlayer = this;
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) return;
                mp.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mMediaPlayer) return;
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mMediaPlayer) return true;
                setStateAndUi(CURRENT_STATE_ERROR);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mMediaPlayer) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        });
        try {
            player.setDataSource(getContext(), android.net.Uri.parse(mUrl));
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            setStateAndUi(CURRENT_STATE_PREPAREING);
            player.prepareAsync();
        } catch (Exception e) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    public void onVideoPause() {
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops and frees the media player; the source stays set. */
    public void release() {
        releasePlayer();
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.release();
        }
    }

    /**
     * Start button: play, pause or resume depending on the state; fullscreen button: toggle;
     * back button (shown in fullscreen): leave fullscreen.
     */
    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            switch (mCurrentState) {
                case CURRENT_STATE_PLAYING:
                case CURRENT_STATE_PLAYING_BUFFERING_START:
                    onVideoPause();
                    break;
                case CURRENT_STATE_PAUSE:
                    onVideoResume();
                    break;
                case CURRENT_STATE_PREPAREING:
                    break;
                default:
                    startPlayLogic();
                    break;
            }
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                clearFullscreenLayout();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            clearFullscreenLayout();
        }
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Moves the player from its place over the activity's content view, filling it, and shows the
     * back button; the action and status bars stay as they are.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (mIfCurrentIsFullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        mInlineParent = (ViewGroup) getParent();
        mInlineIndex = mInlineParent.indexOfChild(this);
        mInlineParams = getLayoutParams();
        mInlineParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
        mBackButton.setVisibility(VISIBLE);
        return this;
    }

    /** Puts the player back where startWindowFullscreen took it from and hides the back button. */
    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        mInlineParent.addView(this, mInlineIndex, mInlineParams);
        mInlineParent = null;
        mIfCurrentIsFullscreen = false;
        mBackButton.setVisibility(GONE);
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The tag is dropped in this stub, unlike GSYVideoPlayer, which keeps it to tell which list
     * item the playing video belongs to.
     */
    public void setPlayTag(String playTag) {
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateStartImage();
    }

    private void updateStartImage() {
        if (mStartButton == null) return;
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Sizes the picture according to GSYVideoType's show type. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        float aspect;
        switch (GSYVideoType.getShowType()) {
            case GSYVideoType.SCREEN_TYPE_16_9:
                aspect = 16f / 9f;
                break;
            case GSYVideoType.SCREEN_TYPE_4_3:
                aspect = 4f / 3f;
                break;
            case GSYVideoType.SCREEN_TYPE_FULL:
                aspect = 0;
                break;
            default:
                aspect = mVideoWidth > 0 && mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0;
                break;
        }
        int w = width;
        int h = height;
        if (aspect > 0 && width > 0 && height > 0) {
            if ((float) width / height > aspect) {
                w = Math.round(height * aspect);
            } else {
                h = Math.round(width / aspect);
            }
        }
        int l = (width - w) / 2;
        int t = (height - h) / 2;
        mTextureView.layout(l, t, l + w, t + h);
    }
}
