/*
 * Part of the stand-in back end (see BackEnd): the shop of the business API (Api/Ecological/ and the
 * paths beside it): goods, search, favourites (and a user's favourites and followed shops pages), the
 * cart, delivery addresses, customer-service outlets and the event page. Orders, payment and
 * deliveries are in Orders, points, coins and vouchers in Wallet; all three answer under one lock.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Shop {
    static final String ECO = "Api/Ecological/";

    final BackEnd backEnd;
    final Wallet wallet;
    final Orders orders;
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** Units of each good left to sell, from the seed's stock. */
    private final Map<String, Integer> stock = new HashMap<>();
    private final List<CartLine> cart = new ArrayList<>();
    private final Map<Integer, Set<String>> favourites = new HashMap<>();
    private final Map<String, Address> addresses = new LinkedHashMap<>();

    static final class CartLine {
        final String id;
        final int uid;
        final String goodsId;
        int num;
        final long created = System.currentTimeMillis();

        CartLine(String id, int uid, String goodsId) {
            this.id = id;
            this.uid = uid;
            this.goodsId = goodsId;
        }
    }

    static final class Address {
        final String id;
        final int uid;
        String name;
        String mobile;
        String msg;

        Address(String id, int uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    Shop(BackEnd backEnd) {
        this.backEnd = backEnd;
        for (JsonElement e : backEnd.seed.list("goods")) {
            JsonObject goods = e.getAsJsonObject();
            stock.put(goods.get("id").getAsString(), goods.get("Stock").getAsInt());
        }
        route("PostEggsList", this::goodsPage);
        route("PostEggsAll", r -> Reply.json(Reply.map("data", found(r.param("key"), r.number("storeid", -1)))));
        route("PostEggs", this::detail);
        route("PostGoodsCollection", this::favourite);
        route("GainShopCart", this::addToCart);
        route("PostShopCartList", this::cartList);
        route("DelShopCart", this::deleteFromCart);
        route("PostAddressAll", this::addressList);
        route("MagAddress", this::saveAddress);
        route("DelAddress", this::deleteAddress);
        route("GetCustomerServiceByStoreId", r -> outlets(r, r.number("storeid", 0)));
        route("GetCustomerServiceByStoreIdIndex", r -> {
            Accounts.Account user = backEnd.accounts.get(r.number("userid", -1));
            int store = r.number("storeid", 0);
            return outlets(r, store > 0 || user == null ? store : user.storeId);
        });
        backEnd.route(BackEnd.API, "api/event/loadevent", this::event);
        backEnd.routeUnder(BackEnd.API, "Wap/Show/Event/", r -> locked(() -> eventPage(r)));
        backEnd.routeUnder(BackEnd.API, "Wap/Show/GoodsSharedMsg/", r -> locked(() -> goodsPage(r.pathId())));
        backEnd.routeUnder(BackEnd.API, "Wap/Show/CollectionGoodsList/", r -> locked(() -> favouritesPage(r)));
        // no request of the app follows a shop: a user follows none
        backEnd.routeUnder(BackEnd.API, "Wap/Show/CollectionStoreList/", r -> Reply.page("我的关注",
                backEnd.accounts.get(r.pathId()) == null ? "<p>用户不存在</p>" : "<p>暂无关注的门店</p>"));
        wallet = new Wallet(this);
        orders = new Orders(this);
    }

    /** Registers a path of Api/Ecological/ on the business API; the shop answers one request at a time. */
    void route(String path, BackEnd.Route route) {
        backEnd.route(BackEnd.API, ECO + path, r -> locked(() -> route.handle(r)));
    }

    interface Answer {
        Reply get() throws Exception;
    }

    synchronized Reply locked(Answer answer) throws Exception {
        return answer.get();
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    int nextNumber() {
        return ids.incrementAndGet();
    }

    /** The good of the seed with the id, or null. */
    JsonObject goods(String id) {
        return backEnd.seed.find("goods", "id", id);
    }

    int stockOf(String goodsId) {
        Integer left = stock.get(goodsId);
        return left == null ? 0 : left;
    }

    void takeStock(String goodsId, int units) {
        stock.put(goodsId, stockOf(goodsId) - units);
    }

    /** The image list of a good as the JSON text that the callers parse. */
    static String images(JsonObject goods) {
        return Reply.GSON.toJson(goods.get("Img"));
    }

    /** A price as the callers read it: a whole number without a fraction. */
    static Number price(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    /** The envelope {sta,msg,data} of the shop's Retrofit callers. */
    static Reply sta(int sta, String msg, Object data) {
        return Reply.json(Reply.map("sta", sta, "msg", msg, "data", data));
    }

    /** Goods whose name or description holds the key, of one store or (storeId below 1) of all. */
    private List<Map<String, Object>> found(String key, int storeId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list("goods")) {
            JsonObject goods = e.getAsJsonObject();
            int store = goods.get("StoreId").getAsInt();
            String text = goods.get("Name").getAsString() + " " + goods.get("Description").getAsString();
            if ((storeId < 1 || store == storeId) && text.toLowerCase().contains(key.toLowerCase())) {
                rows.add(Reply.map("id", goods.get("id").getAsString(), "Name", goods.get("Name").getAsString(),
                        "Img", images(goods), "Money", price(goods.get("Money").getAsDouble()), "StoreName", backEnd.accounts.storeName(store)));
            }
        }
        return rows;
    }

    private Reply goodsPage(Request r) {
        return Reply.json(Reply.map("data", Circles.page(found(r.param("key"), r.number("storeid", -1)), r.number("page", 1), 1)));
    }

    private Reply detail(Request r) {
        JsonObject goods = goods(r.param("id"));
        if (goods == null) {
            return Reply.notFound();
        }
        String id = goods.get("id").getAsString();
        int store = goods.get("StoreId").getAsInt();
        Set<String> liked = favourites.get(r.number("uid", -1));
        return sta(1, "", Reply.map("id", id, "Name", goods.get("Name").getAsString(),
                "Money", price(goods.get("Money").getAsDouble()), "Num", stockOf(id), "Img", images(goods),
                "Description", goods.get("Description").getAsString(), "ProFile", goods.get("ProFile").getAsString(),
                "SKU", goods.get("SKU").getAsString(), "MinBuy", goods.get("MinBuy").getAsInt(),
                "MinPoint", goods.get("MinPoint").getAsInt(), "IsCollection", liked != null && liked.contains(id),
                "TypeName", backEnd.accounts.storeName(store), "shopId", store,
                "StoreUrl", Places.shopUrl(store), "NextUrl", BackEnd.url(BackEnd.API, "Wap/Show/GoodsSharedMsg/" + id)));
    }

    private Reply favourite(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("uid", -1));
        JsonObject goods = goods(r.param("goodsid"));
        if (user == null) {
            return Reply.refuse("请先登录");
        }
        if (goods == null) {
            return Reply.refuse("商品不存在");
        }
        Set<String> liked = favourites.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        String id = goods.get("id").getAsString();
        if (liked.remove(id)) {
            return Reply.ok("已取消收藏", null);
        }
        liked.add(id);
        return Reply.ok("收藏成功", null);
    }

    private CartLine cartLine(int uid, String goodsId) {
        for (CartLine line : cart) {
            if (line.uid == uid && line.goodsId.equals(goodsId)) {
                return line;
            }
        }
        return null;
    }

    private CartLine cartLine(String id) {
        for (CartLine line : cart) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    /** Puts units of a good in the user's cart; a good already there gets the units added to its line. */
    private Reply addToCart(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("uid", -1));
        JsonObject goods = goods(r.param("eggid"));
        int num = r.number("num", 0);
        if (user == null) {
            return sta(0, "用户未登录", null);
        }
        if (goods == null || goods.get("MinBuy").getAsInt() < 1) {
            return sta(0, "商品已下架", null);
        }
        if (num < 1) {
            return sta(0, "购买数量无效", null);
        }
        String goodsId = goods.get("id").getAsString();
        CartLine line = cartLine(user.id, goodsId);
        int total = num + (line == null ? 0 : line.num);
        if (total > stockOf(goodsId)) {
            return sta(0, "库存不足", null);
        }
        if (line == null) {
            line = new CartLine(nextId(), user.id, goodsId);
            cart.add(line);
        }
        line.num = total;
        return sta(1, "已加入购物车", line.id);
    }

    private Reply cartList(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("uid", -1));
        if (user == null) {
            return sta(0, "用户未登录", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartLine line : cart) {
            JsonObject goods = goods(line.goodsId);
            if (line.uid == user.id && goods != null) {
                int store = goods.get("StoreId").getAsInt();
                rows.add(Reply.map("id", line.id, "storeid", store, "storename", backEnd.accounts.storeName(store),
                        "Name", goods.get("Name").getAsString(), "Img", images(goods), "Num", line.num,
                        "Money", price(goods.get("Money").getAsDouble() * line.num), "eggid", line.goodsId,
                        "CreateTime", Orders.time(line.created)));
            }
        }
        return sta(1, "", rows);
    }

    /** Deletes the cart lines of the ids (a JSON array); any unknown id refuses all of them. */
    private Reply deleteFromCart(Request r) {
        List<CartLine> lines = new ArrayList<>();
        try {
            for (JsonElement id : new JsonParser().parse(r.param("json")).getAsJsonArray()) {
                CartLine line = cartLine(id.getAsString());
                if (line == null) {
                    return sta(0, "购物车中没有该商品", null);
                }
                lines.add(line);
            }
        } catch (RuntimeException e) {
            return sta(0, "删除失败", null);
        }
        cart.removeAll(lines);
        return sta(1, "删除成功", null);
    }

    /** Takes the ordered units of the goods out of the user's cart. */
    void ordered(int uid, String goodsId, int num) {
        CartLine line = cartLine(uid, goodsId);
        if (line != null) {
            line.num -= num;
            if (line.num <= 0) {
                cart.remove(line);
            }
        }
    }

    private Reply addressList(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("userid", -1));
        if (user == null) {
            return sta(0, "用户不存在", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.uid == user.id) {
                rows.add(Reply.map("id", a.id, "Name", a.name, "Mobile", a.mobile, "Msg", a.msg));
            }
        }
        return sta(1, "", rows);
    }

    /** The address line of an address's details (the JSON that the app saved), or "". */
    static String addressLine(Address a) {
        try {
            JsonElement line = new JsonParser().parse(a.msg).getAsJsonObject().get("address");
            return line == null || line.isJsonNull() ? "" : line.getAsString().trim();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Whether the user saved an address with this address line. */
    boolean hasAddress(int uid, String line) {
        for (Address a : addresses.values()) {
            if (a.uid == uid && addressLine(a).equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** Saves a new address (no id) or changes one of the user's. */
    private Reply saveAddress(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.number("userid", -1));
        if (user == null) {
            return sta(0, "用户不存在", null);
        }
        Address a = r.param("id").isEmpty() ? new Address(nextId(), user.id) : addresses.get(r.param("id"));
        if (a == null || a.uid != user.id) {
            return sta(0, "地址不存在", null);
        }
        if (r.param("name").isEmpty() || r.param("mobile").isEmpty()) {
            return sta(0, "请填写收货人和手机号", null);
        }
        Address changed = new Address(a.id, a.uid);
        changed.msg = r.param("msg");
        if (addressLine(changed).isEmpty()) {
            return sta(0, "请填写详细地址", null);
        }
        a.msg = changed.msg;
        a.name = r.param("name");
        a.mobile = r.param("mobile");
        addresses.put(a.id, a);
        List<String> saved = new ArrayList<>();
        saved.add(a.id);
        return sta(1, "保存成功", saved);
    }

    private Reply deleteAddress(Request r) {
        Address a = addresses.remove(r.param("id"));
        if (a == null) {
            return sta(0, "地址不存在", null);
        }
        List<String> deleted = new ArrayList<>();
        deleted.add(a.id);
        return sta(1, "删除成功", deleted);
    }

    /** The customer-service outlets of a store, the staff member's name from the accounts. */
    private Reply outlets(Request r, int storeId) {
        if (backEnd.accounts.get(r.number("userid", -1)) == null) {
            return Reply.refuse("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : backEnd.seed.list("customerService")) {
            JsonObject outlet = e.getAsJsonObject();
            Accounts.Account staff = backEnd.accounts.get(outlet.get("StaffId").getAsInt());
            if (outlet.get("StoreId").getAsInt() == storeId && staff != null) {
                rows.add(Reply.map("StaffId", staff.id, "Name", staff.name, "Img", staff.img,
                        "Mobile", outlet.get("Mobile").getAsString(), "StoreName", backEnd.accounts.storeName(storeId),
                        "Sort", outlet.get("Sort").getAsInt()));
            }
        }
        return rows.isEmpty() ? Reply.refuse("暂无客服") : Reply.ok("", rows);
    }

    /** The current event of the shop: its page's address is the message, which the caller opens. */
    private Reply event(Request r) {
        JsonObject event = backEnd.seed.object("event");
        if (backEnd.accounts.get(r.number("id", -1)) == null || event == null) {
            return Reply.refuse("暂无活动");
        }
        return Reply.ok(BackEnd.url(BackEnd.API, "Wap/Show/Event/" + event.get("id").getAsString()),
                Reply.map("Title", event.get("Title").getAsString()));
    }

    private Reply eventPage(Request r) {
        JsonObject event = backEnd.seed.object("event");
        if (event == null || !r.path.endsWith("/" + event.get("id").getAsString())) {
            return Reply.page("活动", "<p>活动已结束</p>");
        }
        return Reply.page(Pages.html(event.get("Title").getAsString()), "<p>" + Pages.html(event.get("Content").getAsString()) + "</p>");
    }

    private Reply goodsPage(String id) {
        JsonObject goods = goods(id);
        if (goods == null) {
            return Reply.page("商品", "<p>该商品不存在</p>");
        }
        return Reply.page(Pages.html(goods.get("Name").getAsString()), "<p>¥" + price(goods.get("Money").getAsDouble()) + "</p><p>"
                + Pages.html(goods.get("Description").getAsString()) + "</p><p>"
                + Pages.html(backEnd.accounts.storeName(goods.get("StoreId").getAsInt())) + "</p>");
    }

    /** The goods that the user of the path favourited, each linked to its page. */
    private Reply favouritesPage(Request r) {
        Accounts.Account user = backEnd.accounts.get(r.pathId());
        if (user == null) {
            return Reply.page("我的收藏", "<p>用户不存在</p>");
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (String id : favourites.getOrDefault(user.id, new HashSet<>())) {
            list.append("<li><a href=\"").append(BackEnd.url(BackEnd.API, "Wap/Show/GoodsSharedMsg/" + id)).append("\">")
                    .append(Pages.html(goods(id).get("Name").getAsString())).append("</a></li>");
        }
        return Reply.page("我的收藏", list.length() == 4 ? "<p>暂无收藏</p>" : list.append("</ul>").toString());
    }
}
