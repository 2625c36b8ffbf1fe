package com.selrato.corp.comment.entity;

/**
 * Every field starts as an empty string, so the getters return non-null values unless a setter is
 * given null. Setters return this so calls can be chained.
 */
public class User {
    public String userId = "";
    public String nickname = "";
    public String avatar = "";

    public User setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public User setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public User setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }
}
