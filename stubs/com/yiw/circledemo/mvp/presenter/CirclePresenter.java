// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: sends circle actions through a CircleModel and, on success, updates the ICircleViewUpdate.
// Failures are left to the model (the app's model reports them to its CircleUpdateFailureMessage).
package com.yiw.circledemo.mvp.presenter;

import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.FavoriteItem;
import com.yiw.circledemo.bean.User;
import com.yiw.circledemo.mvp.model.CircleModel;
import com.yiw.circledemo.mvp.model.IDataRequestListener;
import com.yiw.circledemo.mvp.view.ICircleViewUpdate;

public class CirclePresenter {
    private final CircleModel circleModel;
    private final ICircleViewUpdate view;

    public CirclePresenter(CircleModel circleModel, ICircleViewUpdate view) {
        this.circleModel = circleModel;
        this.view = view;
    }

    public void deleteCircle(final String circleId) {
        circleModel.deleteCircle(circleId, new SuccessListener() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                view.update2DeleteCircle(circleId);
            }
        });
    }

    /**
     * Sends the comment; once the server accepts it, the comment (with replyUser as its reply
     * target when given) is added to the post at circlePosition.
     */
    public void addComment(final CommentItem item, final int circlePosition, int commentType, final User replyUser) {
        circleModel.addComment(item, new SuccessListener() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                if (replyUser != null && item.getToReplyUser() == null) {
                    item.setToReplyUser(replyUser);
                }
                view.update2AddComment(circlePosition, item);
            }
        });
    }

    /** Likes the post for user; once the server accepts it, user is added to the post's likers. */
    public void addFavorite(final int circlePosition, String circleId, final User user) {
        circleModel.addFavorite(circleId, new SuccessListener() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                FavoriteItem item = new FavoriteItem();
                item.setUser(user);
                view.update2AddFavorite(circlePosition, item);
            }
        });
    }

    /** Takes back the user's like; once the server accepts it, he leaves the post's likers. */
    public void deleteFavorite(final int circlePosition, String circleId, final String userId) {
        circleModel.deleteFavorite(circleId, new SuccessListener() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                view.update2DeleteFavorite(circlePosition, userId);
            }
        });
    }

    /** Acts on success only; errors are reported by the model. */
    private abstract static class SuccessListener implements IDataRequestListener {
        @Override
        public void loadSuccess(Object object) {
        }

        @Override
        public void onDataError(int errcode, String message, String extra) {
        }

        @Override
        public void onRequestFailure(int errcode, String message) {
        }
    }
}
