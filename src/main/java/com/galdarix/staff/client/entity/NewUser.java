/*
 * A plain holder for the chat peer, filled field by field through setters after the no-argument
 * constructor.
 */
package com.galdarix.staff.client.entity;

/**
 * The peer of a one-to-one chat, as shown in the chat screen.
 */
public class NewUser {

    private int userId;
    private String nickname;
    private String avatar_path;
    private String sex;
    private String mobile;

    public NewUser() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    /**
     * sex and mobile have setters but no getters, so they can be read only through toString.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "NewUser{userId=" + userId + ", nickname='" + nickname + "', avatar_path='" + avatar_path
                + "', sex='" + sex + "', mobile='" + mobile + "'}";
    }
}
