// Stand-in for the maker's client library: a named message of key -> EzValue fields, as requests and answers travel.
package com.ez08.support.net;

import android.util.Log;

import com.ez08.support.util.EzValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EzMessage implements Serializable {

    private final String name;
    private final LinkedHashMap<String, EzValue> fields = new LinkedHashMap<String, EzValue>();

    public EzMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The field under key. A key the message does not carry yields an empty value that belongs to
     * the message: its getters give neutral values, and setValue on it fills the field.
     */
    public synchronized EzValue getKVData(String key) {
        EzValue v = fields.get(key);
        if (v == null) {
            v = new EzValue();
            fields.put(key, v);
        }
        return v;
    }

    /** Keys whose value is set, in insertion order (used by the transport and IntentTools). */
    public synchronized String[] getKeys() {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, EzValue> e : fields.entrySet()) {
            if (e.getValue().getObject() != null) {
                keys.add(e.getKey());
            }
        }
        return keys.toArray(new String[0]);
    }

    public void description() {
        Log.d("EzMessage", toString());
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        boolean first = true;
        for (Map.Entry<String, EzValue> e : fields.entrySet()) {
            if (e.getValue().getObject() == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
