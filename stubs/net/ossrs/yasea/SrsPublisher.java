// Stand-in for yasea (net.ossrs.yasea.SrsPublisher). Camera capture, encoding and the RTMP push
// are a device and a server outside this build: the publisher keeps its settings, opens and
// closes the SrsCameraView's camera state, and reports publish and record starts and stops to its
// handlers. startPublish reports "connecting" and nothing further, as no stream is sent;
// startRecord reports the start but writes no file.
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

public class SrsPublisher {

    private static String sX264Preset = "veryfast";

    private final SrsCameraView cameraView;
    private SrsEncodeHandler encodeHandler;
    private RtmpHandler rtmpHandler;
    private SrsRecordHandler recordHandler;

    private int previewWidth;
    private int previewHeight;
    private int outputWidth;
    private int outputHeight;
    private int videoBitrate;
    private int screenOrientation;
    private boolean sendVideoOnly;
    private boolean hardEncoder = true;

    private String publishUrl;
    private boolean publishing;
    private String recordPath;
    private boolean recording;

    public SrsPublisher(SrsCameraView view) {
        this.cameraView = view;
    }

    public static void setX264Preset(String preset) {
        sX264Preset = preset;
    }

    public static String getX264Preset() {
        return sX264Preset;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        this.encodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        this.rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        this.recordHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    /** android.content.res.Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /** true leaves the audio out of the stream. */
    public void setSendVideoOnly(boolean videoOnly) {
        sendVideoOnly = videoOnly;
    }

    public void switchToHardEncoder() {
        hardEncoder = true;
    }

    public void switchToSoftEncoder() {
        hardEncoder = false;
    }

    public void startCamera() {
        cameraView.openCamera();
    }

    public void stopCamera() {
        cameraView.closeCamera();
    }

    /** Switches to the camera with the id, reopening it when it is open. */
    public void switchCameraFace(int id) {
        boolean open = cameraView.isCameraOpen();
        if (open) {
            cameraView.closeCamera();
        }
        cameraView.setCameraId(id);
        if (open) {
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
        publishUrl = rtmpUrl;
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
     * @return false when the path is empty (reported as an illegal argument), true otherwise
     */
    public boolean startRecord(String recPath) {
        if (recPath == null || recPath.isEmpty()) {
            if (recordHandler != null) {
                recordHandler.notifyRecordIllegalArgumentException(new IllegalArgumentException("empty record path"));
            }
            return false;
        }
        recordPath = recPath;
        recording = true;
        if (recordHandler != null) {
            recordHandler.notifyRecordStarted(recPath);
        }
        return true;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        if (recordHandler != null) {
            recordHandler.notifyRecordFinished(recordPath);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isSendVideoOnly() {
        return sendVideoOnly;
    }

    public boolean isHardEncoder() {
        return hardEncoder;
    }

    public SrsEncodeHandler getEncodeHandler() {
        return encodeHandler;
    }
}
