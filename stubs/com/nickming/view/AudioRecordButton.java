// Stand-in for the voice-record button module (com.nickming.view.AudioRecordButton): a Button
// that records from the microphone with android.media.MediaRecorder (AMR, into the app's cache
// folder "voice_record") while it is long-pressed. Releasing it reports the length in seconds and
// the file path to AudioFinishRecorderListener.onFinished; sliding up off the button before
// releasing, or a recording shorter than 0.6 s, discards the file.
package com.nickming.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class AudioRecordButton extends Button {

    private static final String TAG = "AudioRecordButton";
    private static final float MIN_SECONDS = 0.6f;
    /** How far above the button (px) the finger must move to cancel. */
    private static final int CANCEL_DISTANCE = 50;

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";

    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private File currentFile;
    private long startTime;
    private boolean recording;
    private boolean wantCancel;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecording();
                return true;
            }
        });
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean outside = event.getY() < -CANCEL_DISTANCE || event.getX() < 0 || event.getX() > getWidth();
                    if (outside != wantCancel) {
                        wantCancel = outside;
                        setText(wantCancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    finishRecording(!wantCancel);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    finishRecording(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recording) {
            finishRecording(false);
        }
        super.onDetachedFromWindow();
    }

    private void startRecording() {
        File dir = new File(getContext().getCacheDir(), "voice_record");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        currentFile = new File(dir, UUID.randomUUID().toString() + ".amr");
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(currentFile.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            // no microphone or no RECORD_AUDIO permission
            Log.w(TAG, "cannot record", e);
            mr.release();
            currentFile.delete();
            currentFile = null;
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = mr;
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        wantCancel = false;
        setText(TEXT_RECORDING);
    }

    private void finishRecording(boolean keep) {
        recording = false;
        wantCancel = false;
        setText(TEXT_NORMAL);
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start leaves no valid file
            stopped = false;
        }
        recorder.release();
        recorder = null;
        File file = currentFile;
        currentFile = null;
        if (!keep || !stopped || seconds < MIN_SECONDS) {
            file.delete();
            if (keep && seconds < MIN_SECONDS) {
                Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (listener != null) {
            listener.onFinished(seconds, file.getAbsolutePath());
        }
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }
}
