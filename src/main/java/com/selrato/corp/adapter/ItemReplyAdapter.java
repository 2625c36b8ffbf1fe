/*
 * A list adapter that shows the replies under one comment, one recycled row per reply, filled from
 * a list handed in through setData. getView inflates or reuses a row, and initializeViews writes
 * the text, time, nickname and avatar into it. For replies whose uid matches the signed-in user, a
 * long press opens a one-item dialog that asks the presenter to delete that reply. The adapter
 * works on the caller's list directly, so removeReply and setData change what the next getView
 * call reads.
 */
package com.selrato.corp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.entity.ReplyResponse;
import com.selrato.corp.ui.presenter.WithCommentPresenter;
import com.selrato.corp.ui.views.CommentListScene;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.baselibrary.utils.TimeUtil;

public class ItemReplyAdapter<T extends ReplyResponse.CommentEntity.ReplylistEntity> extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<T> objects = new ArrayList<>();
    private Context context;
    private final WithCommentPresenter presenter;
    private final CommentListScene scene;


    /**
     * The presenter receives delete requests from the long-press dialog. The scene is kept but
     * never read by the code here.
     */
    public ItemReplyAdapter(Context context, WithCommentPresenter presenter, CommentListScene scene) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.scene = scene;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view, and its ViewHolder is stored as
        // the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_reply, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final T reply, ViewHolder holder) {
        holder.commentText.setText(reply.getReplyContent());
        holder.createAtTime.setText(TimeUtil.getTimeStringFromBmob(reply.getCreateTime()));
        // A reply with no user gets an empty nickname and a null image source, so Glide shows the
        // error placeholder instead of an avatar.
        holder.nickname.setText(reply.getUser() != null ? reply.getUser().getNickname() : "");
        Glide.with(context)
                .load(reply.getUser() != null ? reply.getUser().getAvatar() : null)
                .error(R.drawable.default_user_placeholder)
                .into(holder.avatar);
        // Ownership is decided by matching the stored uid with the reply's uid. With no stored id,
        // getUidAsInt returns 0, so only replies with uid 0 would match.
        int myId = Qtv4App.getUidAsInt();
        if (myId == reply.getUid()) {
            holder.commentItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog has a single entry, so index 0 is the only delete
                                    // choice.
                                    switch (which) {
                                        case 0:
                                            // The comment id comes from the presenter's current
                                            // target comment, not from the reply, so the presenter
                                            // must already point at this reply's parent comment.
                                            int commentId = presenter.getToReplyComment().getCommentId();
                                            presenter.delComment(commentId, Qtv4App.getUidAsInt(), reply.getReplyId());
                                            break;
                                    }
                                }
                            }).show();
                    return true;
                }
            });
        } else {
            // Rows are recycled, so a row last used for the user's own reply still holds its
            // listener; clearing it here stops another user's reply from offering delete.
            holder.commentItem.setOnLongClickListener(null);
            holder.commentItem.setLongClickable(false);
        }
    }

    /**
     * The given list is stored as it is and not copied, so later changes to it by the caller show
     * up in the adapter.
     */
    public void setData(List<T> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * Only the first reply with a matching id is removed. The list is refreshed even when no reply
     * matched.
     */
    public void removeReply(final int replyId) {
        for (int i = 0; i < this.objects.size(); i++) {
            if (this.objects.get(i).getReplyId() == replyId) {
                this.objects.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        FrameLayout commentItem;
        CircleImageView avatar;
        EmojiconTextView nickname;
        TextView createAtTime;
        TextView commentText;

        ViewHolder(View v) {
            commentItem = (FrameLayout) v.findViewById(R.id.comment_item);
            avatar = (CircleImageView) v.findViewById(R.id.avatar);
            nickname = (EmojiconTextView) v.findViewById(R.id.nickname);
            createAtTime = (TextView) v.findViewById(R.id.createAtTime);
            commentText = (TextView) v.findViewById(R.id.comment_text);
        }
    }
}
