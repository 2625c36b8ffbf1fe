/*
 * Base holder that inflates the shared moment frame and fills in the author, text, time, like
 * state and comments from a MomentsInfo, leaving the type-specific part to onBindContent. The like
 * button, the comment button and each comment send their clicks to the presenter with the position
 * stored at bind time. Each bind replaces data and dataPosition, and the listeners set in the
 * constructor read those fields when clicked, so they act on the moment shown at that time.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import razerdp.friendcircle.R;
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
 * The item is item_moments; the layout registered for the view type is inflated into its content
 * slot, between the text and the time. Subclasses find their own views of that layout in
 * itemView and fill them in onBindContent.
 */
public abstract class CircleBaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    protected MomentPresenter presenter;
    /**
     * Replaced on each bind; subclasses can read it in onBindContent or in their own listeners.
     */
    protected MomentsInfo data;
    /**
     * The adapter position at the last bind, used by the presenter as an index into the shared
     * list.
     */
    protected int dataPosition;

    private final ImageView avatar;
    private final TextView nick;
    private final TextView text;
    private final TextView time;
    private final TextView like;
    private final TextView likesCount;
    private final LinearLayout commentsLayout;

    public CircleBaseViewHolder(Context context, ViewGroup parent, int layoutResId) {
        // The parent only supplies layout params; attachToRoot is false because RecyclerView adds
        // the item view itself.
        super(LayoutInflater.from(context).inflate(R.layout.item_moments, parent, false));
        this.context = context;
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        nick = (TextView) itemView.findViewById(R.id.nickname);
        text = (TextView) itemView.findViewById(R.id.content);
        time = (TextView) itemView.findViewById(R.id.createAtTime);
        like = (TextView) itemView.findViewById(R.id.like);
        // The comment button needs no field, because its listener is set here and never changed.
        TextView comment = (TextView) itemView.findViewById(R.id.comment);
        likesCount = (TextView) itemView.findViewById(R.id.likes_count);
        commentsLayout = (LinearLayout) itemView.findViewById(R.id.comment_list);
        // With attachToRoot true, inflate returns the container rather than the new view, which is
        // why the result is not kept.
        LayoutInflater.from(context).inflate(layoutResId, (FrameLayout) itemView.findViewById(R.id.container), true);

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleLike decides between liking and unliking from the moment's like list, not
                // from this button's text.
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

    public void bind(MomentsInfo data, int position) {
        this.data = data;
        this.dataPosition = position;
        UserInfo author = data.getAuthor();
        // A null author gives a null image and an empty nickname.
        ImageLoadMnanger.INSTANCE.loadImage(avatar, author == null ? null : author.getAvatar());
        nick.setText(author == null ? "" : author.getNick());
        String content = data.getContent() == null ? null : data.getContent().getText();
        text.setText(content);
        // Empty text hides the view, leaving no blank line above the content slot.
        text.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        time.setText(TimeUtil.getTimeStringFromBmob(data.getCreateTime()));

        List<LikesInfo> likes = data.getLikesList();
        int likeCount = likes == null ? 0 : likes.size();
        // Each like's userid is compared with the logged-in id: with likes from users 3 and 7 and
        // a logged-in id of 7, the button shows 取消.
        like.setText(MomentPresenter.findLike(likes, QTV4Util.getId()) >= 0 ? "取消" : "赞");
        likesCount.setText("♥ " + likeCount + "人觉得很赞");
        // No likes, including a null list, hides the count line.
        likesCount.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);

        // Comments are bound before onBindContent, so a subclass sees the shared views already
        // filled.
        bindComments(data.getCommentList());
        onBindContent(data, position);
    }

    private void bindComments(List<CommentInfo> comments) {
        // Views from the previous bind are removed first, because a recycled holder keeps its old
        // children.
        commentsLayout.removeAllViews();
        if (comments == null) return;
        for (CommentInfo info : comments) {
            // A new CommentWidget is created for each comment on every bind; none are reused.
            final CommentWidget widget = new CommentWidget(context);
            widget.setCommentText(info);
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter == null) return;
                    // The author is read from the widget's data at click time.
                    UserInfo author = widget.getData() == null ? null : widget.getData().getAuthor();
                    // Tapping one's own comment comments on the moment instead of replying to oneself.
                    if (author == null || author.getId() == null || author.getId() == QTV4Util.getId()) {
                        presenter.showCommentBox(dataPosition, "评论", null);
                    } else {
                        // Passing the widget marks this as a reply to that comment's author.
                        presenter.showCommentBox(dataPosition, "回复 " + author.getNick() + ":", widget);
                    }
                }
            });
            commentsLayout.addView(widget);
        }
    }

    /**
     * Called last in bind, with the same data and position.
     */
    protected abstract void onBindContent(MomentsInfo data, int position);
}
