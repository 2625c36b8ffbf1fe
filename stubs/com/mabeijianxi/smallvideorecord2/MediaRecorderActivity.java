// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.MediaRecorderActivity).
// Camera recording is a device outside this build: goSmallVideoRecorder starts this Activity with
// the settings, and it finishes at once with RESULT_CANCELED and no video, so the follow-up
// Activity is not started.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

public class MediaRecorderActivity extends Activity {

    /** Class name of the Activity a finished recording would be handed to. */
    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";

    public static void goSmallVideoRecorder(Activity context, String overGoActivityName, MediaRecorderConfig config) {
        Intent intent = new Intent(context, MediaRecorderActivity.class);
        intent.putExtra(OVER_ACTIVITY_NAME, overGoActivityName);
        intent.putExtra(MEDIA_RECORDER_CONFIG_KEY, config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
