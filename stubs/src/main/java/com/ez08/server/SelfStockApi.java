// Stand-in for the maker's backend: the account's self-selected stocks (two groups, 自选 and 重点关注), stock search by code, name and pinyin initials, and the HTTP quote path of the legacy self-stock page.
package com.ez08.server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Codes are kept in cmd form (SHHQ600000) whatever form the app sends. Group 0 is 自选, group 1 is
 * 重点关注; a code is in at most one group. Replies to the changing calls are named
 * "ez08.com.response" (the generic status reply) and carry msg.
 */
public final class SelfStockApi {

    static final String STATUS_REPLY = "ez08.com.response";

    private SelfStockApi() {
    }

    /** Each account's two groups, in display order. */
    public static final class Store {
        private final Map<String, List<List<String>>> groups = new ConcurrentHashMap<String, List<List<String>>>();

        /** The groups of an account, made empty on first use. */
        public synchronized List<List<String>> of(String account) {
            List<List<String>> g = groups.get(account);
            if (g == null) {
                g = new ArrayList<List<String>>();
                g.add(new ArrayList<String>());
                g.add(new ArrayList<String>());
                groups.put(account, g);
            }
            return g;
        }

        /** Every code of an account, group 0 first; a copy. */
        public synchronized List<String> all(String account) {
            List<String> r = new ArrayList<String>();
            for (List<String> g : of(account)) {
                r.addAll(g);
            }
            return r;
        }

        /** A copy of one group of an account. */
        public synchronized List<String> group(String account, int group) {
            return new ArrayList<String>(of(account).get(group == 1 ? 1 : 0));
        }

        synchronized void remove(String account, String code) {
            for (List<String> g : of(account)) {
                g.remove(code);
            }
        }
    }

    static void register(Backend b) {
        b.on("ez08.selfstock.list.q", SelfStockApi::list);
        b.on("ez08.selfstock.mylist.q", SelfStockApi::myList);
        b.on("ez08.selfstock.manage.q", SelfStockApi::manage);
        b.on("ez08.selfstock.delete.q", SelfStockApi::delete);
        b.on("ez08.selfstock.sort.q", SelfStockApi::sort);
        b.on("ez08.selfstock.turn.q", SelfStockApi::turn);
        b.on("ez08.quote.search.q", SelfStockApi::search);
        b.onPath("/test/data.py/prices2.znzDo", SelfStockApi::prices);
    }

    private static Store store(Call call) {
        return call.backend().state(Store.class);
    }

    /**
     * list: the account's codes as one String, entries joined by ",": the 8-char lower-case code,
     * "|", the URL-encoded name, "|", the type (1 Shanghai stock, 2 Shenzhen stock, 3 index or
     * board).
     */
    static void list(Call call) {
        if (call.needLogin()) {
            return;
        }
        call.reply().put("list", legacyList(call.market(), store(call).all(call.account())));
    }

