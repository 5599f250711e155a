// Stand-in for the maker's backend: the stock detail screen (detail quote, today's capital flow, minute line, base info),
// price alerts, the broker list of the trade entry, a stock's news/notice/report lists and the legacy detail page's HTTP paths.
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything is computed from the Market data set at the market moment of the request (see
 * Market.now) and from the per-account state below. Prices are ints in hundredths of a yuan
 * (decm 4), volumes in shares, amounts in yuan, unless a reply says otherwise.
 */
public final class DetailApi {

    private DetailApi() {
    }

    /** Type of a detail quote: the app parses 200-203, 400-403, 600 and 901 as an index. */
    static final int TYPE_SH_STOCK = 100;
    static final int TYPE_SZ_STOCK = 300;
    static final int TYPE_SH_INDEX = 200;
    static final int TYPE_SZ_INDEX = 400;
    static final int TYPE_PLATE = 600;

    /** The brokers of the trade entry: name, download address, app packages (comma-joined). */
    static final String[][] BROKERS = {
            {"华泰证券", "http://download.broker-ht.example/zlt.apk", "com.lphtsccft,com.htsc.zlt"},
            {"国泰君安", "http://download.broker-gt.example/junhong.apk", "com.guotai.dazhihui"},
            {"中信证券", "http://download.broker-zx.example/xinyi.apk", "com.zxzq.xinyi"},
            {"招商证券", "http://download.broker-zs.example/zhiyuan.apk", "com.cmschina.stock"},
            {"广发证券", "http://download.broker-gf.example/yitaojin.apk", "com.gf.client"},
            {"平安证券", "http://download.broker-pa.example/stock.apk", "com.pingan.stock"},
    };
    /** The brokers recommended on top of the list. */
    static final String[] RECOMMENDED = {"华泰证券", "平安证券"};

    /** Per-account state of this area: price alerts and chosen brokers. */
    public static final class Store {
        /** account -> code (cmd form) -> the alerts "type,value" (type 1 rise %, 2 fall %, 3 upper, 4 lower price). */
        final Map<String, Map<String, List<String>>> alerts = new ConcurrentHashMap<String, Map<String, List<String>>>();
        /** account -> chosen broker names, in the order chosen. */
        final Map<String, List<String>> brokers = new ConcurrentHashMap<String, List<String>>();

        /** The alerts of an account for a code; a copy, empty when none. */
        public synchronized List<String> alerts(String account, String code) {
            Map<String, List<String>> byCode = alerts.get(account);
            List<String> l = byCode == null ? null : byCode.get(Market.cmd(code));
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }

        /** The broker names an account has chosen; a copy. */
        public synchronized List<String> brokers(String account) {
            List<String> l = brokers.get(account);
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }
    }

    static void register(Backend b) {
        b.on("ez08.quote.detail.q", DetailApi::detail);
        b.on("ez08.quote.capital.q", DetailApi::capital);
        b.on("ez08.quote.mline.q", DetailApi::mline);
        b.on("ez08.quote.report.q", DetailApi::report);
        b.on("ez08.quote.baseinfo.q", DetailApi::baseInfo);
        b.on("ez08.stockwarn.add.q", DetailApi::addWarn);
        b.on("ez08.stockwarn.query.q", DetailApi::queryWarn);
        b.on("ez08.trade.set.q", DetailApi::trade);
        b.onPath("/stock/data_infolist_preview.php", DetailApi::newsPreview);
        b.onPath("/test/data.py/quick.znzDo", DetailApi::quick);
        b.onPath("/test/info.py/handler", DetailApi::legacyBaseInfo);
        b.onPath("/stock/data_finance.php", DetailApi::finance);
        b.onPath("/test/dds.py/stockCapital2", DetailApi::legacyCapital);
        b.onPath("/test/dds.py/stkCapHis52", DetailApi::legacyCapitalHistory);
    }

    private static Store store(Call call) {
        return call.backend().state(Store.class);
    }

    // ---- detail quote ----

