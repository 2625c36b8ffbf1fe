// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends requests with
// java.net.HttpURLConnection on a small background pool. Query-string parameters go on the URL;
// a POST sends its body parameters form-urlencoded, or as multipart/form-data when one of them is
// a File. The callback runs on the main thread: onStart, onLoading while a multipart body is
// written, then onSuccess with the body text as ResponseInfo.result (HTTP status below 300), or
// onFailure with HttpException(status, reason) or, when no response arrived, the I/O error.
// No response cache is kept.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.HttpHandler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils #" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private int timeout = DEFAULT_TIMEOUT;

    public HttpUtils() {
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Size of the GET response cache. This stand-in keeps no response cache, so every request
     * goes to the server whatever the size.
     */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        // A cancelled handler here only stops queued callbacks from running on the main thread,
        // and the request still runs to its end, unlike xUtils, where cancel also aborts the
        // connection.
        final Handler main = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                if (!handler.isCancelled()) super.dispatchMessage(msg);
            }
        };
        final int requestTimeout = timeout;
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String message;
                try {
                    Response response = execute(method, url, params, requestTimeout, main, callBack);
                    if (response.code < 300) {
                        deliverSuccess(main, callBack, response);
                        return;
                    }
                    error = new HttpException(response.code, response.reason);
                    message = response.reason;
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e);
                    message = e.getMessage();
                }
                deliverFailure(main, callBack, error, message);
            }
        });
        return handler;
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliverSuccess(Handler main, final RequestCallBack<T> callBack, final Response response) {
        if (callBack == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) response.body));
            }
        });
    }

    private static void deliverFailure(Handler main, final RequestCallBack<?> callBack,
                                       final HttpException error, final String message) {
        if (callBack == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, message);
            }
        });
    }

    private static final class Response {
        int code;
        String reason;
        String body;
    }

    private static Response execute(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout,
                                    Handler main, RequestCallBack<?> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.toString());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params != null && params.hasFileParams()) {
                    writeMultipart(conn, params, main, callBack);
                } else {
                    byte[] form = formBody(params).getBytes(UTF_8);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(form.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(form);
                    } finally {
                        out.close();
                    }
                }
            }
            Response response = new Response();
            response.code = conn.getResponseCode();
            response.reason = conn.getResponseMessage();
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            // The response body is read in one pass with no onLoading calls, unlike xUtils, which
            // also reports download progress with isUploading false.
            response.body = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static String withQuery(String url, RequestParams params) throws IOException {
        if (params == null || params.getQueryStringParams().isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
        boolean first = true;
        for (Map.Entry<String, String> e : params.getQueryStringParams()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String formBody(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, Object> e : params.getBodyParams()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(encode(e.getKey())).append('=').append(encode((String) e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) throws IOException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params, final Handler main,
                                       final RequestCallBack<?> callBack) throws IOException {
        String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");
        List<byte[]> heads = new ArrayList<byte[]>();
        long total = 0;
        for (Map.Entry<String, Object> e : params.getBodyParams()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(quoted(e.getKey())).append('"');
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(quoted(file.getName())).append("\"\r\n")
                        .append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n\r\n");
                total += file.length();
            } else {
                head.append("\r\n\r\n").append(e.getValue() == null ? "" : (String) e.getValue());
            }
            byte[] bytes = head.toString().getBytes(UTF_8);
            heads.add(bytes);
            total += bytes.length + 2; // trailing CRLF
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        total += tail.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        try {
            final long totalBytes = total;
            long sent = 0;
            long lastReported = 0;
            byte[] buffer = new byte[16 * 1024];
            int i = 0;
            for (Map.Entry<String, Object> e : params.getBodyParams()) {
                byte[] head = heads.get(i++);
                out.write(head);
                sent += head.length;
                if (e.getValue() instanceof File) {
                    InputStream in = new FileInputStream((File) e.getValue());
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Upload progress is posted after every 128 KiB of file data and once
                            // at the end, unlike xUtils, which throttles onLoading by the
                            // callback's time rate rather than by bytes.
                            if (sent - lastReported >= 128 * 1024) {
                                lastReported = sent;
                                postLoading(main, callBack, totalBytes, sent);
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
                out.write("\r\n".getBytes(UTF_8));
                sent += 2;
            }
            out.write(tail);
            sent += tail.length;
            postLoading(main, callBack, totalBytes, sent);
        } finally {
            out.close();
        }
    }

    private static void postLoading(Handler main, final RequestCallBack<?> callBack, final long total, final long current) {
        if (callBack == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    private static String quoted(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return UTF_8;
    }

    private static String readText(InputStream in, Charset charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
