/*
 * Data contract for comments, in which each request takes a listener for its result or for one of
 * the shared outcome callbacks. Comment lists and reply lists each get their own listener subtype.
 * Posting, deleting and liking report only through the base callbacks.
 */
package com.selrato.corp.ui.model;

import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;

import java.util.List;

/**
 * 评论模块的数据接口：评论列表、回复列表、发表/删除评论、点赞
 */
public interface CommentModel {
    void requestCommentList(String path, int id, String type, int uid, int page, OnCommentResponseListener listener);

    void requestReplyForCommentList(int id, OnReplyForCommentResponseListener listener);

    void addComment(String content, int userid, String type, int id, int bU, int commentid, OnCommentResponseBaseListener listener);

    void delComment(int id, int uid, int remarksid, OnCommentResponseBaseListener listener);

    void likeIt(int uid, int commentId, OnCommentResponseBaseListener responseBaseListener);

    interface OnCommentResponseListener extends OnCommentResponseBaseListener {
        void onReceivedCommentList(List<CommentResponse.CommentEntity> list);
    }

    interface OnReplyForCommentResponseListener extends OnCommentResponseBaseListener {
        void onReceivedReplyList(ReplyResponse.CommentEntity replyList);
    }
}
