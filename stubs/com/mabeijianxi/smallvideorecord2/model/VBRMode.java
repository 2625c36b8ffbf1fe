// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.VBRMode): variable
// bitrate settings for compression (kbps); the compressor hands the video back as it is, so they
// are taken and ignored.
package com.mabeijianxi.smallvideorecord2.model;

public class VBRMode {

    /**
     * @param maxBitrate highest bitrate in kbps
     * @param bitrate    target bitrate in kbps
     */
    public VBRMode(int maxBitrate, int bitrate) {
    }
}
