/*
 * Common read-only view of a reply, giving both user IDs and the replier as User.
 */
package com.selrato.corp.entity;

/**
 * 评论回复的统一访问接口
 */
public interface Reply {
    int getReplyId();

    String getReplyContent();

    /**
     * @return 回复者ID
     */
    int getUid();

    /**
     * @return 被回复者ID
     */
    int getReplyUid();

    String getCreateTime();

    User getUser();
}
