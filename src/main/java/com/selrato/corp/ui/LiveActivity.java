/*
 * Runs a camera live-streaming screen that configures an SrsPublisher over an SrsCameraView
 * (resolution, bitrate, encoder, x264 preset) and drives RTMP publishing and local MP4 recording
 * from on-screen controls. onCreate binds views and listeners, injects the routing extras, derives
 * orientation and output size, and then builds the publisher, so every later handler assumes
 * mPublisher and cameraView exist. Plain boolean flags such as isPublishingLive, isRecording,
 * recordWhenLiving and isAudioOff hold the state. startLiving, stopLiving, refreshBitrate and the
 * exit path read those flags to decide which publisher calls to make. Encoder, recorder and RTMP
 * callbacks come back through the implemented listener interfaces and mostly update the warning
 * text and the FPS/bitrate label. Outside dev mode, starting and stopping also notify
 * LiveListGridPresenter.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.faucamp.simplertmp.RtmpHandler;
import com.orhanobut.logger.Logger;
import com.selrato.corp.entity.LiveListResponse;
import com.selrato.corp.ui.presenter.LiveListGridPresenter;
import com.selrato.corp.ui.views.ListIndexScene;
import com.selrato.corp.utils.QTVUtils;
import com.selrato.corp.views.AutoHorizontalScrollTextView;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.List;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;
import net.ossrs.yasea.demo.R;

import razerdp.friendcircle.app.QTV4Util;

@Route(path = "/live/publish_live")
public class LiveActivity extends AppCompatActivity implements ListIndexScene
        , RtmpHandler.RtmpListener, SrsRecordHandler.SrsRecordListener, SrsEncodeHandler.SrsEncodeListener {

    /**
     * Filled from the Intent extra of the same name by the generated injector during onCreate;
     * true selects portrait output and false selects landscape (see initOrientationParams).
     */
    @Autowired(name = "usePortrait")
    boolean usePortrait = false;
    /**
     * When true, startLiving, stopLiving and onDestroy skip the LiveListGridPresenter calls, so
     * streaming runs without notifying the presenter.
     */
    @Autowired(name = "devMode")
    boolean devMode = false;
    /**
     * RTMP target handed to startPublish; injection replaces the empty default with null when the
     * extra is absent, since getStringExtra returns null for a missing key.
     */
    @Autowired(name = "rtmpUrl")
    String rtmpUrl = "";

    /**
     * Launches this screen with only a roomId extra; the extras that inject reads are not set
     * here, so usePortrait and devMode stay false and rtmpUrl becomes null.
     */
    public static void start(Context context, int roomId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * Created in onCreate with this activity as its scene; its startLive and stopLive calls are
     * made only when devMode is false.
     */
    LiveListGridPresenter liveListGridPresenter = null;
    private DrawerLayout drawer;
    private FrameLayout menuindrawer;
    private ConstraintLayout overlaybuttons;
    private Button publish;
    private AutoHorizontalScrollTextView warning;
    private Button stop;
    private TextView currentrate;
    private TextView currentdefinition;
    private RadioGroup presents;
    private Button swCamera;
    private Button rate600;
    private Button rate800;
    private Button rate1000;
    private Button rate1200;
    private Button rate1800;
    private Button rate2500;
    private Button lowdefinition;
    private Button highdefinition;
    private Button superhighdefinition;
    private CheckBox recordwhenliving;
    private CheckBox turn_off_auto_focus;
    private Button menuotherfunctions;
    private Button mutesound;
    private Button flashlightswitcher;
    private Button sharelive;
    private Button record;
    private Button swEncode;
    private Toolbar toolbar;

    /**
     * Base directory for recordings, read once when the activity object is constructed;
     * generateRecordPath appends a LiveRecorder subfolder to it.
     */
    private String recDirectory = Environment.getExternalStorageDirectory().getPath();
    private String recFile = "";
    public boolean sensor = false;
    /**
     * True between startLiving and stopLiving; refreshBitrate, onStop, getOut and the delayed
     * recording task check it before touching the stream.
     */
    public boolean isPublishingLive = false;
    public boolean isFrontCamera = true;
    /**
     * Set true only by the record button after startRecord succeeds; refreshBitrate uses it to
     * decide whether to stop and later restart recording.
     */
    public boolean isRecording = false;
    public boolean isPauseRecording = false;
    public boolean isHardwareEncording = false;

    private static final String TAG = "Live";

    private SrsPublisher mPublisher;
    SrsCameraView cameraView;

    PowerManager pm;
    PowerManager.WakeLock mWakeLock;

    /**
     * Read once at construction; the camera-switch button alternates faces only when this is above
     * one.
     */
    int numberOfCameras = Camera.getNumberOfCameras();
    /**
     * Static, so these orientation values are shared by every instance and are rewritten by
     * initOrientationParams on each onCreate.
     */
    public static int ACTIVITY_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static int CONFIG_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Frame axes in pixels; initOrientationParams assigns them to output width and height
     * according to the orientation.
     */
    public static int LONGER_AXIS_LENGTH = 1280;
    public static int SHORTER_AXIS_LENGTH = 720;
    /**
     * Video bitrate in Kbps, shown in the label that refreshBitrate writes; initPublisher's
     * refreshDefinition call replaces this default with 2500.
     */
    int currentBitrate = 1000;
    int currentOutputWidth = SHORTER_AXIS_LENGTH;
    int currentOutputHeight = LONGER_AXIS_LENGTH;
    /**
     * Decides whether startLiving schedules a recording and whether stopLiving stops one; kept in
     * step with the record_when_living checkbox.
     */
    boolean recordWhenLiving = true;
    private boolean isAudioOff = false;
    private boolean canAutoFocus = true;
    /**
     * Follows recorder callbacks (started sets it, finished or any recorder error clears it) so
     * onRtmpVideoStreaming can choose its message.
     */
    boolean recodingStarted = false;
    CheckBox showFps;
    private TextView fps;
    /**
     * Last formatted video bitrate text, appended to the FPS label on each FPS update.
     */
    String bitrateAsStr = "";
    /**
     * Two fixed decimals with at least one integer digit: 29.971 becomes 29.97 and 0.5 becomes
     * 0.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Needs swEncode, currentdefinition and currentrate already bound and the orientation fields
     * already set. It writes the encoder label and calls refreshDefinition, which restarts the
     * camera through refreshBitrate.
     */
    public void initPublisher() {
        showFps = (CheckBox) findViewById(R.id.show_fps);
        cameraView = (SrsCameraView) findViewById(R.id.glsurfaceview_camera);

        // 推流帮助类
        mPublisher = new SrsPublisher(cameraView);
        mPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));
        mPublisher.setRecordHandler(new SrsRecordHandler(this));
        // Preview and output use the same size, e.g. 720x1280 in portrait or 1280x720 in
        // landscape.
        mPublisher.setPreviewResolution(currentOutputWidth, currentOutputHeight);
        mPublisher.setOutputResolution(currentOutputWidth, currentOutputHeight);
        mPublisher.setScreenOrientation(CONFIG_ORIENTATION);
        mPublisher.setVideoBitrate(currentBitrate);
        // Matches the very_fast radio button that onCreate checks, so the preset group and the
        // encoder start out in agreement.
        SrsPublisher.setX264Preset("veryfast");

        // Hardware encoding is the starting mode; the flag lets the encoder button toggle to
        // software and back.
        isHardwareEncording = true;
        mPublisher.switchToHardEncoder();

        // Applies the 2500 Kbps definition, which also sets currentBitrate and fills in the rate
        // and definition labels.
        refreshDefinition("超清");

        cameraView.setCanAutoFocus(true);
        mPublisher.startCamera();
        swEncode.setText("硬编");
    }

    /**
     * Must run after injection so usePortrait holds the extra's value; for example, usePortrait
     * false gives 1280 wide by 720 high with landscape requested.
     */
    void initOrientationParams() {
        if (usePortrait) {
            CONFIG_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
            ACTIVITY_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            currentOutputWidth = SHORTER_AXIS_LENGTH;
            currentOutputHeight = LONGER_AXIS_LENGTH;
        } else {
            CONFIG_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
            ACTIVITY_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            currentOutputWidth = LONGER_AXIS_LENGTH;
            currentOutputHeight = SHORTER_AXIS_LENGTH;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        fps = (TextView) findViewById(R.id.fps);

        // Keeps the display on while this window is visible, alongside the wake lock held between
        // onResume and onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        liveListGridPresenter = new LiveListGridPresenter(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 0 makes the toolbar background fully transparent over the camera preview.
        toolbar.getBackground().setAlpha(0);

        swEncode = (Button) findViewById(R.id.switch_encoder);
        record = (Button) findViewById(R.id.record);
        swCamera = (Button) findViewById(R.id.switch_camera);
        publish = (Button) findViewById(R.id.publish);

        warning = (AutoHorizontalScrollTextView) findViewById(R.id.warning);
        currentrate = (TextView) findViewById(R.id.current_rate);
        currentdefinition = (TextView) findViewById(R.id.current_definition);

        // Each rate button passes its value in Kbps to refreshBitrate, which restarts the camera
        // and any active stream.
        rate600 = (Button) findViewById(R.id.rate_600);
        rate600.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(600);
            }
        });

        rate800 = (Button) findViewById(R.id.rate_800);
        rate800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(800);
            }
        });

        rate1000 = (Button) findViewById(R.id.rate_1000);
        rate1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(1000);
            }
        });

        rate1200 = (Button) findViewById(R.id.rate_1200);
        rate1200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(1200);
            }
        });

        rate1800 = (Button) findViewById(R.id.rate_1800);
        rate1800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(1800);
            }
        });

        rate2500 = (Button) findViewById(R.id.rate_2500);
        rate2500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBitrate(2500);
            }
        });

        rate2500.setVisibility(View.VISIBLE);
        rate1800.setVisibility(View.VISIBLE);
        rate1200.setVisibility(View.VISIBLE);

        lowdefinition = (Button) findViewById(R.id.low_definition);
        lowdefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDefinition("普清");
            }
        });

        highdefinition = (Button) findViewById(R.id.high_definition);
        highdefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDefinition("高清");
            }
        });

        superhighdefinition = (Button) findViewById(R.id.super_high_definition);
        superhighdefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDefinition("超清");
            }
        });

        recordwhenliving = (CheckBox) findViewById(R.id.record_when_living);
        // The listener is attached before setChecked(true), so if the box starts unchecked,
        // recordWhenLiving is set through the same path as a user tap.
        recordwhenliving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recordWhenLiving = isChecked;
            }
        });
        recordwhenliving.setChecked(true);

        // Checked means manual focus: auto focus is turned off and each tap on the preview
        // triggers one autoFocus, while unchecking removes the tap listener. cameraView is
        // assigned later in initPublisher, so this relies on the user toggling only after onCreate
        // finishes.
        turn_off_auto_focus = (CheckBox) findViewById(R.id.turn_off_auto_focus);
        turn_off_auto_focus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                canAutoFocus = !isChecked;
                setWarning(canAutoFocus ? "使用自动对焦" : "使用手动对焦");
                cameraView.setCanAutoFocus(canAutoFocus);

                if (!canAutoFocus) {
                    cameraView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cameraView.autoFocus();
                        }
                    });
                } else {
                    cameraView.setOnClickListener(null);
                }
            }
        });

        presents = (RadioGroup) findViewById(R.id.radio_x264_presents);
        // Checked before the listener is attached, so no preset change or warning fires at
        // startup.
        presents.check(R.id.very_fast);
        presents.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each radio button to an x264 preset, from superfast (least encoding work)
                // to fast (most). startLiving disables the group, so the preset changes only while
                // not live.
                if (checkedId == R.id.super_fast) {
                    SrsPublisher.setX264Preset("superfast");
                    setWarning("设置为低配机模式");
                } else if (checkedId == R.id.very_fast) {
                    SrsPublisher.setX264Preset("veryfast");
                    setWarning("设置为中配机模式");
                } else if (checkedId == R.id.faster) {
                    SrsPublisher.setX264Preset("faster");
                    setWarning("设置为高配机模式");
                } else if (checkedId == R.id.fast) {
                    SrsPublisher.setX264Preset("fast");
                    setWarning("设置为发烧机模式");
                }
            }
        });

        menuindrawer = (FrameLayout) findViewById(R.id.menu_in_drawer);
        overlaybuttons = (ConstraintLayout) findViewById(R.id.overlay_buttons);
        stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopLiving();
            }
        });

        menuotherfunctions = (Button) findViewById(R.id.menu_other_functions);
        mutesound = (Button) findViewById(R.id.mute_sound);
        mutesound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting keeps the stream running but sends video only; the button background
                // shows the current state.
                if (isAudioOff) {
                    isAudioOff = false;
                    mutesound.setBackgroundResource(R.drawable.ic_live_sound_on);
                } else {
                    isAudioOff = true;
                    mutesound.setBackgroundResource(R.drawable.ic_live_sound_off);
                }
                mPublisher.setSendVideoOnly(isAudioOff);
            }
        });

        flashlightswitcher = (Button) findViewById(R.id.flash_light_switcher);
        flashlightswitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the camera view for the actual torch state rather than keeping a separate
                // flag.
                if (cameraView.isTorchOn()) {
                    cameraView.stopTorch();
                    flashlightswitcher.setBackgroundResource(R.drawable.ic_live_flash_light_off);
                } else {
                    cameraView.startTorch();
                    flashlightswitcher.setBackgroundResource(R.drawable.ic_live_flash_light_on);
                }
            }
        });

        sharelive = (Button) findViewById(R.id.share_live);
        sharelive.setVisibility(View.GONE);

        drawer = (DrawerLayout) findViewById(R.id.drawer);

        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Created here but acquired in onResume and released in onPause, which keeps acquire and
        // release counts paired.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

        // Must run before initOrientationParams and initPublisher, which read usePortrait and
        // rtmpUrl; the log line records only whether a URL is present, not the URL.
        ARouter.getInstance().inject(this);
        KLog.d("RT: " + (rtmpUrl != null && !rtmpUrl.isEmpty() ? "set" : "empty"));

        initOrientationParams();
        initPublisher();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // sensor defaults to false, so the fixed orientation chosen by initOrientationParams is
        // requested.
        if (sensor) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ACTIVITY_ORIENTATION);
        }

        menuotherfunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(menuindrawer))
                    drawer.closeDrawer(menuindrawer);
                else
                    drawer.openDrawer(menuindrawer, true);
            }
        });

        // Hides the pre-live overlay before starting; stopLiving makes it visible again.
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlaybuttons.setVisibility(View.GONE);
                startLiving();
            }
        });

        swEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between hardware and software encoding; startLiving disables this
                // button, so switching happens only while not live.
                if (isHardwareEncording) {
                    isHardwareEncording = false;
                    mPublisher.switchToSoftEncoder();
                    swEncode.setText("软编");
                    setWarning("切换至软编码");
                } else {
                    isHardwareEncording = true;
                    mPublisher.switchToHardEncoder();
                    swEncode.setText("硬编");
                    setWarning("切换至硬编码");
                }
            }
        });

        swCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two or more cameras, face 0 is treated as back and 1 as front, and
                // isFrontCamera tracks the choice; with one camera, face 0 is always requested.
                if (numberOfCameras > 1) {
                    if (isFrontCamera) {
                        isFrontCamera = false;
                        mPublisher.switchCameraFace(0);
                        setWarning("使用后置摄像头");
                    } else {
                        isFrontCamera = true;
                        mPublisher.switchCameraFace(1);
                        setWarning("使用前置摄像头");
                    }
                } else {
                    mPublisher.switchCameraFace(0);
                    setWarning("仅能使用后置摄像头");
                }
            }
        });

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, a tap flips isPauseRecording and updates the label and warning
                // text. Otherwise a new path is generated, and the flag and label change only if
                // startRecord reports success.
                if (isRecording) {
                    if (isPauseRecording) {
                        isPauseRecording = false;
                        record.setText("暂停");
                        setWarning("录像暂停");
                    } else {
                        isPauseRecording = true;
                        record.setText("恢复");
                        setWarning("录像恢复");
                    }
                } else {
                    recFile = generateRecordPath();
                    if (mPublisher.startRecord(recFile)) {
                        isRecording = true;
                        record.setText("暂停");
                        setWarning("正在录像");
                    }
                }
            }
        });

        // Same pattern as recordwhenliving: the listener is attached first, then setChecked(true),
        // so the FPS label's visibility follows the box.
        showFps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fps.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        showFps.setChecked(true);
    }

    /**
     * Builds recDirectory/LiveRecorder/room_<name>u_<id>_<millis>.mp4; for example, user name abc
     * and id 42 give room_abcu_42_<millis>.mp4. The millisecond timestamp keeps successive
     * recordings from sharing a name, and the LiveRecorder folder is created when missing.
     */
    public String generateRecordPath() {
        int userID = QTVUtils.getUid();
        String userName = QTV4Util.getUsername();
        long timestamp = System.currentTimeMillis();
        String path = recDirectory + "/LiveRecorder/room_" + userName + "u_" + userID + "_" + timestamp + ".mp4";
        File parentDir = new File(path).getParentFile();
        if (!parentDir.exists())
            parentDir.mkdirs();
        return path;
    }

    public void startLiving() {
        Logger.d("开始推送");

        // Set before the delayed recording task is scheduled so that the task sees the current
        // state; the camera is started after publishing begins.
        isPublishingLive = true;
        mPublisher.startPublish(rtmpUrl);
        mPublisher.startCamera();

        // The recording starts on the UI thread 3000 ms later, and only if isPublishingLive is
        // still true, so a stopLiving within that window prevents it. This path does not change
        // isRecording.
        if (recordWhenLiving) {
            recFile = generateRecordPath();
            Logger.d("录像文件到: " + recFile);
            // Give the stream a moment to start before recording
            menuotherfunctions.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPublishingLive)
                        mPublisher.startRecord(recFile);
                }
            }, 3000);
        }

        // Locks the encoder, focus, record-when-live and preset controls while live, and
        // stopLiving re-enables each one. The radio children are disabled individually because
        // disabling a ViewGroup does not disable its child views.
        publish.setText("停播");
        swEncode.setEnabled(false);
        turn_off_auto_focus.setEnabled(false);
        setWarning("开始直播");
        recordwhenliving.setEnabled(false);
        presents.setEnabled(false);
        for (int i = 0; i < presents.getChildCount(); i++)
            presents.getChildAt(i).setEnabled(false);

        if (!devMode)
            liveListGridPresenter.startLive();
    }

    /**
     * Reverses startLiving. The flag is cleared first so that a pending delayed recording task
     * does nothing. Recording is stopped only when record-when-live is on, then the camera preview
     * restarts and the controls are re-enabled.
     */
    public void stopLiving() {
        isPublishingLive = false;
        mPublisher.stopPublish();
        if (recordWhenLiving)
            mPublisher.stopRecord();

        publish.setText("开始直播");
        setWarning("停止直播");
        mPublisher.startCamera();

        overlaybuttons.setVisibility(View.VISIBLE);
        swEncode.setEnabled(true);
        turn_off_auto_focus.setEnabled(true);
        recordwhenliving.setEnabled(true);
        presents.setEnabled(true);
        for (int i = 0; i < presents.getChildCount(); i++)
            presents.getChildAt(i).setEnabled(true);

        if (!devMode)
            liveListGridPresenter.stopLive();

        // Toggles the settings drawer: closes it if it is open, otherwise opens it.
        if (drawer.isDrawerOpen(menuindrawer))
            drawer.closeDrawer(menuindrawer);
        else
            drawer.openDrawer(menuindrawer, true);
    }

    /**
     * Labels map to bitrates in Kbps: 普清 800, 高清 1800, 超清 2500, and any other label keeps the
     * default 800. The resolution calls reapply the current orientation's size before
     * refreshBitrate restarts the pipeline.
     */
    public void refreshDefinition(String definition) {
        currentdefinition.setText("当前清晰度: " + definition);
        int bitrate = 800;

        switch (definition) {
            case "普清":
                bitrate = 800;
                break;
            case "高清":
                bitrate = 1800;
                break;
            case "超清":
                bitrate = 2500;
                break;
        }

        mPublisher.setPreviewResolution(currentOutputWidth, currentOutputHeight);
        mPublisher.setOutputResolution(currentOutputWidth, currentOutputHeight);
        refreshBitrate(bitrate);
    }

    /**
     * Order matters: recording and publishing stop before the camera, then publishing restarts
     * before the camera, so the new bitrate applies to the reconnected stream. For example,
     * pressing 1800 while live at 1000 relabels to 1800 Kbps and reconnects to rtmpUrl.
     */
    public void refreshBitrate(int newBitrate) {
        currentBitrate = newBitrate;
        mPublisher.setVideoBitrate(currentBitrate);
        currentrate.setText("当前码率: " + currentBitrate + " Kbps");

        // Restart camera and stream so the new bitrate takes effect
        if (isRecording)
            mPublisher.stopRecord();
        if (isPublishingLive)
            mPublisher.stopPublish();
        mPublisher.stopCamera();
        if (isPublishingLive)
            mPublisher.startPublish(rtmpUrl);
        mPublisher.startCamera();

        // After 3000 ms, recording restarts into a fresh file from generateRecordPath, so the file
        // just closed by stopRecord is not overwritten.
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recFile = generateRecordPath();
                    mPublisher.startRecord(recFile);
                }
            }
        }, 3000);
    }

    @Override
    public void update(List<LiveListResponse.LiveRoomEntity> liveRoomEntityList) {

    }

    @Override
    public void roomNotAvailable(String msg) {

    }

    @Override
    public void okStartLive(String msg) {

    }

    @Override
    public void okStopLive(String msg) {

    }

    @Override
    public void networkError(Throwable throwable) {

    }

    @Override
    public void onResultToBeHost(String msg) {

    }

    @Override
    public void finishLoad() {

    }

    @Override
    public void isAlreadyHost() {

    }

    @Override
    public void hostIsCensored(String msg) {

    }

    @Override
    public void hostNotPassed(String msg) {

    }

    @Override
    public void pageIncrement() {

    }

    @Override
    public void pageDecrement() {

    }

    /**
     * Returns this activity to code that holds it as a ListIndexScene, such as the presenter
     * created in onCreate.
     */
    @Override
    public Activity getCurrActivity() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * When the activity stops while live, the stream is torn down and started again, which also
     * reschedules recording and toggles the drawer. The overlay is hidden again because stopLiving
     * made it visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isPublishingLive) {
            stopLiving();
            startLiving();
            overlaybuttons.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume and released on every pause; a reference-counted wake lock,
        // which is the default, needs the two calls to stay paired.
        mWakeLock.acquire();

        Button btnPublish = (Button) findViewById(R.id.publish);
        btnPublish.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    /**
     * Stops publishing and recording without checking the flags, and the catch keeps a failure
     * there from breaking teardown. The presenter is told to stop only outside dev mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mPublisher.stopPublish();
            mPublisher.stopRecord();

            if (!devMode)
                liveListGridPresenter.stopLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single sink for status text; the listener callbacks below report through it.
     */
    public void setWarning(String msg) {
        warning.setText(msg);
    }

    @Override
    public void onNetworkWeak() {
        setWarning("网络情况不太好");
    }

    @Override
    public void onNetworkResume() {
        setWarning("网络已恢复正常");
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        setWarning("编码参数错误，请退出直播间重新进入");
        e.printStackTrace();
    }

    @Override
    public void onRecordPause() {
        setWarning("录像暂停");
    }

    @Override
    public void onRecordResume() {
        setWarning("录像恢复");
    }

    @Override
    public void onRecordStarted(String msg) {
        recodingStarted = true;
        setWarning("录像开始");
    }

    @Override
    public void onRecordFinished(String msg) {
        recodingStarted = false;
        setWarning("录像结束");
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        recodingStarted = false;
        setWarning("录像参数错误");
        e.printStackTrace();
    }

    @Override
    public void onRecordIOException(IOException e) {
        recodingStarted = false;
        setWarning("录像IO错误，请确认您还有足够的磁盘空间");
    }

    @Override
    public void onRtmpConnecting(String msg) {
        setWarning("正在连接直播服务… ");
    }

    @Override
    public void onRtmpConnected(String msg) {
        setWarning("直播服务已连接");
    }

    /**
     * Picks the message from recodingStarted, which the recorder callbacks maintain.
     */
    @Override
    public void onRtmpVideoStreaming() {
        if (recodingStarted) {
            setWarning("正在直播并录像");
        }
        else {
            setWarning("正在直播");
        }
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpStopped() {
        setWarning("直播服务已停止");
    }

    @Override
    public void onRtmpDisconnected() {
        setWarning("直播服务已断开连接");
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
        // Joins this FPS value with the stored bitrate text; for example, 29.971 shows FPS: 29.97
        // on the first line and the last bitrate line below it.
        Log.i(TAG, String.format("Output Fps: %f", fps));
        String fpsAsStr = decimalFormat.format(fps);
        this.fps.setText("FPS: " + fpsAsStr + "\n" + bitrateAsStr);
    }

    /**
     * Treats the value as bits per second and divides by 8 for bytes. For 2,000,000, integer
     * division gives 2,000,000/8,000,000 = 0, then 2,000,000/8,000 = 250, so the text reads 250.00
     * KB/s. A value of 16,000,000 reads 2.00 MB/s, and anything below 8000 shows the raw value.
     * The text is only stored here and appears at the next FPS update.
     */
    @Override
    public void onRtmpVideoBitrateChanged(double bitrate)  {
        int rate = (int) bitrate;
        try {
            if (rate / 8000000 > 0)
                bitrateAsStr = String.format("视频码率: %s MB/s", decimalFormat.format(bitrate / 8000000.0));
            else if (rate / 8000 > 0)
                bitrateAsStr = String.format("视频码率: %s KB/s", decimalFormat.format(bitrate / 8000.0));
            else
                bitrateAsStr = String.format("视频码率: %s B/s", decimalFormat.format(bitrate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
        // Logs only: 64000 gives 64.000000 kbps and 500 gives 500 bps.
        int rate = (int) bitrate;
        if (rate / 1000 > 0) {
            Log.i(TAG, String.format("Audio bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Audio bitrate: %d bps", rate));
        }
    }


    /**
     * Socket, IO, argument and state errors from RTMP only change the warning text;
     * isPublishingLive and the other flags keep their values.
     */
    @Override
    public void onRtmpSocketException(SocketException e) {
        setWarning("直播服务连接异常，已断开");
    }

    @Override
    public void onRtmpIOException(IOException e) {
        setWarning("直播服务传输异常，可能已断开");
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        setWarning("直播服务参数错误");
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        setWarning("直播服务状态异常");
    }

    private void handleException(Exception e) {
        finish();

    }

    /**
     * The toolbar up button and the back key both route to getOut and return true, so the default
     * handling does not also run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getOut();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While publishing or recording, asks for confirmation before stopping both and finishing;
     * otherwise the activity finishes at once. Cancel only dismisses the dialog, and streaming
     * continues.
     */
    public void getOut() {
        if (isPublishingLive || isRecording) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage("您当前正在直播，退出会中止直播，确认继续？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                mPublisher.stopPublish();
                                mPublisher.stopRecord();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LiveActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        } else {
            this.finish();
        }
    }
}
