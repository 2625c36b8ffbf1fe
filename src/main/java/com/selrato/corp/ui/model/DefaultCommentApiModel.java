/*
 * Talks to the comment service with xUtils HTTP GET requests: listing an item's comments, listing
 * a comment's replies, and adding, deleting and liking comments. Each request fills query
 * parameters, targets the comment gateway endpoint plus a path, and sets cache size 0. Each
 * request's own onSuccess parses the JSON string into an entity and hands the result to the
 * listener. The shared SimpleCallback routes errors to failed and cancellation to onNotFound. For
 * add, delete and like, the listener hears of success only when the parsed result equals 1.
 */
package com.selrato.corp.ui.model;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.selrato.corp.api.CommentApi;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;
import com.socks.library.KLog;

import org.xutils.http.RequestParams;
import org.xutils.x;

import razerdp.friendcircle.app.mvp.model.entity.Result;

/**
 * 评论模块与FCM的data interactive module
 */


public class DefaultCommentApiModel extends CommentApi implements CommentModel {
    /**
     * @param path     请求列表的路径
     * @param id       当前文章ID
     * @param type     类型
     * @param uid      用户ID
     * @param page     页码
     * @param listener 结果回调
     */
    @Override
    public void requestCommentList(String path, int id, String type, int uid, int page, final OnCommentResponseListener listener) {
        // A null or empty path falls back to the default list path, so callers may pass null to
        // get the standard list.
        if (TextUtils.isEmpty(path)) {
            path = "Mobile/Api/GetCommentList";
        }

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", String.valueOf(id));
        // String.valueOf on a null type sends the text "null" rather than omitting the parameter.
        requestParams.addQueryStringParameter("type", String.valueOf(type));
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        requestParams.addQueryStringParameter("uid", String.valueOf(uid));
        requestParams.setUri(CommonConstants.QAppApiGateway.commentEndpoint() + path);
        requestParams.setCacheSize(0);
        // Only onSuccess is overridden here; errors and cancellation are handled by SimpleCallback
        // against the same listener.
        x.http().get(requestParams, new SimpleCallback(listener) {
            @Override
            public void onSuccess(String result) {
                CommentResponse commentResponse = CommentResponse.objectFromData(result);
                // Runs on the parsed response before its data list is handed to the listener.
                commentResponse.autoWireUsers();
                listener.onReceivedCommentList(commentResponse.data);
            }
        });
    }

    @Override
    public void requestReplyForCommentList(int id, final OnReplyForCommentResponseListener listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", String.valueOf(id));
        // Replies use a fixed path, with no caller override as in the comment list.
        requestParams.setUri(CommonConstants.QAppApiGateway.commentEndpoint() + "Mobile/Api/GetComment");
        requestParams.setCacheSize(0);
        x.http().get(requestParams, new SimpleCallback(listener) {
            @Override
            public void onSuccess(String result) {
                ReplyResponse replyResponse = ReplyResponse.objectFromData(result);
                replyResponse.autoWireUsers();
                listener.onReceivedReplyList(replyResponse.data);
            }
        });
    }

    @Override
    public void addComment(String content, int userid, String type, int id, int bU, int commentid
            , final OnCommentResponseBaseListener listener) {
        RequestParams requestParams = new RequestParams();
        // A null content is sent as the text "null", as String.valueOf turns a null reference into
        // that string.
        requestParams.addQueryStringParameter("content", String.valueOf(content));
        requestParams.addQueryStringParameter("uid", String.valueOf(userid));
        requestParams.addQueryStringParameter("type", String.valueOf(type));
        requestParams.addQueryStringParameter("id", String.valueOf(id));
        // The bU argument travels as buid and userid as uid, so the parameter names differ from
        // the Java names.
        requestParams.addQueryStringParameter("buid", String.valueOf(bU));
        requestParams.addQueryStringParameter("commentid", String.valueOf(commentid));
        requestParams.setUri(CommonConstants.QAppApiGateway.commentEndpoint() + "Mobile/Api/addComment");
        requestParams.setCacheSize(0);
        x.http().get(requestParams, new SimpleCallback(listener) {
            @Override
            public void onSuccess(String result) {
                Logger.json(result);
                Result result1 = Result.objectFromData(result);
                // Any result other than 1 triggers no listener call at all, neither onSuccess nor
                // an error, since SimpleCallback's onFinished does nothing.
                if (result1.result == 1) {
                    listener.onSuccess(result1.msg);
                }
            }
        });
    }

    @Override
    public void delComment(int id, int uid, int remarksid
            , final OnCommentResponseBaseListener listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", String.valueOf(uid));
        requestParams.addQueryStringParameter("remarksid", String.valueOf(remarksid));
        requestParams.addQueryStringParameter("id", String.valueOf(id));
        requestParams.setUri(CommonConstants.QAppApiGateway.commentEndpoint() + "Mobile/Api/DelComment");
        requestParams.setCacheSize(0);
        // As in addComment, the raw JSON is logged before parsing, here through KLog instead of
        // Logger.
        x.http().get(requestParams, new SimpleCallback(listener) {
            @Override
            public void onSuccess(String result) {
                KLog.json(result);
                Result result1 = Result.objectFromData(result);
                if (result1.result == 1) {
                    listener.onSuccess(result1.msg);
                }
            }
        });
    }

    @Override
    public void likeIt(int uid, int commentId, final OnCommentResponseBaseListener responseBaseListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", String.valueOf(uid));
        requestParams.addQueryStringParameter("commentId", String.valueOf(commentId));
        requestParams.setUri(CommonConstants.QAppApiGateway.commentEndpoint() + "Mobile/Api/ClickLike");
        requestParams.setCacheSize(0);
        x.http().get(requestParams, new SimpleCallback(responseBaseListener) {
            @Override
            public void onSuccess(String result) {
                Result result1 = Result.objectFromData(result);
                // Same rule as add and delete: only result 1 reaches onSuccess with the server
                // message.
                if (result1.result == 1) {
                    responseBaseListener.onSuccess(result1.msg);
                }
            }
        });

    }


    /**
     * Base xUtils callback that holds one listener and maps transport events onto it. Its
     * onSuccess and onFinished are empty, so each request's anonymous subclass supplies the
     * parsing.
     */
    private static class SimpleCallback implements org.xutils.common.Callback.CommonCallback<String> {
        private OnCommentResponseBaseListener onCommentResponseListener;

        public SimpleCallback(OnCommentResponseBaseListener onCommentResponseListener) {
            this.onCommentResponseListener = onCommentResponseListener;
        }

        @Override
        public void onSuccess(String result) {

        }

        /**
         * isOnCallback is ignored; every error goes to failed unchanged.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onCommentResponseListener.failed(ex);
        }

        /**
         * A cancelled request is reported as not found, carrying the exception's localized message
         * as text.
         */
        @Override
        public void onCancelled(CancelledException cex) {
            onCommentResponseListener.onNotFound(cex.getLocalizedMessage());
        }

        @Override
        public void onFinished() {

        }
    }
}
