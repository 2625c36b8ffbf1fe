/*
 * The api/User/Info reply envelope with a nested profile. objectFromData parses the raw text with
 * Gson. The nested DataEntity is the part that maps to the UserInfo table, so the local table
 * stores profiles, not whole replies.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Response of api/User/Info (and Api/User/UserId): {"result":..,"msg":..,"data":{profile}}. The
 * profile is also cached in the user's database, keyed by uid.
 */
public class UserInfo {

    public int result;
    public String msg;
    public DataEntity data;

    /**
     * A new Gson parses each call. Null or empty input yields null, and malformed JSON throws a
     * JsonSyntaxException to the caller.
     */
    public static UserInfo objectFromData(String str) {

        return new Gson().fromJson(str, UserInfo.class);
    }

    /**
     * The table annotation sits on the nested class, so only the profile, and not result or msg,
     * becomes a table row.
     */
    @Table(name = "UserInfo")
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = -5135409316466744437L;

        /**
         * Row key of the local table.
         */
        @Id
        public int _id;
        /**
         * The user the profile belongs to; set by the client from the id it asked for.
         */
        public int uid;
        public String Name;
        public String Img;
        public String Gender;
        public int Age;
        public String Address;
        public String Mobile;
        public String Province;
        public String City;
        public String Town;
        /**
         * Typed as int, so Gson fails on a non-numeric value in this field and the whole parse
         * throws.
         */
        public int InviteCode;

        /**
         * Only uid, Name and Img have setters; the other fields can be changed only through their
         * public fields.
         */
        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public String getGender() {
            return Gender;
        }

        public int getAge() {
            return Age;
        }

        public String getAddress() {
            return Address;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getProvince() {
            return Province;
        }

        public String getCity() {
            return City;
        }

        public String getTown() {
            return Town;
        }

        public int getInviteCode() {
            return InviteCode;
        }

        @Override
        public String toString() {
            // Prints the full profile, including mobile and address.
            return "DataEntity{_id=" + _id + ", uid=" + uid + ", Name='" + Name + "', Img='" + Img + "', Gender='"
                    + Gender + "', Age=" + Age + ", Address='" + Address + "', Mobile='" + Mobile + "', Province='"
                    + Province + "', City='" + City + "', Town='" + Town + "', InviteCode=" + InviteCode + "}";
        }
    }
}
