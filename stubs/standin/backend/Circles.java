/*
 * Part of the stand-in back end (see BackEnd): the friend circle of the business API (port 1287:
 * Api/User/MyArticle, PostArticle, DelArticle, PostReply, DelReply, PostLike, DelLike) and the
 * moments of the web gateway (port 1009: Mobile/api/AddCircle, AddDisclose, Mobile/Api/PostArticle
 * and each kind's List, Del and Like paths), one store of posts, replies and likes, and a user's
 * posts of a kind for the user's pages; the comments of videos and articles
 * (Mobile/Api/GetCommentList, GetComment, addComment, DelComment, ClickLike); feedback
 * (Api/Common/feedback). Live rooms, news and videos, and the shops, services, showcase goods and
 * track are in Live, News and Places beside it.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Circles {
    /** The kinds of moments, as their paths name them; Article is the friend circle. */
    private static final String[] KINDS = {"Article", "Circle", "Disclose"};
    private static final int PAGE_SIZE = 10;

    /** A post of the friend circle or of another kind of moments. */
    private static final class Post {
        final int id;
        final String kind;
        final Accounts.Account author;
        final String text;
        final List<String> images;
        final String video;
        final String videoImg;
        final String category;
        final String time = now();
        /** The users who liked it, in the order of their likes. */
        final Set<Integer> likes = new LinkedHashSet<>();
        /** Newest first. */
        final List<Comment> replies = new ArrayList<>();

        Post(int id, String kind, Accounts.Account author, String text, List<String> images, String video,
             String videoImg, String category) {
            this.id = id;
            this.kind = kind;
            this.author = author;
            this.text = text;
            this.images = images;
            this.video = video;
            this.videoImg = videoImg;
            this.category = category;
        }
    }

    /**
     * A comment: on a post (then "to" is the user it answers), on a video or article named by type
     * and target, or a reply within such a comment (then "to" is the user it answers).
     */
    private static final class Comment {
        final int id;
        final String type;
        final int target;
        final int uid;
        final int to;
        final String content;
        final String time = now();
        final Set<Integer> likes = new LinkedHashSet<>();
        /** Newest first. */
        final List<Comment> replies = new ArrayList<>();

        Comment(int id, String type, int target, int uid, int to, String content) {
            this.id = id;
            this.type = type;
            this.target = target;
            this.uid = uid;
            this.to = to;
            this.content = content;
        }
    }

    private final BackEnd backEnd;
    private final AtomicInteger ids = new AtomicInteger();
    /** Newest first. */
    private final List<Post> posts = new ArrayList<>();
    /** The comments of videos and articles, newest first. */
    private final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    Circles(BackEnd backEnd) {
        this.backEnd = backEnd;
        int api = BackEnd.API, web = BackEnd.WEB;
        backEnd.route(api, "Api/User/PostArticle", r -> publish(r, "Article", classicFeed(r.param("context"))));
        backEnd.route(api, "Api/User/MyArticle", this::myArticles);
        backEnd.route(api, "Api/User/DelArticle", r -> delete(r, "Article"));
        backEnd.route(api, "Api/User/PostReply", r -> reply(r.number("uid", -1), r.number("reference", -1), null,
                r.number("pid", 0), r.param("content")));
        backEnd.route(api, "Api/User/DelReply", this::deleteReply);
        backEnd.route(api, "Api/User/PostLike", r -> like(r, true));
        backEnd.route(api, "Api/User/DelLike", r -> like(r, false));
        backEnd.route(api, "Api/Common/feedback", this::feedback);
        for (String kind : KINDS) {
            backEnd.route(web, "Mobile/api/" + kind + "List", r -> moments(r, kind));
            backEnd.route(web, "Mobile/api/Del" + kind, r -> delete(r, kind));
            backEnd.route(web, "Mobile/api/" + kind + "Like", r -> like(r, !"0".equals(r.param("like"))));
        }
        backEnd.route(web, "Mobile/Api/PostArticle", r -> publish(r, "Article", null));
        backEnd.route(web, "Mobile/api/AddCircle", r -> publish(r, "Circle", null));
        backEnd.route(web, "Mobile/api/AddDisclose", r -> publish(r, "Disclose", null));
        backEnd.route(web, "Mobile/Api/addComment", this::addComment);
        backEnd.route(web, "Mobile/Api/GetCommentList", this::commentList);
        backEnd.route(web, "Mobile/Api/GetComment", this::comment);
        backEnd.route(web, "Mobile/Api/DelComment", this::deleteComment);
        backEnd.route(web, "Mobile/Api/ClickLike", this::likeComment);
        new Live(backEnd);
        new News(backEnd, this);
        new Places(backEnd);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The entries of the page (numbered from first) of a list, PAGE_SIZE a page. */
    static <T> List<T> page(List<T> all, int page, int first) {
        int from = Math.max(0, (page - first) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** The text and photos of the friend circle's body, CirclePublishFeed's JSON (or plain text). */
    private static String[] classicFeed(String context) {
        try {
            JsonElement feed = new JsonParser().parse(context);
            if (feed.isJsonObject()) {
                JsonObject o = feed.getAsJsonObject();
                List<String> parts = new ArrayList<>();
                parts.add(o.has("publishContent") && !o.get("publishContent").isJsonNull() ? o.get("publishContent").getAsString() : "");
                if (o.has("images") && o.get("images").isJsonArray()) {
                    for (JsonElement image : o.getAsJsonArray("images")) {
                        parts.add(image.getAsString());
                    }
                }
                return parts.toArray(new String[0]);
            }
        } catch (RuntimeException plainText) {
            // not the feed's JSON: the body is the text
        }
        return new String[]{context};
    }

    /**
     * A new post: the friend circle sends its text and uploaded photos (feed), the moments their
     * text, category and files (file0.., or video and videoimg).
     */
    private synchronized Reply publish(Request r, String kind, String[] feed) {
        Accounts.Account author = backEnd.accounts.get(r.number("uid", -1));
        if (author == null || author.staff) {
            return Reply.refuse("请先登录");
        }
        String text = feed == null ? r.param("context") : feed[0].trim();
        List<String> images = new ArrayList<>();
        if (feed != null) {
            images.addAll(Arrays.asList(feed).subList(1, feed.length));
        }
        for (int i = 0; r.files.containsKey("file" + i); i++) {
            images.add(backEnd.files.keep(BackEnd.WEB, r.files.get("file" + i)));
        }
        Request.Upload video = r.files.get("video"), videoImg = r.files.get("videoimg");
        if (text.isEmpty() && images.isEmpty() && video == null) {
            return Reply.refuse("你还没有输入内容");
        }
        Post post = new Post(ids.incrementAndGet(), kind, author, text, images,
                video == null ? "" : backEnd.files.keep(BackEnd.WEB, video),
                videoImg == null ? "" : backEnd.files.keep(BackEnd.WEB, videoImg), r.param("category"));
        posts.add(0, post);
        return Reply.ok("提交成功", Reply.map("_id", post.id));
    }

    /**
     * The friend circle, a page (from 1) at a time: State 0 the user's posts and the friends',
     * 1 the user's alone, 2 the friends' alone.
     */
    private synchronized Reply myArticles(Request r) {
        int uid = r.number("uid", -1);
        if (backEnd.accounts.get(uid) == null) {
            return Reply.refuse("用户不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Post post : page(articlesOf(uid, r.number("State", 0)), r.number("Page", 1), 1)) {
            Map<String, Object> feed = Reply.map("publishContent", post.text);
            if (!post.images.isEmpty()) {
                feed.put("images", post.images);
            }
            Map<String, Object> item = author(post);
            item.put("context", Reply.GSON.toJson(feed));
            item.putAll(Reply.map("createtime", post.time, "Like", likes(post.likes), "Reply", replies(post, false)));
            data.add(item);
        }
        return Reply.ok("", data);
    }

    /** The friend-circle posts of the user (state 0 or 1) and of the friends (state 0 or 2). */
    private List<Post> articlesOf(int uid, int state) {
        Set<Integer> authors = new HashSet<>();
        if (state != 2) {
            authors.add(uid);
        }
        if (state != 1) {
            authors.addAll(backEnd.social.friends(uid));
        }
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (post.kind.equals("Article") && authors.contains(post.author.id)) {
                found.add(post);
            }
        }
        return found;
    }

    /**
     * The moments of a kind, a page (from 0) at a time: the friend circle as MyArticle reads it
     * for targetUid (State 1: that user's alone); other kinds everyone's (State 1: targetUid's),
     * of the category asked; a disclosure shows to its author alone until it is reviewed.
     */
    private synchronized Reply moments(Request r, String kind) {
        int viewer = r.number("uid", 0);
        int target = r.number("targetUid", 0) > 0 ? r.number("targetUid", 0) : viewer;
        boolean own = "1".equals(r.param("State"));
        List<Post> found = new ArrayList<>();
        if (kind.equals("Article")) {
            found.addAll(articlesOf(target, own ? 1 : 0));
        } else {
            for (Post post : posts) {
                if (post.kind.equals(kind) && (!own || post.author.id == target)
                        && (r.param("category").isEmpty() || r.param("category").equals(post.category))
                        && (!kind.equals("Disclose") || post.author.id == viewer)) {
                    found.add(post);
                }
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Post post : page(found, r.number("page", 0), 0)) {
            Map<String, Object> item = author(post);
            item.putAll(Reply.map("context", post.text, "imgs", post.images, "video", post.video,
                    "videoimg", post.videoImg, "url", "", "title", "", "createtime", post.time,
                    "Like", likes(post.likes), "Reply", replies(post, true)));
            data.add(item);
        }
        return Reply.ok("", data);
    }

    /** The user's posts of a kind, newest first: an HTML list of their times and texts, or that there are none. */
    synchronized String postsOf(int uid, String kind) {
        StringBuilder list = new StringBuilder("<ul>");
        for (Post post : posts) {
            if (post.kind.equals(kind) && post.author.id == uid) {
                list.append("<li>").append(post.time).append(' ').append(Pages.html(post.text)).append("</li>");
            }
        }
        return list.length() == 4 ? "<p>暂无内容</p>" : list.append("</ul>").toString();
    }

    private static Map<String, Object> author(Post post) {
        return Reply.map("_id", post.id, "uid", post.author.id, "uname", post.author.name, "uimg", post.author.img);
    }

    /** Newest first. */
    private static List<Integer> likes(Set<Integer> likes) {
        List<Integer> list = new ArrayList<>(likes);
        Collections.reverse(list);
        return list;
    }

    /** A post's replies; the moments also name the author and the user answered. */
    private List<Map<String, Object>> replies(Post post, boolean named) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : post.replies) {
            Map<String, Object> item = Reply.map("_id", c.id, "Uid", c.uid, "Ruid", c.to, "Content", c.content, "CreateTime", c.time);
            if (named) {
                item.put("Uname", name(c.uid));
                item.put("Runame", name(c.to));
            }
            list.add(item);
        }
        return list;
    }

    private String name(int uid) {
        Accounts.Account a = backEnd.accounts.get(uid);
        return a == null ? "" : a.name;
    }

    private Post post(int id, String kind) {
        for (Post post : posts) {
            if (post.id == id && (kind == null || post.kind.equals(kind))) {
                return post;
            }
        }
        return null;
    }

    /** Only the author deletes a post. */
    private synchronized Reply delete(Request r, String kind) {
        Post post = post(r.number("id", -1), kind);
        if (post == null) {
            return Reply.refuse("动态不存在");
        }
        if (post.author.id != r.number("uid", -1)) {
            return Reply.refuse("只能删除自己的动态");
        }
        posts.remove(post);
        return Reply.ok("删除成功", null);
    }

    /** A reply to a post (of the kind, if named), answering the user "to" (0 for none). */
    private synchronized Reply reply(int uid, int postId, String kind, int to, String content) {
        Accounts.Account a = backEnd.accounts.get(uid);
        if (a == null || a.staff) {
            return Reply.refuse("请先登录");
        }
        Post post = post(postId, kind);
        if (post == null) {
            return Reply.refuse("动态不存在");
        }
        if (content.trim().isEmpty()) {
            return Reply.refuse("评论内容不能为空");
        }
        Comment c = new Comment(ids.incrementAndGet(), post.kind, post.id, uid, to, content.trim());
        post.replies.add(0, c);
        return Reply.ok("评论成功", Reply.map("_id", c.id));
    }

    /** Only its author deletes a reply. */
    private synchronized Reply deleteReply(Request r) {
        Post post = post(r.number("artid", -1), null);
        Comment c = post == null ? null : find(post.replies, r.number("id", -1));
        if (c == null) {
            return Reply.refuse("评论不存在");
        }
        if (c.uid != r.number("uid", -1)) {
            return Reply.refuse("只能删除自己的评论");
        }
        post.replies.remove(c);
        return Reply.ok("删除成功", null);
    }

    /** Likes a post, or takes the like back. */
    private synchronized Reply like(Request r, boolean like) {
        Post post = post(r.number("id", -1), null);
        int uid = r.number("uid", -1);
        if (post == null) {
            return Reply.refuse("动态不存在");
        }
        if (backEnd.accounts.get(uid) == null) {
            return Reply.refuse("请先登录");
        }
        if (like ? !post.likes.add(uid) : !post.likes.remove(uid)) {
            return Reply.refuse(like ? "已经赞过了" : "还没有赞过");
        }
        return Reply.ok(like ? "点赞成功" : "已取消赞", null);
    }

    private static Comment find(List<Comment> list, int id) {
        for (Comment c : list) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The comment, or the reply within a comment, of the id. */
    private Comment comment(int id) {
        Comment c = find(comments, id);
        for (int i = 0; c == null && i < comments.size(); i++) {
            c = find(comments.get(i).replies, id);
        }
        return c;
    }

    /**
     * A comment: a reply within the comment commentid (answering buid), a reply to a post when the
     * type names a kind of moments, else a comment on the video or article (type, id).
     */
    private synchronized Reply addComment(Request r) {
        int uid = r.number("uid", -1);
        String type = r.param("type");
        for (String kind : KINDS) {
            if (kind.equalsIgnoreCase(type) && r.number("commentid", 0) <= 0) {
                return reply(uid, r.number("id", -1), kind, r.number("buid", 0), r.param("content"));
            }
        }
        Accounts.Account a = backEnd.accounts.get(uid);
        if (a == null || a.staff) {
            return Reply.refuse("请先登录");
        }
        if (r.param("content").isEmpty()) {
            return Reply.refuse("评论内容不能为空");
        }
        Comment c;
        if (r.number("commentid", 0) > 0) {
            Comment parent = find(comments, r.number("commentid", 0));
            if (parent == null) {
                return Reply.refuse("评论不存在");
            }
            c = new Comment(ids.incrementAndGet(), parent.type, parent.target, uid, r.number("buid", 0), r.param("content"));
            parent.replies.add(0, c);
        } else {
            if (r.number("id", 0) <= 0) {
                return Reply.refuse("评论的内容不存在");
            }
            c = new Comment(ids.incrementAndGet(), type, r.number("id", 0), uid, 0, r.param("content"));
            comments.add(0, c);
        }
        return Reply.ok("评论成功", Reply.map("id", c.id));
    }

    /** The number of comments on a video or article. */
    synchronized int commentCount(String type, int target) {
        int count = 0;
        for (Comment c : comments) {
            if (c.target == target && c.type.equalsIgnoreCase(type)) {
                count++;
            }
        }
        return count;
    }

    /** The comments of a video or article, a page (from 0) at a time, with their users. */
    private synchronized Reply commentList(Request r) {
        List<Comment> found = new ArrayList<>();
        for (Comment c : comments) {
            if (c.target == r.number("id", -1) && c.type.equalsIgnoreCase(r.param("type"))) {
                found.add(c);
            }
        }
        Map<Integer, Object> users = new LinkedHashMap<>();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Comment c : page(found, r.number("page", 0), 0)) {
            data.add(view(c, users));
        }
        return Reply.resultWith(1, "", "data", data, "users", new ArrayList<>(users.values()));
    }

    private synchronized Reply comment(Request r) {
        Comment c = find(comments, r.number("id", -1));
        if (c == null) {
            return Reply.notFound();
        }
        Map<Integer, Object> users = new LinkedHashMap<>();
        return Reply.resultWith(1, "", "data", view(c, users), "users", new ArrayList<>(users.values()));
    }

    /** A comment with its likes (newest first) and replies; the users named are added to users. */
    private Map<String, Object> view(Comment c, Map<Integer, Object> users) {
        user(c.uid, users);
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Comment reply : c.replies) {
            user(reply.uid, users);
            user(reply.to, users);
            replies.add(Reply.map("id", reply.id, "uid", reply.uid, "content", reply.content, "buid", reply.to,
                    "createtime", reply.time));
        }
        return Reply.map("id", c.id, "uid", c.uid, "content", c.content, "createtime", c.time,
                "likes", likes(c.likes), "replylist", replies);
    }

    private void user(int uid, Map<Integer, Object> users) {
        Accounts.Account a = backEnd.accounts.get(uid);
        if (a != null) {
            users.put(uid, Reply.map("member_id", a.id, "member_name", a.name, "member_avatar", a.img,
                    "member_mobile", a.mobile, "member_truename", ""));
        }
    }

    /** Only its author deletes a comment or reply (remarksid is the row the caller shows it in). */
    private synchronized Reply deleteComment(Request r) {
        Comment c = comment(r.number("id", -1));
        if (c == null) {
            return Reply.refuse("评论不存在");
        }
        if (c.uid != r.number("uid", -1)) {
            return Reply.refuse("只能删除自己的评论");
        }
        if (!comments.remove(c)) {
            for (Comment parent : comments) {
                parent.replies.remove(c);
            }
        }
        return Reply.ok("删除成功", null);
    }

    private synchronized Reply likeComment(Request r) {
        Comment c = comment(r.number("commentId", -1));
        int uid = r.number("uid", -1);
        if (c == null) {
            return Reply.refuse("评论不存在");
        }
        if (backEnd.accounts.get(uid) == null) {
            return Reply.refuse("请先登录");
        }
        return c.likes.add(uid) ? Reply.ok("已赞", null) : Reply.refuse("您已经赞过了");
    }

    /** Feedback (the settings' and the suggestion page's) is kept and written to the log. */
    private synchronized Reply feedback(Request r) {
        if (r.param("content").isEmpty()) {
            return Reply.refuse("请填写反馈内容");
        }
        feedback.add(Reply.map("uid", r.number("uid", 0), "type", r.number("type", 0), "content", r.param("content"),
                "contact", r.param("contact"), "createtime", now()));
        BackEnd.LOG.info("feedback from " + r.number("uid", 0) + ": " + r.param("content"));
        return Reply.ok("感谢您的反馈", null);
    }
}
