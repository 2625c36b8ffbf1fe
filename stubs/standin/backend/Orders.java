/*
 * Part of the stand-in back end (see Shop): orders of the shop - confirmation, placing (totals from
 * the seed's prices, less the points and coins used), the lists, detail and history; payment (the
 * pay types, offline payment, points payment) and the Alipay web page, whose stand-in is a billing
 * service that answers unpaid and changes no order; deliveries split from an order line, receipt
 * and pickup codes.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Orders {
    static final String MAIL = "邮寄", PICK_UP = "自取", UNPAID = "未付款", PAID = "已付款";

    private final Shop shop;
    private final List<Order> orders = new ArrayList<>();

    static final class Order {
        final String id;
        final String number;
        final Accounts.Account user;
        final long created = System.currentTimeMillis();
        final List<Line> lines = new ArrayList<>();
        final List<String[]> notices = new ArrayList<>();
        double goodsMoney;
        double money;
        int point;
        int coin;
        String name;
        String mobile;
        String address;
        String deliveryType;
        String payType = "未选择";
        boolean paid;

        Order(String id, String number, Accounts.Account user) {
            this.id = id;
            this.number = number;
            this.user = user;
        }

        void note(String state) {
            notices.add(new String[]{time(System.currentTimeMillis()), user.name, state});
        }

        String subject() {
            return lines.get(0).goods.get("Name").getAsString() + (lines.size() > 1 ? "等" + lines.size() + "种商品" : "");
        }

        String body() {
            StringBuilder body = new StringBuilder();
            for (Line line : lines) {
                body.append(body.length() == 0 ? "" : ",").append(line.goods.get("Name").getAsString()).append('x').append(line.num);
            }
            return body.toString();
        }

        /** The points that pay the order's money: one point a yuan. */
        int pointsToPay() {
            return (int) Math.ceil(money);
        }
    }

    static final class Line {
        final String id;
        final Order order;
        final JsonObject goods;
        final int num;
        final List<Delivery> deliveries = new ArrayList<>();

        Line(String id, Order order, JsonObject goods, int num) {
            this.id = id;
            this.order = order;
            this.goods = goods;
            this.num = num;
        }

        double price() {
            return goods.get("Money").getAsDouble();
        }

        /** Units to deliver: the count times the units of one (e.g. eggs of a tray). */
        int units() {
            return num * goods.get("EggNum").getAsInt();
        }

        int storeId() {
            return goods.get("StoreId").getAsInt();
        }
    }

    static final class Delivery {
        final String id;
        final Line line;
        final int num;
        final String type;
        final String address;
        final Date date;
        final long created = System.currentTimeMillis();
        boolean done;

        Delivery(String id, Line line, int num, String type, String address, Date date) {
            this.id = id;
            this.line = line;
            this.num = num;
            this.type = type;
            this.address = address;
            this.date = date;
        }

        /** A delivery leaves on its date. */
        boolean shipped() {
            return !date.after(new Date());
        }

        String state() {
            return done ? "已完成" : shipped() && MAIL.equals(type) ? "已配送" : "未配送";
        }
    }

    Orders(Shop shop) {
        this.shop = shop;
        shop.route("ConfirmationOrder", this::confirmation);
        shop.route("GainOrder", this::place);
        shop.route("GetOrderList", this::orderList);
        shop.route("PostTotalList", this::totalList);
        shop.route("GetOrderDetailsPage", this::detailPage);
        shop.route("PostTotalOrderList", this::lineList);
        shop.route("GetOrderNotice", this::history);
        shop.route("PayTypesEnum", r -> Reply.json(shop.backEnd.seed.list("payTypes")));
        shop.route("GetPayType", this::payType);
        shop.route("PointPay", this::pointPay);
        shop.route("PostPointOrderList", this::deliveries);
        shop.route("GainPointOrder", this::split);
        shop.route("GetOrderState", this::receive);
        shop.route("GetVeri", this::pickupCode);
        shop.backEnd.route(BackEnd.API, "api/Order/GetOrderInfo", r -> shop.locked(() -> orderInfo(r)));
        // the Alipay web page is on its own host, without a port
        shop.backEnd.route(80, "/", r -> r.param("WIDout_trade_no").isEmpty() ? null : alipayPage(r));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Order order(String id, int uid) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.user.id == uid) {
                return o;
            }
        }
        return null;
    }

    private Line line(String id, int uid) {
        for (Order o : orders) {
            for (Line line : o.lines) {
                if (line.id.equals(id) && o.user.id == uid) {
                    return line;
                }
            }
        }
        return null;
    }

    private Delivery delivery(String id) {
        for (Order o : orders) {
            for (Line line : o.lines) {
                for (Delivery d : line.deliveries) {
                    if (d.id.equals(id)) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    private List<Order> ordersOf(Accounts.Account user) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == user) {
                mine.add(0, o);
            }
        }
        return mine;
    }

    /** The goods and counts of the request's lines ([{GoodsId,Num}]), checked against the seed; or a refusal. */
    private Object basket(Accounts.Account user, String json) {
        if (user == null) {
            return "用户不存在";
        }
        Map<JsonObject, Integer> basket = new LinkedHashMap<>();
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = shop.goods(item.get("GoodsId").getAsString());
                if (goods == null || goods.get("MinBuy").getAsInt() < 1) {
                    return "商品已下架";
                }
                goods = byId.computeIfAbsent(goods.get("id").getAsString(), k -> shop.goods(k));
                basket.merge(goods, item.get("Num").getAsInt(), Integer::sum);
            }
        } catch (RuntimeException e) {
            return "订单数据无效";
        }
        if (basket.isEmpty()) {
            return "请选择商品";
        }
        for (Map.Entry<JsonObject, Integer> item : basket.entrySet()) {
            JsonObject goods = item.getKey();
            if (item.getValue() < goods.get("MinBuy").getAsInt()) {
                return goods.get("Name").getAsString() + "最少购买" + goods.get("MinBuy").getAsInt() + "件";
            }
            if (item.getValue() > shop.stockOf(goods.get("id").getAsString())) {
                return goods.get("Name").getAsString() + "库存不足";
            }
        }
        return basket;
    }

    private static double money(Map<JsonObject, Integer> basket) {
        double money = 0;
        for (Map.Entry<JsonObject, Integer> item : basket.entrySet()) {
            money += item.getKey().get("Money").getAsDouble() * item.getValue();
        }
        return money;
    }

    /** The points that the goods allow (or require, with field MinPoint) to be used. */
    private static int points(Map<JsonObject, Integer> basket, String field) {
        int points = 0;
        for (Map.Entry<JsonObject, Integer> item : basket.entrySet()) {
            points += item.getKey().get(field).getAsInt() * item.getValue();
        }
        return field.equals("MaxPoint") ? Math.min(points, (int) Math.floor(money(basket))) : points;
    }

    @SuppressWarnings("unchecked")
    private Reply confirmation(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("UserId", -1));
        Object checked = basket(user, r.param("json"));
        if (checked instanceof String) {
            return Reply.json(Reply.map("sta", 0, "msg", checked));
        }
        Map<JsonObject, Integer> basket = (Map<JsonObject, Integer>) checked;
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map.Entry<JsonObject, Integer> item : basket.entrySet()) {
            JsonObject g = item.getKey();
            goods.add(Reply.map("GoodsId", g.get("id").getAsString(), "GoodsImg", Shop.images(g),
                    "GoodsName", g.get("Name").getAsString(), "Money", Shop.price(g.get("Money").getAsDouble()),
                    "StoreName", shop.backEnd.accounts.storeName(g.get("StoreId").getAsInt()), "Num", item.getValue(),
                    "StoreId", g.get("StoreId").getAsInt()));
        }
        return Reply.json(Reply.map("sta", 1, "msg", "", "result", Reply.map("userPoint", shop.wallet.points(user),
                "userCoin", shop.wallet.coins(user), "maxPoint", points(basket, "MaxPoint"), "minPoint", points(basket, "MinPoint"),
                "totalMoney", Shop.price(money(basket)), "goodBuyList", goods)));
    }

    /** Places an order of the lines: stock taken, the points and coins used taken off the money and the user's balance. */
    @SuppressWarnings("unchecked")
    private Reply place(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("userId", -1));
        Object checked = basket(user, r.param("json"));
        if (checked instanceof String) {
            return Reply.refuse((String) checked);
        }
        Map<JsonObject, Integer> basket = (Map<JsonObject, Integer>) checked;
        int point = r.number("point", -1);
        int coin = r.number("coin", -1);
        int deliveryType = r.number("deliveryType", 0);
        String refusal = point < 0 || coin < 0 ? "抵扣数量无效"
                : point > shop.wallet.points(user) ? "积分不足"
                : point > points(basket, "MaxPoint") ? "本单最多可用" + points(basket, "MaxPoint") + "积分"
                : point < points(basket, "MinPoint") ? "本单至少使用" + points(basket, "MinPoint") + "积分"
                : coin > shop.wallet.coins(user) ? "创业币不足"
                : point + coin > money(basket) ? "抵扣超出订单金额"
                : deliveryType != 1 && deliveryType != 2 ? "配送方式无效"
                : r.param("name").isEmpty() || r.param("mobile").isEmpty()
                || (deliveryType == 1 && !shop.hasAddress(user.id, r.param("address"))) ? "请选择收货地址" : null;
        if (refusal != null) {
            return Reply.refuse(refusal);
        }
        int sequence = shop.nextNumber();
        Order o = new Order(shop.nextId(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%03d", sequence % 1000), user);
        o.goodsMoney = money(basket);
        o.point = point;
        o.coin = coin;
        o.money = o.goodsMoney - point - coin;
        o.name = r.param("name");
        o.mobile = r.param("mobile");
        o.address = r.param("address");
        o.deliveryType = deliveryType == 1 ? MAIL : PICK_UP;
        List<String> lineIds = new ArrayList<>();
        for (Map.Entry<JsonObject, Integer> item : basket.entrySet()) {
            Line line = new Line(shop.nextId(), o, item.getKey(), item.getValue());
            o.lines.add(line);
            lineIds.add(line.id);
            shop.takeStock(item.getKey().get("id").getAsString(), item.getValue());
            shop.ordered(user.id, item.getKey().get("id").getAsString(), item.getValue());
        }
        orders.add(o);
        if (point > 0) {
            shop.wallet.change(user, false, -point, "订单" + o.number + "积分抵扣");
        }
        if (coin > 0) {
            shop.wallet.change(user, true, -coin, "订单" + o.number + "创业币抵扣");
        }
        o.note("已下单");
        return Reply.ok("提交订单成功", Reply.map("id", o.id, "body", o.body(), "Subject", o.subject(),
                "money", Shop.price(o.money), "ordernum", o.number, "orderIdList", lineIds));
    }

    private static String payState(Order o) {
        return o.paid ? PAID : UNPAID;
    }

    /** The orders of a user by state: -1 all, 0 unpaid, 1 paid. */
    private Reply orderList(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("uid", -1));
        int state = r.number("state", -1);
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : ordersOf(user)) {
            if (state == -1 || (state == 1) == o.paid) {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Line line : o.lines) {
                    goods.add(Reply.map("_ID", line.goods.get("id").getAsString(), "Name", line.goods.get("Name").getAsString(),
                            "Img", Shop.images(line.goods), "Money", Shop.price(line.price()), "Num", line.num));
                }
                int store = o.lines.get(0).storeId();
                rows.add(Reply.map("_ID", o.id, "OrderNum", o.number, "CreateTime", time(o.created), "Money", Shop.price(o.money),
                        "PayType", o.payType, "PayState", payState(o), "Subject", o.subject(), "body", o.body(),
                        "Point", o.point, "PointToMoney", o.point, "CoinToMoney", o.coin, "Address", o.address,
                        "Mobile", o.mobile, "StoreId", store, "StoreName", shop.backEnd.accounts.storeName(store),
                        "DeliveryType", o.deliveryType, "GoodsList", goods));
            }
        }
        List<Map<String, Object>> shown = Circles.page(rows, r.number("page", 1), 1);
        return shown.isEmpty() ? Reply.refuse("暂无订单") : Reply.ok("", shown);
    }

    private Reply totalList(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("uid", -1));
        if (user == null) {
            return Shop.sta(0, "用户不存在", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : Circles.page(ordersOf(user), r.number("page", 1), 1)) {
            rows.add(Reply.map("id", o.id, "CreateTime", time(o.created), "Money", Shop.price(o.money), "PayType", o.payType,
                    "Subject", o.subject(), "OrderNum", o.number, "Payed", payState(o), "Details", o.body(),
                    "Point", o.pointsToPay()));
        }
        return Shop.sta(1, "", rows);
    }

    /** The state of a line's sub-order, as the order detail shows it. */
    private static String lineState(Line line) {
        if (!line.order.paid) {
            return "待付款";
        }
        int done = 0;
        boolean shipped = false;
        for (Delivery d : line.deliveries) {
            done += d.done ? d.num : 0;
            shipped |= d.shipped();
        }
        return done == line.units() ? "已完成" : shipped ? "已发货" : "待发货";
    }

    private Reply detailPage(Request r) {
        Order o = order(r.param("totalOrderId"), r.number("uid", -1));
        if (o == null) {
            return Reply.refuse("订单不存在");
        }
        List<Map<String, Object>> notices = new ArrayList<>();
        for (String[] n : o.notices) {
            notices.add(Reply.map("TotalLogState", n[2], "CreateTime", n[0]));
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Line line : o.lines) {
            lines.add(Reply.map("id", line.id, "Name", line.goods.get("Name").getAsString(), "Num", line.num,
                    "Money", Shop.price(line.price()), "Point", line.goods.get("MinPoint").getAsInt() * line.num,
                    "CreateTime", time(o.created), "Img", Shop.images(line.goods), "orderNoticeList", notices,
                    "ordermsg", Reply.map("_ID", line.id, "CreateTime", time(o.created), "StoreId", line.storeId(),
                            "SumMoney", Shop.price(line.price() * line.num), "DeliveryType", o.deliveryType, "ExpressNumber", null,
                            "Name", o.name, "Mobile", o.mobile, "UserId", o.user.id, "ExpressType", null,
                            "OrderState", lineState(line), "Address", o.address, "OrderNum", o.number,
                            "StoreName", shop.backEnd.accounts.storeName(line.storeId()))));
        }
        return Reply.ok("", Reply.map("totalOrder", Reply.map("_ID", o.id, "CreateTime", time(o.created),
                "Money", Shop.price(o.money), "PayState", payState(o), "Point", o.point, "Coin", o.coin),
                "orderDetailsList", lines));
    }

    /** The lines (sub-orders of one good) of a user's order. */
    private Reply lineList(Request r) {
        Order o = order(r.param("totalId"), r.number("uid", -1));
        if (o == null) {
            return Shop.sta(0, "订单不存在", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Line line : Circles.page(o.lines, r.number("page", 1), 1)) {
            String name = line.goods.get("Name").getAsString();
            rows.add(Reply.map("id", line.id, "Num", line.num, "EggNum", line.goods.get("EggNum").getAsInt(),
                    "Money", Shop.price(line.price()), "Name", name, "eggname", name, "CreateTime", time(o.created),
                    "State", lineState(line), "PayType", o.payType, "Address", o.address));
        }
        return Shop.sta(1, "", rows);
    }

    private List<Map<String, Object>> deliveryNotices(Delivery d) {
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(Reply.map("CreateTime", time(d.created), "OrderLogState", "待发货"));
        if (d.shipped()) {
            notices.add(Reply.map("CreateTime", new SimpleDateFormat("yyyy/MM/dd").format(d.date), "OrderLogState", "已发货"));
        }
        if (d.done) {
            notices.add(Reply.map("CreateTime", "", "OrderLogState", "已完成"));
        }
        return notices;
    }

    /** The history of an order (by its id): the order's own notices and those of its deliveries. */
    private Reply history(Request r) {
        Order found = order(r.param("id"));
        if (found == null) {
            return Reply.resultWith(0, "订单不存在", "ordernum", "", "pomlist", new ArrayList<>(), "totalnotice", new ArrayList<>());
        }
        List<Map<String, Object>> notices = new ArrayList<>();
        for (String[] n : found.notices) {
            notices.add(Reply.map("CreateTime", n[0], "Operator", n[1], "TotalId", found.id, "TotalLogState", n[2]));
        }
        List<Map<String, Object>> deliveries = new ArrayList<>();
        for (Line line : found.lines) {
            for (Delivery d : line.deliveries) {
                deliveries.add(Reply.map("DeliveryTime", new SimpleDateFormat("yyyy/MM/dd").format(d.date),
                        "EggName", line.goods.get("Name").getAsString(), "Num", d.num, "PointOrderId", d.id,
                        "PointNoticeModel", deliveryNotices(d)));
            }
        }
        return Reply.resultWith(1, "", "ordernum", found.number, "pomlist", deliveries, "totalnotice", notices);
    }

    private Reply orderInfo(Request r) {
        Order o = order(r.param("OrderId"), r.number("uid", -1));
        if (o == null) {
            return Reply.refuse("订单不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Line line : o.lines) {
            JsonElement images = line.goods.get("Img");
            rows.add(Reply.map("GoodsName", line.goods.get("Name").getAsString(), "Count", String.valueOf(line.num),
                    "Price", String.valueOf(Shop.price(line.price())), "CreateTime", time(o.created),
                    "GoodsImg", images.getAsJsonArray().size() > 0 ? images.getAsJsonArray().get(0).getAsString() : ""));
        }
        return Reply.ok("", rows);
    }

    private Order byNumber(String number, int uid) {
        for (Order o : orders) {
            if (o.number.equals(number) && o.user.id == uid) {
                return o;
            }
        }
        return null;
    }

    /** Chooses how an order is paid (offline payment: paid at the store later); the order stays unpaid. */
    private Reply payType(Request r) {
        Order o = byNumber(r.param("OrderNum"), r.number("UserId", -1));
        String type = r.param("payType");
        boolean offered = false;
        for (JsonElement e : shop.backEnd.seed.list("payTypes")) {
            offered |= e.getAsJsonObject().get("payType").getAsString().equals(type);
        }
        String refusal = o == null ? "订单不存在" : o.paid ? "订单已付款" : !offered ? "不支持该支付方式" : null;
        if (refusal != null) {
            return Reply.json(Reply.map("sta", 0, "msg", refusal, "point", 0, "data", null));
        }
        o.payType = type;
        o.note("选择支付方式：" + type);
        Accounts.Account staff = o.user.staffMember();
        return Reply.json(Reply.map("sta", 1, "msg", "已选择" + type, "point", shop.wallet.points(o.user), "data", Reply.map(
                "SerialNumber", o.id, "StoreId", o.lines.get(0).storeId(), "Details", o.body(), "Subject", o.subject(),
                "Money", Shop.price(o.money), "PayType", type, "Payed", "f", "CreateTime", time(o.created),
                "costShoppingPoint", o.point, "CostMoney", Shop.price(o.goodsMoney), "UserId", o.user.id,
                "StaffId", staff.id, "OrderNum", o.number)));
    }

    /** Pays an order (by its number) with the user's points, one point a yuan; refused when they fall short. */
    private Reply pointPay(Request r) {
        Order o = byNumber(r.param("id"), r.number("UserId", -1));
        if (o == null) {
            return Shop.sta(0, "订单不存在", null);
        }
        if (o.paid) {
            return Shop.sta(0, "订单已付款", null);
        }
        int points = shop.wallet.points(o.user);
        if (points < o.pointsToPay()) {
            return Shop.sta(0, "积分不足，需要" + o.pointsToPay() + "积分，您当前有" + points + "积分", null);
        }
        shop.wallet.change(o.user, false, -o.pointsToPay(), "积分支付订单" + o.number);
        o.paid = true;
        o.payType = "积分支付";
        o.note("已付款（积分支付）");
        return Shop.sta(1, "兑换成功", null);
    }

    /** The stand-in of the Alipay web page: a billing service that answers unpaid and changes no order. */
    private static Reply alipayPage(Request r) {
        BackEnd.LOG.info("Alipay page for order " + r.param("WIDout_trade_no") + ": unpaid");
        return Reply.page("支付宝支付", "<p>订单号：" + Pages.html(r.param("WIDout_trade_no")) + "</p><p>商品："
                + Pages.html(r.param("WIDsubject")) + "</p><p>金额：¥" + Pages.html(r.param("WIDtotal_fee"))
                + "</p><p>支付状态：未支付</p><p>支付宝支付暂不可用，订单仍待付款。</p>");
    }

    private static Map<String, Object> separated(Delivery d) {
        return Reply.map("id", d.id, "Num", d.num, "Address", d.address, "CreateTime", time(d.created), "DelveryType", d.type,
                "DeliveryTime", new SimpleDateFormat("yyyy/MM/dd").format(d.date),
                "DeliveryState", d.shipped() ? "已发货" : "未发货", "State", d.state(), "PayType", d.line.order.payType,
                "ExpressNumber", "", "eggid", d.line.goods.get("id").getAsString());
    }

    /** The deliveries split from a line; sta 0 when there are none yet. */
    private Reply deliveries(Request r) {
        Line line = line(r.param("tid"), r.number("uid", -1));
        if (line == null) {
            return Shop.sta(0, "订单不存在", null);
        }
        if (line.deliveries.isEmpty()) {
            return Shop.sta(0, "尚未拆单", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Delivery d : line.deliveries) {
            rows.add(separated(d));
        }
        return Shop.sta(1, "", rows);
    }

    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Splits units of a paid line into dated deliveries (mail to a saved address, or pickup at the store). */
    private Reply split(Request r) {
        Line line = line(r.param("totalOrderId"), r.number("UserId", -1));
        if (line == null) {
            return Shop.sta(0, "订单不存在", null);
        }
        if (!line.order.paid) {
            return Shop.sta(0, "订单未付款，不能拆单", null);
        }
        int left = line.units();
        for (Delivery d : line.deliveries) {
            left -= d.num;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        List<Delivery> added = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.param("json")).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                int num = row.has("Num") ? row.get("Num").getAsInt() : 0;
                String type = row.has("DelveryType") ? row.get("DelveryType").getAsString() : "";
                String address = row.has("Address") ? row.get("Address").getAsString() : "";
                Date date = day(row.has("DeliveryTime") ? row.get("DeliveryTime").getAsString() : null);
                String refusal = num < 1 ? "配送数量无效" : !MAIL.equals(type) && !PICK_UP.equals(type) ? "配送方式无效"
                        : date == null || date.before(today.getTime()) ? "配送日期无效"
                        : MAIL.equals(type) && !shop.hasAddress(line.order.user.id, address) ? "请选择收货地址" : null;
                if (refusal != null) {
                    return Shop.sta(0, refusal, null);
                }
                left -= num;
                added.add(new Delivery(shop.nextId(), line, num, type, address, date));
            }
        } catch (RuntimeException e) {
            return Shop.sta(0, "分单数据无效", null);
        }
        if (added.isEmpty()) {
            return Shop.sta(0, "请添加配送单", null);
        }
        if (left < 0) {
            return Shop.sta(0, "超出可配送的数量", null);
        }
        line.deliveries.addAll(added);
        line.order.note("已拆单：" + line.goods.get("Name").getAsString() + " " + added.size() + "期");
        return Shop.sta(1, "分单完成", line.id);
    }

    /** Confirms receipt of a mailed delivery that has left. */
    private Reply receive(Request r) {
        Delivery d = delivery(r.param("pid"));
        String refusal = d == null ? "配送单不存在" : d.done ? "该配送单已完成" : PICK_UP.equals(d.type) ? "自取的货物请凭提货码提货"
                : !d.shipped() ? "货物尚未发货" : null;
        if (refusal != null) {
            return Shop.sta(0, refusal, null);
        }
        d.done = true;
        return Shop.sta(1, "已确认收货", null);
    }

    /** Registers the pickup code that the app made for a pickup delivery; it holds ten minutes from the answered time. */
    private Reply pickupCode(Request r) {
        Delivery d = delivery(r.param("pid"));
        String refusal = d == null || d.line.order.user.id != r.number("UserId", -1) ? "配送单不存在"
                : !PICK_UP.equals(d.type) ? "该配送单不是自取" : d.done ? "该配送单已提货"
                : !r.param("veri").matches("\\d{6}") ? "提货码无效" : null;
        if (refusal != null) {
            return Reply.json(Reply.map("sta", 0, "msg", refusal, "time", null));
        }
        long now = System.currentTimeMillis();
        BackEnd.LOG.info("pickup code " + r.param("veri") + " for delivery " + d.id + " (" + r.param("phone") + ", store "
                + r.param("StoreId") + ") until " + time(now + 10 * 60 * 1000));
        return Reply.json(Reply.map("sta", 1, "msg", "", "time", time(now)));
    }
}
