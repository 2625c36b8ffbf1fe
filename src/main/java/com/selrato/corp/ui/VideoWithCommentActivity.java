/*
 * Plays a video above a list of comments on that video, with a bottom comment box that has an
 * emoji panel. onCreate first injects the route's id, title and type, then starts two presenters.
 * WebVideoPresenter answers with URLs through setVideoUrl and setThumbUrl, or with errors through
 * pleaseCheckYourNetwork, serverError and notfound. WithCommentPresenter answers through
 * onReceivedCommentList, likeOkAtComment, delCommentOnUi and the failed, onNotFound, onServerError
 * and onSuccess callbacks, and moves the shared page counter through pageIncrement and
 * pageDecrement. Every click goes through onViewClicked, which sends a user whose uid is not above
 * 0 to the login route before any other handling.
 */
package com.selrato.corp.ui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.selrato.corp.adapter.CommentListAdapter;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.entity.Comment;
import com.selrato.corp.entity.CommentResponse;
import com.selrato.corp.entity.ReplyResponse;
import com.selrato.corp.ui.presenter.WebVideoPresenter;
import com.selrato.corp.ui.presenter.WithCommentPresenter;
import com.selrato.corp.ui.views.CommentListScene;
import com.selrato.corp.ui.views.WebVideoMixScene;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojiconize.Emojiconize;

import java.util.List;

import razerdp.github.com.baselibrary.utils.ui.UIHelper;

/**
 * WebVideoMixActivity forwards to this route with id, title and type extras.
 */
