/*
 * Part of the stand-in back end (see Shop): shopping points and coins (a new user's start at the
 * seed's opening balance; every change is kept in the bill), the points and coins pages of
 * Wap/Show, and the vouchers that an operator issued (handed out, listed, redeemed once with a code
 * sent by SMS to the holder's phone).
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wallet {
    private final Shop shop;
    private final JsonObject opening;
    /** Points and coins of each account: {points, coins}. */
    private final Map<Integer, int[]> purses = new HashMap<>();
    private final List<Entry> bill = new ArrayList<>();
    private final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    private final Sms sms = new Sms();
    /** The card whose code was last sent to each phone. */
    private final Map<String, String> codeFor = new HashMap<>();

    static final class Entry {
        final String id;
        final Accounts.Account user;
        final boolean coin;
        final int number;
        final int type;
        final String msg;
        final long time = System.currentTimeMillis();

        Entry(String id, Accounts.Account user, boolean coin, int change, String msg) {
            this.id = id;
            this.user = user;
            this.coin = coin;
            this.number = Math.abs(change);
            this.type = change > 0 ? 1 : 0;
            this.msg = msg;
        }
    }

    static final class Voucher {
        final JsonObject issued;
        Accounts.Account holder;
        boolean used;

        Voucher(JsonObject issued) {
            this.issued = issued;
        }
    }

    Wallet(Shop shop) {
        this.shop = shop;
        opening = shop.backEnd.seed.object("openingBalance");
        for (JsonElement e : shop.backEnd.seed.list("vouchers")) {
            JsonObject issued = e.getAsJsonObject();
            vouchers.put(issued.get("Number").getAsString(), new Voucher(issued));
        }
        shop.route("GetPoint", this::balance);
        shop.route("GetPointBill", this::pointBill);
        shop.route("GetCardVoucherList", this::voucherList);
        shop.route("AddCardVoucher", this::handOut);
        shop.route("SendCardVoucherCode", this::sendCode);
        shop.route("UsageCardVoucher", this::redeem);
        shop.backEnd.routeUnder(BackEnd.API, "Wap/Show/IntegralDetail/", r -> shop.locked(() -> page(r, false)));
        shop.backEnd.routeUnder(BackEnd.API, "Wap/Show/CoinDetail/", r -> shop.locked(() -> page(r, true)));
    }

    private int[] purse(Accounts.Account user) {
        return purses.computeIfAbsent(user.id, id -> new int[]{opening.get("point").getAsInt(), opening.get("coin").getAsInt()});
    }

    int points(Accounts.Account user) {
        return purse(user)[0];
    }

    int coins(Accounts.Account user) {
        return purse(user)[1];
    }

    /** Changes the user's points or coins by the amount and keeps the change in the bill. */
    void change(Accounts.Account user, boolean coin, int change, String msg) {
        purse(user)[coin ? 1 : 0] += change;
        bill.add(new Entry(shop.nextId(), user, coin, change, msg));
    }

    private Reply balance(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("id", -1));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        return Reply.resultWith(1, "", "point", points(user), "coin", coins(user));
    }

    /** The bill's entries, newest first: of a user's points, or (the staff edition: uid 0) of the staff member's users. */
    private List<Entry> entries(int uid, int staffId, boolean coin) {
        List<Entry> rows = new ArrayList<>();
        for (Entry e : bill) {
            boolean whose = uid > 0 ? e.user.id == uid : e.user.staffMember().id == staffId;
            if (whose && e.coin == coin) {
                rows.add(0, e);
            }
        }
        return rows;
    }

    private Reply pointBill(Request r) {
        int uid = r.number("uid", 0);
        int staffId = r.number("sid", 0);
        if (shop.backEnd.accounts.get(uid > 0 ? uid : staffId) == null) {
            return Reply.refuse("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry e : Circles.page(entries(uid, staffId, false), r.number("page", 1), 1)) {
            rows.add(Reply.map("_id", e.id, "UserId", e.user.id, "StoreId", e.user.storeId, "StaffId", e.user.staffMember().id,
                    "Number", e.number, "Type", e.type, "Msg", e.msg, "CreateTime", "/Date(" + e.time + ")/"));
        }
        return Reply.ok("", rows);
    }

    /** The points (or coins) page of the user of the path: the balance and the bill. */
    private Reply page(Request r, boolean coin) {
        String title = coin ? "创业币明细" : "积分明细";
        Accounts.Account user = shop.backEnd.accounts.get(r.pathId());
        if (user == null) {
            return Reply.page(title, "<p>用户不存在</p>");
        }
        StringBuilder body = new StringBuilder("<p>" + (coin ? "创业币" : "积分") + "余额：" + (coin ? coins(user) : points(user)) + "</p><ul>");
        for (Entry e : entries(user.id, 0, coin)) {
            body.append("<li>").append(Orders.time(e.time)).append(' ').append(Pages.html(e.msg)).append(' ')
                    .append(e.type == 1 ? "+" : "-").append(e.number).append("</li>");
        }
        return Reply.page(title, body.append("</ul>").toString());
    }

    private static String usage(Voucher v) {
        return v.used ? "已使用" : v.holder == null ? "未分配" : "可使用";
    }

    private Reply voucherList(Request r) {
        Accounts.Account user = shop.backEnd.accounts.get(r.number("id", -1));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Voucher v : vouchers.values()) {
            if (v.holder == user) {
                rows.add(Reply.map("Subject", v.issued.get("Subject").getAsString(), "CreateTime", v.issued.get("CreateTime").getAsString(),
                        "Usage", usage(v), "Number", v.issued.get("Number").getAsString(), "UserName", user.name));
            }
        }
        return Reply.ok("", Circles.page(rows, r.number("page", 1), 1));
    }

    /** Hands a voucher to a user: an unassigned one from a staff member, a held one from its holder. */
    private Reply handOut(Request r) {
        Voucher v = vouchers.get(r.param("number"));
        Accounts.Account user = shop.backEnd.accounts.get(r.number("userid", -1));
        Accounts.Account sender = shop.backEnd.accounts.get(r.number("staffid", -1));
        if (v == null) {
            return Reply.refuse("电子券码无效");
        }
        if (user == null || user.staff || sender == null) {
            return Reply.refuse("用户不存在");
        }
        if (v.used) {
            return Reply.refuse("该券已使用");
        }
        if (v.holder == user) {
            return Reply.refuse("对方已持有该券");
        }
        if (v.holder == null ? !sender.staff : v.holder != sender) {
            return Reply.refuse("您没有该券，不能赠送");
        }
        v.holder = user;
        return Reply.ok("赠券成功", null);
    }

    /** The holder's voucher of the number, or null. */
    private Voucher held(String number, int uid) {
        Voucher v = vouchers.get(number);
        return v == null || v.holder == null || v.holder.id != uid ? null : v;
    }

    private Reply sendCode(Request r) {
        Voucher v = held(r.param("cardnum"), r.number("uid", -1));
        if (v == null) {
            return Shop.sta(0, "卡号无效", null);
        }
        if (v.used) {
            return Shop.sta(0, "该卡券已使用", null);
        }
        if (!v.holder.mobile.equals(r.param("phone"))) {
            return Shop.sta(0, "手机号与持券人不符", null);
        }
        sms.send(v.holder.mobile);
        codeFor.put(v.holder.mobile, r.param("cardnum"));
        return Shop.sta(1, "验证码已发送", null);
    }

    /** Redeems a voucher with the code texted for it; a voucher is redeemed once. */
    private Reply redeem(Request r) {
        Voucher v = held(r.param("CardNum"), r.number("uid", -1));
        if (v == null) {
            return Shop.sta(0, "卡号无效", null);
        }
        if (v.used) {
            return Shop.sta(0, "该卡券已使用", null);
        }
        if (r.param("notice").isEmpty()) {
            return Shop.sta(0, "请填写备注", null);
        }
        if (!r.param("CardNum").equals(codeFor.get(r.param("phone")))) {
            return Shop.sta(0, "请先获取验证码", null);
        }
        String refusal = sms.use(r.param("phone"), r.param("validate"));
        if (refusal != null) {
            return Shop.sta(0, refusal, null);
        }
        codeFor.remove(r.param("phone"));
        v.used = true;
        BackEnd.LOG.info("voucher " + r.param("CardNum") + " redeemed: " + r.param("notice"));
        return Shop.sta(1, "使用成功", null);
    }
}
