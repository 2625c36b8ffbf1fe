/*
 * Part of the stand-in back end (see BackEnd): what an operator of the service enters and no
 * request of the app creates (staff members who invite, shops, services, news, goods, notices, the
 * current app version...), read from seed.json beside this file.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

final class Seed {
    private final JsonObject root;

    Seed() {
        try (Reader in = new InputStreamReader(Seed.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
    }

    JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** The entries of a list; a copy, so that callers may change what they answer. */
    JsonArray list(String name) {
        return root.has(name) ? root.getAsJsonArray(name).deepCopy() : new JsonArray();
    }

    /** A copy of the entry of a list whose field has the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : root.has(list) ? root.getAsJsonArray(list) : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o.deepCopy();
            }
        }
        return null;
    }
}
