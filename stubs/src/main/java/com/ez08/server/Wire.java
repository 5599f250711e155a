// Stand-in for the maker's backend: the JSON form of a Msg, the same form the client-library stand-in (EzWire) writes and reads.
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * {"name": n, "kv": {key: [tag, value]}}; tags: s String, i int, l long, d double, b boolean,
 * I int[], L long[], S String[], m message, M message[].
 */
final class Wire {

    private Wire() {
    }

    static JsonObject encode(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("name", m.name());
        JsonObject kv = new JsonObject();
        for (String k : m.keys()) {
            kv.add(k, value(m.get(k)));
        }
        o.add("kv", kv);
        return o;
    }

    private static JsonArray tagged(String tag, JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(tag);
        a.add(v);
        return a;
    }

    private static JsonArray value(Object v) {
        if (v instanceof String) {
            return tagged("s", new JsonPrimitive((String) v));
        }
        if (v instanceof Integer) {
            return tagged("i", new JsonPrimitive((Integer) v));
        }
        if (v instanceof Long) {
            return tagged("l", new JsonPrimitive((Long) v));
        }
        if (v instanceof Double) {
            return tagged("d", new JsonPrimitive((Double) v));
        }
        if (v instanceof Boolean) {
            return tagged("b", new JsonPrimitive((Boolean) v));
        }
        JsonArray a = new JsonArray();
        if (v instanceof int[]) {
            for (int x : (int[]) v) {
                a.add(x);
            }
            return tagged("I", a);
        }
        if (v instanceof long[]) {
            for (long x : (long[]) v) {
                a.add(x);
            }
            return tagged("L", a);
        }
        if (v instanceof String[]) {
            for (String x : (String[]) v) {
                a.add(x);
            }
            return tagged("S", a);
        }
        if (v instanceof Msg) {
            return tagged("m", encode((Msg) v));
        }
        for (Msg x : (Msg[]) v) {
            a.add(encode(x));
        }
        return tagged("M", a);
    }

    static Msg decode(JsonObject o) {
        JsonElement n = o.get("name");
        Msg m = new Msg(n == null || n.isJsonNull() ? "" : n.getAsString());
        JsonElement kv = o.get("kv");
        if (kv != null && kv.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : kv.getAsJsonObject().entrySet()) {
                JsonArray t = e.getValue().getAsJsonArray();
                m.put(e.getKey(), value(t.get(0).getAsString(), t.get(1)));
            }
        }
        return m;
    }

    private static Object value(String tag, JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return null;
        }
        switch (tag) {
            case "s":
                return v.getAsString();
            case "i":
                return v.getAsInt();
            case "l":
                return v.getAsLong();
            case "d":
                return v.getAsDouble();
            case "b":
                return v.getAsBoolean();
            case "m":
                return decode(v.getAsJsonObject());
            default:
                break;
        }
        JsonArray a = v.getAsJsonArray();
        switch (tag) {
            case "I": {
                int[] r = new int[a.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = a.get(i).getAsInt();
                }
                return r;
            }
            case "L": {
                long[] r = new long[a.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = a.get(i).getAsLong();
                }
                return r;
            }
            case "S": {
                String[] r = new String[a.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = a.get(i).isJsonNull() ? null : a.get(i).getAsString();
                }
                return r;
            }
            default: {
                Msg[] r = new Msg[a.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = decode(a.get(i).getAsJsonObject());
                }
                return r;
            }
        }
    }
}
