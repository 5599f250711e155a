// Stand-in for the maker's client library: the JSON form of an EzMessage on the way to and from the backend stand-in.
package com.ez08.support.net;

import com.ez08.support.util.EzValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A message is {"name": n, "kv": {key: [tag, value], ...}}. Tags: s String, i int, l long,
 * d double, b boolean, I int[], L long[], S String[], m message, M message[].
 * (com.ez08.server.Wire reads and writes the same form.)
 */
final class EzWire {

    private EzWire() {
    }

    static JsonObject encode(EzMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("name", m.getName());
        JsonObject kv = new JsonObject();
        for (String k : m.getKeys()) {
            kv.add(k, encodeValue(m.getKVData(k).getObject()));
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

    private static JsonArray encodeValue(Object v) {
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
        if (v instanceof EzMessage) {
            return tagged("m", encode((EzMessage) v));
        }
        if (v instanceof EzMessage[]) {
            for (EzMessage x : (EzMessage[]) v) {
                a.add(x == null ? new JsonObject() : encode(x));
            }
            return tagged("M", a);
        }
        return tagged("s", new JsonPrimitive(String.valueOf(v)));
    }

    static EzMessage decode(JsonObject o) {
        JsonElement n = o.get("name");
        EzMessage m = new EzMessage(n == null || n.isJsonNull() ? "" : n.getAsString());
        JsonElement kv = o.get("kv");
        if (kv != null && kv.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : kv.getAsJsonObject().entrySet()) {
                Object v = decodeValue(e.getValue().getAsJsonArray());
                if (v != null) {
                    m.getKVData(e.getKey()).setObject(v);
                }
            }
        }
        return m;
    }

    private static Object decodeValue(JsonArray t) {
        String tag = t.get(0).getAsString();
        JsonElement v = t.get(1);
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
            default:
                break;
        }
        JsonArray a = v.isJsonArray() ? v.getAsJsonArray() : null;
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
            case "m":
                return decode(v.getAsJsonObject());
            case "M": {
                EzMessage[] r = new EzMessage[a.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = decode(a.get(i).getAsJsonObject());
                }
                return r;
            }
            default:
                return new EzValue(v.toString()).getObject();
        }
    }
}
