// Stand-in for the maker's client library: server push messages. An EzNet answer may carry the messages waiting for this client (the envelope's "push" array); they are handed to the app as the broadcast ACTION (package-local) with the EzMessage[] extra EXTRA_MESSAGES.
package com.ez08.support.net;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EzPush {

    static final String ACTION = "com.ez08.support.net.PUSH";
    static final String EXTRA_MESSAGES = "messages";

    /** Hands the push messages in an EzNet answer (if any) to the app. */
    static void deliver(JsonObject answer) {
        JsonElement push = answer.get("push");
        if (push == null || !push.isJsonArray() || push.getAsJsonArray().size() == 0) {
            return;
        }
        JsonArray array = push.getAsJsonArray();
        EzMessage[] messages = new EzMessage[array.size()];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = EzWire.decode(array.get(i).getAsJsonObject());
        }
        Application app = application();
        if (app == null) {
            Log.w("EzPush", "no application to hand " + messages.length + " push messages to");
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_MESSAGES, messages);
        app.sendBroadcast(intent);
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
