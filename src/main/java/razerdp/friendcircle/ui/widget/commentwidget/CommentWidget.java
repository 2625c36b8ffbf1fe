/*
 * Renders one comment as a single line of text, with each user name colored and the comment stored
 * for later lookup. setCommentText builds the line with a SpannableStringBuilder: author, then for
 * a reply the marker and the replied user, then a colon and the content. Names come from
 * appendName, which falls back to the user id when the nick is empty.
 */
package razerdp.friendcircle.ui.widget.commentwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.UserInfo;

/**
 * 动态下的一行评论："昵称: 内容" 或 "昵称 回复 昵称: 内容"，持有对应的 CommentInfo
 */
public class CommentWidget extends TextView {
    private static final int NAME_COLOR = Color.parseColor("#576B95");

    private CommentInfo data;

    public CommentWidget(Context context) {
        this(context, null);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#333333"));
        int padding = (int) (2 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    public void setCommentText(CommentInfo info) {
        // Stored before the null check, so getData returns null after the widget is cleared.
        this.data = info;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (info == null) {
            setText(text);
            return;
        }
        // e.g. author nick A, reply nick B and content hi give "A 回复 B: hi", with A and B colored.
        appendName(text, info.getAuthor());
        if (info.isReply()) {
            text.append(" 回复 ");
            appendName(text, info.getReply());
        }
        text.append(": ");
        // A null content still leaves the name and the colon.
        if (info.getContent() != null) {
            text.append(info.getContent());
        }
        setText(text);
    }

    private static void appendName(SpannableStringBuilder text, UserInfo user) {
        // With no nick and no id, or no user, nothing is appended, so the line can begin directly
        // with the colon.
        String name = user == null ? "" : user.getNick();
        if (TextUtils.isEmpty(name) && user != null) {
            name = user.getUserid();
        }
        if (TextUtils.isEmpty(name)) return;
        // Start is taken before appending, so the span covers only the name, and
        // EXCLUSIVE_EXCLUSIVE keeps it from growing over text appended after it.
        int start = text.length();
        text.append(name);
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public CommentInfo getData() {
        return data;
    }
}
