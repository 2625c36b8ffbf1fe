// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean):
// the result of LocalMediaCompress, the video path and the thumbnail path (null when none could
// be made).
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {

    private String videoPath;
    private String picPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
