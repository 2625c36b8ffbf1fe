// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.VBRMode): variable
// bitrate settings for compression (kbps), kept as given.
package com.mabeijianxi.smallvideorecord2.model;

public class VBRMode {

    private final int maxBitrate;
    private final int bitrate;

    /**
     * @param maxBitrate highest bitrate in kbps
     * @param bitrate    target bitrate in kbps
     */
    public VBRMode(int maxBitrate, int bitrate) {
        if (maxBitrate <= 0 || bitrate <= 0) {
            throw new IllegalArgumentException("bitrates must be positive");
        }
        this.maxBitrate = maxBitrate;
        this.bitrate = bitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getBitrate() {
        return bitrate;
    }
}
