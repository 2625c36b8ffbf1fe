/*
 * Holds one reply under a comment: its author, the user replied to and the text, with setters that
 * return the same Reply so calls can be chained.
 */
package com.selrato.corp.comment.entity;

public class Reply {
    public String id = "";

    public User authorUser = new User();

    /**
     * Both users and the content start as empty objects rather than null, so code reading
     * nicknames or text gets empty values until a setter runs.
     */
    public User repliedUser= new User();
    public String content= "";


    public User getRepliedUser() {
        return repliedUser;
    }

    public Reply setRepliedUser(User repliedUser) {
        this.repliedUser = repliedUser;
        return this;
    }


    public String getContent() {
        return content;
    }

    public Reply setContent(String content) {
        this.content = content;
        return this;
    }

    public User getAuthorUser() {
        return authorUser;
    }

    public Reply setAuthorUser(User authorUser) {
        this.authorUser = authorUser;
        return this;
    }
}
