/*
 * Plays a video at the top of a collapsing app bar, with a scrolling content area below it that
 * the overridden setContentView methods fill in place of the whole layout. An offset listener
 * tracks the bar as expanded, collapsed or in between, and shows a play button only when the bar
 * is collapsed; pressing that button re-expands the bar and plays. The player's start button
 * checks the network, toggles pause and resume through hasPaused, and asks for confirmation on a
 * non-Wi-Fi connection before starting. A dim wake lock is held from onResume to onPause, the
 * player is released in onDestroy, and the back key leaves fullscreen first.
 */
package com.selrato.corp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selrato.corp.ijk.widget.MediaPlayerView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.talleren.nativebaselibrary.R;

public class VideoPlaybackActivity extends BaseActivity {
	MediaPlayerView mVideoView;
	PowerManager pm;
	PowerManager.WakeLock mWakeLock;

	FrameLayout wrapPlayer;
	ButtonBarLayout playButton;

	AppBarLayout appBar;
	NestedScrollView contentScrollField;
	CollapsingToolbarLayout collapsingToolbarLayout;
	Toolbar toolbar;
	ViewGroup allviews;
	FrameLayout bottom_view;

	/**
	 * Starts at 0, then becomes 1 when the bar is expanded, 2 when it is collapsed and 3 when it
	 * is in between, as set by the offset listener.
	 */
	int state;

	public static final boolean fixVideoView = false;
	/**
	 * Maps indexes 0 to 5 to display labels for aspect-ratio modes; aspectRatioMode holds the
	 * current label.
	 */
	public static final Map<Integer, String> aspectRatio = new HashMap<>();
	static {
		aspectRatio.put(0, "适应大小");
		aspectRatio.put(1, "填充屏幕");
		aspectRatio.put(2, "原始大小");
		aspectRatio.put(3, "全屏适应");
		aspectRatio.put(4, "16:9");
		aspectRatio.put(5, "4:3");
	}
	public String aspectRatioMode = "默认";

	Handler handler = new Handler(Looper.getMainLooper());
	Context mContext = this;
	String videoPath = "http://video11.example/stream-sd/manifest.m3u8";
	/**
	 * Set when the start button pauses playback; the next press resumes playback and clears it.
	 */
	public boolean hasPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This call goes through super because the overrides below put content into
		// contentScrollField, which is still null at this point.
		super.setContentView(R.layout.activity_video_playback);

		// 顶部part
		appBar = (AppBarLayout) findViewById(R.id.app_bar);
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

		playButton = (ButtonBarLayout) findViewById(R.id.playButton);
		wrapPlayer = (FrameLayout) findViewById(R.id.wrap_player);
		mVideoView = (MediaPlayerView) findViewById(R.id.mediaplayer);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// 底部part
		contentScrollField = (NestedScrollView) findViewById(R.id.content_scroll_field);

		View currentFocus = getCurrentFocus();
		if(currentFocus != null) currentFocus.clearFocus();

		allviews = (ViewGroup) findViewById(R.id.allviews);
		bottom_view = (FrameLayout) findViewById(R.id.bottom_view);

