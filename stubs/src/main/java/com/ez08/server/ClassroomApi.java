// Stand-in for the maker's backend: the live classrooms (rooms, their classes with times, follows, room chat history, heartbeat) and the chat messages to a room or to the customer-service agent.
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two rooms with two classes each, timed from the moment the store is made: room r1's first class
 * is live then (started 30 minutes before, ends an hour after), the others start later; class
 * c201 is locked (type 1). ez08.live.list.q lists the classes not yet ended, by start, with
 * whether the account follows each (isfollow), and the rooms (names URL-encoded);
 * ez08.live.follow.q {operate "+"/"-", id} follows or unfollows a class. A room's chat holds the
 * lecturer's lines and what the customers send (ez08.znt.message {text, roomid});
 * ez08.live.history.q {roomid, time} answers, as the JSON string jsonlist [{msg, ts}], the lines
 * from time (epoch ms) on that the asking account did not write itself. Asking for a room's history
 * or beating its heart (ez08.live.heart.q {roomid}) puts the client in the room: the lines others
 * send reach it as ez08.znt.message {from, text, time, roomid}. ez08.znt.message {text, target =
 * the account's kefuid} goes to the customer-service agent, who answers it at once; the answer
 * {from, text, time} and every other message for a client ride along with the next answer it gets,
 * as the envelope's "messages" array (attach).
 */
public final class ClassroomApi {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private ClassroomApi() {
    }

    public static final class Room {
        public final String id;
        public final String name;
        public final int type;
        /** The room's chat, oldest first. */
        public final List<Line> chat = new CopyOnWriteArrayList<Line>();

        Room(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    public static final class Lesson {
        public final String id;
        public final String roomid;
        public final String professor;
        public final String title;
        public final String content;
        public final long start;
        public final long end;
        public final int type;

        Lesson(String id, String roomid, String professor, String title, String content, long start, long end, int type) {
            this.id = id;
            this.roomid = roomid;
            this.professor = professor;
            this.title = title;
            this.content = content;
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    /** One chat line: who wrote it (account id, lecturer or agent name), its text, epoch ms. */
    public static final class Line {
        public final String from;
        public final String text;
        public final long ts;

        Line(String from, String text, long ts) {
            this.from = from;
            this.text = text;
            this.ts = ts;
        }
    }

    public static final class Store {
        public final List<Room> rooms = new CopyOnWriteArrayList<Room>();
        public final List<Lesson> lessons = new CopyOnWriteArrayList<Lesson>();
        /** Account -> the ids of the classes it follows. */
        public final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
        /** Account -> its conversation with the customer-service agent, oldest first. */
        public final Map<String, List<Line>> kefu = new ConcurrentHashMap<String, List<Line>>();
        /** Room id -> the client sessions in it. */
        private final Map<String, Set<String>> present = new ConcurrentHashMap<String, Set<String>>();
        /** Client session -> messages not yet handed over. */
        private final Map<String, List<Msg>> pending = new ConcurrentHashMap<String, List<Msg>>();

        public Store() {
            long now = System.currentTimeMillis() / MINUTE * MINUTE;
            Room r1 = new Room("r1", "名家讲堂", 0);
            Room r2 = new Room("r2", "午间股评", 1);
            rooms.add(r1);
            rooms.add(r2);
            lessons.add(new Lesson("c101", "r1", "王老师", "盘中实战：热点板块追踪",
                    "结合当日行情讲解热点板块的轮动与个股机会。", now - 30 * MINUTE, now + HOUR, 0));
            lessons.add(new Lesson("c102", "r1", "王老师", "周线级别的趋势判断",
                    "如何用周K线判断中期趋势。", now + DAY, now + DAY + HOUR, 0));
            lessons.add(new Lesson("c201", "r2", "李老师", "午间复盘：资金流向解读",
                    "上午主力资金的流入流出与午后展望。", now + 3 * HOUR, now + 4 * HOUR, 1));
            lessons.add(new Lesson("c202", "r2", "李老师", "新手入门：看懂分时图",
                    "分时线、均价线与成交量的基本读法。", now + 2 * DAY, now + 2 * DAY + HOUR, 0));
            r1.chat.add(new Line("王老师", "大家好，欢迎来到名家讲堂，本节课马上开始。", now - 35 * MINUTE));
            r1.chat.add(new Line("王老师", "今天重点关注券商和半导体板块。", now - 20 * MINUTE));
            r2.chat.add(new Line("李老师", "午间股评每个交易日中午开讲，欢迎关注。", now - DAY));
        }

        public Room room(String id) {
            for (Room r : rooms) {
                if (r.id.equals(id)) {
                    return r;
                }
            }
            return null;
        }

        public Lesson lesson(String id) {
            for (Lesson l : lessons) {
                if (l.id.equals(id)) {
                    return l;
                }
            }
            return null;
        }

        public Set<String> follows(String account) {
            Set<String> s = follows.get(account);
            if (s == null) {
                s = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                follows.put(account, s);
            }
            return s;
        }

        public List<Line> kefu(String account) {
            List<Line> l = kefu.get(account);
            if (l == null) {
                l = new CopyOnWriteArrayList<Line>();
                kefu.put(account, l);
            }
            return l;
        }

        /**
         * Adds a line to the room's chat (a customer's, or the lecturer's) and hands it to the clients
         * in the room, all but the one of session (null for none). Lines are stamped at whole
         * seconds, the times the client stores, so its history from the newest second + 1 ms skips them.
         */
        public void say(Room r, String from, String text, long ts, String session) {
            ts = ts / 1000 * 1000;
            r.chat.add(new Line(from, text, ts));
            Set<String> there = present.get(r.id);
            for (String other : there == null ? Collections.<String>emptySet() : there) {
                if (!other.equals(session)) {
                    queue(other, new Msg("ez08.znt.message").put("from", from).put("text", text)
                            .put("time", ts).put("roomid", r.id));
                }
            }
        }

        void enter(String roomid, String session) {
            Set<String> s = present.get(roomid);
            if (s == null) {
                s = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                present.put(roomid, s);
            }
            s.add(session);
        }

        void queue(String session, Msg m) {
            List<Msg> q = pending.get(session);
            if (q == null) {
                q = new CopyOnWriteArrayList<Msg>();
                pending.put(session, q);
            }
            q.add(m);
        }

        List<Msg> drain(String session) {
            List<Msg> q = pending.remove(session);
            return q == null ? new ArrayList<Msg>() : new ArrayList<Msg>(q);
        }
    }

    static void register(Backend b) {
        b.on("ez08.live.list.q", ClassroomApi::list);
        b.on("ez08.live.follow.q", ClassroomApi::follow);
        b.on("ez08.live.history.q", ClassroomApi::history);
        b.on("ez08.live.heart.q", ClassroomApi::heart);
        b.on("ez08.znt.message", ClassroomApi::message);
    }

    public static Store store(Backend b) {
        return b.state(Store.class);
    }

    /** {}: the classes not yet ended, by start ("list"), and the rooms ("roomlist"). */
    static void list(Call call) {
        if (call.needLogin()) {
            return;
        }
        Store s = store(call.backend());
        Set<String> followed = s.follows(call.account());
        long now = System.currentTimeMillis();
        List<Lesson> open = new ArrayList<Lesson>();
        for (Lesson l : s.lessons) {
            if (l.end > now) {
                open.add(l);
            }
        }
        Collections.sort(open, (x, y) -> Long.compare(x.start, y.start));
        List<Msg> list = new ArrayList<Msg>();
        for (Lesson l : open) {
            list.add(new Msg("msg.live.class").put("id", l.id).put("professor", l.professor).put("title", l.title)
                    .put("content", l.content).put("imageid", "").put("roomid", l.roomid)
                    .put("url", call.backend().address() + "/live/" + l.id).put("starttime", l.start)
                    .put("endtime", l.end).put("isfollow", followed.contains(l.id)).put("type", l.type));
        }
        List<Msg> rooms = new ArrayList<Msg>();
        for (Room r : s.rooms) {
            rooms.add(new Msg("msg.live.room").put("id", r.id).put("name", encode(r.name)).put("imageid", "")
                    .put("type", r.type));
        }
        call.reply().put("list", list).put("roomlist", rooms);
    }

    /** {operate "+" or "-", id}: follows or unfollows the class. */
    static void follow(Call call) {
        if (call.needLogin()) {
            return;
        }
        Store s = store(call.backend());
        String op = call.req().str("operate", "");
        Lesson l = s.lesson(call.req().str("id", ""));
        if (l == null) {
            call.fail(1, "课程不存在");
        } else if ("+".equals(op)) {
            s.follows(call.account()).add(l.id);
        } else if ("-".equals(op)) {
            s.follows(call.account()).remove(l.id);
        } else {
            call.fail(1, "参数错误");
        }
    }

    /** {roomid, time}: the room's lines from time on, not the asker's own, as jsonlist. */
    static void history(Call call) {
        Room r = heart(call);
        if (r == null) {
            return;
        }
        long since = call.req().i64("time", 0);
        JsonArray out = new JsonArray();
        for (Line line : r.chat) {
            if (line.ts >= since && !line.from.equals(call.account())) {
                JsonObject o = new JsonObject();
                o.addProperty("msg", line.text);
                o.addProperty("ts", line.ts);
                out.add(o);
            }
        }
        call.reply().put("jsonlist", out.toString());
    }

    /** {roomid}: the client is (still) in the room, which is returned (null when refused). */
    static Room heart(Call call) {
        if (call.needLogin()) {
            return null;
        }
        Store s = store(call.backend());
        Room r = s.room(call.req().str("roomid", ""));
        if (r == null) {
            call.fail(1, "教室不存在");
            return null;
        }
        s.enter(r.id, call.session().token());
        return r;
    }

    /** {text, roomid} to a room's chat, or {text, target} to the account's service agent. */
    static void message(Call call) {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            return;
        }
        Store s = store(call.backend());
        String text = call.req().str("text", "");
        String roomid = call.req().str("roomid", "");
        long now = System.currentTimeMillis();
        if (text.isEmpty()) {
            call.fail(1, "消息不能为空");
        } else if (!roomid.isEmpty()) {
            Room r = s.room(roomid);
            if (r == null) {
                call.fail(1, "教室不存在");
                return;
            }
            String session = call.session().token();
            s.enter(r.id, session);
            s.say(r, me.cid, text, now, session);
        } else if (call.req().str("target", "").equals(me.kefuid)) {
            List<Line> talk = s.kefu(me.cid);
            talk.add(new Line(me.cid, text, now));
            String answer = text.contains("{znz") ? "已收到您发送的图片，我们会尽快查看。"
                    : "您好，我是" + me.kefuname + "，已收到您的消息：“" + text + "”，我们会尽快为您解答。";
            talk.add(new Line(me.kefuid, answer, now));
            s.queue(call.session().token(), new Msg("ez08.znt.message").put("from", me.kefuid).put("text", answer)
                    .put("time", now));
        } else {
            call.fail(1, "客服不存在");
        }
    }

    /** Adds the messages waiting for the client of this session to the envelope's "messages" array, oldest first. */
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

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
