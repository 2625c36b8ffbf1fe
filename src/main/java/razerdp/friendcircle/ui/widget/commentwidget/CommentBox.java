package razerdp.friendcircle.ui.widget.commentwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.UserInfo;
import razerdp.github.com.baselibrary.utils.ui.UIHelper;

/**
 * 底部评论输入框：输入框加发送按钮，平时隐藏。
 * It remembers the list position it comments on, the CommentWidget that was tapped (for a reply)
 * and keeps the typed draft while it is reopened for the same target.
 */
public class CommentBox extends LinearLayout {
    /** Comment on the moment itself. */
    public static final int COMMENT_TYPE_MOMENT = 16;
    /** Reply to a comment shown in a CommentWidget. */
    public static final int COMMENT_TYPE_REPLY = 17;

    public interface OnCommentSendClickListener {
        /**
         * @param replyName nick of the user replied to, null for a comment on the moment
         * @param replyId   id of the user replied to, null for a comment on the moment
         */
        void onCommentSendClick(View v, String content, String replyName, String replyId);
    }

    private final EditText input;
    private final Button send;
    private OnCommentSendClickListener onCommentSendClickListener;
    private CommentWidget commentWidget;
    private CommentInfo replyTarget;
    private int dataPos = -1;
    private int commentType = COMMENT_TYPE_MOMENT;
    /** Position and reply target the current draft belongs to. */
    private int draftPos = -1;
    private CommentInfo draftTarget;

    public CommentBox(Context context) {
        this(context, null);
    }

    public CommentBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F4F4F4"));
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        input = new EditText(context);
        input.setTextSize(15);
        input.setMaxLines(4);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        send = new Button(context);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UIHelper.ToastMessage("请输入评论内容");
                    return;
                }
                if (onCommentSendClickListener == null) return;
                UserInfo replyUser = replyTarget == null ? null : replyTarget.getAuthor();
                onCommentSendClickListener.onCommentSendClick(v, content,
                        replyUser == null ? null : replyUser.getNick(),
                        replyUser == null ? null : replyUser.getUserid());
            }
        });
        setVisibility(GONE);
    }

    public void setOnCommentSendClickListener(OnCommentSendClickListener listener) {
        this.onCommentSendClickListener = listener;
    }

    public int getDataPos() {
        return dataPos;
    }

    public void setDataPos(int dataPos) {
        this.dataPos = dataPos;
    }

    public int getCommentType() {
        return commentType;
    }

    public CommentWidget getCommentWidget() {
        return commentWidget;
    }

    public void setCommentWidget(CommentWidget commentWidget) {
        this.commentWidget = commentWidget;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void clearDraft() {
        input.setText(null);
        draftPos = -1;
        draftTarget = null;
    }

    /**
     * Opens the box for the current data position, or closes it when it is already open.
     *
     * @param replyTo    the comment to reply to, null to comment on the moment
     * @param clearDraft close with the draft cleared (only when closing)
     */
    public void toggleCommentBox(String hint, CommentInfo replyTo, boolean clearDraft) {
        if (isShowing()) {
            dismissCommentBox(clearDraft);
            return;
        }
        replyTarget = replyTo;
        commentType = replyTo == null ? COMMENT_TYPE_MOMENT : COMMENT_TYPE_REPLY;
        // A draft typed for another moment or another reply target is dropped.
        if (draftPos != dataPos || draftTarget != replyTo) {
            input.setText(null);
        }
        draftPos = dataPos;
        draftTarget = replyTo;
        input.setHint(TextUtils.isEmpty(hint) ? "评论" : hint);
        setVisibility(VISIBLE);
        input.requestFocus();
        UIHelper.showInputMethod(input, 150);
    }

    /**
     * Hides the box and the keyboard; with clearDraft the typed text and target are dropped too.
     */
    public void dismissCommentBox(boolean clearDraft) {
        if (clearDraft) {
            clearDraft();
        }
        if (!isShowing()) return;
        UIHelper.hideInputMethod(input);
        setVisibility(GONE);
    }
}
