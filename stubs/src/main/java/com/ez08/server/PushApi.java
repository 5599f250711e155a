// Stand-in for the maker's backend: push (the devices' push tokens, the delivery results the app reports, and server push messages handed to the app with its next EzNet answer).
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client registers its vendor push token with ez08.push.token.q {status 3 on / 2 notifications
 * off / 1 deleted, token}; from then on every server push message (msg.push.info: id, title,
 * description, imgurl, uri, pushtype, usertype, createtime, starttime, endtime, burnflg, imgpos)
 * is queued for that device and rides along, in the envelope's "messages" array, with the next
 * EzNet answer to a client that reported the token. ez08.push.result.q {pushid, status 1 received / 2 shown / 3 opened} records
 * what became of a message. POST /push/send (form: title, description, uri, imgurl, pushtype,
 * usertype, burnflg) issues a message to every registered client and answers its id. A client
 * whose account logs in on another client gets a force_logout message (AccountApi, sendTo).
 */
public final class PushApi {

    public static final String SEND_PATH = "/push/send";

    private PushApi() {
    }

    /** Registered devices, issued messages and what the clients reported about them. */
    public static final class Store {
        /** Push token -> its status (3, 2 or 1) as last reported. */
        public final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();
        /** Push token -> the account logged in when it was reported ("" for none). */
        public final Map<String, String> tokenAccounts = new ConcurrentHashMap<String, String>();
        /** Message id -> the statuses the clients reported for it, in order. */
        public final Map<String, List<Integer>> results = new ConcurrentHashMap<String, List<Integer>>();
        /** Message id -> the message. */
        public final Map<String, Msg> issued = new ConcurrentHashMap<String, Msg>();
        /** Session token of a registered client -> its push token. */
        private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
        /** Push token -> messages not yet handed over to that device. */
        private final ConcurrentHashMap<String, List<Msg>> pending = new ConcurrentHashMap<String, List<Msg>>();
        /** Session token -> messages for that client session alone. */
        private final ConcurrentHashMap<String, List<Msg>> direct = new ConcurrentHashMap<String, List<Msg>>();
        private final AtomicInteger nextId = new AtomicInteger(1);

        /**
         * Issues a push message and queues it for every registered device whose push is on or whose
         * notifications are off (status 3 or 2); a device gets it with the next answer to any
         * client session that reported its token. Returns the message.
         */
        public Msg send(String title, String description, String uri, String imgurl, String pushtype,
                        String usertype, String burnflg) {
            Msg m = issue(title, description, uri, imgurl, pushtype, usertype, burnflg);
            for (Map.Entry<String, Integer> e : tokens.entrySet()) {
                if (e.getValue() != 1) {
                    queue(e.getKey()).add(m);
                }
            }
            return m;
        }

        /**
         * Issues a message to one client session alone (a kick-out: uri force_logout), handed over
         * with the next answer to a request that carries that session's token.
         */
        public Msg sendTo(String session, String title, String description, String uri) {
            Msg m = issue(title, description, uri, "", "1", "0", "1");
            List<Msg> q = direct.putIfAbsent(session, new CopyOnWriteArrayList<Msg>(Collections.singletonList(m)));
            if (q != null) {
                q.add(m);
            }
            return m;
        }

        private Msg issue(String title, String description, String uri, String imgurl, String pushtype,
                          String usertype, String burnflg) {
            String id = "p" + nextId.getAndIncrement();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            Msg m = new Msg("msg.push.info").put("id", id).put("title", title).put("description", description)
                    .put("imgurl", imgurl == null ? "" : imgurl).put("uri", uri == null ? "" : uri)
                    .put("pushtype", pushtype == null ? "" : pushtype).put("usertype", usertype == null ? "" : usertype)
                    .put("createtime", now).put("starttime", now).put("endtime", "")
                    .put("burnflg", burnflg == null ? "0" : burnflg).put("imgpos", -1);
            issued.put(id, m);
            return m;
        }

        private List<Msg> queue(String token) {
            List<Msg> q = pending.get(token);
            if (q == null) {
                q = new CopyOnWriteArrayList<Msg>();
                List<Msg> old = pending.putIfAbsent(token, q);
                if (old != null) {
                    q = old;
                }
            }
            return q;
        }

        /** Takes the messages waiting for the device of this client session, then those for the session alone. */
        List<Msg> drain(String session) {
            String token = sessions.get(session);
            List<Msg> q = token == null ? null : pending.remove(token);
            List<Msg> out = q == null ? new ArrayList<Msg>() : new ArrayList<Msg>(q);
            q = direct.remove(session);
            if (q != null) {
                out.addAll(q);
            }
            return out;
        }
    }

    static void register(Backend b) {
        b.on("ez08.push.token.q", PushApi::setToken);
        b.on("ez08.push.result.q", PushApi::result);
        b.onPath(SEND_PATH, PushApi::send);
    }

    public static Store store(Backend b) {
        return b.state(Store.class);
    }

    /** {status, token}: records the device; status 1 takes it off the delivery list. */
    static void setToken(Call call) {
        String token = call.req().str("token", "");
        int status = call.req().i32("status", 0);
        if (token.isEmpty() || status < 1 || status > 3) {
            call.fail(1, "参数错误");
            return;
        }
        Store s = store(call.backend());
        s.tokens.put(token, status);
        s.tokenAccounts.put(token, call.account() == null ? "" : call.account());
        String session = call.session().token();
        if (status == 1) {
            s.sessions.remove(session);
            s.pending.remove(token);
        } else {
            s.sessions.put(session, token);
        }
    }

    /** {pushid, status}: records what became of an issued message. */
    static void result(Call call) {
        String id = call.req().str("pushid", "");
        int status = call.req().i32("status", 0);
        Store s = store(call.backend());
        if (!s.issued.containsKey(id) || status < 1 || status > 3) {
            call.fail(1, "推送不存在");
            return;
        }
        List<Integer> l = s.results.get(id);
        if (l == null) {
            l = new CopyOnWriteArrayList<Integer>();
            s.results.put(id, l);
        }
        l.add(status);
    }

    /** Form {title, description, uri, imgurl, pushtype, usertype, burnflg}: issues a message. */
    static String send(HttpCall call) {
        String title = call.param("title", "");
        if (title.isEmpty()) {
            call.status = 400;
            return "{\"code\":1,\"errmsg\":\"title\"}";
        }
        Msg m = store(call.backend).send(title, call.param("description", ""), call.param("uri", ""),
                call.param("imgurl", ""), call.param("pushtype", ""), call.param("usertype", ""),
                call.param("burnflg", "0"));
        return "{\"code\":0,\"id\":\"" + m.str("id") + "\"}";
    }

    /**
     * Appends the messages waiting for the client of this session, oldest first, to the
     * envelope's "messages" array (the server's own messages; EzNet hands each to the handler the
     * app registered for its name).
     */
    static void attach(Backend b, String session, JsonObject out) {
        if (session == null || session.isEmpty()) {
            return;
        }
        List<Msg> waiting = store(b).drain(session);
        if (waiting.isEmpty()) {
            return;
        }
        JsonArray list = out.has("messages") ? out.getAsJsonArray("messages") : new JsonArray();
        for (Msg m : waiting) {
            list.add(Wire.encode(m));
        }
        out.add("messages", list);
    }
}
