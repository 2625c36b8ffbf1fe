package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 动态、评论与点赞里的用户：服务端用户 id、昵称、头像与相册封面
 */
public class UserInfo {
    private Integer id;
    private String nick;
    private String avatar;
    private String cover;

    public UserInfo() {
    }

    public UserInfo(Integer id, String nick, String avatar) {
        this.id = id;
        this.nick = nick;
        this.avatar = avatar;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The id as text, or null when the id is unknown.
     */
    public String getUserid() {
        return id == null ? null : String.valueOf(id);
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
