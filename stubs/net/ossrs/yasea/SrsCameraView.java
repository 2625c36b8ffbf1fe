// Stand-in for yasea (net.ossrs.yasea.SrsCameraView). The camera is a device outside this build,
// so this is a plain View that keeps the camera settings SrsPublisher and the app give it
// (camera id, auto focus, torch) and whether the camera is open.
package net.ossrs.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SrsCameraView extends View {

    private int cameraId = -1;
    private boolean canAutoFocus = true;
    private boolean torchOn;
    private boolean cameraOpen;
    private int focusRequests;

    public SrsCameraView(Context context) {
        super(context);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for one focus pass; counted while the camera is open and auto focus is allowed. */
    public void autoFocus() {
        if (cameraOpen && canAutoFocus) {
            focusRequests++;
        }
    }

    public void setCanAutoFocus(boolean canAutoFocus) {
        this.canAutoFocus = canAutoFocus;
    }

    public boolean isCanAutoFocus() {
        return canAutoFocus;
    }

    public int getFocusRequests() {
        return focusRequests;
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

    /** -1 lets the publisher pick the default (back) camera. */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    void openCamera() {
        cameraOpen = true;
    }

    /** Closing the camera also turns its torch off. */
    void closeCamera() {
        cameraOpen = false;
        torchOn = false;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }
}
