/*
 * A mutable holder for one comment: its author, an optional replied-to user and its text, all
 * filled through setters.
 */
package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 动态下的一条评论。reply 为被回复的用户，直接评论动态时为 null
 */
public class CommentInfo {
    private UserInfo author;
    private UserInfo reply;
    private String content;

    public UserInfo getAuthor() {
        return author;
    }

    public void setAuthor(UserInfo author) {
        this.author = author;
    }

    public UserInfo getReply() {
        return reply;
    }

    public void setReply(UserInfo reply) {
        this.reply = reply;
    }

    /**
     * Depends only on the reply field, so setReply(null) makes this false again.
     */
    public boolean isReply() {
        return reply != null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
