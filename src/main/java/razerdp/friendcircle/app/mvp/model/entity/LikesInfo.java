package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 动态的一个点赞，只记录点赞的用户 id
 */
public class LikesInfo {
    private int userid;

    public LikesInfo() {
    }

    public LikesInfo(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
