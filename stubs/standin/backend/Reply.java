/*
 * Part of the stand-in back end (see BackEnd): an HTTP answer, and the envelopes that the app's
 * callers parse: {result,msg,data} for the business API, {sta,data,msg} for the shop, bare JSON.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply status(int status, String type, String text) {
        return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    static Reply notFound() {
        return status(404, "text/plain; charset=utf-8", "");
    }

    static Reply text(String text) {
        return status(200, "text/plain; charset=utf-8", text);
    }

    /** Any object as JSON (a map, a list, a Gson tree). */
    static Reply json(Object value) {
        return status(200, "application/json; charset=utf-8", GSON.toJson(value));
    }

    /** The business API's envelope {"result":..,"msg":..,"data":..}; result 1 is success. */
    static Reply result(int result, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("result", result);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return json(envelope);
    }

    /** The business API's result and msg with other fields (key, value pairs) in place of data. */
    static Reply resultWith(int result, String msg, Object... pairs) {
        Map<String, Object> envelope = map("result", result, "msg", msg);
        envelope.putAll(map(pairs));
        return json(envelope);
    }

    static Reply ok(String msg, Object data) {
        return result(1, msg, data);
    }

    /** A refusal in the business API's envelope, with the message that the app shows. */
    static Reply refuse(String msg) {
        return result(0, msg, null);
    }

    /** A plain HTML page with its title and body. */
    static Reply page(String title, String body) {
        return status(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** A map built from key, value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
