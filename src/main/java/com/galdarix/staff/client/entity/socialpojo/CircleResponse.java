/*
 * Maps one friend-circle post, stored in the table friend_circle, and turns it into the CircleItem
 * that the circle view shows. from() decodes the post body, which is JSON text held in context,
 * through CirclePublishFeed. It then resolves display names and avatars for the author, each reply
 * and each like, using the stored login settings, the friend rows in EntityDB and ChatUtils remark
 * names. setContext must be called before from(), because that context serves every lookup and is
 * cast to BaseActivity. The static helpers parse single posts or lists of posts with Gson.
 */
package com.galdarix.staff.client.entity.socialpojo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.table.DbModel;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.FavoriteItem;
import com.yiw.circledemo.bean.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友圈详情
 */
@Table(name = "friend_circle")
public class CircleResponse implements Convertable {
    /**
     * Local table key, separate from the server post id _id. Only _id is copied into the
     * CircleItem and onto each comment.
     */
    @Id
    public int _circleId;
    @SerializedName("uid")
    public int uid;
    @SerializedName("uname")
    public String uname;
    @SerializedName("uimg")
    public String uimg;
    @SerializedName("context")
    public String context;
    @SerializedName("createtime")
    public String createtime;
    @SerializedName("_id")
    public int _id;
    /**
     * User ids of the people who liked the post; from() turns each id into a FavoriteItem.
     */
    @SerializedName("Like")
    public List<Integer> Like;
    @SerializedName("Reply")
    public List<ReplyEntity> Reply;

    public static CircleResponse objectFromData(String str) {

        return new Gson().fromJson(str, CircleResponse.class);
    }

    public static CircleResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CircleResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CircleResponse> arrayCircleResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<CircleResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CircleResponse> arrayCircleResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CircleResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * One reply to a post; fromThis resolves its author and any addressed user into a CommentItem.
     */
    public static class ReplyEntity {

        @SerializedName("Content")
        public String Content;
        @SerializedName("_id")
        public int id;
        @SerializedName("Uid")
        public int Uid;
        @SerializedName("CreateTime")
        public String CreateTime;
        @SerializedName("Ruid")
        public int Ruid;

        /**
         * The author is the logged-in user when Uid equals the stored id, with name and image
         * taken from SharePreferenceUtil. Otherwise the author is looked up as a friend in
         * EntityDB, and a remark name takes priority over the friend's Name.
         */
        public CommentItem fromThis(Context mContext) {
            SharePreferenceUtil util = new SharePreferenceUtil(mContext);
            int myid = util.getId();

            CommentItem commentItem = new CommentItem();
            commentItem.setId(String.valueOf(this.id));
            commentItem.setContent(Content);
            if (myid == Uid) {
                commentItem.setUser(new User(String.valueOf(Uid), util.getName(),
                        util.getImg()));
            } else {
                // Name and image start empty, so a user with no friend row still gets a User, with
                // a blank name and image.
                String nickName = "";
                String headImg = "";
                EntityDB db = EntityDB.getInstance(mContext);
                DbModel friend = db.getFriendUserNickname(Uid);
                if (friend != null) {
                    nickName = friend.getString("Name");
                    headImg = friend.getString("Img");
                }
                // The remark is read even when no friend row exists, so a remark alone can still
                // supply the name.
                String beizhu = ChatUtils.getRemarkName(mContext, myid, Uid);
                if (!TextUtils.isEmpty(beizhu))
                    nickName = beizhu;
                commentItem.setUser(new User(String.valueOf(Uid), nickName, headImg));
            }

            // A Ruid of zero or below means the reply addresses nobody, and toReplyUser stays
            // unset.
            if (Ruid > 0) {
                String nickName1 = "";
                String headImg1 = "";
                if (myid == Ruid) {
                    nickName1 = util.getName();
                    headImg1 = util.getImg();
                } else {
                    EntityDB db = EntityDB.getInstance(mContext);
                    DbModel friend = db.getFriendUserNickname(Ruid);
                    if (friend != null) {
                        nickName1 = friend.getString("Name");
                        headImg1 = friend.getString("Img");
                        // Here the remark is read only when a friend row was found. Without a row,
                        // the addressed user keeps an empty name and image.
                        String s = ChatUtils.getRemarkName(mContext, myid, Ruid);
                        if (!TextUtils.isEmpty(s))
                            nickName1 = s;

                    }
                }
                commentItem.setToReplyUser(new User(String.valueOf(Ruid), nickName1, headImg1));
            }
            return commentItem;
        }

        /**
         * These static helpers parse into EntireCircleResponse.DataEntity.ReplyEntity, which has
         * the same fields but no fromThis.
         */
        public static EntireCircleResponse.DataEntity.ReplyEntity objectFromData(String str) {

            return new Gson().fromJson(str, EntireCircleResponse.DataEntity.ReplyEntity.class);
        }

