/*
 * Part of the stand-in back end (see BackEnd): the web pages that the app opens from the web gateway
 * (port 1009) and the business API (port 1287), each a plain HTML page with its title; pages about
 * a user or a thing show that one, from the back end's state (the user's own pages of the gateway
 * know the user by its uid cookie, which the app sets at login). The portal's home and live pages
 * are News's and Live's.
 */
package standin.backend;

import java.util.function.Function;

final class Pages {
    /** The link that opens the app's login screen. */
    private static final String LOGIN = "<a href=\"qtv4app://user/login\">登录</a>";

    private final BackEnd backEnd;

    Pages(BackEnd backEnd) {
        this.backEnd = backEnd;
        int web = BackEnd.WEB;
        // the login page opens the app's login screen
        backEnd.route(web, "wap/tmpl/member/login.html", r -> Reply.page("登录", "<p>" + LOGIN + "</p>"));
        mine("wap/tmpl/member/member.html", "会员中心", this::member);
        page(web, "wap/qiandao.html", "签到");
        page(web, "wap/tmpl/member/payment_result.html", "支付成功");
        page(web, "wap/tmpl/member/payment_result_failed.html", "支付失败");
        mine("Mobile/My/Circle", "我的圈子", user -> backEnd.circles.postsOf(user.id, "Circle"));
        mine("Mobile/My/Disclose", "我的爆料", user -> backEnd.circles.postsOf(user.id, "Disclose"));
        // nothing of the app tells a user's interests: the page names the user
        mine("Mobile/My/Interesting", "我的兴趣", user -> "<p>" + html(user.name) + "</p>");
        page(web, "Mobile/TodayCommend/index", "今日推荐");
        page(web, "Mobile/shaked", "摇一摇");
        page(web, "Mobile/Download/Index", "下载客户端");
        backEnd.routeUnder(BackEnd.API, "Wap/Show/UserNextList/", this::invited);
    }

    private void page(int host, String path, String title) {
        backEnd.route(host, path, r -> Reply.page(title, ""));
    }

    /** A page of the gateway about the user of the uid cookie; without a known one it asks to log in. */
    private void mine(String path, String title, Function<Accounts.Account, String> body) {
        backEnd.route(BackEnd.WEB, path, r -> {
            Accounts.Account user = backEnd.accounts.get(r.cookie("uid"));
            return Reply.page(title, user == null ? "<p>请先" + LOGIN + "</p>" : body.apply(user));
        });
    }

    /** The member page (the Me tab's "my shop"): the user's name and the user's shop with its page. */
    private String member(Accounts.Account user) {
        String shop = backEnd.accounts.storeName(user.storeId);
        return "<p>" + html(user.name) + "</p>" + (shop.isEmpty() ? ""
                : "<p>我的店铺：<a href=\"" + Places.shopUrl(user.storeId) + "\">" + html(shop) + "</a></p>");
    }

    /** The users whom the user of the path invited. */
    private Reply invited(Request r) {
        Accounts.Account a = backEnd.accounts.get(r.pathId());
        if (a == null) {
            return Reply.page("我的邀请", "<p>用户不存在</p>");
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Accounts.Account user : backEnd.accounts.invitedBy(a)) {
            list.append("<li>").append(html(user.name)).append("</li>");
        }
        return Reply.page("我的邀请", list.length() == 4 ? "<p>暂无邀请</p>" : list.append("</ul>").toString());
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
