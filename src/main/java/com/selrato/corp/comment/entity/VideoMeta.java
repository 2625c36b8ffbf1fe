/*
 * Describes one video by id, page link, stream link, title and thumbnail link; Gson fills the
 * fields by the annotated keys, and the same type serves as an entry in a video's recommended
 * list.
 */
package com.selrato.corp.comment.entity;

import com.google.gson.annotations.SerializedName;

public class VideoMeta {



    /**
     * The id defaults to "0" and the links and title to empty strings, so a field missing from the
     * JSON keeps these values.
     */
    @SerializedName("_videoId")
    public String _videoId = "0";
    @SerializedName("videoPageUrl")
    public String videoPageUrl  = "";
    @SerializedName("videoUrl")
    public String videoUrl = "";
    @SerializedName("title")
    public String title = "";
    @SerializedName("videoThumbUrl")
    public String videoThumbUrl = "";

    /**
     * Gson uses this no-argument constructor, which lets the field defaults apply to keys absent
     * from the JSON.
     */
    public VideoMeta(){

    }
    /**
     * The page and thumbnail links keep their empty defaults here.
     */
    public VideoMeta(String _videoId , String videoUrl ,String title) {
        this._videoId = _videoId;
        this.videoUrl = videoUrl;
        this.title = title;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public VideoMeta setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
        return this;
    }

    public String get_videoId() {
        return _videoId;
    }

    public VideoMeta set_videoId(String _videoId) {
        this._videoId = _videoId;
        return this;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public VideoMeta setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoMeta setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public VideoMeta setTitle(String title) {
        this.title = title;
        return this;
    }
}
