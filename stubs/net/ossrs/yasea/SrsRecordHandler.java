// Stand-in for yasea (net.ossrs.yasea.SrsRecordHandler): an android.os.Handler on the main looper
// that forwards the recorder's events to its SrsRecordListener.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * Forwards record IO errors, posted from any thread, to its listener on the main thread; only that
 * event can be posted, so the listener's other callbacks never run.
 */
public class SrsRecordHandler extends Handler {

    private static final int MSG_RECORD_IO_EXCEPTION = 5;

    private final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void notifyRecordIOException(IOException e) {
        obtainMessage(MSG_RECORD_IO_EXCEPTION, e).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
            return;
        }
        if (msg.what == MSG_RECORD_IO_EXCEPTION) {
            listener.onRecordIOException((IOException) msg.obj);
        } else {
            super.handleMessage(msg);
        }
    }

    public interface SrsRecordListener {

        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }
}