@Route(path = "/video/withcomments")
public class VideoWithCommentActivity
        extends VideoPlaybackActivity
        implements WebVideoMixScene, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener, CommentListScene {
    RecyclerView commentList;
    ConstraintLayout commentBox;
    Button emojiKeyboard;
    EmojiconEditText commentEdit;
    Button submitComment;
    FrameLayout emojicons;
    /**
     * 0 when the intent has no "id" extra; this value is sent to both presenters.
     */
    @Autowired(name = "id")
    public int id;

    /**
     * This default is replaced during injection, and becomes null if the intent has no title, so
     * readers must handle null; the TextUtils.isEmpty check below does.
     */
    @Autowired(name = "title")
    public String title = "";

    @Autowired(name = "type")
    public String type;
    CommentListAdapter commentListAdapter;

    WebVideoPresenter presenter = null;

    WithCommentPresenter commentPresenter = null;

    /**
     * Emoji size in pixels, computed once for 22dp. The same value goes to Emojiconize and to the
     * edit text, so typed and rendered emoji match.
     */
    int emojisize = UIHelper.dipToPx(22f);

    /**
     * Starts at 0 and only changes through the presenter's pageIncrement and pageDecrement calls.
     * Every requestCommentList call sends its current value.
     */
    int page;

    /**
     * One shared listener for every clickable view, so all of them pass through the login check in
     * onViewClicked.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * While false, the action bar title stays blank even when a title was passed.
     */
    boolean allowShowTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configured before super.onCreate and setContentView so that views inflated afterwards
        // pick up the emoji size.
        Emojiconize.activity(this).size(emojisize).go();
        super.onCreate(savedInstanceState);
        // Must run before the presenters are called below, because id, type and title are read
        // from the injected fields.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_video_with_comment);
        // A synchronous commit attaches the emoji fragment right away, inside the emoji_block
        // container. Its picks and backspaces come back through onEmojiconClicked and
        // onEmojiconBackspaceClicked.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emoji_block, EmojiconsFragment.newInstance(false))
                .commitNowAllowingStateLoss();
        // The box is inflated without a parent and added by addBottomView before the findViewById
        // lookups, which find the comment controls only once the box is in the window.
        commentBox = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.comment_edit_text, null, false);
        addBottomView(commentBox);
        commentList = findViewById(R.id.comment_list);
        emojiKeyboard = findViewById(R.id.emoji_keyboard);
        commentEdit = findViewById(R.id.comment_edit);
        submitComment = findViewById(R.id.submit_comment);
        emojicons = findViewById(R.id.emojicons);

        emojiKeyboard.setOnClickListener(listener);
        commentEdit.setOnClickListener(listener);
        submitComment.setOnClickListener(listener);
        findViewById(R.id.emoji_block).setOnClickListener(listener);
        emojicons.setOnClickListener(listener);

        commentEdit.setEmojiconSize(emojisize);
        // The emoji panel starts hidden; the emoji_keyboard button toggles it.
        emojicons.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            if (allowShowTitle) {
                if (!TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                }
            }
        }
        presenter = new WebVideoPresenter(this);
        commentPresenter = new WithCommentPresenter(this);
        // Results arrive asynchronously through setVideoUrl and setThumbUrl, or through the error
        // callbacks.
        presenter.requestUrls(id, type);
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the comment presenter and this scene so that actions on rows can
        // call them.
        commentListAdapter = new CommentListAdapter(this, commentPresenter, this);
        commentListAdapter.setTitle(title);
        commentList.setAdapter(commentListAdapter);
        // Hides the keyboard and expands the app bar after a 200ms delay.
        toggleCommentBox(false);
        // First load of comments: page is still 0 here, and the user's uid is sent along.
        commentPresenter.requestCommentList(null, id, type, Qtv4App.getUidAsInt(), page);
    }

    @Override
    public void setVideoUrl(String url) {
        // Only sets the source. Unlike WebVideoMixActivity, this does not press start, so playback
        // does not begin on its own.
        setPlayUri(url, false, null);
    }


    @Override
    public void pleaseCheckYourNetwork(Throwable t) {
        t.printStackTrace();
        Toast.makeText(this, "获取数据错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentEdit);
    }

    @Override
    public void serverError() {
        Toast.makeText(this, "服务器走神了，请稍后再来吧", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notfound() {
        Toast.makeText(this, "内容已不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWebUrl(String url) {

    }

    /**
     * Glide loads into a fresh ImageView asynchronously, and the view is handed to the player
     * right away, so the image appears once loading finishes. Any exception is caught and printed
     * so a thumbnail failure does not end the activity.
     */
    @Override
    public void setThumbUrl(String url) {
        try {
            Logger.d(url);
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(url).into(imageView);
            mVideoView.setThumbImageView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a uid of 0 or less, no click is handled; after 300ms the login route opens instead.
     * onRestart reloads the comments when the user comes back.
     */
    public void onViewClicked(final View view) {
        // Not logged in: go to the login page instead
        if (Qtv4App.getUidAsInt() <= 0) {
            emojicons.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance()
                            .build("/user/login")
                            .navigation();
                }
            }, 300L);
            return;
        }
        switch (view.getId()) {
            case R.id.emoji_keyboard:
                // Swaps the emoji panel and the soft keyboard. For example, when the panel is
                // showing, it is hidden after 180ms while the keyboard opens after 200ms, so one
                // replaces the other almost together.
                if (emojicons.isShown()) {
                    emojicons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojicons.setVisibility(View.GONE);
                        }
                    }, 180L);
                    UIHelper.showInputMethod(view, 200L);
                } else {
                    emojicons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojicons.setVisibility(View.VISIBLE);
                        }
                    }, 180L);
                    UIHelper.hideInputMethod(view, 200L);
                }
                break;
            case R.id.comment_edit:
                // Collapses the app bar so the box and keyboard have more room, and closes the
                // emoji panel in favour of the keyboard.
                appBar.setExpanded(false);
                emojicons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojicons.setVisibility(View.GONE);
                    }
                }, 180L);
                UIHelper.showInputMethod(view, 200L);
                break;
            case R.id.submit_comment:
                String content = commentEdit.getText().toString().trim();

                Comment toReplyComment = commentPresenter.getToReplyComment();
                // With no reply target, a top-level comment is added using type and id, with 0 for
                // the author and parent. For a reply, type is null, the video id is 0, and the
                // target's author id and comment id are passed instead.
                if (toReplyComment == null) {
                    commentPresenter.addComment(content, Qtv4App.getUidAsInt(), type, id, 0, 0);
                } else {
                    commentPresenter.addComment(content, Qtv4App.getUidAsInt(), null, 0, toReplyComment.getCommentAuthorId(), toReplyComment.getCommentId());
                }
                // The panel is hidden and the text cleared right after the request is sent, before
                // any result comes back.
                emojicons.setVisibility(View.GONE);
                commentEdit.setText("");
                break;
        }
    }


    @Override
    public void onReceivedCommentList(List<CommentResponse.CommentEntity> comments) {
        // Replaces the adapter's whole list with the received page of comments.
        commentListAdapter.setCommentList(comments);
    }

    @Override
    public void onReceivedReplyList(ReplyResponse.CommentEntity commentEntity) {

    }

    @Override
    public void likeOkAtComment(int commentId) {
        // Marks only the liked comment in the adapter; nothing is reloaded.
        commentListAdapter.lightTheLikeByCommentId(commentId);
    }

    @Override
    public void delCommentOnUi(int id, int videoId, int parentId) {
        // Only the comment's own id is used to remove it from the adapter.
        commentListAdapter.removeComment(id);
    }

    @Override
    public void addCommentOnUi(String commentContent, int userId, String consultId, int videoId, int fromUserId, int parentId) {
    }

    @Override
    public void pageIncrement() {
        page++;
    }

    @Override
    public void pageDecrement() {
        page--;
    }

    @Override
    public void toggleCommentBox(final boolean show) {
        // Runs after 200ms. Showing opens the keyboard and collapses the app bar; hiding closes
        // the keyboard and expands it again.
        commentBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    UIHelper.showInputMethod(commentEdit, 200L);
                } else {
                    UIHelper.hideInputMethod(commentEdit, 200L);
                }
                appBar.setExpanded(!show);
            }
        }, 200L);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads comments each time the activity comes back into view, for example after
        // returning from the login page.
        refresh();
    }

    @Override
    public void refresh() {
        // Asks for the current page again, with the uid the user has now.
        commentPresenter.requestCommentList(null, id, type, Qtv4App.getUidAsInt(), page);
    }

    @Override
    public void failed(Throwable t) {
        // Comment request failures reuse the same network-error toast as video requests.
        pleaseCheckYourNetwork(t);
    }

    @Override
    public void onNotFound(String msg) {
        notfound();
    }

    @Override
    public void onServerError(String msg) {
        serverError();
    }

    @Override
    public void onSuccess(String msg) {
        // Shows "成功:" followed by the server's message.
        Toast.makeText(this, "成功:" + msg, Toast.LENGTH_SHORT).show();
    }
}
