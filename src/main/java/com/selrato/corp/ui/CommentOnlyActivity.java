package com.selrato.corp.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrato.corp.adapter.CommentListAdapter;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.entity.Comment;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;
import com.selrato.corp.ui.presenter.WithCommentPresenter;

import java.util.List;

/**
 * Routed as "/comment/only": WebDetailWithNoVideoActivity forwards the routed id, title and type
 * here. It shows the comment list of that item under its title, with a field to comment on it or
 * to reply to the comment whose reply count was tapped.
 */
@Route(path = "/comment/only")
public class CommentOnlyActivity extends CommentSceneActivity {
    @Autowired(name = "id")
    public int id;

    @Autowired(name = "title")
    public String title = "";

    @Autowired(name = "type")
    public String type;

    RecyclerView commentList;
    EditText commentEdit;
    Button submitComment;
    CommentListAdapter commentListAdapter;
    WithCommentPresenter commentPresenter = null;

    /**
     * Starts at 0 and changes only through pageIncrement and pageDecrement.
     */
    int page;

    @Override
    EditText inputField() {
        return commentEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_comment_only);
        commentList = findViewById(R.id.comment_list);
        commentEdit = findViewById(R.id.comment_edit);
        submitComment = findViewById(R.id.submit_comment);

        submitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        commentPresenter = new WithCommentPresenter(this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentListAdapter = new CommentListAdapter(this, commentPresenter, this);
        commentListAdapter.setTitle(title);
        commentList.setAdapter(commentListAdapter);
        commentPresenter.requestCommentList(null, id, type, Qtv4App.getUidAsInt(), page);
    }

    /**
     * Not logged in: opens the login page. Otherwise posts the trimmed text on this item, or as a
     * reply when a comment was chosen, as VideoWithCommentActivity does.
     */
    void submit() {
        if (!loggedIn()) {
            return;
        }
        String content = commentEdit.getText().toString().trim();
        Comment toReplyComment = commentPresenter.getToReplyComment();
        if (toReplyComment == null) {
            commentPresenter.addComment(content, Qtv4App.getUidAsInt(), type, id, 0, 0);
        } else {
            commentPresenter.addComment(content, Qtv4App.getUidAsInt(), null, 0, toReplyComment.getCommentAuthorId(), toReplyComment.getCommentId());
        }
        commentEdit.setText("");
    }

    @Override
    public void onReceivedCommentList(List<CommentResponse.CommentEntity> comments) {
        commentListAdapter.setCommentList(comments);
    }

    @Override
    public void onReceivedReplyList(ReplyResponse.CommentEntity commentEntity) {

    }

    @Override
    public void likeOkAtComment(int commentId) {
        commentListAdapter.lightTheLikeByCommentId(commentId);
    }

    @Override
    public void delCommentOnUi(int id, int videoId, int parentId) {
        commentListAdapter.removeComment(id);
    }

    @Override
    public void refresh() {
        commentPresenter.requestCommentList(null, id, type, Qtv4App.getUidAsInt(), page);
    }

    @Override
    public void pageIncrement() {
        page++;
    }

    @Override
    public void pageDecrement() {
        page--;
    }
}
