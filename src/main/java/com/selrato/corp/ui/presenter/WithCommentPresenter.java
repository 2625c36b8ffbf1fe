/*
 * Runs a comment list screen. It requests pages of comments and replies, and adds, deletes and
 * likes comments through a CommentModel (DefaultCommentApiModel), reporting results to a
 * CommentListScene. Pages accumulate in commentList, which a page-0 reply resets, and the whole
 * list goes to the scene after each non-empty page. The comment chosen for a reply is held in
 * temporaryComment from putTemporaryComment until a successful addComment clears it. Both inner
 * callback classes forward failure, not-found and server-error to the scene and leave success
 * empty for each request to override.
 */
package com.selrato.corp.ui.presenter;

import com.selrato.corp.entity.Comment;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;
import com.selrato.corp.ui.model.CommentModel;
import com.selrato.corp.ui.model.DefaultCommentApiModel;
import com.selrato.corp.ui.views.CommentListScene;

import java.util.ArrayList;
import java.util.List;

public class WithCommentPresenter {

    /**
     * Shared by all page requests and passed to the scene by reference, so the scene receives the
     * same growing list object each time.
     */
    List<CommentResponse.CommentEntity> commentList = new ArrayList<>();
    Comment temporaryComment;
    CommentModel model;
    private CommentListScene scene;

    public WithCommentPresenter(CommentListScene scene) {
        this.scene = scene;
        model = new DefaultCommentApiModel();
    }

    public void requestCommentList(String type, int id, final String sort, final int pageSize, final int page) {
        model.requestCommentList(
                type, id,
                sort, pageSize, page,
                new SimpleCommentResponse() {
                    @Override
                    public void onReceivedCommentList(List<CommentResponse.CommentEntity> list) {
                        // Clearing happens before the null check, so a null reply to page 0 still
                        // empties the stored list without notifying the scene. Example: pages 0
                        // and then 1, with 10 items each, give the scene 10 entries and then 20.
                        if (page == 0) {
                            commentList.clear();
                        }
                        if (list == null) return;
                        if (!list.isEmpty()) {
                            commentList.addAll(list);
                            scene.onReceivedCommentList(commentList);
                        } else {
                            CommentResponse.CommentEntity zeroPage = new CommentResponse.CommentEntity();
                            zeroPage.content = "拜漏后了，么有了";
                            zeroPage.id = -1;
                        }
                    }
                });
    }

    public void requestReplyForCommentList(int commentId) {
        model.requestReplyForCommentList(commentId, new SimpleReplyResponse() {
            @Override
            public void onReceivedReplyList(ReplyResponse.CommentEntity replyList) {
                super.onReceivedReplyList(replyList);
                // A null reply is dropped silently; any other reply goes to the scene exactly as
                // delivered.
                if (replyList == null) return;
                scene.onReceivedReplyList(replyList);
            }
        });
    }

    public void addComment(final String content, final int userId, final String type, final int vid, final int bid, final int module) {
        model.addComment(content, userId, type, vid, bid, module, new SimpleCommentResponse() {
            @Override
            public void onSuccess(String s) {
                // The reply target is cleared only on success, so after a failure the same comment
                // stays selected. The scene then adds the comment locally, refreshes and closes
                // the input box.
                temporaryComment = null;
                scene.addCommentOnUi(content, userId, type, vid, bid, module);
                scene.refresh();
                scene.toggleCommentBox(false);
            }
        });
    }

    public void delComment(final int commentId, final int userId, final int position) {
        // On success, the same commentId, userId and position are handed back unchanged to
        // delCommentOnUi.
        model.delComment(commentId, userId, position, new SimpleCommentResponse() {
            @Override
            public void onSuccess(String s) {
                scene.delCommentOnUi(commentId, userId, position);
            }
        });
    }

    public void likeIt(int userId, final int commentId) {
        model.likeIt(userId, commentId, new SimpleCommentResponse() {
            @Override
            public void onSuccess(String s) {
                scene.likeOkAtComment(commentId);
            }
        });
    }

    public Comment getToReplyComment() {
        return temporaryComment;
    }

    public void putTemporaryComment(Comment temporaryComment) {
        this.temporaryComment = temporaryComment;
    }

    /**
     * This is an inner (non-static) class, so its failure handlers can reach the presenter's
     * scene. Each request's anonymous subclass differs only in the success handler it overrides.
     */
    private class SimpleCommentResponse implements CommentModel.OnCommentResponseListener {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void failed(Throwable throwable) {
            scene.failed(throwable);
        }

        @Override
        public void onNotFound(String errMsg) {
            scene.onNotFound(errMsg);
        }

        @Override
        public void onServerError(String errMsg) {
            scene.onServerError(errMsg);
        }

        @Override
        public void onReceivedCommentList(List<CommentResponse.CommentEntity> list) {
        }
    }

    private class SimpleReplyResponse implements CommentModel.OnReplyForCommentResponseListener {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void failed(Throwable throwable) {
            scene.failed(throwable);
        }

        @Override
        public void onNotFound(String errMsg) {
            scene.onNotFound(errMsg);
        }

        @Override
        public void onServerError(String errMsg) {
            scene.onServerError(errMsg);
        }

        @Override
        public void onReceivedReplyList(ReplyResponse.CommentEntity list) {
        }
    }
}
