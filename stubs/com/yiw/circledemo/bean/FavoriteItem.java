// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: a like on a circle post.
package com.yiw.circledemo.bean;

public class FavoriteItem {
    private User user;

    public void setId(String id) {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
