// Stand-in for yasea (net.ossrs.yasea.SrsCameraView). The camera is a device outside this build,
// so this is a plain View that keeps whether the camera is open and its torch on; focus settings
// and requests have no camera to go to.
package net.ossrs.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SrsCameraView extends View {

    private boolean torchOn;
    private boolean cameraOpen;

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void autoFocus() {
    }

    public void setCanAutoFocus(boolean canAutoFocus) {
    }

    public void startTorch() {
        torchOn = true;
    }

    public void stopTorch() {
        torchOn = false;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    void openCamera() {
        cameraOpen = true;
    }

    /** Closing the camera also turns its torch off. */
    void closeCamera() {
        cameraOpen = false;
        torchOn = false;
    }

    boolean isCameraOpen() {
        return cameraOpen;
    }
}
