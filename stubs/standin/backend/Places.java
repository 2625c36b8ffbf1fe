/*
 * Part of the stand-in back end (see BackEnd): from the seed, the experience shops and the
 * livelihood services of the city asked, by page (api/user/GetStoreMsg, GetStoreInfo and each
 * shop's page; GetPeopleLivelihood, GetPeopleLivelihoodInfo), the showcase goods
 * (api/user/BannerImg, Api/Goods/List, Api/Goods/Info, their pictures as plain placeholders) and
 * the positions of a user's day (api/user/UserRecord) - all of the business API (port 1287).
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {
    private static final String FILES = BackEnd.url(BackEnd.API, "");

    private final BackEnd backEnd;

    Places(BackEnd backEnd) {
        this.backEnd = backEnd;
        int api = BackEnd.API;
        backEnd.route(api, "api/user/GetStoreMsg", r -> places(r, "shops", "该城市暂无体验店"));
        backEnd.route(api, "api/User/GetStoreInfo", r -> place(r, "shops", "门店不存在"));
        backEnd.routeUnder(api, "Wap/Show/StoreMsg/", this::shopPage);
        backEnd.route(api, "api/user/GetPeopleLivelihood", r -> places(r, "services", "暂无本地民生服务"));
        backEnd.route(api, "api/User/GetPeopleLivelihoodInfo", r -> place(r, "services", "服务不存在"));
        backEnd.route(api, "api/user/BannerImg", r -> {
            List<String> banners = new ArrayList<>();
            for (JsonElement banner : backEnd.seed.list("banners")) {
                banners.add(FILES + banner.getAsString());
            }
            return Reply.ok("", banners);
        });
        backEnd.route(api, "Api/Goods/List", this::goods);
        backEnd.route(api, "Api/Goods/Info", this::goodsInfo);
        backEnd.routeUnder(api, "Upload/showcase/", r -> Files.png(new Color(0xBDBDBD)));
        backEnd.route(api, "api/user/UserRecord", this::track);
    }

    /** A shop or service as the app reads it: Point is "longitude,latitude"; a shop has its page. */
    private static JsonObject view(JsonObject place, String list) {
        JsonObject o = place.deepCopy();
        o.addProperty("_id", place.get("_id").getAsString());
        o.addProperty("Point", place.get("Lng").getAsString() + "," + place.get("Lat").getAsString());
        if (!place.get("Img").getAsString().isEmpty()) {
            o.addProperty("Img", FILES + place.get("Img").getAsString());
        }
        if (list.equals("shops")) {
            o.addProperty("Url", shopUrl(place.get("_id").getAsInt()));
        }
        o.remove("Lat");
        o.remove("Lng");
        return o;
    }

    /** The address of a shop's page. */
    static String shopUrl(int shopId) {
        return FILES + "Wap/Show/StoreMsg/" + shopId;
    }

    private static String cityName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** The places of the city asked (any, when none is), a page (from 1) at a time. */
    private Reply places(Request r, String list, String none) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list(list)) {
            JsonObject place = e.getAsJsonObject();
            if (r.param("City").isEmpty() || cityName(place.get("City").getAsString()).equals(cityName(r.param("City")))) {
                found.add(view(place, list));
            }
        }
        if (found.isEmpty()) {
            return Reply.refuse(none);
        }
        return Reply.ok("", Circles.page(found, r.number("page", 1), 1));
    }

    private Reply place(Request r, String list, String none) {
        JsonObject place = backEnd.seed.find(list, "_id", r.param("id"));
        return place == null ? Reply.refuse(none) : Reply.ok("", view(place, list));
    }

    /** A shop's page (its introduction tab). */
    private Reply shopPage(Request r) {
        JsonObject shop = backEnd.seed.find("shops", "_id", r.pathId());
        if (shop == null) {
            return Reply.page("门店", "<p>门店不存在</p>");
        }
        return Reply.page(Pages.html(shop.get("Name").getAsString()), "<p>" + Pages.html(shop.get("ProFile").getAsString())
                + "</p><p>地址：" + Pages.html(shop.get("ContactAddress").getAsString()) + "</p><p>电话："
                + Pages.html(shop.get("Mobile").getAsString()) + "</p>");
    }

    /** A showcase product; Img is the JSON text of its pictures' addresses. */
    private static JsonObject product(JsonObject goods) {
        JsonObject o = goods.deepCopy();
        List<String> pictures = new ArrayList<>();
        for (JsonElement img : goods.getAsJsonArray("Img")) {
            pictures.add(FILES + img.getAsString());
        }
        o.addProperty("Img", Reply.GSON.toJson(pictures));
        return o;
    }

    /** The showcase goods, a page (from 1) at a time, and how many there are. */
    private Reply goods(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list("showcase")) {
            all.add(product(e.getAsJsonObject()));
        }
        return Reply.resultWith(1, "", "count", all.size(), "data", Circles.page(all, r.number("Page", 1), 1));
    }

    /** A refusal leaves out data, which the detail screen would otherwise read. */
    private Reply goodsInfo(Request r) {
        JsonObject goods = backEnd.seed.find("showcase", "_id", r.param("Id"));
        return goods == null ? Reply.resultWith(0, "商品不存在") : Reply.ok("", product(goods));
    }

    /** The positions kept for the user on the day asked (yyyy-M-d), in time order. */
    private Reply track(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("UserId", -1));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(r.param("CreateTime"));
        } catch (ParseException e) {
            return Reply.refuse("日期无效");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day);
        List<Map<String, Object>> points = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list("track")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Mobile").getAsString().equals(user.mobile) && p.get("CreateTime").getAsString().startsWith(date)) {
                points.add(Reply.map("UserId", user.id, "Lat", p.get("Lat").getAsDouble(), "Lng", p.get("Lng").getAsDouble(),
                        "CreateTime", p.get("CreateTime").getAsString()));
            }
        }
        points.sort((a, b) -> ((String) a.get("CreateTime")).compareTo((String) b.get("CreateTime")));
        return Reply.ok("", points);
    }
}
