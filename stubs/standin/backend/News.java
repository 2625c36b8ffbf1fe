/*
 * Part of the stand-in back end (see BackEnd): the news of the business API (port 1287:
 * Api/User/CategoryList, NewsList by page, the api/user/NewsInfo page, GetNewsCountById) and the
 * videos of the web gateway (port 1009: Mobile/Api/WatchVideo and each video's page) and the system
 * messages' header video (Api/Ecological/GetNewsVideo), from the seed's newsCategories, news and
 * videos; the portal's home page (mobile/home/index) lists them, each video with a link that opens
 * the app's video screen.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class News {
    private final BackEnd backEnd;
    private final Circles circles;
    /** How often each article was opened. */
    private final Map<Integer, Integer> reads = new ConcurrentHashMap<>();

    News(BackEnd backEnd, Circles circles) {
        this.backEnd = backEnd;
        this.circles = circles;
        int api = BackEnd.API, web = BackEnd.WEB;
        backEnd.route(api, "Api/User/CategoryList", r -> Reply.ok("", backEnd.seed.list("newsCategories")));
        backEnd.route(api, "Api/User/NewsList", this::list);
        backEnd.route(api, "api/user/NewsInfo", this::article);
        backEnd.route(api, "Api/User/GetNewsCountById", this::latest);
        backEnd.route(api, Shop.ECO + "GetNewsVideo", r -> headerVideo());
        backEnd.route(web, "Mobile/Api/WatchVideo", this::watch);
        backEnd.route(web, "Mobile/Video/Info", this::videoPage);
        backEnd.route(web, "mobile/home/index", this::home);
    }

    /** The articles of the category, newest first, a page (from 1) at a time. */
    private Reply list(Request r) {
        if (backEnd.seed.find("newsCategories", "_id", r.param("Category")) == null) {
            return Reply.refuse("分类不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject news : Circles.page(articles(r.number("Category", -1), -1), r.number("Page", 1), 1)) {
            data.add(Reply.map("_id", news.get("_id").getAsInt(), "name", news.get("title").getAsString(),
                    "createtime", news.get("createtime").getAsString()));
        }
        return Reply.ok("", data);
    }

    /** The articles of a category (any: -1) shown to a store (any: -1), newest first. */
    private List<JsonObject> articles(int category, int store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list("news")) {
            JsonObject news = e.getAsJsonObject();
            int storeId = news.has("StoreId") ? news.get("StoreId").getAsInt() : 0;
            if ((category < 0 || news.get("Category").getAsInt() == category) && (store < 0 || storeId == 0 || storeId == store)) {
                found.add(news);
            }
        }
        found.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return found;
    }

    private static String paragraphs(JsonObject o, String field) {
        StringBuilder body = new StringBuilder();
        for (JsonElement p : o.getAsJsonArray(field)) {
            body.append("<p>").append(Pages.html(p.getAsString())).append("</p>");
        }
        return body.toString();
    }

    /** An article's page; each opening is counted. */
    private Reply article(Request r) {
        JsonObject news = backEnd.seed.find("news", "_id", r.param("id"));
        if (news == null) {
            return Reply.page("资讯", "<p>文章不存在</p>");
        }
        int read = reads.merge(news.get("_id").getAsInt(), 1, Integer::sum);
        return Reply.page(Pages.html(news.get("title").getAsString()), "<p>" + news.get("createtime").getAsString()
                + " · 阅读 " + read + "</p>" + paragraphs(news, "content"));
    }

    /** The newest article that a store's users see, and how many they see. */
    private Reply latest(Request r) {
        List<JsonObject> found = articles(-1, r.number("id", 0));
        return Reply.resultWith(1, "", "id", found.isEmpty() ? 0 : found.get(0).get("_id").getAsInt(), "count", found.size());
    }

    /** The video at the head of the system messages: the seed's first, its file's address and title. */
    private Reply headerVideo() {
        JsonArray videos = backEnd.seed.list("videos");
        if (videos.size() == 0) {
            return Reply.refuse("暂无视频");
        }
        JsonObject video = videos.get(0).getAsJsonObject();
        return Reply.resultWith(1, "", "video", BackEnd.url(BackEnd.WEB, video.get("video").getAsString()),
                "name", video.get("title").getAsString());
    }

    /** A video's file and page (paths on the gateway) and its picture; 404 for none. */
    private Reply watch(Request r) {
        JsonObject video = backEnd.seed.find("videos", "id", r.param("id"));
        if (video == null || !video.get("type").getAsString().equalsIgnoreCase(r.param("type"))) {
            return Reply.notFound();
        }
        return Reply.resultWith(1, "", "video", video.get("video").getAsString(),
                "info", "Mobile/Video/Info?id=" + video.get("id").getAsInt(),
                "img", Reply.GSON.toJson(new String[]{BackEnd.url(BackEnd.WEB, video.get("img").getAsString())}));
    }

    /** The link that opens a video's screen (with comments) in the app. */
    private static String link(String route, JsonObject video) throws Exception {
        return "qtv4app://video/" + route + "?id=" + video.get("id").getAsInt() + "&amp;type="
                + URLEncoder.encode(video.get("type").getAsString(), "UTF-8") + "&amp;title="
                + URLEncoder.encode(video.get("title").getAsString(), "UTF-8").replace("+", "%20");
    }

    /** A video's page: its text and the link to its comments. */
    private Reply videoPage(Request r) throws Exception {
        JsonObject video = backEnd.seed.find("videos", "id", r.param("id"));
        if (video == null) {
            return Reply.page("视频", "<p>视频不存在</p>");
        }
        int comments = circles.commentCount(video.get("type").getAsString(), video.get("id").getAsInt());
        return Reply.page(Pages.html(video.get("title").getAsString()), paragraphs(video, "info")
                + "<p><a href=\"" + link("withcomments", video) + "\">评论（" + comments + "）</a></p>");
    }

    /** The portal's home: the videos (opening the app's video screen) and the newest articles. */
    private Reply home(Request r) throws Exception {
        StringBuilder body = new StringBuilder("<h2>视频</h2><ul>");
        for (JsonElement e : backEnd.seed.list("videos")) {
            JsonObject video = e.getAsJsonObject();
            body.append("<li><a href=\"").append(link("detail", video)).append("\">")
                    .append(Pages.html(video.get("title").getAsString())).append("</a></li>");
        }
        body.append("</ul><h2>资讯</h2><ul>");
        for (JsonObject news : Circles.page(articles(-1, -1), 1, 1)) {
            body.append("<li><a href=\"").append(BackEnd.url(BackEnd.API, "api/user/NewsInfo?id=" + news.get("_id").getAsInt()))
                    .append("\">")
                    .append(Pages.html(news.get("title").getAsString())).append("</a></li>");
        }
        return Reply.page("首页", body.append("</ul>").toString());
    }
}