		mVideoView.setNeedShowWifiTip(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so it is held only while the screen is in
		// the foreground.
		mWakeLock = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		collapsingToolbarLayout.setTitleEnabled(false);
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// An offset of 0 means expanded (1), and an offset whose size reaches
				// getTotalScrollRange means collapsed (2). For example, with a range of 400, -400
				// shows the play button and -150 gives state 3, which hides the button only when
				// coming from 2. Work happens only when the state changes.
				if (verticalOffset == 0) {
					if (state != 1) {
						state = 1;
					}
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					if (state != 2) {
						collapsingToolbarLayout.setTitle("");
						playButton.setVisibility(View.VISIBLE);
						state = 2;
					}
				} else {
					if (state != 3) {
						if (state == 2) {
							playButton.setVisibility(View.GONE);
						}
						state = 3;
					}
				}
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands the bar so the player is visible, and starts playback only if it is not
				// already playing.
				appBar.setExpanded(true, true);
				if (!mVideoView.isPlaying()) {
					playVideo();
				}
			}
		});

		mVideoView.setOnPlayingStateChanged(new MediaPlayerView.OnPlayingStateChanged() {
			@Override
			public void onPlay(MediaPlayerView mediaPlayerView) {
				playVideo();
			}

			@Override
			public void onPause(MediaPlayerView mediaPlayerView) {
				pauseVideo();
			}
		});
		wrapPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the player's system UI and shows or hides the action bar to match.
				mVideoView.setSystemUiShowing(!mVideoView.isSystemUiShowing());
				ActionBar actionBar = getSupportActionBar();
				if (actionBar != null) {
					if (mVideoView.isSystemUiShowing()) {
						actionBar.show();
					} else {
						actionBar.hide();
					}
				}
			}
		});
		// Hardware decoding is turned off when the screen is created.
		enableHardDecode(false);

		mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles fullscreen: it clears an existing fullscreen layout, or otherwise
				// enables auto-rotation, unlocks landscape and enters window fullscreen.
				if (mVideoView.isIfCurrentIsFullscreen()) {
					mVideoView.clearFullscreenLayout();
				} else {
					mVideoView.setRotateViewAuto(true);
					mVideoView.setLockLand(false);
					mVideoView.startWindowFullscreen(mContext, true, true);
				}
			}
		});

		mVideoView.getStartButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, only a toast is shown and neither the playback state nor
				// hasPaused changes.
				if (!NetworkUtils.isAvailable(mContext)) {
					Toast.makeText(mContext, getResources().getString(com.shuyu.gsyvideoplayer.R.string.no_net), Toast.LENGTH_LONG).show();
					return;
				}
				// The order matters: a paused video resumes, a playing one pauses, and only
				// otherwise does a fresh start follow the Wi-Fi check.
				if (hasPaused) {
					mVideoView.resume();
					hasPaused = false;
					return;
				} else if (mVideoView.isPlaying()) {
					mVideoView.pause();
					hasPaused = true;
					return;
				}
				if (CommonUtil.isWifiConnected(mContext)) {
					mVideoView.start();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("您当前正在使用移动网络，继续播放将消耗流量");
					builder.setPositiveButton(getResources().getString(com.shuyu.gsyvideoplayer.R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// After the user confirms playback on mobile data, the start is
							// delayed by 2000 ms.
							mVideoView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mVideoView.start();
								}
							}, 2000);
						}
					});
					builder.setNegativeButton(getResources().getString(com.shuyu.gsyvideoplayer.R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
	}

	/*
	* 开启或关闭硬解码
	* */
	public void enableHardDecode(boolean enable) {
		// Switches the library-wide MediaCodec setting through GSYVideoType.
		if (enable) {
			//开启硬解码
			GSYVideoType.enableMediaCodec();
		} else {
			//禁用硬解码
			GSYVideoType.disableMediaCodec();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void setPlayUri(String videoUri, boolean isLive, String initPosition) {
		// A null start position is turned into the empty string before it reaches setUp.
		if (initPosition == null) initPosition = "";
		mVideoView.setUp(videoUri, isLive, initPosition);
	}

	/*
    * 视频暂停时的操作
    * */
	public void pauseVideo() {
		// Lets the screen turn off again and calls setSystemUiShowing(true, 3000) on the player.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideoView.setSystemUiShowing(true, 3000);
	}

	/*
    * 视频播放时的操作
    * */
	public void playVideo() {
		// Keeps the screen on during playback and calls setSystemUiShowing(false, 3000) on the
		// player.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideoView.setSystemUiShowing(false, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the acquire in onResume.
		this.mWakeLock.release();
		mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mWakeLock.acquire();
		mVideoView.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			// Playback is stopped, background play is ended and the player is released, skipped if
			// the view was never found.
			mVideoView.stopPlayback();
			mVideoView.stopBackgroundPlay();
			mVideoView.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// The home/up button reports RESULT_OK and closes the screen.
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(layoutResID, null, false);
		// Replaces whatever the scroll area held; this needs onCreate to have run so that
		// contentScrollField is set.
		contentScrollField.removeAllViews();
		contentScrollField.addView(v);
	}

	public void addView(View v){
		// Appends to the allviews container without removing what is already there, unlike
		// setContentView.
		allviews.addView(v);
	}

	public void addView(@LayoutRes int layoutResID) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(layoutResID, null, false);
		addView(v);
	}

	public void addBottomView(View v){
		// Adds to the bottom_view frame and keeps any views already in it.
		bottom_view.addView(v);
	}

	@Override
	public void setContentView(View view) {
		contentScrollField.removeAllViews();
		contentScrollField.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentScrollField.removeAllViews();
		contentScrollField.addView(view, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While fullscreen, back only leaves fullscreen and consumes the event; otherwise the
			// default handling applies.
			if (mVideoView.isIfCurrentIsFullscreen()) {
				mVideoView.clearFullscreenLayout();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
