/*
 * Maps a comment-list server reply onto Gson-annotated classes: result, msg, comments and a
 * separate users list. Comments and replies refer to people only by uid. autoWireUsers links each
 * one to its UsersEntity in place, and it must run after parsing and before getUser can return
 * anything. Every class has static parsers for a whole string and for one keyed field of a JSON
 * object. On JSONException the keyed single-object parsers return null and the keyed list parsers
 * return an empty list. Equality on UsersEntity by memberId is what makes the uid lookup in
 * autoWireUsers work.
 */
package com.selrato.corp.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 评论
 */


public class CommentResponse {
    /**
     * Attaches the matching UsersEntity to each comment and reply by uid. A null data, users or
     * replylist is replaced with an empty list first, so the loops can run. A uid that does not
     * appear in users leaves that user unset.
     */
    public void autoWireUsers() {
        if (null == data) {
            data = new ArrayList<>();
        }

        if (null == users) {
            users = new ArrayList<>();
        }

        for (int pos = 0; pos < data.size(); ++pos) {
            CommentEntity commentEntity = data.get(pos);
            // indexOf finds the user because UsersEntity.equals compares only memberId. For
            // example, if users holds memberId 7 at index 2 and the comment's uid is 7, index is
            // 2. With duplicate memberIds, the first one wins.
            int index = users.indexOf(new UsersEntity((commentEntity).uid));
            // A miss writes null, overwriting any user set by an earlier wiring pass.
            commentEntity.user = index >= 0 ? users.get(index) : null;

            if (null == commentEntity.replylist) {
                commentEntity.replylist = new ArrayList<>();
            }

            // Replies are matched by their author uid, not by buid, the user being replied to.
            for (int replyPos = 0; replyPos < commentEntity.replylist.size(); ++replyPos) {
                CommentEntity.ReplylistEntity replyEntity = commentEntity.replylist.get(replyPos);
                int replyIndex = users.indexOf(new UsersEntity(replyEntity.uid));
                replyEntity.user = replyIndex >= 0 ? users.get(replyIndex) : null;
            }
        }
    }

    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public List<CommentEntity> data;
    @SerializedName("users")
    public List<UsersEntity> users;

    public static CommentResponse objectFromData(String str) {

        return new Gson().fromJson(str, CommentResponse.class);
    }

    /**
     * getString returns the keyed value as text, so a nested object is re-read by Gson; a missing
     * key throws and yields null.
     */
    public static CommentResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CommentResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CommentResponse> arrayCommentResponseFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type so Gson builds
        // CommentResponse elements, not maps.
        Type listType = new TypeToken<ArrayList<CommentResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CommentResponse> arrayCommentResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<CommentResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed parse gives an empty raw list, so callers can iterate without a null check.
        return new ArrayList();
    }

    public static class UsersEntity implements User {

        @SerializedName("member_id")
        public int memberId;
        @SerializedName("member_name")
        public String memberName;
        @SerializedName("member_avatar")
        public String memberAvatar;
        @SerializedName("member_mobile")
        public String memberMobile;
        @SerializedName("member_truename")
        public String memberTruename;

        public UsersEntity() {
        }

        /**
         * Used by autoWireUsers as a lookup probe; only memberId is set.
         */
        public UsersEntity(int uid) {
            memberId = uid;
        }

        @Override
        public CharSequence getNickname() {

            // Prefers the real name and falls back to memberName when it is null or empty; with
            // truename "" and name "Tom", the nickname is "Tom".
            return TextUtils.isEmpty(memberTruename) ? memberName : memberTruename;
        }

        @Override
        public int getUserId() {

            return memberId;
        }

        @Override
        public String getAvatar() {

            return memberAvatar;
        }

        @Override
        public String getMobile() {

            return memberMobile;
        }

        @Override
        public String getRealName() {

            return memberTruename;
        }

        /**
         * Any two UsersEntity instances with the same memberId are equal; other types fall back to
         * Object identity.
         */
        @Override
        public boolean equals(Object obj) {

            if (obj instanceof UsersEntity) {
                return ((UsersEntity) obj).memberId == memberId;
            }

            return super.equals(obj);
        }

        /**
         * Matches equals, so equal entities land in the same hash bucket.
         */
        @Override
        public int hashCode() {

            return memberId;
        }

        public static UsersEntity objectFromData(String str) {

            return new Gson().fromJson(str, UsersEntity.class);
        }

        public static UsersEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), UsersEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<UsersEntity> arrayUsersEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<UsersEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<UsersEntity> arrayUsersEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<UsersEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }
    }

    public static class CommentEntity implements Comment {

        @SerializedName("id")
        public int id;
        @SerializedName("uid")
        public int uid;
        @SerializedName("content")
        public String content;
        @SerializedName("createtime")
        public String createtime;
        /**
         * Holds the ids of users who liked the comment; didILikeIt searches it.
         */
        @SerializedName("likes")
        public List<Integer> likes;
        @SerializedName("replylist")
        public List<ReplylistEntity> replylist;

        /**
         * Not mapped to a server key; autoWireUsers fills it from the users list.
         */
        public UsersEntity user;

        @Override
        public int getCommentId() { return id; }

        @Override
        public int getCommentAuthorId() {

            return uid;
        }

        @Override
        public String getCommentContent() {

            return content;
        }

        @Override
        public String getCreateTime() {

            return createtime;
        }

        @Override
        public List<Integer> getLikesUsers() {

            return likes;
        }

        /**
         * The int argument is autoboxed, so contains compares Integer values; a null likes list
         * counts as not liked.
         */
        @Override
        public boolean didILikeIt(int uid) {

            if (null != likes) {
                return likes.contains(uid);
            }

            return false;
        }

        @Override
        public List<ReplylistEntity> getReplyList() {

            return replylist;
        }

        @Override
        public User getUser() {

            // Null until autoWireUsers has run, and when users lacks uid.
            return user;
        }

        public static CommentEntity objectFromData(String str) {

            return new Gson().fromJson(str, CommentEntity.class);
        }

        public static CommentEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), CommentEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<CommentEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<CommentEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<CommentEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<CommentEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        /**
         * uid is the reply's author and buid the user being replied to; only uid is wired to a
         * user.
         */
        public static class ReplylistEntity implements Reply {

            @SerializedName("id")
            public int id;
            @SerializedName("content")
            public String content;
            @SerializedName("uid")
            public int uid;
            @SerializedName("buid")
            public int buid;
            @SerializedName("createtime")
            public String createtime;
            /**
             * Set only by autoWireUsers; stays null when users has no entry for uid.
             */
            public UsersEntity user;

            public static ReplylistEntity objectFromData(String str) {

                return new Gson().fromJson(str, ReplylistEntity.class);
            }

            public static ReplylistEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ReplylistEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<ReplylistEntity> arrayReplylistEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<ReplylistEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<ReplylistEntity> arrayReplylistEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<ReplylistEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            @Override
            public int getReplyId() { return id; }

            @Override
            public String getReplyContent() {

                return content;
            }

            @Override
            public int getUid() {
                return uid;
            }

            /**
             * Returns buid, the replied-to user's id, not the author's.
             */
            @Override
            public int getReplyUid() {

                return buid;
            }

            @Override
            public String getCreateTime() {

                return createtime;
            }

            /**
             * Returns the user set by autoWireUsers for uid, or null before wiring and on a miss.
             */
            @Override
            public User getUser() {
                return user;
            }
        }
    }
}
