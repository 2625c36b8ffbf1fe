package com.galdarix.staff.client.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.DelButtonClicked;
import com.galdarix.staff.client.ui.FriendCircleActivity;
import com.galdarix.staff.client.ui.PersonalFolderActivity;
import com.galdarix.staff.client.ui.model.FriendCircleModel;
import com.yiw.circledemo.adapter.CircleAdapter;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.User;
import com.yiw.circledemo.contral.CirclePublicCommentController;
import com.yiw.circledemo.mvp.presenter.CirclePresenter;
import com.yiw.circledemo.utils.InterCircleId;

/**
 * Feed adapter of FriendCircleActivity. Only the user's own posts show the delete button, whose
 * handler gets this adapter's presenter; the like control likes for the logged-in user; tapping a
 * post opens the comment bar for it, and a comment sent there shows the logged-in user as author;
 * tapping an avatar opens that author's circle (own feed, state 0) or the author's card (another
 * user's feed).
 */
public class CircleAdapterEx extends CircleAdapter {
    private final FriendCircleActivity context;
    private final int state;
    private final CirclePresenter circlePresenter;
    private final User me;
    private CirclePublicCommentController commentController;

    public CircleAdapterEx(FriendCircleActivity context, int state) {
        super(context);
        this.context = context;
        this.state = state;
        circlePresenter = new CirclePresenter(new FriendCircleModel().setContext(context)
                .setCircleUpdateFailureMessage(context), this);
        SharePreferenceUtil saved = SharePreferenceUtil.getInstance(context);
        me = new User(String.valueOf(context.getUid()), saved.getName(), saved.getImg());
        setLikeEvent(circlePresenter, me);
    }

    /** A comment that the server has accepted without a user (a plain comment) is the logged-in user's. */
    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        if (addItem != null && addItem.getUser() == null) addItem.setUser(me);
        super.update2AddComment(circlePosition, addItem);
    }

    @Override
    public <T extends View.OnClickListener & InterCircleId> void setDelButtonEvent(T delButtonEvent) {
        if (delButtonEvent instanceof DelButtonClicked) {
            ((DelButtonClicked) delButtonEvent).setCirclePresenter(circlePresenter);
        }
        super.setDelButtonEvent(delButtonEvent);
    }

    public void setCirclePublicCommentController(CirclePublicCommentController commentController) {
        this.commentController = commentController;
    }

    @Override
    public void afterGetView(final int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        final CircleItem item = getItem(position);
        boolean own = item.getUser() != null && String.valueOf(context.getUid()).equals(item.getUser().getId());
        if (!own) viewHolder.deleteBtn.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentController == null || !context.checkLogin()) return;
                CommentItem comment = new CommentItem();
                comment.setArticleId(item.getId());
                commentController.editTextBodyVisible(comment, View.VISIBLE, circlePresenter, position, 0, null, -1);
            }
        });

        viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUser() == null) return;
                if (state == 0) {
                    context.startActivity(new Intent(context, FriendCircleActivity.class)
                            .putExtra("specUid", item.getUser().getId())
                            .putExtra("specNickname", item.getUser().getName()));
                } else {
                    try {
                        context.startActivity(new Intent(context, PersonalFolderActivity.class)
                                .putExtra("userId", Integer.parseInt(item.getUser().getId())));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });
    }
}
