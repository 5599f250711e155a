// Stand-in for the maker's backend: a named message of typed fields, the server-side form of the client's EzMessage.
package com.ez08.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Field values must be one of: String, Integer, Long, Double, Boolean, int[], long[], String[],
 * Msg, Msg[] (a List of Msg is stored as Msg[]). The Java type decides how the client reads it:
 * Integer for getInt32/getIntExtra, Long for getInt64/getLongExtra, String[] for
 * getStringArrayExtra, Msg[] for getMessages(), and so on.
 */
public final class Msg {

    private String name;
    private final LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();

    public Msg(String name) {
        this.name = name == null ? "" : name;
    }

    public String name() {
        return name;
    }

    public Msg name(String newName) {
        this.name = newName == null ? "" : newName;
        return this;
    }

    /** Sets a field; null removes it. */
    public Msg put(String key, Object value) {
        if (value == null) {
            fields.remove(key);
            return this;
        }
        if (value instanceof Collection) {
            List<Msg> list = new ArrayList<Msg>();
            for (Object o : (Collection<?>) value) {
                list.add((Msg) o);
            }
            value = list.toArray(new Msg[0]);
        } else if (value instanceof Float) {
            value = ((Float) value).doubleValue();
        } else if (value instanceof Short || value instanceof Byte) {
            value = ((Number) value).intValue();
        } else if (!(value instanceof String || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof Boolean || value instanceof int[]
                || value instanceof long[] || value instanceof String[] || value instanceof Msg
                || value instanceof Msg[])) {
            throw new IllegalArgumentException(key + ": unsupported type " + value.getClass());
        }
        fields.put(key, value);
        return this;
    }

    public boolean has(String key) {
        return fields.containsKey(key);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public Set<String> keys() {
        return fields.keySet();
    }

    public String str(String key, String def) {
        Object v = fields.get(key);
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        return def;
    }

    /** The field as a String; null when absent. */
    public String str(String key) {
        return str(key, null);
    }

    public long i64(String key, long def) {
        Object v = fields.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof String) {
            try {
                return (long) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public int i32(String key, int def) {
        return (int) i64(key, def);
    }

    public double dbl(String key, double def) {
        Object v = fields.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public boolean bool(String key, boolean def) {
        Object v = fields.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        }
        return def;
    }

    /** A String[] field; a String field is split on commas; null when absent. */
    public String[] strs(String key) {
        Object v = fields.get(key);
        if (v instanceof String[]) {
            return (String[]) v;
        }
        if (v instanceof String) {
            return ((String) v).isEmpty() ? new String[0] : ((String) v).split(",");
        }
        return null;
    }

    public Msg msg(String key) {
        Object v = fields.get(key);
        return v instanceof Msg ? (Msg) v : null;
    }

    public Msg[] msgs(String key) {
        Object v = fields.get(key);
        if (v instanceof Msg[]) {
            return (Msg[]) v;
        }
        if (v instanceof Msg) {
            return new Msg[]{(Msg) v};
        }
        return null;
    }

    @Override
    public String toString() {
        return name + Wire.encode(this).get("kv");
    }
}
