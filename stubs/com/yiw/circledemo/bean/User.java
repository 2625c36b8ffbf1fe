// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: a circle user (id, name, avatar url).
package com.yiw.circledemo.bean;

public class User {
    private String id;
    private String name;
    private String headUrl;

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
