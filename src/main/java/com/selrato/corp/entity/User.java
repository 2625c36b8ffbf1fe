/*
 * Read-only view of a comment author's identity and contact fields.
 */
package com.selrato.corp.entity;

/**
 * 评论作者信息的统一访问接口
 */
public interface User {
    CharSequence getNickname();

    int getUserId();

    String getAvatar();

    String getMobile();

    String getRealName();
}
