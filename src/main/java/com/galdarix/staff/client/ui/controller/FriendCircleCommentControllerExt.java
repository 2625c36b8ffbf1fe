/*
 * Hooks the comment bar's send button to a given comment item. It reuses the parent's show/hide
 * handling, sets a hint that names the user being replied to, and on send copies the typed text
 * into the item and passes it to the presenter.
 */
package com.galdarix.staff.client.ui.controller;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.User;
import com.yiw.circledemo.contral.CirclePublicCommentController;
import com.yiw.circledemo.mvp.presenter.CirclePresenter;

public class FriendCircleCommentControllerExt extends CirclePublicCommentController {

    public FriendCircleCommentControllerExt(Context context, View editTextBody,
            EditText editText, View sendBt) {
        super(context, editTextBody, editText, sendBt);
    }

    @Override
    public void editTextBodyVisible(final CommentItem commentItem, final int visibility,
            final CirclePresenter mCirclePresenter, final int mCirclePosition, final int commentType,
            final User replyUser, final int commentPosition) {
        // Calls the parent overload that takes no comment item, so the parent handles visibility
        // and state, and this override only adds the hint and the send action.
        super.editTextBodyVisible(visibility, mCirclePresenter, mCirclePosition, commentType, replyUser,
                commentPosition);

        // A non-null reply user shows a hint of "回复:" plus that user's name; without one, a
        // generic prompt is shown.
        if (replyUser != null) {
            mEditText.setHint("回复:" + replyUser.getName());
        } else {
            mEditText.setHint("说点什么...");
        }

        // The listener is replaced on every call, so a click always sends the comment item from
        // the most recent call.
        mSendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCirclePresenter != null) {
                    commentItem.setContent(getEditTextString());
                    mCirclePresenter.addComment(commentItem, mCirclePosition, mCommentType,
                            replyUser);
                }
                // The input body is hidden after a send even when there is no presenter and
                // nothing was posted.
                editTextBodyVisible(View.GONE);
            }
        });
    }

}