    /**
     * code (cmd form): detail {type, and indexl1 for an index or board, l1 for a stock}. An
     * unknown code gets a stock type with no l1 (the app then shows "no data").
     */
    static void detail(Call call) {
        Market market = call.market();
        String code = Market.cmd(call.req().str("code", ""));
        Market.Security s = market.find(code);
        int[] now = market.now();
        Msg detail = new Msg("msg.quote.detail");
        if (s == null) {
            detail.put("type", code.startsWith("SZ") ? TYPE_SZ_STOCK : TYPE_SH_STOCK);
        } else if (s.isStock()) {
            detail.put("type", type(s)).put("l1", shares(market, s, now[0], now[1]));
        } else {
            detail.put("type", type(s)).put("indexl1", index(market, s, now[0], now[1]));
        }
        call.reply().put("detail", detail);
    }

    static int type(Market.Security s) {
        if (s.isPlate()) {
            return TYPE_PLATE;
        }
        boolean sh = s.code.startsWith("SH");
        if (s.isIndex()) {
            return sh ? TYPE_SH_INDEX : TYPE_SZ_INDEX;
        }
        return sh ? TYPE_SH_STOCK : TYPE_SZ_STOCK;
    }

    /** base: idstk (the security's place in the data set), date, decm, volexp, volmul, time. */
    static Msg base(Market market, Market.Security s, Market.Quote q) {
        return new Msg("msg.quote.base").put("idstk", market.all().indexOf(s)).put("date", q.date)
                .put("decm", Market.DECM).put("volexp", 0).put("volmul", 1).put("time", q.time);
    }

    /** Shares bought actively (the inner volume the app shows): more of the day's volume on a rising day. */
    static long buyVolume(Market.Quote q) {
        double change = q.lastclose == 0 ? 0 : (q.current - q.lastclose) / (double) q.lastclose;
        double share = 0.5 + Math.max(-0.3, Math.min(0.3, change * 5));
        return Math.round(q.volume * share / 100) * 100;
    }

    /** Tradable shares: 80% of all shares. */
    static long tradable(Market.Security s) {
        return s.shares / 500 * 400;
    }

    /** l1 of a stock. */
    static Msg shares(Market market, Market.Security s, int date, int time) {
        Market.Quote q = market.quote(s, date, time);
        int[] bids = new int[5];
        int[] asks = new int[5];
        long[] bidVols = new long[5];
        long[] askVols = new long[5];
        for (int i = 0; i < 5; i++) {
            bids[i] = q.current - i;
            asks[i] = q.current + 1 + i;
            bidVols[i] = Math.max(100, Math.round(q.volume / 2000.0 * (1 + Market.u(s.seed, q.time, i)) / 100) * 100);
            askVols[i] = Math.max(100, Math.round(q.volume / 2000.0 * (1 + Market.u(s.seed, q.time, 5 + i)) / 100) * 100);
        }
        long eps = Math.max(1, s.base / 15);
        return new Msg("msg.quote.l1").put("base", base(market, s, q)).put("secucode", s.code).put("secuname", s.name)
                .put("open", q.open).put("high", q.high).put("low", q.low).put("current", q.current)
                .put("lastclose", q.lastclose).put("volume", q.volume).put("amount", q.amount)
                .put("trans", q.volume / 2000).put("buyvolume", buyVolume(q))
                .put("b5prices", bids).put("b5volumes", bidVols).put("s5prices", asks).put("s5volumes", askVols)
                .put("state", 0).put("type", type(s)).put("fullstate", "交易")
                .put("marketvalue", s.shares * q.current).put("tmarketvalue", tradable(s) * q.current)
                .put("peratio", (int) Math.round(q.current * 10000.0 / eps))
                .put("toratio", (int) Math.round(q.volume * 1000000.0 / tradable(s)));
    }

    /** The stocks an index or board counts: a board's members, the exchange's stocks for the main indices. */
    static List<Market.Security> members(Market market, Market.Security s) {
        if (s.isPlate()) {
            return market.members(s.code);
        }
        List<Market.Security> r = new ArrayList<Market.Security>();
        for (Market.Security m : market.of(Market.STOCK)) {
            String c = m.code;
            boolean in;
            if (s.code.equals("SZHQ399006")) {
                in = c.startsWith("SZHQ300");
            } else if (s.code.equals("SZHQ399005")) {
                in = c.startsWith("SZHQ002");
            } else {
                in = c.startsWith(s.code.substring(0, 2));
            }
            if (in) {
                r.add(m);
            }
        }
        return r;
    }

