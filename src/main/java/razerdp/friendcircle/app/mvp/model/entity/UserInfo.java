/*
 * Holds one user as an id, a nickname and an avatar, all fixed at construction. The id is boxed so
 * that it can be null when unknown.
 */
package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 动态、评论与点赞里的用户：服务端用户 id、昵称与头像
 */
public class UserInfo {
    private Integer id;
    private String nick;
    private String avatar;

    public UserInfo(Integer id, String nick, String avatar) {
        this.id = id;
        this.nick = nick;
        this.avatar = avatar;
    }

    public Integer getId() {
        return id;
    }

    /**
     * The id as text, or null when the id is unknown.
     */
    public String getUserid() {
        // String.valueOf on a null Integer would give the text "null", so null is handled first.
        return id == null ? null : String.valueOf(id);
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * 相册封面：服务端的动态不带封面，所以为null
     */
    public String getCover() {
        return null;
    }
}
