/*
 * Part of the stand-in back end (see BackEnd), standing in for the IM server: UDP on a loopback
 * address of its own (it follows the process id, so that runs can go side by side) at the app's
 * port, one gzipped JSON object per datagram. It keeps each user's session (login 7, heartbeats 8,
 * logout), relays chat (2, 3), friend (8001-8003) and group or profile notices (9001-9014) by user
 * id, keeps every push pending until its ack (2000) and sends what a user missed at the next login,
 * with the seed's notices as system messages (50). A second login from elsewhere logs the first out
 * (1011). The notices' pages (api/common/noticemsg/<id>) are served here too.
 */
package standin.backend;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.management.ManagementFactory;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

final class ImServer {
    /** Where a user's client is, and the session it opened. */
    private static final class Session {
        SocketAddress address;
        final String id;

        Session(SocketAddress address, String id) {
            this.address = address;
            this.id = id;
        }
    }

    private final BackEnd backEnd;
    private final DatagramSocket socket;
    private final Map<Integer, Session> sessions = new HashMap<>();
    /** The pushes of each user not acknowledged yet, by bookmark, in order. */
    private final Map<Integer, Map<String, JsonObject>> pending = new HashMap<>();
    /** "user:notice" for each notice handed to a user. */
    private final Set<String> noticed = new HashSet<>();
    private long bookmarks;

