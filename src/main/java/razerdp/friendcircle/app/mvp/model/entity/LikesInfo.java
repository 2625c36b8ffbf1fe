/*
 * An immutable holder for the id of one user who liked a moment, fixed at construction.
 */
package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 动态的一个点赞，只记录点赞的用户 id
 */
public class LikesInfo {
    private final int userid;

    public LikesInfo(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }
}
