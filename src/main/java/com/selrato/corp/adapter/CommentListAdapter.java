/*
 * Feeds a RecyclerView with one title header followed by the comments, so adapter position 0 is
 * the header and position p shows commentList entry p - 1. Binding fills each comment row with
 * counts, text, time, author and avatar, and wires its taps. Tapping the row opens the reply
 * screen through ARouter, tapping the reply count toggles the scene's comment box and hands the
 * comment to the presenter, and tapping the like count sends a like. Only the current user's own
 * comments get a long-press delete menu. lightTheLikeByCommentId and removeComment edit the list
 * in place and refresh the view.
 */
package com.selrato.corp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.entity.Comment;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.ui.presenter.WithCommentPresenter;
import com.selrato.corp.ui.views.CommentListScene;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.baselibrary.utils.TimeUtil;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: 0 only for the first position, 1 for all others.
     */
    public static final int HEADER_LABEL = 0;
    public static final int ITEMS_COMMENT = 1;
    /**
     * Entries are bound as Comment, so CommentEntity has to be a Comment; setCommentList replaces
     * the whole list.
     */
    List<CommentResponse.CommentEntity> commentList = new ArrayList<>();
    String title = "";

    private Context context;
    private final WithCommentPresenter presenter;
    private final CommentListScene scene;
    /**
     * Static, so the open or closed state of the comment box is shared by every adapter instance;
     * each reply-count tap flips it.
     */
    public static boolean showingCommentBox;

    public CommentListAdapter(Context context, WithCommentPresenter presenter, CommentListScene scene) {
        this.context = context;
        this.presenter = presenter;
        this.scene = scene;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_LABEL) {
            View v = LayoutInflater.from(context).inflate(R.layout.header_comment_label, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == ITEMS_COMMENT) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
            return new ViewHolder(v);
        } else {
            // Not reached with getItemViewType as written, since it only yields the two types
            // above.
            return null;
        }
    }

    public CommentListAdapter setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.video_title.setText(title);
        } else if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Minus one because position 0 is the header; for example, position 3 binds the third
            // comment, at index 2.
            final Comment comment = commentList.get(position - 1);
            // A null reply or like list shows 0 instead of throwing.
            if (comment.getReplyList() != null)
                viewHolder.commentCount.setText(String.valueOf(comment.getReplyList().size()));
            else viewHolder.commentCount.setText("0");

            if (comment.getLikesUsers() != null)
                viewHolder.likesCount.setText(String.valueOf(comment.getLikesUsers().size()));
            else viewHolder.likesCount.setText("0");
            viewHolder.commentText.setText(comment.getCommentContent());
            viewHolder.createAtTime.setText(TimeUtil.getTimeStringFromBmob(comment.getCreateTime()));
            viewHolder.nickname.setText(comment.getUser() != null ? comment.getUser().getNickname() : "");
            // With no user the load target is null, and the error placeholder is shown.
            Glide.with(context)
                    .load(comment.getUser() != null ? comment.getUser().getAvatar() : null)
                    .error(R.drawable.default_user_placeholder)
                    .into(viewHolder.avatar);

            viewHolder.comment_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance()
                            .build("/comment/reply")
                            .withInt("commentId", comment.getCommentId())
                            .navigation();
                }
            });

            // The long-press delete menu is offered only when the author id equals the current
            // user id.
            if (Qtv4App.getUidAsInt() == comment.getCommentAuthorId()) {
                viewHolder.comment_item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // The dialog has a single item, so index 0 is the
                                                // delete choice; the adapter's list itself is not
                                                // changed here.
                                                presenter.delComment(comment.getCommentId(), Qtv4App.getUidAsInt(), 0);
                                                break;
                                        }
                                    }
                                }).show();
                        return true;
                    }
                });
            } else {
                // Holders are recycled, so a listener left over from an earlier own comment must
                // be cleared, or another user's row would open the delete menu.
                viewHolder.comment_item.setOnLongClickListener(null);
            }

            /**
             * 回复
             */
            viewHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The assignment flips the shared static flag and passes its new value, so
                    // taps alternate between open and close even across different rows.
                    scene.toggleCommentBox(showingCommentBox = !showingCommentBox);
                    presenter.putTemporaryComment(comment);
                }
            });

            /**
             * 点赞
             */
            viewHolder.likesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uid = Qtv4App.getUid();
                    // The uid string is parsed as an int, which throws NumberFormatException if it
                    // is not numeric.
                    presenter.likeIt(Integer.parseInt(uid), comment.getCommentId());
                    // The blue icon is set at once, before any result from the presenter; the next
                    // rebind picks the icon from the comment's own like data.
                    viewHolder.likesCount.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_thumb_up_blue_wrapper), null, null, null);
                }
            });

            boolean didILikeIt = comment.didILikeIt(Qtv4App.getUidAsInt());

            // The icon is reset from the comment's data on every bind, so a recycled holder never
            // keeps another row's icon.
            viewHolder.likesCount.setCompoundDrawablesWithIntrinsicBounds(getDrawable(didILikeIt ? R.drawable.ic_thumb_up_blue_wrapper : R.drawable.ic_thumb_up_black_24dp), null, null, null);

        }
    }


    public Drawable getDrawable(int img) {
        return context.getResources().getDrawable(img);
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty list still shows the title.
        return commentList.size() + 1;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes made by the caller
     * show up on the next refresh.
     */
    public void setCommentList(List<CommentResponse.CommentEntity> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Appends the current user's id to the likes of each entry whose id matches, creating the list
     * when it is null; existing ids are not checked, so repeated calls add the id again.
     */
    public void lightTheLikeByCommentId(int commentId) {
        for (int i = 0; i < commentList.size(); i++) {
            boolean isLightThisLike = commentList.get(i).id == commentId;
            if (isLightThisLike && commentList.get(i).likes != null) {
                commentList.get(i).likes.add(Integer.parseInt(Qtv4App.getUid()));
            } else if (isLightThisLike && commentList.get(i).likes == null) {
                commentList.get(i).likes = new ArrayList<Integer>();
                commentList.get(i).likes.add(Integer.parseInt(Qtv4App.getUid()));
            }
            notifyItemChanged(i);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes only the first comment with the given id; with no match the list is unchanged, but
     * the view is still refreshed.
     */
    public void removeComment(int commentId) {
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getCommentId() == commentId) {
                commentList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_LABEL;
        } else
            return ITEMS_COMMENT;
    }

    /**
     * Holder for the header row; its text is the title given through setTitle.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView video_title;

        public HeaderViewHolder(View v) {
            super(v);
            video_title = (TextView) v.findViewById(R.id.video_title);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        EmojiconTextView nickname;
        TextView createAtTime;
        TextView commentText;
        TextView likesCount;
        TextView commentCount;
        ViewGroup comment_item;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nickname = (EmojiconTextView) itemView.findViewById(R.id.nickname);
            createAtTime = (TextView) itemView.findViewById(R.id.createAtTime);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
            likesCount = (TextView) itemView.findViewById(R.id.likes_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            comment_item = (ViewGroup) itemView.findViewById(R.id.comment_item);
        }
    }
}
