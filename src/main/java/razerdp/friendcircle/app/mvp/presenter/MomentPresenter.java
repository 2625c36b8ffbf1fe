package razerdp.friendcircle.app.mvp.presenter;

import android.text.TextUtils;

import com.socks.library.KLog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import razerdp.friendcircle.app.QTV4Util;
import razerdp.friendcircle.app.api.MomentRequest;
import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.LikesInfo;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.friendcircle.app.mvp.model.entity.Result;
import razerdp.friendcircle.app.mvp.model.entity.UserInfo;
import razerdp.friendcircle.app.mvp.view.IMomentView;
import razerdp.friendcircle.ui.widget.commentwidget.CommentWidget;
import razerdp.github.com.baselibrary.utils.ui.UIHelper;

/**
 * 动态列表的 presenter：评论、点赞、删除，结果交回 IMomentView。
 * Comments go to the gateway's comment service (Mobile/Api/addComment, type = kind of the moment);
 * delete and like use the kind's own routes from MomentRequest.
 */
public class MomentPresenter {
    private final IMomentView momentView;
    private String service = MomentRequest.SERVICE_CIRCLE;
    /**
     * The adapter's list, bound when the adapter is built; positions index into it.
     */
    private List<MomentsInfo> momentsList;

    public MomentPresenter(IMomentView momentView) {
        this.momentView = momentView;
    }

    // ************************* service names *************************

    /**
     * Maps a type or service string to the service that posts of that kind are sent to. Null or
     * unknown text gives the 互帮互助 service.
     */
    public static String selectWhich(String stype) {
        if (isDisclose(stype)) return MomentRequest.SERVICE_DISCLOSE;
        if (isTribe(stype)) return MomentRequest.SERVICE_TRIBE;
        if (isArticle(stype)) return MomentRequest.SERVICE_ARTICLE;
        return MomentRequest.SERVICE_CIRCLE;
    }

    /**
     * A type of the 互帮互助 family that is not the AddCircle publish service itself (e.g. a
     * user's own list such as Mobile/My/Circle). Such lists are only read: no post button.
     */
    public static boolean isCircleLikeService(String stype) {
        return isHelpEachOtherCircle(stype) && !MomentRequest.SERVICE_CIRCLE.equalsIgnoreCase(stype.trim());
    }

    public static boolean isDisclose(String service) {
        return contains(service, "disclose");
    }

    /** 互帮互助 */
    public static boolean isHelpEachOtherCircle(String service) {
        return contains(service, "circle");
    }

    public static boolean isTribe(String service) {
        return contains(service, "tribe");
    }

    public static boolean isArticle(String service) {
        return contains(service, "article");
    }

    private static boolean contains(String service, String word) {
        return !TextUtils.isEmpty(service) && service.toLowerCase().contains(word);
    }

    // ************************* actions *************************

    public void setService(String service) {
        this.service = selectWhich(service);
    }

    public void setMomentsList(List<MomentsInfo> momentsList) {
        this.momentsList = momentsList;
    }

    private MomentsInfo find(int pos) {
        if (momentsList == null || pos < 0 || pos >= momentsList.size()) return null;
        return momentsList.get(pos);
    }

    public void showCommentBox(int dataPos, String hint, CommentWidget commentWidget) {
        if (momentView != null) {
            momentView.showCommentBox(dataPos, hint, commentWidget);
        }
    }

    /**
     * Sends a comment on the moment at pos, as a reply when replyid names a user. On success the
     * view gets commentList plus the new comment.
     */
    public void addComment(final int pos, final String uid, final String content, final String replyname,
                           final String replyid, final List<CommentInfo> commentList) {
        MomentsInfo info = find(pos);
        if (info == null || TextUtils.isEmpty(content)) return;
        final boolean isReply = !TextUtils.isEmpty(replyid);
        RequestParams params = new RequestParams(MomentRequest.gateway() + "Mobile/Api/addComment");
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("type", MomentRequest.kindOf(service).toLowerCase());
        params.addQueryStringParameter("id", info.getId());
        params.addQueryStringParameter("buid", isReply ? replyid : "0");
        params.addQueryStringParameter("commentid", "0");
        params.setCacheSize(0);
        x.http().get(params, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                Result r = Result.objectFromData(result);
                if (r == null || r.result != 1) {
                    UIHelper.ToastMessage(r == null || TextUtils.isEmpty(r.msg) ? "评论失败" : r.msg);
                    return;
                }
                CommentInfo comment = new CommentInfo();
                comment.setAuthor(new UserInfo(parseInt(uid), QTV4Util.getUsername(), null));
                if (isReply) {
                    comment.setReply(new UserInfo(parseInt(replyid), replyname, null));
                }
                comment.setContent(content);
                List<CommentInfo> newList = commentList == null ? new ArrayList<CommentInfo>() : new ArrayList<>(commentList);
                newList.add(comment);
                if (momentView != null) {
                    momentView.onCommentChange(pos, newList);
                }
            }
        });
    }

    /**
     * Likes the moment at pos, or takes the like back when the current user already liked it.
     */
    public void toggleLike(final int pos) {
        final MomentsInfo info = find(pos);
        if (info == null) return;
        final int uid = QTV4Util.getId();
        if (uid == 0) {
            UIHelper.ToastMessage("请先登录");
            return;
        }
        final boolean liked = findLike(info.getLikesList(), uid) >= 0;
        RequestParams params = new RequestParams(MomentRequest.gateway() + MomentRequest.likePath(service));
        params.addQueryStringParameter("uid", String.valueOf(uid));
        params.addQueryStringParameter("id", info.getId());
        params.addQueryStringParameter("like", liked ? "0" : "1");
        params.setCacheSize(0);
        x.http().get(params, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                Result r = Result.objectFromData(result);
                if (r == null || r.result != 1) {
                    UIHelper.ToastMessage(r == null || TextUtils.isEmpty(r.msg) ? "操作失败" : r.msg);
                    return;
                }
                List<LikesInfo> newList = info.getLikesList() == null ? new ArrayList<LikesInfo>() : new ArrayList<>(info.getLikesList());
                int index = findLike(newList, uid);
                if (liked && index >= 0) {
                    newList.remove(index);
                } else if (!liked && index < 0) {
                    newList.add(new LikesInfo(uid));
                }
                if (momentView != null) {
                    momentView.onLikeChange(pos, newList);
                }
            }
        });
    }

    public static int findLike(List<LikesInfo> likes, int uid) {
        if (likes == null) return -1;
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).getUserid() == uid) return i;
        }
        return -1;
    }

    /**
     * Deletes the moment with the given id; the view removes position pos on success.
     */
    public void deleteCircle(final int pos, int uid, String id) {
        RequestParams params = new RequestParams(MomentRequest.gateway() + MomentRequest.deletePath(service));
        params.addQueryStringParameter("uid", String.valueOf(uid));
        params.addQueryStringParameter("id", id);
        params.setCacheSize(0);
        x.http().get(params, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                Result r = Result.objectFromData(result);
                if (r != null && r.result == 1) {
                    if (momentView != null) {
                        momentView.deleteMoment(pos);
                    }
                } else {
                    UIHelper.ToastMessage(r == null || TextUtils.isEmpty(r.msg) ? "删除失败" : r.msg);
                }
            }
        });
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Errors are shown as a toast; each request parses its own answer in onSuccess.
     */
    private abstract static class SimpleCallback implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            KLog.e("moment request failed: " + ex);
            UIHelper.ToastMessage("网络有点问题，请稍后再试吧");
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
