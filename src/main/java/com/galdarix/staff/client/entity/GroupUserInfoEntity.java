package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A member of a group chat, stored in that group's own database: uid, name, the nickname used in
 * this group and the avatar URL.
 */
@Table(name = "GroupUserInfoEntity")
public class GroupUserInfoEntity implements Serializable {

    private static final long serialVersionUID = -2874318790140985187L;

    @Id
    private int id;
    private int uid;
    private String name;
    private String nickName;
    private String avatar;

    public GroupUserInfoEntity() {
    }

    public GroupUserInfoEntity(int uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * A member is the same member when the uid is the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupUserInfoEntity)) return false;
        return uid == ((GroupUserInfoEntity) o).uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public String toString() {
        return "GroupUserInfoEntity{uid=" + uid + ", name='" + name + "', nickName='" + nickName
                + "', avatar='" + avatar + "'}";
    }
}