    /** indexl1 of an index or board: its quote and how many of its stocks are up, down and flat. */
    static Msg index(Market market, Market.Security s, int date, int time) {
        Market.Quote q = market.quote(s, date, time);
        int up = 0;
        int down = 0;
        int equal = 0;
        long bid = 0;
        long ask = 0;
        for (Market.Security m : members(market, s)) {
            Market.Quote mq = market.quote(m, date, time);
            if (mq.current > mq.lastclose) {
                up++;
            } else if (mq.current < mq.lastclose) {
                down++;
            } else {
                equal++;
            }
            bid += buyVolume(mq);
            ask += mq.volume - buyVolume(mq);
        }
        return new Msg("msg.quote.indexl1").put("base", base(market, s, q)).put("secucode", s.code).put("secuname", s.name)
                .put("open", q.open).put("high", q.high).put("low", q.low).put("current", q.current)
                .put("lastclose", q.lastclose).put("volume", q.volume).put("amount", q.amount)
                .put("zbidvolume", bid).put("zaskvolume", ask).put("zup", up).put("zdown", down).put("zequal", equal)
                .put("exp", Market.DECM);
    }

    // ---- capital ----

    /**
     * The day's money flow of a security up to a moment, in yuan: {main buy, main sell, retail buy,
     * retail sell, sg (敢死队) buy, sg sell, dk (多空) buy, dk sell}. Main plus retail is the whole
     * amount on either side; main money leans with the day's change; dk is main plus sg.
     */
    static long[] flow(Market.Security s, Market.Quote q) {
        double change = q.lastclose == 0 ? 0 : (q.current - q.lastclose) / (double) q.lastclose;
        double lean = Math.max(-0.1, Math.min(0.1, change * 2));
        int day = Market.dayIndex(q.date);
        double p = 0.4 + lean + 0.06 * (Market.u(s.seed, day, 21) - 0.5);
        double r = 0.4 - lean + 0.06 * (Market.u(s.seed, day, 22) - 0.5);
        long a = q.amount;
        long mainBuy = Math.round(a * p);
        long mainSell = Math.round(a * r);
        long sgBuy = Math.round(a * (0.03 + 0.04 * Market.u(s.seed, day, 23)));
        long sgSell = Math.round(a * (0.03 + 0.04 * Market.u(s.seed, day, 24)));
        return new long[]{mainBuy, mainSell, a - mainBuy, a - mainSell, sgBuy, sgSell, mainBuy + sgBuy, mainSell + sgSell};
    }

    /**
     * code (cmd form): detail {date (Int64 yyyyMMdd), mainbuy, mainsell, retailbuy, retailsell,
     * sgbuy, sgsell, dkbuy, dksell (Double, yuan)} and list, the same for the last five trading
     * days, oldest first; nothing for a code the data set lacks.
     */
    static void capital(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        if (s == null) {
            return;
        }
        call.reply().put("detail", capitalMsg(s, market.quote(s)));
        List<Msg> days = new ArrayList<>();
        int today = Market.dayIndex(market.now()[0]);
        for (int n = today - 4; n <= today; n++) {
            days.add(capitalMsg(s, n == today ? market.quote(s) : market.quote(s, Market.dateOf(n), 150000)));
        }
        call.reply().put("list", days);
    }

    private static Msg capitalMsg(Market.Security s, Market.Quote q) {
        long[] f = flow(s, q);
        return new Msg("msg.quote.capital").put("date", (long) q.date)
                .put("mainbuy", (double) f[0]).put("mainsell", (double) f[1])
                .put("retailbuy", (double) f[2]).put("retailsell", (double) f[3])
                .put("sgbuy", (double) f[4]).put("sgsell", (double) f[5])
                .put("dkbuy", (double) f[6]).put("dksell", (double) f[7]);
    }

    // ---- minute line ----

