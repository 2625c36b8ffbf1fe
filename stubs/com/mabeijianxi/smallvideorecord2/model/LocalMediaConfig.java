// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig): what
// LocalMediaCompress works on (a local video path) and the second its thumbnail is taken from,
// built with Buidler (the library's spelling); the compression settings are taken and ignored, as
// the compressor hands the video back as it is.
package com.mabeijianxi.smallvideorecord2.model;

public final class LocalMediaConfig {

    private final String videoPath;
    private final int captureThumbnailsTime;

    private LocalMediaConfig(Buidler b) {
        this.videoPath = b.videoPath;
        this.captureThumbnailsTime = b.captureThumbnailsTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Second of the video the thumbnail is taken from. */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime = 1;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(VBRMode mode) {
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            return this;
        }

        public LocalMediaConfig build() {
            if (videoPath == null) {
                throw new IllegalArgumentException("videoPath is required");
            }
            return new LocalMediaConfig(this);
        }
    }
}
