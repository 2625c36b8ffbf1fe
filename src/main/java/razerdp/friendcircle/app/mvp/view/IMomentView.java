package razerdp.friendcircle.app.mvp.view;

import java.util.List;

import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.LikesInfo;
import razerdp.friendcircle.ui.widget.commentwidget.CommentWidget;

/**
 * 动态列表页面，由 MomentPresenter 回调
 */
public interface IMomentView {

    void onLikeChange(int pos, List<LikesInfo> likesInfoList);

    void onCommentChange(int pos, List<CommentInfo> commentInfoList);

    /**
     * @param commentWidget the tapped comment to reply to, or null to comment on the moment itself
     */
    void showCommentBox(int dataPos, String hint, CommentWidget commentWidget);

    void deleteMoment(int pos);
}