    /**
     * code (cmd form), mark (the first minute wanted, 0-based; 0 on the first load): the trading
     * day's minutes from mark up to now. Answers date, start (= mark) and list: one message per
     * minute {time (HHmm00), price, volume and amount (both summed over the day up to that
     * minute)}. An unknown code gets an empty list.
     */
    static void mline(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        int mark = Math.max(0, call.req().i32("mark", 0));
        int[] now = market.now();
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            List<Market.Bar> bars = market.minuteBars(s, now[0], now[1]);
            long vol = 0;
            long amount = 0;
            for (int i = 0; i < bars.size(); i++) {
                Market.Bar b = bars.get(i);
                vol += b.volume;
                amount += b.amount;
                if (i >= mark) {
                    list.add(new Msg("msg.quote.mline").put("time", b.time).put("price", b.close)
                            .put("volume", vol).put("amount", amount));
                }
            }
        }
        call.reply().put("date", now[0]).put("start", mark).put("list", list);
    }

    /**
     * code (cmd form), num: the day's last num trades so far, oldest first, one per trading minute
     * (its closing trade): date (the time, HHmmss), price, volume, amount and trans (trade count),
     * the last three summed over the day up to the trade, and flag (2 the price rose from the
     * trade before, 1 it fell, 0 unchanged). An unknown code gets an empty list.
     */
    static void report(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        int num = Math.max(0, call.req().i32("num", 100));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            List<Market.Bar> bars = market.minuteBars(s, now[0], now[1]);
            long vol = 0;
            long amount = 0;
            for (int i = 0; i < bars.size(); i++) {
                Market.Bar b = bars.get(i);
                vol += b.volume;
                amount += b.amount;
                if (i >= bars.size() - num) {
                    int flag = b.close > b.open ? 2 : b.close < b.open ? 1 : 0;
                    list.add(new Msg("msg.quote.report").put("date", b.time).put("price", b.close)
                            .put("volume", vol).put("amount", amount).put("flag", flag)
                            .put("trans", (int) (vol / 2000)));
                }
            }
        }
        call.reply().put("list", list);
    }

    // ---- base info (push entry of the legacy page) ----

    /**
     * code (any form): info "code-name-type": the 8-char lower-case code, the name, and the type
     * the legacy page uses (1 Shanghai stock, 2 Shenzhen stock, 3 index or board). An unknown
     * code gets no info.
     */
    static void baseInfo(Call call) {
        Market.Security s = call.market().find(call.req().str("code", ""));
        if (s == null) {
            call.fail(-3, "没有这只股票");
            return;
        }
        int type = !s.isStock() ? 3 : s.code.startsWith("SH") ? 1 : 2;
        call.reply().put("info", legacyCode(s.code) + "-" + s.name + "-" + type);
    }

    /** sh600000 form of a cmd code (boards keep their code, lower-cased). */
    static String legacyCode(String cmd) {
        String c = cmd.toLowerCase(Locale.ROOT);
        return c.startsWith("shhq") || c.startsWith("szhq") ? c.substring(0, 2) + c.substring(4) : c;
    }

    // ---- price alerts ----

    /**
     * code, warns: four "type,check,value" entries (type 1 rise %, 2 fall %, 3 upper price, 4
     * lower price; check 1 = set). Replaces the account's alerts for the code with the checked
     * entries whose value is above 0; result true.
     */
    static void addWarn(Call call) {
        if (call.needLogin()) {
            call.reply().put("result", false);
            return;
        }
        String code = Market.cmd(call.req().str("code", ""));
        String[] warns = call.req().strs("warns");
        if (code.isEmpty() || call.market().find(code) == null || warns == null) {
            call.fail(-3, "没有这只股票");
            call.reply().put("result", false);
            return;
        }
        List<String> kept = new ArrayList<String>();
        for (String w : warns) {
            String[] p = w.split(",");
            if (p.length < 3 || !"1".equals(p[1])) {
                continue;
            }
            int type;
            double value;
            try {
                type = Integer.parseInt(p[0].trim());
                value = Double.parseDouble(p[2].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (type >= 1 && type <= 4 && value > 0) {
                kept.add(type + "," + p[2].trim());
            }
        }
        Store st = store(call);
        synchronized (st) {
            Map<String, List<String>> byCode = st.alerts.get(call.account());
            if (byCode == null) {
                byCode = new LinkedHashMap<String, List<String>>();
                st.alerts.put(call.account(), byCode);
            }
            if (kept.isEmpty()) {
                byCode.remove(code);
            } else {
                byCode.put(code, kept);
            }
        }
        call.reply().put("result", true);
    }

    /** code: subslist, a JSON array holding one object {"code", "subscribe": ["type,value", ...]} when alerts are set. */
    static void queryWarn(Call call) {
        if (call.needLogin()) {
            return;
        }
        String code = Market.cmd(call.req().str("code", ""));
        JsonArray all = new JsonArray();
        List<String> alerts = store(call).alerts(call.account(), code);
        if (!alerts.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            JsonArray subs = new JsonArray();
            for (String a : alerts) {
                subs.add(a);
            }
            o.add("subscribe", subs);
            all.add(o);
        }
        call.reply().put("subslist", all.toString());
    }

    // ---- brokers of the trade entry ----

    /**
     * operate "+" / "-" with list (broker names, comma-joined): adds them to / removes them from
     * the account's chosen brokers; "=" changes nothing. Answers traderlist (every broker,
     * "name;url;packages"), recommendlist (names) and, when the account has chosen any, mylist.
     */
    static void trade(Call call) {
        if (call.needLogin()) {
            return;
        }
        String op = call.req().str("operate", "=");
        List<String> names = new ArrayList<String>();
        for (String n : call.req().str("list", "").split(",")) {
            if (!n.trim().isEmpty()) {
                names.add(n.trim());
            }
        }
        List<String> known = new ArrayList<String>();
        String[] traders = new String[BROKERS.length];
        for (int i = 0; i < BROKERS.length; i++) {
            known.add(BROKERS[i][0]);
            traders[i] = BROKERS[i][0] + ";" + BROKERS[i][1] + ";" + BROKERS[i][2];
        }
        Store st = store(call);
        synchronized (st) {
            List<String> mine = st.brokers.get(call.account());
            if (mine == null) {
                mine = new ArrayList<String>();
                st.brokers.put(call.account(), mine);
            }
            for (String n : names) {
                if ("+".equals(op) && known.contains(n) && !mine.contains(n)) {
                    mine.add(n);
                } else if ("-".equals(op)) {
                    mine.remove(n);
                }
            }
            if (!mine.isEmpty()) {
                call.reply().put("mylist", mine.toArray(new String[0]));
            }
        }
        call.reply().put("traderlist", traders).put("recommendlist", RECOMMENDED.clone());
    }

    // ---- news, notices and research reports ----

    static final String[] NEWS = {"%s发布经营情况简报", "%s获多家机构调研", "%s所属板块午后走强", "%s股东户数较上期变化",
            "%s融资余额连续增加", "%s主力资金净流向追踪", "%s盘中异动点评", "%s成交额创近期新高", "%s大宗交易成交一笔",
            "%s入选行业龙头榜单", "%s互动平台答投资者问", "%s技术形态分析"};
    static final String[] NOTICES = {"%s关于召开股东大会的通知", "%s季度报告", "%s董事会决议公告", "%s关于股份回购进展的公告",
            "%s关于对外投资的公告", "%s独立董事意见"};
    static final String[] REPORTS = {"%s深度报告：经营稳健，维持评级", "%s点评：业绩符合预期", "%s跟踪报告：行业景气回升",
            "%s首次覆盖：龙头地位稳固"};

    /**
     * code (sh600000 / SH600000 / SHHQ600000), num (default 10): {"ret":"OK","news":[...],
     * "notice":[...],"report":[...]}, each at most num rows {"id","title","date" (yyyy-MM-dd)},
     * newest first, one row every few trading days back from today. Indices and boards have news
     * only; an unknown code gets {"ret":"ERROR"}.
     */
    static String newsPreview(HttpCall call) {
        Market market = call.backend.market();
        Market.Security s = market.find(call.param("code", ""));
        JsonObject o = new JsonObject();
        if (s == null) {
            o.addProperty("ret", "ERROR");
            return o.toString();
        }
        int num;
        try {
            num = Integer.parseInt(call.param("num", "10"));
        } catch (NumberFormatException e) {
            num = 10;
        }
        int today = Market.dayIndex(market.now()[0]);
        o.addProperty("ret", "OK");
        o.add("news", items(s, "n", NEWS, num, today, 1));
        o.add("notice", items(s, "g", s.isStock() ? NOTICES : new String[0], num, today, 4));
        o.add("report", items(s, "y", s.isStock() ? REPORTS : new String[0], num, today, 7));
        return o.toString();
    }

    private static JsonArray items(Market.Security s, String kind, String[] titles, int num, int today, int step) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < titles.length && i < num; i++) {
            int day = today - i * step - (int) (Market.u(s.seed, i, kind.charAt(0)) * step);
            int date = Market.dateOf(day);
            JsonObject row = new JsonObject();
            row.addProperty("id", kind + legacyCode(s.code) + date + i);
            row.addProperty("title", String.format(titles[(int) ((i + Market.u(s.seed, 0, kind.charAt(0)) * titles.length) % titles.length)], s.name));
            row.addProperty("date", String.format(Locale.ROOT, "%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100));
            a.add(row);
        }
        return a;
    }

    // ---- legacy detail page (HTTP) ----
    // These answers end in one extra character ("\n"): the page drops the last character before parsing.

    /** The first "|"-field of cmd: the security it names, or null. */
    private static Market.Security cmdSecurity(HttpCall call) {
        String cmd = call.param("cmd", "");
        int bar = cmd.indexOf('|');
        return call.backend.market().find(bar < 0 ? cmd : cmd.substring(0, bar));
    }

    /**
     * cmd=sh600000|date|time|0|rand: {"ret":"OK","info":{"instant":[lastclose, open, current,
     * volume (lots), amount (10k yuan), high, low, up, flat, down], "timeInfo":[date, time],
     * "longPrice":false, "index", "in", "out" (lots), "start":0, "history":[[price, volume (lots),
     * amount (10k yuan)], ...] one per minute of the day so far, volume and amount summed over the
     * day up to the minute}}; prices in yuan. Unknown code:
     * {"ret":"ERROR"}.
     */
    static String quick(HttpCall call) {
        Market market = call.backend.market();
        Market.Security s = cmdSecurity(call);
        JsonObject o = new JsonObject();
        if (s == null) {
            o.addProperty("ret", "ERROR");
            return o + "\n";
        }
        int[] now = market.now();
        Market.Quote q = market.quote(s, now[0], now[1]);
        int up = 0;
        int flat = 0;
        int down = 0;
        if (!s.isStock()) {
            for (Market.Security m : members(market, s)) {
                Market.Quote mq = market.quote(m, now[0], now[1]);
                if (mq.current > mq.lastclose) {
                    up++;
                } else if (mq.current < mq.lastclose) {
                    down++;
                } else {
                    flat++;
                }
            }
        }
        JsonArray instant = new JsonArray();
        instant.add(yuan(q.lastclose));
        instant.add(yuan(q.open));
        instant.add(yuan(q.current));
        instant.add((int) (q.volume / 100));
        instant.add(q.amount / 10000.0);
        instant.add(yuan(q.high));
        instant.add(yuan(q.low));
        instant.add(up);
        instant.add(flat);
        instant.add(down);
        JsonArray timeInfo = new JsonArray();
        timeInfo.add(String.valueOf(q.date));
        timeInfo.add(String.format(Locale.ROOT, "%06d", q.time));
        JsonArray history = new JsonArray();
        long vol = 0;
        long amount = 0;
        for (Market.Bar b : market.minuteBars(s, now[0], now[1])) {
            vol += b.volume;
            amount += b.amount;
            JsonArray row = new JsonArray();
            row.add(yuan(b.close));
            row.add(vol / 100);
            row.add(amount / 10000.0);
            history.add(row);
        }
        long in = buyVolume(q) / 100;
        JsonObject info = new JsonObject();
        info.add("instant", instant);
        info.add("timeInfo", timeInfo);
        info.addProperty("longPrice", false);
        info.addProperty("index", !s.isStock());
        info.addProperty("in", in);
        info.addProperty("out", q.volume / 100 - in);
        info.addProperty("start", 0);
        info.add("history", history);
        o.addProperty("ret", "OK");
        o.add("info", info);
        return o + "\n";
    }

    /** A price in yuan as a JSON double (always with a decimal point). */
    private static double yuan(int price) {
        return price / 100.0;
    }

    /** cmd=SHHQ600000|rand: [["code","tq"],[["sh600000", tradable shares in 10k]]]; unknown or not a stock: []. */
    static String legacyBaseInfo(HttpCall call) {
        Market.Security s = cmdSecurity(call);
        JsonArray a = new JsonArray();
        if (s != null && s.isStock()) {
            a.add(header("code", "tq"));
            JsonArray row = new JsonArray();
            row.add(legacyCode(s.code));
            row.add(tradable(s) / 10000.0);
            JsonArray rows = new JsonArray();
            rows.add(row);
            a.add(rows);
        }
        return a + "\n";
    }

    /**
     * code=sh600000: {"result":true,"totalEquity" (10k shares),"inPerSecDr" (earnings per share,
     * yuan),"tq" (tradable shares, 10k)}; {"result":false} for an unknown code or no stock.
     */
    static String finance(HttpCall call) {
        Market.Security s = call.backend.market().find(call.param("code", ""));
        JsonObject o = new JsonObject();
        if (s == null || !s.isStock()) {
            o.addProperty("result", false);
            return o.toString();
        }
        o.addProperty("result", true);
        o.addProperty("totalEquity", s.shares / 10000.0);
        o.addProperty("inPerSecDr", Math.max(1, s.base / 15) / 100.0);
        o.addProperty("tq", tradable(s) / 10000.0);
        return o.toString();
    }

    /**
     * One row of the legacy capital table: 52 columns; [0] code, [2] date, [6]+[12] main buy,
     * [9]+[15] main sell, [18]+[24] retail buy, [21]+[27] retail sell, [48] sg buy, [51] sg sell
     * (yuan; the main and retail sums are split over the two columns of each pair).
     */
    private static JsonArray capitalRow(Market.Security s, Market.Quote q) {
        long[] f = flow(s, q);
        double[] cols = new double[52];
        cols[6] = f[0] * 0.4;
        cols[12] = f[0] - cols[6];
        cols[9] = f[1] * 0.4;
        cols[15] = f[1] - cols[9];
        cols[18] = f[2] * 0.5;
        cols[24] = f[2] - cols[18];
        cols[21] = f[3] * 0.5;
        cols[27] = f[3] - cols[21];
        cols[48] = f[4];
        cols[51] = f[5];
        JsonArray row = new JsonArray();
        for (int i = 0; i < cols.length; i++) {
            if (i == 0) {
                row.add(legacyCode(s.code));
            } else if (i == 2) {
                row.add(q.date);
            } else {
                row.add(cols[i]);
            }
        }
        return row;
    }

    private static JsonArray header(String... names) {
        JsonArray h = new JsonArray();
        for (String n : names) {
            h.add(n);
        }
        return h;
    }

    /** cmd=sh600000|rand: [header, [today's capital row so far]]; unknown: [header, []]. */
    static String legacyCapital(HttpCall call) {
        Market market = call.backend.market();
        Market.Security s = cmdSecurity(call);
        JsonArray rows = new JsonArray();
        if (s != null) {
            rows.add(capitalRow(s, market.quote(s)));
        }
        JsonArray a = new JsonArray();
        a.add(header("code", "", "date"));
        a.add(rows);
        return a + "\n";
    }

    /** cmd=sh600000|0|0|rand: [header, the capital rows of the last five trading days, oldest first]. */
    static String legacyCapitalHistory(HttpCall call) {
        Market market = call.backend.market();
        Market.Security s = cmdSecurity(call);
        JsonArray rows = new JsonArray();
        if (s != null) {
            int today = Market.dayIndex(market.now()[0]);
            for (int n = today - 4; n <= today; n++) {
                int date = Market.dateOf(n);
                rows.add(capitalRow(s, n == today ? market.quote(s) : market.quote(s, date, 150000)));
            }
        }
        JsonArray a = new JsonArray();
        a.add(header("code", "", "date"));
        a.add(rows);
        return a + "\n";
    }
}
