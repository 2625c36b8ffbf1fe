/*
 * Outcomes shared by every comment request: a success message, a thrown error, not found, or a
 * server error.
 */
package com.selrato.corp.ui.model;

/**
 * 评论接口请求的基础回调
 */
public interface OnCommentResponseBaseListener {
    void onSuccess(String msg);

    void failed(Throwable throwable);

    void onNotFound(String errMsg);

    void onServerError(String errMsg);
}
