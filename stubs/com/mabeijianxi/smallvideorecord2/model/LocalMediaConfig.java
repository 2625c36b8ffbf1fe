// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig): what
// LocalMediaCompress works on (a local video path) and how, built with Buidler (the library's
// spelling) and kept as given.
package com.mabeijianxi.smallvideorecord2.model;

public final class LocalMediaConfig {

    private final String videoPath;
    private final int captureThumbnailsTime;
    private final VBRMode compressMode;
    private final int frameRate;

    private LocalMediaConfig(Buidler b) {
        this.videoPath = b.videoPath;
        this.captureThumbnailsTime = b.captureThumbnailsTime;
        this.compressMode = b.compressMode;
        this.frameRate = b.frameRate;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Second of the video the thumbnail is taken from. */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public VBRMode getCompressMode() {
        return compressMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime = 1;
        private VBRMode compressMode;
        private int frameRate;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(VBRMode mode) {
            this.compressMode = mode;
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            this.frameRate = frameRate;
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
