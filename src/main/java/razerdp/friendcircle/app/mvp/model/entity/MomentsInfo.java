package razerdp.friendcircle.app.mvp.model.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态（互帮互助、发现、朋友圈/相册、部落）。
 * <p>
 * Wire shape of one item in the list response's data array (same field names as the classic circle
 * of this backend, plus the media fields of the moments services):
 * {"_id", "uid", "uname", "uimg", "context", "imgs":[url…], "video", "videoimg", "url", "title",
 * "createtime", "Like":[uid…], "Reply":[{"_id","Uid","Uname","Ruid","Runame","Content","CreateTime"}]}
 */
public class MomentsInfo {

    /**
     * View types of the moments list; FriendCircleFragment registers one holder per value.
     */
    public interface MomentsType {
        int EMPTY_CONTENT = 0;
        int TEXT_ONLY = 1;
        int MULTI_IMAGES = 2;
        int SHORT_VIDEO = 3;
        int WEB = 4;
    }

    private String id;
    private UserInfo author;
    private MomentContent content;
    private String createTime;
    private List<LikesInfo> likesList;
    private List<CommentInfo> commentList;

    public String getId() {
        return id;
    }

    /**
     * The id used in share links; the moments services use the post id for it.
     */
    public String getMomentid() {
        return id;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public MomentContent getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<LikesInfo> getLikesList() {
        return likesList;
    }

    public void setLikesList(List<LikesInfo> likesList) {
        this.likesList = likesList;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    /**
     * A video wins over a web link, a web link over pictures; text alone is TEXT_ONLY and nothing
     * at all is EMPTY_CONTENT.
     */
    public int getMomentType() {
        if (content == null) return MomentsType.EMPTY_CONTENT;
        if (!TextUtils.isEmpty(content.getVideoUrl())) return MomentsType.SHORT_VIDEO;
        if (!TextUtils.isEmpty(content.getWebUrl())) return MomentsType.WEB;
        if (content.getPics() != null && !content.getPics().isEmpty()) return MomentsType.MULTI_IMAGES;
        if (!TextUtils.isEmpty(content.getText())) return MomentsType.TEXT_ONLY;
        return MomentsType.EMPTY_CONTENT;
    }

    /**
     * Parses the array stored under key (normally "data").
     */
    public static List<MomentsInfo> arrayMomentsInfoFromData(String str, String key) throws JSONException {
        List<MomentsInfo> list = new ArrayList<>();
        JSONArray array = new JSONObject(str).optJSONArray(key);
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(objectFromJson(item));
            }
        }
        return list;
    }

    public static MomentsInfo objectFromJson(JSONObject json) {
        MomentsInfo info = new MomentsInfo();
        info.id = json.optString("_id");
        info.author = new UserInfo(json.optInt("uid"), json.optString("uname"), json.optString("uimg"));
        info.createTime = json.optString("createtime");

        MomentContent content = new MomentContent();
        content.text = json.optString("context");
        content.pics = new ArrayList<>();
        JSONArray imgs = json.optJSONArray("imgs");
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); i++) {
                String url = imgs.optString(i);
                if (!TextUtils.isEmpty(url)) content.pics.add(url);
            }
        }
        content.videoUrl = json.optString("video");
        content.videoThumb = json.optString("videoimg");
        content.webUrl = json.optString("url");
        content.webTitle = json.optString("title");
        info.content = content;

        info.likesList = new ArrayList<>();
        JSONArray likes = json.optJSONArray("Like");
        if (likes != null) {
            for (int i = 0; i < likes.length(); i++) {
                info.likesList.add(new LikesInfo(likes.optInt(i)));
            }
        }

        info.commentList = new ArrayList<>();
        JSONArray replies = json.optJSONArray("Reply");
        if (replies != null) {
            for (int i = 0; i < replies.length(); i++) {
                JSONObject r = replies.optJSONObject(i);
                if (r == null) continue;
                CommentInfo comment = new CommentInfo();
                int uid = r.optInt("Uid");
                comment.setAuthor(new UserInfo(uid, r.optString("Uname", String.valueOf(uid)), null));
                // Ruid 0 means the comment is on the moment itself, not a reply to someone.
                int ruid = r.optInt("Ruid");
                if (ruid != 0) {
                    comment.setReply(new UserInfo(ruid, r.optString("Runame", String.valueOf(ruid)), null));
                }
                comment.setContent(r.optString("Content"));
                info.commentList.add(comment);
            }
        }
        return info;
    }

    /**
     * 动态的内容：文字、图片、短视频（地址与截图）、网页链接
     */
    public static class MomentContent {
        private String text;
        private List<String> pics;
        private String videoUrl;
        private String videoThumb;
        private String webUrl;
        private String webTitle;

        public String getText() {
            return text;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoThumb() {
            return videoThumb;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getWebTitle() {
            return webTitle;
        }
    }
}