    static String legacyList(Market market, List<String> codes) {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            Market.Security s = market.find(code);
            String name = s == null ? code : s.name;
            int type = s == null || !s.isStock() ? 3 : code.startsWith("SH") ? 1 : 2;
            if (sb.length() > 0) {
                sb.append(',');
            }
            try {
                sb.append(code.substring(0, 2).toLowerCase(Locale.ROOT)).append(code.substring(4)).append('|')
                        .append(URLEncoder.encode(name, "UTF-8")).append('|').append(type);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** list: String[] of every code of the account, cmd form. */
    static void myList(Call call) {
        if (call.needLogin()) {
            return;
        }
        call.reply().put("list", store(call).all(call.account()).toArray(new String[0]));
    }

    /**
     * code, operate "+" (add to the head of group "group" unless already held) or "-" (remove).
     * Echoes operate (empty when refused) and answers the new list as in list.
     */
    static void manage(Call call) {
        if (call.needLogin()) {
            return;
        }
        String code = Market.cmd(call.req().str("code", ""));
        String op = call.req().str("operate", "");
        int group = call.req().i32("group", 0) == 1 ? 1 : 0;
        Store st = store(call);
        if (code.isEmpty() || call.market().find(code) == null || !("+".equals(op) || "-".equals(op))) {
            call.fail(-3, "没有这只股票");
            call.reply().put("operate", "");
            return;
        }
        synchronized (st) {
            if ("+".equals(op)) {
                if (!st.all(call.account()).contains(code)) {
                    st.of(call.account()).get(group).add(0, code);
                }
            } else {
                st.remove(call.account(), code);
            }
        }
        call.reply().put("operate", op).put("msg", "+".equals(op) ? "添加成功" : "删除成功")
                .put("list", legacyList(call.market(), st.all(call.account())));
    }

    /** code: removed from both groups. */
    static void delete(Call call) {
        if (call.needLogin()) {
            return;
        }
        store(call).remove(call.account(), Market.cmd(call.req().str("code", "")));
        call.action(STATUS_REPLY);
        call.reply().put("msg", "删除成功");
    }

    /** group, codes: the group's whole order (comma-joined); those codes leave the other group. */
    static void sort(Call call) {
        if (call.needLogin()) {
            return;
        }
        int group = call.req().i32("group", 0) == 1 ? 1 : 0;
        Store st = store(call);
        synchronized (st) {
            List<List<String>> g = st.of(call.account());
            g.get(group).clear();
            for (String raw : call.req().str("codes", "").split(",")) {
                String code = Market.cmd(raw);
                if (!code.isEmpty() && !g.get(group).contains(code)) {
                    g.get(1 - group).remove(code);
                    g.get(group).add(code);
                }
            }
        }
        call.action(STATUS_REPLY);
        call.reply().put("msg", "排序成功");
    }

    /** code, group: moves the code out of group "group" to the head of the other one. */
    static void turn(Call call) {
        if (call.needLogin()) {
            return;
        }
        String code = Market.cmd(call.req().str("code", ""));
        int from = call.req().i32("group", 0) == 1 ? 1 : 0;
        Store st = store(call);
        synchronized (st) {
            List<List<String>> g = st.of(call.account());
            if (code.isEmpty() || g.get(1 - from).contains(code)) {
                call.action(STATUS_REPLY);
                call.reply().put("msg", "");
                return;
            }
            g.get(from).remove(code);
            g.get(1 - from).add(0, code);
        }
        call.action(STATUS_REPLY);
        call.reply().put("msg", from == 0 ? "已移至重点关注" : "已移至普通关注");
    }

    /**
     * key: digits match the start of the 6-digit number, letters the start of the pinyin
     * initials, anything else a part of the name; case does not matter. list: one message per
     * stock or index found (secucode, secuname, pinyin, type as in list), data-set order.
     */
    static void search(Call call) {
        String key = call.req().str("key", "").trim().toUpperCase(Locale.ROOT);
        List<Msg> found = new ArrayList<Msg>();
        if (!key.isEmpty()) {
            for (Market.Security s : call.market().all()) {
                if (s.isPlate()) {
                    continue;
                }
                if (s.code.substring(4).startsWith(key) || s.pinyin.startsWith(key) || s.name.contains(key)) {
                    found.add(new Msg("msg.quote.search").put("secucode", s.code).put("secuname", s.name)
                            .put("pinyin", s.pinyin).put("type", s.isStock() ? (s.code.startsWith("SH") ? 1 : 2) : 3));
                }
            }
        }
        call.reply().put("key", key).put("list", found);
    }

    /**
     * GET ?cmd=sh000001,sz399001,...: a JSON object with one entry per known code, keyed by the code
     * as sent: ["0" (two decimals), last close, current price (yuan), turnover (yuan)].
     */
    static String prices(HttpCall call) {
        Market market = call.backend.market();
        int[] now = market.now();
        StringBuilder sb = new StringBuilder("{");
        for (String raw : call.param("cmd", "").split(",")) {
            String code = raw.trim();
            Market.Security s = code.isEmpty() ? null : market.find(code);
            if (s == null) {
                continue;
            }
            Market.Quote q = market.quote(s, now[0], now[1]);
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(code).append("\":[\"0\",\"")
                    .append(String.format(Locale.ROOT, "%.2f", q.lastclose / 100.0)).append("\",\"")
                    .append(String.format(Locale.ROOT, "%.2f", q.current / 100.0)).append("\",\"")
                    .append(q.amount).append("\"]");
        }
        return sb.append('}').toString();
    }
}
