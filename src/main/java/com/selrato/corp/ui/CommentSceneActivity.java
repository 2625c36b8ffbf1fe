package com.selrato.corp.ui;

import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.ui.base.BaseCommonActivity;
import com.selrato.corp.ui.views.CommentListScene;

import razerdp.github.com.baselibrary.utils.ui.UIHelper;

/**
 * What CommentOnlyActivity and ReplyCommentActivity answer alike as a CommentListScene: the
 * presenter's messages as toasts, the keyboard for their input field, and the login page for a
 * user who is not logged in, as VideoWithCommentActivity does.
 */
abstract class CommentSceneActivity extends BaseCommonActivity implements CommentListScene {

    /** The field that toggleCommentBox shows or hides the keyboard for. */
    abstract EditText inputField();

    /** False, after opening the login page, when nobody is logged in. */
    boolean loggedIn() {
        if (Qtv4App.getUidAsInt() <= 0) {
            ARouter.getInstance()
                    .build("/user/login")
                    .navigation();
            return false;
        }
        return true;
    }

    @Override
    public void addCommentOnUi(String commentContent, int userId, String consultId, int videoId, int fromUserId, int parentId) {
    }

    @Override
    public void toggleCommentBox(boolean show) {
        if (show) {
            UIHelper.showInputMethod(inputField(), 200L);
        } else {
            UIHelper.hideInputMethod(inputField(), 200L);
        }
    }

    @Override
    public void onSuccess(String msg) {
        Toast.makeText(this, "成功:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void failed(Throwable t) {
        Toast.makeText(this, "获取数据错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotFound(String msg) {
        Toast.makeText(this, "内容已不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServerError(String msg) {
        Toast.makeText(this, "服务器走神了，请稍后再来吧", Toast.LENGTH_SHORT).show();
    }
}
