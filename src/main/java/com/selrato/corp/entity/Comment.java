/*
 * Common read-only view of a comment from either response type, with its author as User and its
 * replies as Reply.
 */
package com.selrato.corp.entity;

import java.util.List;

/**
 * 评论的统一访问接口，由CommentResponse与ReplyResponse中的评论实体实现
 */
public interface Comment {
    int getCommentId();

    int getCommentAuthorId();

    String getCommentContent();

    String getCreateTime();

    /**
     * @return 点赞用户ID列表，可能为null
     */
    List<Integer> getLikesUsers();

    boolean didILikeIt(int uid);

    List<? extends Reply> getReplyList();

    User getUser();
}
