package com.selrato.corp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrato.corp.adapter.ItemReplyAdapter;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.entity.Comment;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;
import com.selrato.corp.ui.presenter.WithCommentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Routed as "/comment/reply": CommentListAdapter passes the tapped comment's id as "commentId".
 * It lists the replies under that comment, and ReplyCommentFragment's field and send button post
 * a reply to it.
 */
@Route(path = "/comment/reply")
public class ReplyCommentActivity extends CommentSceneActivity {
    @Autowired(name = "commentId")
    public int commentId;

    ListView replyList;
    EditText commentField;
    Button send;
    ItemReplyAdapter<ReplyResponse.CommentEntity.ReplylistEntity> replyAdapter;
    WithCommentPresenter presenter = null;

    @Override
    EditText inputField() {
        return commentField;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // The layout holds ReplyCommentFragment, whose views are there once this returns.
        setContentView(R.layout.activity_reply_comment);
        replyList = findViewById(R.id.reply_list);
        commentField = findViewById(R.id.comment_field);
        send = findViewById(R.id.send);

        presenter = new WithCommentPresenter(this);
        replyAdapter = new ItemReplyAdapter<>(this, presenter, this);
        replyList.setAdapter(replyAdapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        presenter.requestReplyForCommentList(commentId);
    }

    /**
     * Not logged in: opens the login page. Otherwise replies to the comment once it has been
     * loaded, passing its author and id as VideoWithCommentActivity does for a reply.
     */
    void sendReply() {
        if (!loggedIn()) {
            return;
        }
        Comment comment = presenter.getToReplyComment();
        if (comment == null) {
            return;
        }
        String content = commentField.getText().toString().trim();
        presenter.addComment(content, Qtv4App.getUidAsInt(), null, 0, comment.getCommentAuthorId(), comment.getCommentId());
        commentField.setText("");
    }

    /**
     * The loaded comment becomes the reply target, which ItemReplyAdapter also reads to delete a
     * reply.
     */
    @Override
    public void onReceivedReplyList(ReplyResponse.CommentEntity commentEntity) {
        presenter.putTemporaryComment(commentEntity);
        replyAdapter.setData(commentEntity.replylist != null ? commentEntity.replylist
                : new ArrayList<ReplyResponse.CommentEntity.ReplylistEntity>());
    }

    @Override
    public void onReceivedCommentList(List<CommentResponse.CommentEntity> comments) {
    }

    @Override
    public void likeOkAtComment(int commentId) {
    }

    /**
     * ItemReplyAdapter deletes with the reply's id in the place of the position, so parentId is
     * the reply that went.
     */
    @Override
    public void delCommentOnUi(int id, int videoId, int parentId) {
        replyAdapter.removeReply(parentId);
    }

    @Override
    public void refresh() {
        presenter.requestReplyForCommentList(commentId);
    }

    @Override
    public void pageIncrement() {
    }

    @Override
    public void pageDecrement() {
    }
}
