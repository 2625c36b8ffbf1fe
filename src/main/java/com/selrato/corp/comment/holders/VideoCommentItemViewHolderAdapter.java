/*
 * Supplies the comment section of a vlayout DelegateAdapter: one row per comment in the entity
 * given to setVideoEntity, each with avatar, nickname, date, text, like box, reply count and a
 * nested list of reply lines. onCreateViewHolder inflates the row through buildView and wraps it
 * in CommentViewHolder; onBindViewHolder then fills it from the comment at that position. The
 * context must be an Activity, since binding casts it to clear focus, and setVideoEntity must run
 * before the list asks for its item count.
 */
package com.selrato.corp.comment.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.selrato.corp.comment.R;
import com.selrato.corp.comment.compat.CommentSpanUtil;
import com.selrato.corp.comment.compat.CompatFocus;
import com.selrato.corp.comment.entity.Comment;
import com.selrato.corp.comment.entity.Reply;
import com.selrato.corp.comment.entity.VideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import razerdp.github.com.baseuilib.widget.span.ClickableSpanEx;

public class VideoCommentItemViewHolderAdapter<T extends VideoEntity> extends DelegateAdapter.Adapter
        implements VideoCommentViewGenerator<T> {

    private Context context;
    private T videoEntity;
    int layoutRes = R.layout.item_comment_reply;
    private LayoutHelper mLayoutHelper;

    public VideoCommentItemViewHolderAdapter (Context context , LayoutHelper mLayoutHelper ){
        this.context = context;
        this.mLayoutHelper =mLayoutHelper ;
    }

    public VideoCommentItemViewHolderAdapter setVideoEntity(T videoEntity) {
        this.videoEntity = videoEntity;
        return this;
    }

    @Override
    public ViewGroup buildView(Context context, ViewGroup parent) {
        ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_comment_reply,parent,false);

        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = buildView(context , parent);
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(new View(context)) {
        };
        // Every position reports this type, so each row becomes a CommentViewHolder; the bare
        // holder over an empty View is only kept for any other type.
        if (viewType == VideoCommentViewGenerator.VIEW_TYPE_COMMENTS_AND_REPLIES) {
            vh = new CommentViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return VideoCommentViewGenerator.VIEW_TYPE_COMMENTS_AND_REPLIES;
    }

    @Override
    public VideoCommentViewGenerator applyBindData(T t) {
        return null;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Clears focus in the hosting Activity before each row is bound.
        CompatFocus.clearFocus((Activity) context);
        if (holder instanceof CommentViewHolder){
            final Comment comment = videoEntity.getComments().get(position);
            // Concatenating with "" turns a null value into the text "null" instead of throwing.
            // The like box shows the like count and is checked when idoLike is above zero; its
            // listener is removed before setChecked so restoring the state on a recycled row does
            // not fire the toast. Old reply views are removed because a recycled holder still
            // carries another comment's replies.
            Glide.with(context).load(""+comment.authorUser.avatar).into(((CommentViewHolder)holder).avatar);
            ((CommentViewHolder)holder).commentcontent.setText(""+comment.getContent());
            ((CommentViewHolder)holder).datetime.setText(""+comment.date);
            ((CommentViewHolder)holder).nickname.setText(""+comment.authorUser.nickname);
            ((CommentViewHolder)holder).likeusers.setText(""+comment.likes );
            ((CommentViewHolder)holder).replycounts.setText(""+comment.replyList.size());
            ((CommentViewHolder)holder).likeusers.setOnCheckedChangeListener(null);
            ((CommentViewHolder)holder).likeusers.setChecked(comment.idoLike >0);
            ((CommentViewHolder)holder).likeusers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Only a change to checked shows a short toast carrying this row's position;
                // unchecking does nothing.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        Toast.makeText(context , "喜欢："+position , Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ((CommentViewHolder)holder).replies.removeAllViews();
            List<Reply> replyList = comment.getReplyList();
            // An empty reply list hides the reply container with INVISIBLE, which still keeps its
            // space in the row.
            if (replyList == null || replyList.isEmpty() ) {
                ((CommentViewHolder)holder).replies.setVisibility(View.INVISIBLE);
            } else {
                ((CommentViewHolder)holder).replies.setVisibility(View.VISIBLE);
            }
            // Adds one reply_item view per reply; for example, a comment with three replies gets
            // three lines here and "3" in the reply count.
            for (int i=0;i<replyList.size();i++){
                Reply reply = replyList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.reply_item,null);
                TextView replyline = (TextView) view.findViewById(R.id.reply_line);
                // The touch selector lets clickable spans in the line react to touches.
                replyline.setOnTouchListener(new ClickableSpanEx.ClickableSpanSelector());
                String authorname = reply.getAuthorUser().getNickname();
                String repliedname = reply.getRepliedUser().getNickname();
                String content = reply.getContent();
                // CommentSpanUtil builds the styled line from the author name, the replied name
                // and the text.
                new CommentSpanUtil().span(context , replyline ,authorname,repliedname ,content);
                ((CommentViewHolder)holder).replies.addView(view);

            }

        }

    }

    @Override
    public int getItemCount() {
        // The row count equals the comment count, so an empty list gives no comment rows.
        return videoEntity.getComments().size();
    }
    /**
     * Caches the row's child views once per holder, so binding does not search the view tree
     * again.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar ;
        private TextView nickname;
        private TextView datetime;
        private TextView commentcontent;
        private CheckBox likeusers;
        private TextView replycounts;
        private LinearLayout replies ;

        public CommentViewHolder(View itemView) {
            super(itemView);
            replies = (LinearLayout) itemView.findViewById(R.id.replies);
            replycounts =  (TextView) itemView.findViewById(R.id.reply_counts);
            likeusers =  (CheckBox) itemView.findViewById(R.id.like_users);
            commentcontent =  (TextView) itemView.findViewById(R.id.comment_content);
            datetime =  (TextView) itemView.findViewById(R.id.datetime);
            nickname =  (TextView) itemView.findViewById(R.id.nickname);
            avatar =  (CircleImageView) itemView.findViewById(R.id.avatar);

        }




    }

}