        public static EntireCircleResponse.DataEntity.ReplyEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), EntireCircleResponse.DataEntity.ReplyEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<EntireCircleResponse.DataEntity.ReplyEntity> arrayReplyEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<EntireCircleResponse.DataEntity.ReplyEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<EntireCircleResponse.DataEntity.ReplyEntity> arrayReplyEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<EntireCircleResponse.DataEntity.ReplyEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        public String toString() {
            return "ReplyEntity{" +
                    "Content='" + Content + '\'' +
                    ", id=" + id +
                    ", Uid=" + Uid +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", Ruid=" + Ruid +
                    '}';
        }
    }

    /**
     * Context for the settings, database and remark lookups in from(); it stays null until
     * setContext is called.
     */
    private Context ctx;

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public CircleItem from(CircleResponse circleResponse) {
        CircleItem item = new CircleItem();
        item.setId(String.valueOf(circleResponse._id));
        item.setType("2");
        item.setCreateTime(circleResponse.createtime);
        String pubContent = "";
        List<String> photos = null;
        try {
            // The body is itself CirclePublishFeed JSON. Example:
            // {"publishContent":"hi","images":[]} sets the content to "hi" and leaves photos
            // unset, because the list is empty.
            CirclePublishFeed circlePublishFeed1 = CirclePublishFeed.objectFromData(circleResponse.context);
            if (circlePublishFeed1 != null) {
                if (!TextUtils.isEmpty((pubContent = circlePublishFeed1.publishContent))) {
                    item.setContent(pubContent);
                }
                if (circlePublishFeed1.images != null && !circlePublishFeed1.images.isEmpty()) {
                    photos = circlePublishFeed1.images;
                    item.setPhotos(photos);
                }
            }

        } catch (Exception e) {
            // A decode failure is printed and conversion goes on, so the post is still returned,
            // without content or photos.
            e.printStackTrace();
            CirclePublishFeed circlePublishFeed = new CirclePublishFeed();
            pubContent = item.getContent();
            circlePublishFeed.publishContent = pubContent;

        }
        String nickName = circleResponse.uname;
        String headImg = circleResponse.uimg;

        // Reads the current user id from the BaseActivity. A remark name for the author replaces
        // uname, while the avatar stays uimg.
        String beiZhu = ChatUtils.getRemarkName(ctx, ((BaseActivity)ctx).getUid(), circleResponse.uid);
        if (!TextUtils.isEmpty(beiZhu)) {
            nickName = beiZhu;
        }
        item.setUser(new User(circleResponse.uid + "", nickName, headImg));

        List<CommentItem> comments = new ArrayList<>();
        if (circleResponse.Reply != null) {
            // Each reply is converted with fromThis and tagged with this post's server id, so
            // comments link back to it.
            for (int i = 0; i < circleResponse.Reply.size(); i++) {
                CommentItem commentItem = circleResponse.Reply.get(i).fromThis(ctx);
                commentItem.setArticleId(String.valueOf(circleResponse._id));
                comments.add(commentItem);
            }
        }
        if (circleResponse.Like != null) {
            SharePreferenceUtil util = new SharePreferenceUtil(ctx);
            int myid = util.getId();
            // A liker with a friend row gets that row's name and image, with a remark name taking
            // priority. Without a row, only the current user is added, from the stored settings.
            // Example: Like [5, 9], my id 9, and no friend rows: only 9 appears.
            for (int uid : circleResponse.Like) {
                FavoriteItem favoriteItem = new FavoriteItem();
                favoriteItem.setId(String.valueOf(uid));
                EntityDB db = EntityDB.getInstance(ctx);
                DbModel friend = db.getFriendUserNickname(uid);
                if (friend != null) {
                    String nickName1 = friend.getString("Name");
                    String headImg1 = friend.getString("Img");
                    String beizhu = ChatUtils.getRemarkName(ctx, myid, uid);
                    if (!TextUtils.isEmpty(beizhu)) nickName1 = beizhu;
                    favoriteItem.setUser(new User(String.valueOf(uid), nickName1, headImg1));
                    item.getFavorters().add(favoriteItem);

                } else {
                    if (uid == myid) {
                        favoriteItem.setUser(new User(String.valueOf(uid), util.getName(),
                                util.getImg()));
                        item.getFavorters().add(favoriteItem);
                    }
                }

            }
        }
        // Comments are set last. The list is empty, not null, when Reply is null.
        item.setComments(comments);
        return item;
    }

    @Override
    public List<CircleItem> from(List<CircleResponse> list) {
        List<CircleItem> items = new ArrayList<>();
        for (CircleResponse c : list) {
            items.add(from(c));
        }
        return items;
    }

    @Override
    public String toString() {
        return "CircleResponse{" +
                "_circleId=" + _circleId +
                ", uid=" + uid +
                ", uname='" + uname + '\'' +
                ", uimg='" + uimg + '\'' +
                ", context='" + context + '\'' +
                ", createtime='" + createtime + '\'' +
                ", _id=" + _id +
                ", Like=" + Like +
                ", Reply=" + Reply +
                ", ctx=" + ctx +
                '}';
    }
}
