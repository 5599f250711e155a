// Stand-in for the maker's client library: sends each request as JSON over HTTP to the backend stand-in (address: system property compass.server) and hands the answer to the caller's Handler.
package com.ez08.support.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ez08.tools.IntentTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request(...) posts {"token": t, "msg": message} to SERVER/eznet on a background thread. The
 * server answers {"isok": b, "token": t?, "msg": answer}; the answer goes to the handler as a
 * Message whose obj is an EzNetRequest (answer + caller's what) and whose arg1 is isok. A
 * NetResponseHandler2 turns that into receive(what, isok, Intent); no answer gives timeout or
 * netConnectLost. The session token the server hands out is kept and sent with every request.
 */
public class EzNet {

    private static final String TAG = "EzNet";

    /** Message.what of the deliveries (NetResponseHandler2 switches on them). */
    static final int ANSWER = 0x7e2001;
    static final int TIMEOUT = 0x7e2002;
    static final int CONNECT_LOST = 0x7e2003;
    static final int CANCELLED = 0x7e2004;

    /** Time limit of a request whose caller passes 0. */
    private static final long DEFAULT_TIMEOUT_MS = 15000L;

    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final Map<Integer, Pending> PENDING = new ConcurrentHashMap<Integer, Pending>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger n = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EzNet-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    /** Handlers of the server's own messages, by message name (regMessageHandler). */
    private static final Map<String, Handler> MESSAGE_HANDLERS = new ConcurrentHashMap<String, Handler>();
    private static volatile boolean stopped;
    private static volatile String token = "";

    private static final class Pending {
        final int sn;
        final Handler handler;
        final int what;

        Pending(int sn, Handler handler, int what) {
            this.sn = sn;
            this.handler = handler;
            this.what = what;
        }
    }

    /**
     * The backend's address, e.g. http://127.0.0.1:8765 (no trailing slash), from the system
     * property compass.server; "" when unset. The only place that reads the setting.
     */
    public static String serverAddress() {
        String s = System.getProperty("compass.server", "").trim();
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Sends a request whose name is the Intent's action and whose fields are its extras. */
    public static int Request(Intent request, Handler handler, int what, int mode, long timeout) {
        return Request(IntentTools.intentToMessage(request), handler, what, mode, timeout);
    }

    /**
     * Sends a request; returns its serial number for cancelRequest, or -1 when the net is stopped
     * (NetManager.stopNet) and nothing was sent. mode is the maker's channel choice; the stand-in
     * has one channel. timeout is in milliseconds, 0 for the default.
     */
    public static int Request(final EzMessage request, Handler handler, int what, int mode, long timeout) {
        if (stopped) {
            return -1;
        }
        final int sn = SEQ.getAndIncrement();
        final Pending p = new Pending(sn, handler, what);
        final long limit = timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS;
        PENDING.put(sn, p);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                exchange(p, request, limit);
            }
        });
        return sn;
    }

    /**
     * Registers the handler of the messages the server sends on its own (e.g. "ez08.znt.message", a
     * chat message for this client): each one that rides along with an answer (the envelope's
     * "messages" array, oldest first) reaches the handler as a Message whose obj is an EzNetRequest
     * (the message, what 0), before that answer's own delivery. A null handler unregisters.
     */
    public static void regMessageHandler(String name, Handler handler) {
        if (handler == null) {
            MESSAGE_HANDLERS.remove(name);
        } else {
            MESSAGE_HANDLERS.put(name, handler);
        }
    }

    private static void deliverMessages(JsonObject answer) {
        JsonElement list = answer.get("messages");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            EzMessage m = EzWire.decode(e.getAsJsonObject());
            Handler h = MESSAGE_HANDLERS.get(m.getName());
            if (h == null) {
                Log.w(TAG, "no handler for server message " + m.getName());
            } else {
                h.sendMessage(Message.obtain(h, ANSWER, 1, 0, new EzNetRequest(m, 0)));
            }
        }
    }

    /** Drops a pending request; its handler gets cancel(what). Unknown or finished serials are ignored. */
    public static void cancelRequest(int sn) {
        Pending p = PENDING.remove(sn);
        if (p != null) {
            deliver(p, CANCELLED, null, false);
        }
    }

    static void stop() {
        stopped = true;
        for (Integer sn : PENDING.keySet()) {
            Pending p = PENDING.remove(sn);
            if (p != null) {
                deliver(p, CONNECT_LOST, null, false);
            }
        }
    }

    static void start() {
        stopped = false;
    }

    private static void exchange(Pending p, EzMessage request, long limit) {
        String name = request == null ? "" : request.getName();
        HttpURLConnection c = null;
        try {
            JsonObject env = new JsonObject();
            env.addProperty("token", token);
            env.add("msg", EzWire.encode(request == null ? new EzMessage("") : request));
            byte[] body = env.toString().getBytes(StandardCharsets.UTF_8);

            c = (HttpURLConnection) new URL(serverAddress() + "/eznet").openConnection();
            c.setConnectTimeout((int) limit);
            c.setReadTimeout((int) limit);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, name + ": HTTP " + c.getResponseCode());
                finish(p, CONNECT_LOST, null, false);
                return;
            }
            String text = read(c.getInputStream());
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            JsonElement t = answer.get("token");
            if (t != null && !t.isJsonNull()) {
                token = t.getAsString();
            }
            deliverMessages(answer);
            JsonElement ok = answer.get("isok");
            EzMessage reply = EzWire.decode(answer.getAsJsonObject("msg"));
            finish(p, ANSWER, reply, ok != null && ok.getAsBoolean());
        } catch (SocketTimeoutException e) {
            Log.w(TAG, name + ": " + e);
            finish(p, TIMEOUT, null, false);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, name + ": " + e);
            finish(p, CONNECT_LOST, null, false);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Delivers unless the request was cancelled or dropped meanwhile. */
    private static void finish(Pending p, int kind, EzMessage reply, boolean isok) {
        if (PENDING.remove(p.sn) != null) {
            deliver(p, kind, reply, isok);
        }
    }

    private static void deliver(Pending p, int kind, EzMessage reply, boolean isok) {
        if (p.handler == null) {
            return;
        }
        Message m = Message.obtain(p.handler, kind, isok ? 1 : 0, p.sn, new EzNetRequest(reply, p.what));
        p.handler.sendMessage(m);
    }
}
