// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: shows and hides the comment bar under a circle list, scrolls the commented post above the
// keyboard and sends the typed text through the CirclePresenter.
package com.yiw.circledemo.contral;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.User;
import com.yiw.circledemo.mvp.presenter.CirclePresenter;
import com.yiw.circledemo.utils.CommonUtils;
import com.yiw.circledemo.utils.HeightComputable;

public class CirclePublicCommentController {

    public interface OnCommentEditTextShown {
        void afterShowCommentEdit(int circlePosition);

        void afterHideCommentEdit(int circlePosition);
    }

    /** Delay before scrolling, so the keyboard has opened and been measured. */
    private static final long SCROLL_DELAY = 300L;

    protected Context mContext;
    protected View mEditTextBody;
    protected EditText mEditText;
    protected View mSendBt;
    protected ListView mListView;
    protected CirclePresenter mCirclePresenter;
    protected int mCirclePosition;
    protected int mCommentType;
    protected User mReplyUser;
    protected int mCommentPosition;
    private OnCommentEditTextShown onCommentEditTextShown;

    public CirclePublicCommentController(Context context, View editTextBody, EditText editText, View sendBt) {
        mContext = context;
        mEditTextBody = editTextBody;
        mEditText = editText;
        mSendBt = sendBt;
        mSendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCirclePresenter != null) {
                    String content = getEditTextString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CommentItem item = new CommentItem();
                    item.setContent(content);
                    item.setToReplyUser(mReplyUser);
                    mCirclePresenter.addComment(item, mCirclePosition, mCommentType, mReplyUser);
                }
                editTextBodyVisible(View.GONE);
            }
        });
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setOnCommentEditTextShown(OnCommentEditTextShown onCommentEditTextShown) {
        this.onCommentEditTextShown = onCommentEditTextShown;
    }

    /**
     * Remembers which post (circlePosition), comment (commentPosition) and user (replyUser, null for
     * a comment on the post) the bar is for, then shows or hides it.
     */
    public void editTextBodyVisible(int visibility, CirclePresenter circlePresenter, int circlePosition,
            int commentType, User replyUser, int commentPosition) {
        mCirclePresenter = circlePresenter;
        mCirclePosition = circlePosition;
        mCommentType = commentType;
        mReplyUser = replyUser;
        mCommentPosition = commentPosition;
        editTextBodyVisible(visibility);
    }

    /**
     * Like the six-argument form; the send button then fills commentItem with the typed text (and
     * replyUser as its target) and sends that item.
     */
    public void editTextBodyVisible(final CommentItem commentItem, int visibility, CirclePresenter circlePresenter,
            int circlePosition, int commentType, User replyUser, int commentPosition) {
        editTextBodyVisible(visibility, circlePresenter, circlePosition, commentType, replyUser, commentPosition);
        mSendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCirclePresenter != null && commentItem != null) {
                    commentItem.setContent(getEditTextString());
                    if (mReplyUser != null) commentItem.setToReplyUser(mReplyUser);
                    mCirclePresenter.addComment(commentItem, mCirclePosition, mCommentType, mReplyUser);
                }
                editTextBodyVisible(View.GONE);
            }
        });
    }

    /**
     * Shows the bar with the keyboard, or hides both and clears the text. The
     * OnCommentEditTextShown callbacks fire only when the bar's visibility actually changes.
     */
    public void editTextBodyVisible(int visibility) {
        if (mEditTextBody == null) return;
        boolean wasVisible = mEditTextBody.getVisibility() == View.VISIBLE;
        mEditTextBody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            CommonUtils.showSoftInput(mContext, mEditText);
            scrollToCommentedItem();
            if (!wasVisible && onCommentEditTextShown != null) {
                onCommentEditTextShown.afterShowCommentEdit(mCirclePosition);
            }
        } else {
            CommonUtils.hideSoftInput(mContext, mEditText);
            mEditText.setText("");
            if (wasVisible && onCommentEditTextShown != null) {
                onCommentEditTextShown.afterHideCommentEdit(mCirclePosition);
            }
        }
    }

    public String getEditTextString() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Puts the bottom of the commented post just above the comment bar, using the heights the host
     * (a HeightComputable) and CommonUtils.keyboardHeight report.
     */
    private void scrollToCommentedItem() {
        if (mListView == null || !(mContext instanceof HeightComputable)) return;
        final HeightComputable heights = (HeightComputable) mContext;
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenHeight = heights.getScreenHeight();
                if (screenHeight <= 0) return;
                int listPosition = mCirclePosition + mListView.getHeaderViewsCount();
                View item = mListView.getChildAt(listPosition - mListView.getFirstVisiblePosition());
                int itemHeight = item == null ? 0 : item.getHeight();
                int[] listLocation = new int[2];
                mListView.getLocationInWindow(listLocation);
                int offset = screenHeight - CommonUtils.keyboardHeight - heights.getEditTextBodyHeight()
                        - itemHeight - listLocation[1];
                mListView.setSelectionFromTop(listPosition, offset);
            }
        }, SCROLL_DELAY);
    }
}