    ImServer(BackEnd backEnd) throws SocketException, UnknownHostException {
        this.backEnd = backEnd;
        int pid = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        InetAddress address = InetAddress.getByAddress(new byte[]{127, 2, (byte) (pid >> 8), (byte) pid});
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, Constants.SERVER_PORT));
        backEnd.routeUnder(BackEnd.API, "api/common/noticemsg/", this::noticePage);
        Thread reader = new Thread(this::receive, "stand-in IM server");
        reader.setDaemon(true);
        reader.start();
    }

    /** The loopback address that the app's Constants.SERVER_IP is to name. */
    String address() {
        return socket.getLocalAddress().getHostAddress();
    }

    private void receive() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] json = GZipUtils.decompress(Arrays.copyOf(packet.getData(), packet.getLength()));
                handle(new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject(),
                        packet.getSocketAddress());
            } catch (Exception e) {
                BackEnd.LOG.log(Level.WARNING, "IM datagram not handled", e);
            }
        }
    }

    private synchronized void handle(JsonObject datagram, SocketAddress from) throws Exception {
        int type = number(datagram, "dataType");
        switch (type) {
            case 7:
                login(datagram, from);
                break;
            case 8:
                heartbeat(datagram, from);
                break;
            case 2000:
                Map<String, JsonObject> mine = pending.get(number(datagram, "userId"));
                if (mine != null) {
                    mine.remove(text(datagram, "bookmark"));
                }
                break;
            case 2:
                push(number(datagram, "receiverID"), datagram);
                break;
            case 3:
                int sender = number(datagram, "senderID");
                List<Integer> members = backEnd.social.members(number(datagram, "groupId"));
                for (int member : members.contains(sender) ? members : new ArrayList<Integer>()) {
                    if (member != sender) {
                        push(member, datagram);
                    }
                }
                break;
            case 8001:
            case 8002:
                push(number(datagram, "targetId"), datagram);
                break;
            case 8003:
                push(number(datagram, "targetUserId"), datagram);
                break;
            default:
                if (type >= 9001 && type <= 9014 && datagram.get("targetUsersId") instanceof JsonArray) {
                    for (JsonElement target : datagram.getAsJsonArray("targetUsersId")) {
                        push(target.getAsInt(), datagram);
                    }
                } else {
                    BackEnd.LOG.warning("IM datagram of no known type: " + datagram);
                }
        }
    }

    /**
     * A login (status 1) records where the user is and answers the "login" command; what the user
     * missed and the notices not yet handed over follow. A login from another place with another
     * session logs the earlier one out. A logout (status 0) ends the session.
     */
    private void login(JsonObject datagram, SocketAddress from) throws Exception {
        int user = number(datagram, "userId");
        String id = text(datagram, "sessionId");
        Session old = sessions.get(user);
        if (number(datagram, "status") == 0) {
            if (old != null && old.id.equals(id)) {
                sessions.remove(user);
            }
            send(from, command("logout success"));
            return;
        }
        if (old != null && !old.address.equals(from) && !old.id.equals(id)) {
            BackEnd.LOG.info("IM: user " + user + " logged in at " + from + ", " + old.address + " is logged out");
            JsonObject mutex = new JsonObject();
            mutex.addProperty("dataType", 1011);
            mutex.addProperty("bookmark", "m" + (++bookmarks));
            send(old.address, mutex);
        }
        sessions.values().removeIf(s -> s.address.equals(from));
        sessions.put(user, new Session(from, id));
        send(from, command("login success"));
        for (JsonObject missed : pending.getOrDefault(user, new LinkedHashMap<>()).values()) {
            send(from, missed);
        }
        for (JsonElement e : backEnd.seed.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (noticed.add(user + ":" + notice.get("id").getAsInt())) {
                push(user, systemMessage(user, notice));
            }
        }
    }

    /** A heartbeat of the current session keeps it, and follows the client to a new port. */
    private void heartbeat(JsonObject datagram, SocketAddress from) {
        Session session = sessions.get(number(datagram, "userId"));
        if (session != null && session.id.equals(text(datagram, "sessionId"))) {
            session.address = from;
        }
    }

    /**
     * Keeps a copy of the datagram with a bookmark of its own for the user until it is acked, and
     * sends it to where the user's session is, if there is one.
     */
    private void push(int user, JsonObject datagram) throws Exception {
        if (backEnd.accounts.get(user) == null) {
            BackEnd.LOG.warning("IM datagram for no user: " + datagram);
            return;
        }
        JsonObject copy = datagram.deepCopy();
        String bookmark = "b" + (++bookmarks);
        copy.addProperty("bookmark", bookmark);
        pending.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(bookmark, copy);
        Session session = sessions.get(user);
        if (session != null) {
            send(session.address, copy);
        }
    }

    /** A notice of the seed as the type-50 system message, in the shape of a chat message from user 0. */
    private static JsonObject systemMessage(int user, JsonObject notice) {
        JsonObject data = new JsonObject();
        data.addProperty("systemId", notice.get("id").getAsInt());
        data.addProperty("dataType", 50);
        for (String field : new String[]{"title", "content", "img", "date"}) {
            data.addProperty(field, notice.has(field) ? notice.get(field).getAsString() : "");
        }
        JsonObject message = new JsonObject();
        message.addProperty("dataType", 50);
        message.addProperty("senderID", 0);
        message.addProperty("receiverID", user);
        message.addProperty("version", 1);
        message.addProperty("timestamp", System.currentTimeMillis());
        message.addProperty("messageData", data.toString());
        return message;
    }

    private Reply noticePage(Request r) {
        JsonObject notice = backEnd.seed.find("notices", "id", r.pathId());
        if (notice == null) {
            return Reply.page("公告", "<p>公告不存在</p>");
        }
        return Reply.page(Pages.html(notice.get("title").getAsString()), "<p>" + Pages.html(notice.get("date").getAsString())
                + "</p><p>" + Pages.html(notice.get("content").getAsString()) + "</p>");
    }

    private static JsonObject command(String command) {
        JsonObject answer = new JsonObject();
        answer.addProperty("dataType", 2007);
        answer.addProperty("command", command);
        return answer;
    }

    private void send(SocketAddress to, JsonObject datagram) throws Exception {
        byte[] zipped = GZipUtils.compress(datagram.toString().getBytes(StandardCharsets.UTF_8));
        socket.send(new DatagramPacket(zipped, zipped.length, to));
    }

    private static int number(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsInt() : -1;
        } catch (RuntimeException notANumber) {
            return -1;
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
