/*
 * Stand-in for the app's servers, which can't be had here: the business API (port 1287) and the
 * web gateway (port 1009) of the app's fixed host, served over HTTP on 127.0.0.1 where the JVM's
 * proxy settings send every HTTP request of the app, and the IM server (UDP, ImServer). The request's
 * Host header tells the two HTTP hosts apart; paths match without regard to case. State lives in
 * memory for the run; seed.json holds only what an operator enters.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BackEnd {
    /** The port of the business API and of the web gateway on the app's fixed host. */
    public static final int API = 1287, WEB = 1009;
    /** The host that the app's requests name, and under which uploaded files are answered. */
    public static final String HOST = "203.0.113.10";
    static final Logger LOG = Logger.getLogger("standin.backend");

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static BackEnd running;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final HttpServer server;
    final Seed seed = new Seed();
    final Accounts accounts;
    final Files files;
    final Social social;
    final Circles circles;
    final ImServer im;

    /**
     * Starts the back end once per JVM: HTTP on 127.0.0.1 at the port (where the proxy settings
     * point; a port in use by another run gives a free one, and the proxy settings follow it), and
     * the IM server, to which Constants.SERVER_IP is pointed.
     */
    public static synchronized BackEnd start(int port) throws Exception {
        if (running == null) {
            running = new BackEnd(port);
        }
        return running;
    }

    public static synchronized BackEnd running() {
        return running;
    }

    private BackEnd(int port) throws Exception {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException inUse) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server = http;
        String bound = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", bound);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", bound);
        accounts = new Accounts(this);
        files = new Files(this);
        new Pages(this);
        social = new Social(this);
        circles = new Circles(this);
        new Shop(this);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        im = new ImServer(this);
        LOG.info("back end on 127.0.0.1:" + bound + ", IM on " + im.address());
    }

    /** The loopback address of the IM server, for Constants.SERVER_IP. */
    public String imAddress() {
        return im.address();
    }

    /** The address of a path on a host port of the app's fixed host. */
    static String url(int host, String path) {
        return "http://" + HOST + ":" + host + "/" + path;
    }

    /** Registers the answer of a path (any case) on a host port. */
    void route(int host, String path, Route route) {
        routes.put(key(host, path), route);
    }

    /** Registers the answer of every path under a prefix (any case) on a host port. */
    void routeUnder(int host, String prefix, Route route) {
        prefixes.put(key(host, prefix), route);
    }

    private static String key(int host, String path) {
        return host + (path.startsWith("/") ? path : "/" + path).toLowerCase();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String key = key(request.host, request.path.replaceAll("/{2,}", "/"));
            Route route = routes.get(key);
            if (route == null) {
                String longest = null;
                for (String prefix : prefixes.keySet()) {
                    if (key.startsWith(prefix) && (longest == null || prefix.length() > longest.length())) {
                        longest = prefix;
                    }
                }
                route = longest == null ? null : prefixes.get(longest);
            }
            reply = route == null ? Reply.notFound() : route.handle(request);
            if (reply == null) {
                reply = Reply.notFound();
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + exchange.getRequestURI(), e);
            reply = Reply.status(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
