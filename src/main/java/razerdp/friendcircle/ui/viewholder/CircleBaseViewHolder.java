package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import razerdp.friendcircle.app.QTV4Util;
import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.LikesInfo;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.friendcircle.app.mvp.model.entity.UserInfo;
import razerdp.friendcircle.app.mvp.presenter.MomentPresenter;
import razerdp.friendcircle.ui.widget.commentwidget.CommentWidget;
import razerdp.github.com.baselibrary.imageloader.ImageLoadMnanger;
import razerdp.github.com.baselibrary.utils.TimeUtil;

/**
 * 动态条目的公共部分：头像、昵称、文字、内容区、时间、赞/评论按钮、点赞数与评论列表。
 * <p>
 * The item root is inflated from the layout registered for the view type; the parts are built in
 * code and appended to that root (a vertical container). Subclasses put their own views into
 * getContentSlot() in their constructor and fill them in onBindContent.
 */
public abstract class CircleBaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    protected MomentPresenter presenter;
    protected MomentsInfo data;
    protected int dataPosition;

    private final ImageView avatar;
    private final TextView nick;
    private final TextView text;
    private final FrameLayout contentSlot;
    private final TextView time;
    private final TextView like;
    private final TextView likesCount;
    private final LinearLayout commentsLayout;

    public CircleBaseViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
        ViewGroup root = (ViewGroup) itemView;

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setPadding(dp(12), dp(10), dp(12), dp(10));
        root.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        body.addView(avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        columnParams.leftMargin = dp(10);
        body.addView(column, columnParams);

        nick = new TextView(context);
        nick.setTextSize(15);
        nick.setTextColor(Color.parseColor("#576B95"));
        column.addView(nick, wrapWidth());

        text = new TextView(context);
        text.setTextSize(15);
        text.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams textParams = matchWidth();
        textParams.topMargin = dp(4);
        column.addView(text, textParams);

        contentSlot = new FrameLayout(context);
        LinearLayout.LayoutParams slotParams = matchWidth();
        slotParams.topMargin = dp(6);
        column.addView(contentSlot, slotParams);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionsParams = matchWidth();
        actionsParams.topMargin = dp(6);
        column.addView(actions, actionsParams);

        time = new TextView(context);
        time.setTextSize(12);
        time.setTextColor(Color.GRAY);
        actions.addView(time, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        like = actionButton("赞");
        actions.addView(like, wrapWidth());
        TextView comment = actionButton("评论");
        actions.addView(comment, wrapWidth());

        likesCount = new TextView(context);
        likesCount.setTextSize(13);
        likesCount.setTextColor(Color.parseColor("#576B95"));
        column.addView(likesCount, matchWidth());

        commentsLayout = new LinearLayout(context);
        commentsLayout.setOrientation(LinearLayout.VERTICAL);
        column.addView(commentsLayout, matchWidth());

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.toggleLike(dataPosition);
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.showCommentBox(dataPosition, "评论", null);
            }
        });
    }

    public void setPresenter(MomentPresenter presenter) {
        this.presenter = presenter;
    }

    protected FrameLayout getContentSlot() {
        return contentSlot;
    }

    public void bind(MomentsInfo data, int position) {
        this.data = data;
        this.dataPosition = position;
        UserInfo author = data.getAuthor();
        ImageLoadMnanger.INSTANCE.loadImage(avatar, author == null ? null : author.getAvatar());
        nick.setText(author == null ? "" : author.getNick());
        String content = data.getContent() == null ? null : data.getContent().getText();
        text.setText(content);
        text.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        time.setText(TimeUtil.getTimeStringFromBmob(data.getCreateTime()));

        List<LikesInfo> likes = data.getLikesList();
        int likeCount = likes == null ? 0 : likes.size();
        like.setText(MomentPresenter.findLike(likes, QTV4Util.getId()) >= 0 ? "取消" : "赞");
        likesCount.setText("♥ " + likeCount + "人觉得很赞");
        likesCount.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);

        bindComments(data.getCommentList());
        onBindContent(data, position);
    }

    private void bindComments(List<CommentInfo> comments) {
        commentsLayout.removeAllViews();
        if (comments == null) return;
        for (CommentInfo info : comments) {
            final CommentWidget widget = new CommentWidget(context);
            widget.setCommentText(info);
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter == null) return;
                    UserInfo author = widget.getData() == null ? null : widget.getData().getAuthor();
                    // Tapping one's own comment comments on the moment instead of replying to oneself.
                    if (author == null || author.getId() == null || author.getId() == QTV4Util.getId()) {
                        presenter.showCommentBox(dataPosition, "评论", null);
                    } else {
                        presenter.showCommentBox(dataPosition, "回复 " + author.getNick() + ":", widget);
                    }
                }
            });
            commentsLayout.addView(widget, matchWidth());
        }
    }

    protected abstract void onBindContent(MomentsInfo data, int position);

    private TextView actionButton(String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(13);
        button.setTextColor(Color.parseColor("#576B95"));
        button.setPadding(dp(10), dp(4), dp(6), dp(4));
        return button;
    }

    protected int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected static LinearLayout.LayoutParams wrapWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
