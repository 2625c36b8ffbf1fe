// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: a comment on a circle post, optionally replying to a user.
package com.yiw.circledemo.bean;

public class CommentItem {
    private String id;
    private String content;
    private User user;
    private User toReplyUser;
    private String articleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
