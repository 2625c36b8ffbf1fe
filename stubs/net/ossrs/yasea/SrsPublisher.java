// Stand-in for yasea (net.ossrs.yasea.SrsPublisher). Camera capture, encoding and the RTMP push
// are a device and a server outside this build: the publisher takes its settings and ignores
// them, opens and closes the SrsCameraView's camera state, and reports publish starts and stops
// to its RtmpHandler. startPublish reports "connecting" and nothing further, as no stream is sent.
// No camera frames reach it, so startRecord reports that recording can't start.
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;

public class SrsPublisher {

    private final SrsCameraView cameraView;
    private RtmpHandler rtmpHandler;
    private SrsRecordHandler recordHandler;

    private boolean publishing;

    public SrsPublisher(SrsCameraView view) {
        this.cameraView = view;
    }

    public static void setX264Preset(String preset) {
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
    }

    public void setRtmpHandler(RtmpHandler handler) {
        this.rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        this.recordHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setOutputResolution(int width, int height) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    /** android.content.res.Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public void setScreenOrientation(int orientation) {
    }

    /** true leaves the audio out of the stream. */
    public void setSendVideoOnly(boolean videoOnly) {
    }

    public void switchToHardEncoder() {
    }

    public void switchToSoftEncoder() {
    }

    public void startCamera() {
        cameraView.openCamera();
    }

    public void stopCamera() {
        cameraView.closeCamera();
    }

    /** Switches to the camera with the id: an open camera is closed and opened again. */
    public void switchCameraFace(int id) {
        if (cameraView.isCameraOpen()) {
            cameraView.closeCamera();
            cameraView.openCamera();
        }
    }

    public void startPublish(String rtmpUrl) {
        if (rtmpUrl == null || rtmpUrl.isEmpty()) {
            if (rtmpHandler != null) {
                rtmpHandler.notifyRtmpIllegalArgumentException(new IllegalArgumentException("empty RTMP url"));
            }
            return;
        }
        publishing = true;
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpConnecting("Connecting");
        }
    }

    public void stopPublish() {
        if (!publishing) {
            return;
        }
        publishing = false;
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpStopped();
        }
    }

    /**
     * @return false: with no camera frames nothing can be written, which is reported as an IO error
     */
    public boolean startRecord(String recPath) {
        if (recordHandler != null) {
            recordHandler.notifyRecordIOException(new IOException("no camera frames to record"));
        }
        return false;
    }

    /** No recording is ever started, so there is none to stop. */
    public void stopRecord() {
    }
}
