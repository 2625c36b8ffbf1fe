/*
 * Part of the stand-in back end (see BackEnd): the web pages that the app opens from the web gateway
 * (port 1009) and the business API (port 1287), each a plain HTML page with its title; pages about
 * a user or a thing show that one, from the back end's state. The portal's home and live pages
 * are News's and Live's.
 */
package standin.backend;

final class Pages {
    private final BackEnd backEnd;

    Pages(BackEnd backEnd) {
        this.backEnd = backEnd;
        int web = BackEnd.WEB;
        page(web, "Mobile/Buy/index", "商城");
        // the login page opens the app's login screen
        backEnd.route(web, "wap/tmpl/member/login.html", r -> Reply.page("登录", "<p><a href=\"qtv4app://user/login\">登录</a></p>"));
        page(web, "wap/tmpl/member/member.html", "会员中心");
        page(web, "wap/qiandao.html", "签到");
        page(web, "wap/tmpl/member/payment_result.html", "支付成功");
        page(web, "wap/tmpl/member/payment_result_failed.html", "支付失败");
        page(web, "Mobile/My/Circle", "我的圈子");
        page(web, "Mobile/My/Disclose", "我的爆料");
        page(web, "Mobile/My/Interesting", "我的兴趣");
        page(web, "Mobile/TodayCommend/index", "今日推荐");
        page(web, "Mobile/shaked", "摇一摇");
        page(web, "Mobile/Download/Index", "下载客户端");
        page(BackEnd.API, "mobile/download/index", "下载客户端");
        backEnd.route(web, "Mobile/News/Index", r -> Reply.page(r.param("name").isEmpty() ? "资讯" : r.param("name"), ""));
        backEnd.routeUnder(BackEnd.API, "Wap/Show/UserNextList/", this::invited);
    }

    private void page(int host, String path, String title) {
        backEnd.route(host, path, r -> Reply.page(title, ""));
    }

    /** The users whom the user of the path invited. */
    private Reply invited(Request r) {
        Accounts.Account a = backEnd.accounts.get(Integer.parseInt("0" + r.path.replaceAll(".*/", "").replaceAll("\\D", "")));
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
