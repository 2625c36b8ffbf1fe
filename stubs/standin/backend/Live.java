/*
 * Part of the stand-in back end (see BackEnd): the live rooms of the web gateway (port 1009,
 * Mobile/LiveVideo/: Lives, ExistLive, RegisterLive, Modify, StartLive, StopLive) - a user's room
 * exists once registered and is listed while started - and their pages: the live tab's page
 * (Mobile/LiveVideo/Index, a room's page with userid) and the realtime video page (video.html).
 */
package standin.backend;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Live {
    private static final class Room {
        final Accounts.Account host;
        final String createTime = Circles.now();
        String title;
        String img = "";
        boolean started;
        String startTime = "";
        String stopTime = "";

        Room(Accounts.Account host) {
            this.host = host;
            title = host.name + "的直播间";
        }
    }

    private final BackEnd backEnd;
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();

    Live(BackEnd backEnd) {
        this.backEnd = backEnd;
        int web = BackEnd.WEB;
        backEnd.route(web, "Mobile/LiveVideo/Lives", this::lives);
        backEnd.route(web, "Mobile/LiveVideo/ExistLive", r -> rooms.containsKey(r.number("userid", -1))
                ? Reply.ok("已开通直播间", null) : Reply.refuse("您当前不是主播"));
        backEnd.route(web, "Mobile/LiveVideo/RegisterLive", this::register);
        backEnd.route(web, "Mobile/LiveVideo/Modify", this::modify);
        backEnd.route(web, "Mobile/LiveVideo/StartLive", r -> start(r, true));
        backEnd.route(web, "Mobile/LiveVideo/StopLive", r -> start(r, false));
        backEnd.route(web, "Mobile/LiveVideo/Index", this::page);
        // the realtime video page of the "assist online" row, on the media host
        backEnd.route(80, "video.html", r -> Reply.page("在线协助", list(true)));
    }

    /** The started rooms, the latest started first. */
    private synchronized List<Room> started() {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.started) {
                list.add(room);
            }
        }
        list.sort((a, b) -> b.startTime.compareTo(a.startTime));
        return list;
    }

    /** The stream that a room's host sends to and its viewers play. */
    private static String stream(Room room) {
        return "rtmp://" + BackEnd.HOST + "/live/" + room.host.id;
    }

    /** The started rooms, a page (from 1) at a time. */
    private Reply lives(Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Room room : Circles.page(started(), r.number("page", 1), 1)) {
            data.add(Reply.map("userid", room.host.id, "username", room.host.name, "title", room.title,
                    "img", room.img, "state", 1, "createtime", room.createTime, "starttime", room.startTime,
                    "stoptime", room.stopTime));
        }
        return Reply.ok("", data);
    }

    private synchronized Reply register(Request r) {
        Accounts.Account host = backEnd.accounts.get(r.number("userid", -1));
        if (host == null || host.staff) {
            return Reply.refuse("请先登录");
        }
        if (rooms.containsKey(host.id)) {
            return Reply.ok("您已开通直播间", null);
        }
        rooms.put(host.id, new Room(host));
        return Reply.ok("直播间已开通", null);
    }

    /** The room's name (sent as username) and picture. */
    private synchronized Reply modify(Request r) {
        Room room = rooms.get(r.number("userid", -1));
        if (room == null) {
            return Reply.refuse("您当前不是主播");
        }
        if (!r.param("username").isEmpty()) {
            room.title = r.param("username");
        }
        if (r.files.containsKey("file")) {
            room.img = backEnd.files.keep(BackEnd.WEB, r.files.get("file"));
        }
        return Reply.ok("修改成功", null);
    }

    private synchronized Reply start(Request r, boolean start) {
        Room room = rooms.get(r.number("userid", -1));
        if (room == null) {
            return Reply.refuse("您当前不是主播");
        }
        room.started = start;
        if (start) {
            room.startTime = Circles.now();
        } else {
            room.stopTime = Circles.now();
        }
        return Reply.ok(start ? "直播开始" : "直播结束", null);
    }

    /**
     * The live tab's page (the started rooms), or with userid that user's room; only its host, known
     * by the uid cookie, gets the link that starts the broadcast.
     */
    private Reply page(Request r) throws Exception {
        if (r.param("userid").isEmpty()) {
            return Reply.page("直播", list(false));
        }
        Room room = rooms.get(r.number("userid", -1));
        if (room == null) {
            return Reply.page("直播间", "<p>该用户尚未开通直播间</p>");
        }
        String body = "<p>主播：" + Pages.html(room.host.name) + "</p><p>"
                + (room.started ? "直播中，开始于 " + room.startTime : "未开播") + "</p>";
        if (room.host == backEnd.accounts.get(r.cookie("uid"))) {
            body += "<p><a href=\"qtv4app://live/publish_live?usePortrait=true&amp;rtmpUrl="
                    + URLEncoder.encode(stream(room), "UTF-8") + "\">主播开播</a></p>";
        }
        return Reply.page(Pages.html(room.title), body);
    }

    /** The started rooms: links to their pages, or (realtime page) to their streams' player. */
    private String list(boolean play) {
        StringBuilder list = new StringBuilder("<ul>");
        for (Room room : started()) {
            String href = play ? "javascript:videoItem.watchVideo('" + stream(room) + "')"
                    : "/Mobile/LiveVideo/Index?userid=" + room.host.id;
            list.append("<li><a href=\"").append(href).append("\">").append(Pages.html(room.title)).append("</a> ")
                    .append(Pages.html(room.host.name)).append("</li>");
        }
        return list.length() == 4 ? "<p>暂无直播</p>" : list.append("</ul>").toString();
    }
}
