/*
 * Extends the basic video record with play and like counts, recommended videos and comments,
 * mapped from JSON keys through Gson annotations; the section adapters read counts and list sizes
 * from it.
 */
package com.selrato.corp.comment.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoEntity extends VideoMeta {



    @SerializedName("playTimes")
    public int playTimes = 0;

    @SerializedName("likeNum")
    public int likeNum = 0;

    /**
     * Both lists start empty, so size() works on an entity whose JSON lacked these keys.
     */
    @SerializedName("recommendedVideos")
    public List<VideoMeta> recommendedVideos = new ArrayList<>();
    @SerializedName("comments")
    public List<Comment> comments = new ArrayList<>();
    public int getPlayTimes() {
        return playTimes;
    }

    /**
     * These setters return VideoEntity, but the inherited setters return VideoMeta, so chain the
     * VideoEntity setters first.
     */
    public VideoEntity setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
        return this;
    }
    public int getLikeNum() {
        return likeNum;
    }

    public VideoEntity setLikeNum(int likeNum) {
        this.likeNum = likeNum;
        return this;
    }


    public List<VideoMeta> getRecommendedVideos() {
        return recommendedVideos;
    }

    public VideoEntity setRecommendedVideos(List<VideoMeta> recommendedVideos) {
        this.recommendedVideos = recommendedVideos;
        return this;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public VideoEntity setComments(List<Comment> comments) {
        this.comments = comments;
        return this;
    }
}
