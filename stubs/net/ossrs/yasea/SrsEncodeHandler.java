// Stand-in for yasea (net.ossrs.yasea.SrsEncodeHandler): an android.os.Handler on the main looper
// for the encoder's events to its SrsEncodeListener; no encoder runs here, so none arrives.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;

public class SrsEncodeHandler extends Handler {

    public SrsEncodeHandler(SrsEncodeListener listener) {
        super(Looper.getMainLooper());
    }

    public interface SrsEncodeListener {

        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
