// Stand-in for the maker's client library: converts between EzMessage and Intent (action = message name, extras = fields).
package com.ez08.tools;

import android.content.Intent;
import android.os.Bundle;

import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;

/**
 * Plain fields become plain extras (String, int, long, double, boolean, int[], long[], String[]);
 * nested messages travel as an EzValue extra that safeGetEzValueFromIntent hands back.
 */
public class IntentTools {

    /** The extra under key as an EzValue; null when the Intent does not carry the key. */
    public static EzValue safeGetEzValueFromIntent(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }
        Object o = extras.get(key);
        if (o == null) {
            return null;
        }
        return o instanceof EzValue ? (EzValue) o : new EzValue(o);
    }

    /** An Intent with the message's name as action and its fields as extras; null for no message. */
    public static Intent messageToIntent(EzMessage msg) {
        if (msg == null) {
            return null;
        }
        Intent intent = new Intent(msg.getName());
        for (String key : msg.getKeys()) {
            EzValue v = msg.getKVData(key);
            Object o = v.getObject();
            if (o instanceof String) {
                intent.putExtra(key, (String) o);
            } else if (o instanceof Integer) {
                intent.putExtra(key, (int) (Integer) o);
            } else if (o instanceof Long) {
                intent.putExtra(key, (long) (Long) o);
            } else if (o instanceof Double) {
                intent.putExtra(key, (double) (Double) o);
            } else if (o instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) o);
            } else if (o instanceof int[]) {
                intent.putExtra(key, (int[]) o);
            } else if (o instanceof long[]) {
                intent.putExtra(key, (long[]) o);
            } else if (o instanceof String[]) {
                intent.putExtra(key, (String[]) o);
            } else {
                intent.putExtra(key, v);
            }
        }
        return intent;
    }

    /** A message named after the Intent's action whose fields are its extras. */
    public static EzMessage intentToMessage(Intent intent) {
        EzMessage msg = new EzMessage(intent == null || intent.getAction() == null ? "" : intent.getAction());
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object o = extras.get(key);
                if (o != null) {
                    msg.getKVData(key).setObject(o);
                }
            }
        }
        return msg;
    }
}
