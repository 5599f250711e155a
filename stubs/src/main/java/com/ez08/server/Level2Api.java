// Stand-in for the maker's backend: level-2 quotes (ten-level book, order queue, tick-by-tick trades), derived from the Market data set.
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-2 is paid: every request needs a login (else errcode -1 "请重新登录") and an account whose
 * auths hold the row of auth id LEVEL2 in force (state "1"); others get errcode -4 and no data.
 *
 * The book and the queues follow the stock's quote now: bids at the current price and below in
 * steps of 0.01, asks from one step above; the first five levels' volumes are those of the level-1
 * quote (DetailApi.shares). The best bid's and best ask's volumes are the sums of their queues.
 *
 * Ticks: each trading minute's volume (Market.minuteBars) is split into 8..52 trades (multiples of
 * 100 shares), timed within that minute (the last one at its end, HHmm00, which is the time of the
 * minute's row in ez08.quote.report.q) and priced from the minute's open to its close. Flow ids
 * number the day's trades from 1.
 */
public final class Level2Api {

    /** The auth id that grants level-2 (the app's CompassApp.level2ID). */
    public static final String LEVEL2 = "level2";
    /** Orders listed per queue at most. */
    static final int QUEUE_LIST = 50;

    private Level2Api() {
    }

    static void register(Backend b) {
        b.on("ez08.level2.trade10.q", Level2Api::trade10);
        b.on("ez08.level2.queue.q", Level2Api::queue);
        b.on("ez08.level2.eachdetail.q", Level2Api::eachDetail);
    }

    /** True when the call's account may see level-2; otherwise the call is answered with the error. */
    static boolean paid(Call call) {
        AccountApi.Account a = AccountApi.me(call);
        if (a == null) {
            return false;
        }
        if (!holds(a.auths, LEVEL2)) {
            call.fail(-4, "未开通Level-2行情");
            return false;
        }
        return true;
    }

    /** Whether the auths JSON (rows [imei, auth id, name, state, days, start, end]) holds the auth in force. */
    static boolean holds(String auths, String id) {
        try {
            JsonElement root = JsonParser.parseString(auths == null || auths.isEmpty() ? "[]" : auths);
            if (!root.isJsonArray()) {
                return false;
            }
            for (JsonElement row : root.getAsJsonArray()) {
                if (row.isJsonArray()) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.size() > 3 && id.equals(r.get(1).getAsString()) && "1".equals(r.get(3).getAsString())) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private static Market.Security stock(Call call) {
        Market.Security s = call.market().find(call.req().str("code", ""));
        return s != null && s.isStock() ? s : null;
    }

    // ---- the ten-level book ----

    /** Bid (side 0) or ask (side 1) volume of level i (0-based) at a quote; levels 0..4 as in the level-1 quote. */
    static long levelVolume(Market.Security s, Market.Quote q, int side, int i) {
        long salt = i < 5 ? (side == 0 ? i : 5 + i) : (side == 0 ? 10 + i : 20 + i);
        return Math.max(100, Math.round(q.volume / 2000.0 * (1 + Market.u(s.seed, q.time, salt)) / 100) * 100);
    }

    /** code: bs10 {b10prices, s10prices (best first), b10volumes, s10volumes (shares), decm, date, time}. */
    static void trade10(Call call) {
        if (!paid(call)) {
            return;
        }
        Market.Security s = stock(call);
        if (s == null) {
            return;
        }
        Market.Quote q = call.market().quote(s);
        int[] bp = new int[10];
        int[] sp = new int[10];
        long[] bv = new long[10];
        long[] sv = new long[10];
        for (int i = 0; i < 10; i++) {
            bp[i] = q.current - i;
            sp[i] = q.current + 1 + i;
            bv[i] = levelVolume(s, q, 0, i);
            sv[i] = levelVolume(s, q, 1, i);
        }
        call.reply().put("bs10", new Msg("msg.level2.bs10").put("b10prices", bp).put("s10prices", sp)
                .put("b10volumes", bv).put("s10volumes", sv).put("decm", Market.DECM)
                .put("date", q.date).put("time", q.time));
    }

    // ---- the order queues ----

    /** The orders (shares, queue order) making up the best level's volume of a side. */
    public static long[] orders(Market.Security s, Market.Quote q, int side) {
        long volume = levelVolume(s, q, side, 0);
        int n = (int) Math.min(volume / 100, 3 + (long) (Market.u(s.seed, q.time, 40 + side) * 78));
        double[] w = new double[n];
        double sum = 0;
        for (int j = 0; j < n; j++) {
            w[j] = 0.2 + Market.u(s.seed, q.time * 100L + j, 42 + side);
            sum += w[j];
        }
        long[] r = new long[n];
        long left = volume;
        for (int j = 0; j < n; j++) {
            long o = j == n - 1 ? left : Math.max(100, Math.round(volume * w[j] / sum / 100) * 100);
            o = Math.min(o, left - 100L * (n - 1 - j));
            r[j] = o;
            left -= o;
        }
        return r;
    }

    private static Msg queue(Market.Security s, Market.Quote q, int side, int price) {
        long[] all = orders(s, q, side);
        long[] listed = new long[Math.min(all.length, QUEUE_LIST)];
        System.arraycopy(all, 0, listed, 0, listed.length);
        return new Msg("msg.level2.queue").put("totalcount", all.length).put("price", price)
                .put("ordercount", listed.length).put("order", listed).put("decm", Market.DECM)
                .put("date", q.date).put("time", q.time);
    }

    /**
     * code: bqueue and squeue {totalcount (orders queued), price, ordercount (orders listed),
     * order (the first 50 orders, shares), decm, date, time} at the best bid and the best ask.
     */
    static void queue(Call call) {
        if (!paid(call)) {
            return;
        }
        Market.Security s = stock(call);
        if (s == null) {
            return;
        }
        Market.Quote q = call.market().quote(s);
        call.reply().put("bqueue", queue(s, q, 0, q.current)).put("squeue", queue(s, q, 1, q.current + 1));
    }

    // ---- tick-by-tick trades ----

    /** One trade. */
    static final class Tick {
        final int time;
        final int price;
        final long volume;
        final int flowid;

        Tick(int time, int price, long volume, int flowid) {
            this.time = time;
            this.price = price;
            this.volume = volume;
            this.flowid = flowid;
        }
    }

    /** The trades of a trading date up to a time, oldest first. */
    static List<Tick> ticks(Market market, Market.Security s, int date, int upTo) {
        List<Market.Bar> bars = market.minuteBars(s, date, upTo);
        List<Tick> r = new ArrayList<Tick>();
        long day = Market.dayIndex(date);
        int flowid = 0;
        for (int m = 1; m <= bars.size(); m++) {
            Market.Bar b = bars.get(m - 1);
            int k = (int) Math.max(1, Math.min(b.volume / 100, 8 + (long) (Market.u(s.seed, day * 241 + m, 45) * 45)));
            int end = b.time / 10000 * 3600 + b.time / 100 % 100 * 60;
            long left = b.volume;
            for (int j = 0; j < k; j++) {
                long v = j == k - 1 ? left
                        : Math.max(100, Math.round(b.volume / (double) k * (0.4 + 1.2 * Market.u(s.seed, day * 241 + m, 100 + j)) / 100) * 100);
                v = Math.min(v, left - 100L * (k - 1 - j));
                left -= v;
                int price = j == k - 1 ? b.close
                        : (int) Math.round(b.open + (b.close - b.open) * (j + 1) / (double) k
                        + Math.floor(3 * Market.u(s.seed, day * 241 + m, 200 + j)) - 1);
                price = Math.max(b.low, Math.min(b.high, price));
                int sec = end - 60 + (int) Math.ceil(60.0 * (j + 1) / k);
                int time = sec / 3600 * 10000 + sec / 60 % 60 * 100 + sec % 60;
                r.add(new Tick(time, price, v, ++flowid));
            }
        }
        return r;
    }

    /**
     * code, num, and time (the latest trades at or before it) or flowid (the trades with flow id
     * at or below it): list, newest first, at most num {time, price, decm, flowid, volume (shares)}.
     */
    static void eachDetail(Call call) {
        if (!paid(call)) {
            return;
        }
        Market.Security s = stock(call);
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = call.market().now();
            List<Tick> ticks = ticks(call.market(), s, now[0], now[1]);
            boolean byFlow = call.req().has("flowid");
            int flowid = call.req().i32("flowid", 0);
            int time = call.req().i32("time", 0);
            int num = Math.max(0, call.req().i32("num", 30));
            for (int i = ticks.size() - 1; i >= 0 && list.size() < num; i--) {
                Tick t = ticks.get(i);
                if (byFlow ? t.flowid <= flowid : t.time <= time) {
                    list.add(new Msg("msg.level2.tick").put("time", t.time).put("price", t.price)
                            .put("decm", Market.DECM).put("flowid", t.flowid).put("volume", t.volume));
                }
            }
        }
        call.reply().put("list", list);
    }
}
