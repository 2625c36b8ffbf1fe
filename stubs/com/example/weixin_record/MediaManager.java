// Stand-in for the voice-message module (com.example.weixin_record.MediaManager): plays one voice
// clip at a time with android.media.MediaPlayer (a local path or URL), with pause, resume and
// release following the Activity lifecycle.
package com.example.weixin_record;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

public final class MediaManager {

    private static final String TAG = "MediaManager";

    private static MediaPlayer sPlayer;
    private static boolean sPaused;

    private MediaManager() {
    }

    /** Stops any clip that is playing and plays the one at path; the listener hears its end. */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (sPlayer == null) {
            sPlayer = new MediaPlayer();
            sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "playback error " + what + "/" + extra);
                    mp.reset();
                    return true;
                }
            });
        } else {
            sPlayer.reset();
        }
        sPaused = false;
        try {
            sPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            sPlayer.setOnCompletionListener(onCompletionListener);
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            sPlayer.setDataSource(path);
            sPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + path, e);
            sPlayer.reset();
        }
    }

    public static void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
            sPaused = true;
        }
    }

    public static void resume() {
        if (sPlayer != null && sPaused) {
            sPlayer.start();
            sPaused = false;
        }
    }

    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        sPaused = false;
    }
}
