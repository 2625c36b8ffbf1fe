/*
 * View side of the comment feature, implemented by screens that show comments or replies. Data and
 * outcome messages arrive through its methods. Paging also lives on the view, as
 * CommentOnlyActivity keeps its own page counter that only pageIncrement and pageDecrement change.
 */
package com.selrato.corp.ui.views;

import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;

import java.util.List;

/**
 * 评论列表的视图：接收评论/回复数据，更新点赞、增删评论，控制评论输入框与分页
 */
public interface CommentListScene {
    void onReceivedCommentList(List<CommentResponse.CommentEntity> comments);

    void onReceivedReplyList(ReplyResponse.CommentEntity commentEntity);

    void likeOkAtComment(int commentId);

    void delCommentOnUi(int id, int videoId, int parentId);

    void addCommentOnUi(String commentContent, int userId, String consultId, int videoId, int fromUserId, int parentId);

    void toggleCommentBox(boolean show);

    void refresh();

    void pageIncrement();

    void pageDecrement();

    void onSuccess(String msg);

    void failed(Throwable t);

    void onNotFound(String msg);

    void onServerError(String msg);
}
