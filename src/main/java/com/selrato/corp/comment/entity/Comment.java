package com.selrato.corp.comment.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment of the comment-v2 screen. Every field starts non-null (empty string, new User, empty
 * reply list), so the view holders can read them directly.
 */
public class Comment {
    public String id = "";
    public String content = "";
    /**
     * 当前用户是否已点赞，大于0表示已点赞
     */
    public int idoLike = 0;
    public int likes = 0;
    public String date = "";
    public User authorUser = new User();
    public List<Reply> replyList = new ArrayList<>();

    public Comment setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Comment setContent(String content) {
        this.content = content;
        return this;
    }

    public Comment setIdoLike(int idoLike) {
        this.idoLike = idoLike;
        return this;
    }

    public Comment setLikes(int likes) {
        this.likes = likes;
        return this;
    }

    public Comment setDate(String date) {
        this.date = date;
        return this;
    }

    public Comment setAuthorUser(User authorUser) {
        this.authorUser = authorUser;
        return this;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public Comment setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
        return this;
    }
}
