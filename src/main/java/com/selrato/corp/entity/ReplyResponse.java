/*
 * Maps a JSON payload holding one comment, its replies and a separate users list onto Gson-bound
 * classes, then links users to the comment and to each reply by matching IDs. Callers parse with a
 * static factory, then call autoWireUsers so that the comment's getUser and each reply's getUser
 * return the matched UsersEntity. Each class offers the same four factories: parse the whole
 * string, or the value under a named key, as one object or as a list. The keyed variants catch
 * JSONException and return null for one object or an empty list for a list.
 */
package com.selrato.corp.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills the fields from the JSON keys named in the annotations; users is the lookup table
 * that autoWireUsers searches by member ID.
 */
public class ReplyResponse {


    @SerializedName("users")
    public List<UsersEntity> users;
    @SerializedName("data")
    public CommentEntity data;
    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public int result;


    /**
     * One user record. Its User getters expose the member fields, with getNickname returning
     * memberName and getRealName returning memberTruename.
     */
    public static class UsersEntity implements User {
        @SerializedName("member_id")
        public int memberId;
        @SerializedName("member_avatar")
        public String memberAvatar;
        @SerializedName("member_name")
        public String memberName;
        @SerializedName("member_truename")
        public String memberTruename;
        @SerializedName("member_mobile")
        public String memberMobile;


        public static UsersEntity objectFromData(String str) {
            return new Gson().fromJson(str, UsersEntity.class);
        }

        /**
         * Reads the value under key as a string and parses that text again with Gson. A missing
         * key raises JSONException, which is printed and gives a null result.
         */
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

            // The anonymous TypeToken subclass captures the generic ArrayList<UsersEntity> type,
            // which a class literal cannot express, so Gson builds UsersEntity elements.
            Type listType = new TypeToken<ArrayList<UsersEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Same two-step parse, but for a list. On JSONException, for example a malformed outer
         * string, it returns a new empty list instead of null.
         */
        public static List<UsersEntity> arrayUsersEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<UsersEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        public CharSequence getNickname() {
            return memberName;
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
    }

    public static ReplyResponse objectFromData(String str) {

        return new Gson().fromJson(str, ReplyResponse.class);
    }

    public static ReplyResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ReplyResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ReplyResponse> arrayReplyResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReplyResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ReplyResponse> arrayReplyResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ReplyResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failure gives an empty list, whereas the single-object keyed variant above gives null.
        return new ArrayList<>();
    }

    /**
     * Attaches the matching entries of {@link #users} to the comment and to each of its replies.
     */
    public void autoWireUsers(){
         // Requires data to be non-null, because the author ID is read before any null check.
         int commentAuthorId = data.getCommentAuthorId();
        // With a null users list nothing is linked, so the comment's user and every reply author
        // keep their earlier values.
        if (users!=null) {
            for (int i = 0; i < users.size(); i++) {
                // The break keeps the first user whose memberId equals the comment's uid. For
                // example, users with IDs [5, 7, 7] and uid 7 link index 1.
                if(commentAuthorId == users.get(i).memberId){
                    data.user = users.get(i);
                    break;
                }
            }
          List<? extends Reply>   replyList = data.getReplyList();
            if(replyList!=null){
                for (int i = 0; i < replyList.size(); i++) {
                    // The cast holds because replylist is declared as List<ReplylistEntity>;
                    // getReplyList only widens its type to List<? extends Reply>.
                    CommentEntity.ReplylistEntity replylistEntity = (CommentEntity.ReplylistEntity) replyList.get(i);
                    int uid = replylistEntity.getUid();
                    // There is no break here, so the last match wins. With IDs [5, 7, 7], a reply
                    // from uid 7 gets index 2. A reply whose uid matches no user keeps its
                    // existing author.
                    for (int i1 = 0; i1 < users.size(); i1++) {
                        UsersEntity usersEntity = users.get(i1);
                        if(usersEntity.getUserId()==uid) {
                            replylistEntity.author = usersEntity;
                        }
                    }
                }
            }
        }
    }

    /**
     * Comment body with its likes and replies. The user field has no SerializedName and is set by
     * autoWireUsers from the top-level users list.
     */
    public static class CommentEntity  implements Comment{

        @SerializedName("id")
        public int id;
        @SerializedName("uid")
        public int uid;
        @SerializedName("content")
        public String content;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("likes")
        public List<Integer> likes;
        @SerializedName("replylist")
        public List<ReplylistEntity> replylist;
        UsersEntity user;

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
            return new ArrayList<>();
        }

        @Override
        public int getCommentId() {
            return id;
        }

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

        @Override
        public boolean didILikeIt(int userid) {
            // A missing likes array leaves the field null, and this guard then returns false.
            // contains compares boxed Integer values with equals, so likes [3, 9] and userid 9
            // give true.
            if(likes!=null){
                return likes.contains(userid);
            }
            return false;
        }

        @Override
        public User getUser() {
            return user;
        }

        /**
         * Returns the field itself, so the authors that autoWireUsers writes are visible on the
         * same reply objects that callers read later.
         */
        @Override
        public List<? extends Reply> getReplyList() {
            return replylist;
        }


        /**
         * One reply. uid is matched by autoWireUsers to set author, and buid is exposed through
         * getReplyUid.
         */
        public static class ReplylistEntity  implements Reply{
            @SerializedName("id")
            public int id;
            @SerializedName("uid")
            public int uid;
            @SerializedName("content")
            public String content;
            @SerializedName("buid")
            public int buid;
            @SerializedName("createtime")
            public String createtime;
            /**
             * Set by autoWireUsers when a user's ID equals uid.
             */
            UsersEntity author;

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
                return new ArrayList<>();
            }

            @Override
            public int getReplyId() {
                return id;
            }

            @Override
            public String getReplyContent() {
                return content;
            }

            @Override
            public int getUid() {
                return uid;
            }

            @Override
            public int getReplyUid() {
                return buid;
            }

            @Override
            public String getCreateTime() {
                return createtime;
            }

            @Override
            public User getUser() {
                return author;
            }
        }
    }
}
