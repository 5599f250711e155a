// Stand-in for the maker's client library: one typed value of an EzMessage (string, number, array or nested messages).
package com.ez08.support.util;

import android.util.Log;

import com.ez08.support.net.EzMessage;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds one of: String, Integer, Long, Double, Boolean, int[], long[], String[], EzMessage,
 * EzMessage[]; or nothing (a key the message does not carry). The getters convert between the
 * numeric kinds and fall back to a neutral value (0, false, empty array, null message) when the
 * value is of another kind or absent.
 */
public class EzValue implements Serializable {

    private Object value;

    public EzValue() {
    }

    /** Wraps a value of one of the kinds listed above; anything else is kept as its String form. */
    public EzValue(Object value) {
        setObject(value);
    }

    /** The wrapped value, or null when the key is absent. Used by the transport and IntentTools. */
    public Object getObject() {
        return value;
    }

    /** Stores a value of one of the kinds above (Float/Short/Byte widen, lists of messages become arrays). */
    public void setObject(Object v) {
        if (v == null || v instanceof String || v instanceof Integer || v instanceof Long
                || v instanceof Double || v instanceof Boolean || v instanceof int[]
                || v instanceof long[] || v instanceof String[] || v instanceof EzMessage
                || v instanceof EzMessage[]) {
            value = v;
        } else if (v instanceof Float) {
            value = ((Float) v).doubleValue();
        } else if (v instanceof Short || v instanceof Byte) {
            value = ((Number) v).intValue();
        } else if (v instanceof EzValue) {
            value = ((EzValue) v).value;
        } else {
            value = String.valueOf(v);
        }
    }

    public void setValue(String v) {
        value = v;
    }

    public void setValue(int v) {
        value = v;
    }

    public void setValue(long v) {
        value = v;
    }

    public void setValue(double v) {
        value = v;
    }

    public void setValue(boolean v) {
        value = v;
    }

    public String getStringWithDefault(String def) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return def;
    }

    public int getInt32() {
        return (int) getInt64();
    }

    public long getInt64() {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public double getDouble() {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return getInt64();
    }

    public boolean getBoolean() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return getInt64() != 0;
    }

    public int[] getInt32s() {
        if (value instanceof int[]) {
            return (int[]) value;
        }
        if (value instanceof long[]) {
            long[] l = (long[]) value;
            int[] r = new int[l.length];
            for (int i = 0; i < l.length; i++) {
                r[i] = (int) l[i];
            }
            return r;
        }
        return new int[0];
    }

    public long[] getInt64s() {
        if (value instanceof long[]) {
            return (long[]) value;
        }
        if (value instanceof int[]) {
            int[] s = (int[]) value;
            long[] r = new long[s.length];
            for (int i = 0; i < s.length; i++) {
                r[i] = s[i];
            }
            return r;
        }
        return new long[0];
    }

    public EzMessage getMessage() {
        if (value instanceof EzMessage) {
            return (EzMessage) value;
        }
        if (value instanceof EzMessage[] && ((EzMessage[]) value).length > 0) {
            return ((EzMessage[]) value)[0];
        }
        return null;
    }

    /** The nested messages; null when the value holds none. */
    public EzMessage[] getMessages() {
        if (value instanceof EzMessage[]) {
            return (EzMessage[]) value;
        }
        if (value instanceof EzMessage) {
            return new EzMessage[]{(EzMessage) value};
        }
        return null;
    }

    public void description() {
        Log.d("EzValue", toString());
    }

    @Override
    public String toString() {
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        }
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        return String.valueOf(value);
    }
}
