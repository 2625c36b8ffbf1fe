// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: shows and hides the comment bar under a circle list and scrolls the commented post above
// the keyboard; the subclass sets what the send button does.
package com.yiw.circledemo.contral;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
    protected int mCirclePosition;
    protected int mCommentType;
    private OnCommentEditTextShown onCommentEditTextShown;

    public CirclePublicCommentController(Context context, View editTextBody, EditText editText, View sendBt) {
        mContext = context;
        mEditTextBody = editTextBody;
        mEditText = editText;
        mSendBt = sendBt;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setOnCommentEditTextShown(OnCommentEditTextShown onCommentEditTextShown) {
        this.onCommentEditTextShown = onCommentEditTextShown;
    }

    /** Remembers which post (circlePosition) and comment type the bar is for, then shows or hides it. */
    public void editTextBodyVisible(int visibility, CirclePresenter circlePresenter, int circlePosition,
            int commentType, User replyUser, int commentPosition) {
        mCirclePosition = circlePosition;
        mCommentType = commentType;
        editTextBodyVisible(visibility);
    }

    /**
     * Opens the bar for commentItem; the subclass (FriendCircleCommentControllerExt) gives this
     * its body, which sets what the send button does.
     */
    public void editTextBodyVisible(CommentItem commentItem, int visibility, CirclePresenter circlePresenter,
            int circlePosition, int commentType, User replyUser, int commentPosition) {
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
