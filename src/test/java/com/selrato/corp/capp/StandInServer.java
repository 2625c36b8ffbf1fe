package com.selrato.corp.capp;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's back end for the tests, on a free port of 127.0.0.1 that it makes the JVM's HTTP proxy
 * setting: every HTTP request of the app arrives here. A test says what a path answers; each request
 * is kept as "METHOD path?query body" for the test to read.
 */
public class StandInServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String text = body.toString("UTF-8");
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException binary) {
                // a multipart body with file bytes stays as it came
            }
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8"))
                    + " " + text);
            String answer = null;
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.equalsIgnoreCase(e.getKey())) {
                    answer = e.getValue();
                }
            }
            byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** The JSON that a path (without host) answers, e.g. answer("/api/User/Login", "{...}"). */
    public StandInServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** The first request whose line contains the text, or null. */
    public String request(String contains) {
        for (String r : requests) {
            if (r.contains(contains)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
