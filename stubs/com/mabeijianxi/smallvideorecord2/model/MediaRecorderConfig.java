// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig):
// the recorder settings, built with Buidler (the library's spelling). Recording is a device
// outside this build, so the settings are taken and ignored.
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

public final class MediaRecorderConfig implements Serializable {

    private MediaRecorderConfig() {
    }

    public static class Buidler {

        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            return this;
        }

        /** Longest recording in milliseconds. */
        public Buidler recordTimeMax(int millis) {
            return this;
        }

        /** Shortest recording in milliseconds. */
        public Buidler recordTimeMin(int millis) {
            return this;
        }

        public Buidler maxFrameRate(int frameRate) {
            return this;
        }

        /** Bits per second. */
        public Buidler videoBitrate(int bitrate) {
            return this;
        }

        /** Second of the video the thumbnail is taken from. */
        public Buidler captureThumbnailsTime(int seconds) {
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig();
        }
    }
}
