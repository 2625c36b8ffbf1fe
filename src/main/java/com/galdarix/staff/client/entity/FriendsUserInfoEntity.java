/*
 * A friend record stored as a table row by the xUtils annotations. The four-argument constructor
 * builds a contact from a name and its index letter. The setters let a record be filled field by
 * field.
 */
package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A friend of the logged-in user, as listed by Api/User/MyUsers, with the pinyin index letter of
 * the name used to sort and index the contacts list.
 */
@Table(name = "FriendsUserInfoEntity")
public class FriendsUserInfoEntity implements Serializable {

    private static final long serialVersionUID = 6209634766414720164L;

    /**
     * Local row key, separate from Uid, which carries the server's user id; equality and lookups
     * by friend should go through Uid.
     */
    @Id
    private int id;
    private int Uid;
    private String Name;
    private String Img;
    private String Mobile;
    private String letter;

    public FriendsUserInfoEntity() {
    }

    /**
     * Sets every field except id and Mobile, so a friend built here has a null mobile number.
     */
    public FriendsUserInfoEntity(int uid, String name, String img, String letter) {
        this.Uid = uid;
        this.Name = name;
        this.Img = img;
        this.letter = letter;
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(int uid) {
        this.Uid = uid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        this.Img = img;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public String toString() {
        // Omits id and Mobile.
        return "FriendsUserInfoEntity{Uid=" + Uid + ", Name='" + Name + "', Img='" + Img + "', letter='" + letter + "'}";
    }
}
