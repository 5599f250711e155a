// Stand-in for the maker's backend: the market page's lists (indices, plates, ranked boards, hot words and plates, attention lists, holder changes, the capital dragon-tiger board), computed from the Market data set.
package com.ez08.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every list is computed from the quotes of the moment the request comes (Market.now()) and the
 * daily bars before it:
 * <ul>
 * <li>change = (current - lastclose) / lastclose; turnover = volume / shares;</li>
 * <li>capital flow of a day = amount x (close - open) / open, in yuan: the 1-day, 3-day and
 * 13-day flows sum it over that many trading days up to now;</li>
 * <li>heat of a stock = |change| in percent + turnover in percent (one decimal);</li>
 * <li>attention: people = turnover in millionths, news = |change| in tenths of a percent plus 10
 * for each hot word naming the stock, capital = today's flow in units of 10,000 yuan.</li>
 * </ul>
 * Sorted lists page by startindex/num and echo startindex. Sort types: 0 largest first, 1 smallest
 * first (by change for boards, by the list's own measure for rankings), 4 price highest first, 5
 * price lowest first. Ranked list types: 0 market board (boardcode "" all, "SH", "SZ"), 1 members
 * of plate boardcode, 11 heat, 12 people, 13 news, 14 and 21 capital attention, 22 plates by
 * capital; getSortStockList2: 14 1-day, 15 3-day, 16 13-day flow (sort types 0..3 = the filters
 * "no new stocks" / "no sub-new stocks": the data set holds neither, so they drop nothing).
 */
final class MarketApi {

    /** The hot words (themes) and the stocks they name. */
    static final Object[][] HOT_WORDS = {
            {"白酒", new String[]{"SHHQ600519", "SZHQ000858"}},
            {"新能源汽车", new String[]{"SZHQ300750", "SZHQ002594"}},
            {"光伏", new String[]{"SHHQ601012", "SHHQ600900"}},
            {"券商", new String[]{"SHHQ600030", "SZHQ300059"}},
            {"大金融", new String[]{"SHHQ601318", "SHHQ600036", "SHHQ601398", "SHHQ600000", "SZHQ000001"}},
            {"家电", new String[]{"SZHQ000333", "SZHQ000651"}},
            {"创新药", new String[]{"SHHQ600276"}},
            {"5G", new String[]{"SZHQ000063", "SZHQ002415"}},
            {"人工智能", new String[]{"SZHQ002415", "SZHQ300059", "SZHQ000063"}},
            {"地产链", new String[]{"SZHQ000002", "SZHQ000651", "SZHQ000333"}},
    };

    private static final String[] PERSONS = {"张伟", "王芳", "李强", "刘洋", "陈静", "杨帆", "赵磊", "黄敏"};
    private static final String[] POSITIONS = {"董事长", "董事、总经理", "副总经理", "董事会秘书", "财务总监", "监事会主席"};

    private MarketApi() {
    }

    static void register(Backend b) {
        b.on("ez08.quote.indexlist.q", MarketApi::indexList);
        b.on("ez08.quote.platelist.q", MarketApi::plateList);
        b.on("ez08.quote.plateinfo.q", MarketApi::plateInfo);
        b.on("ez08.quote.sortlist.q", MarketApi::sortList);
        b.on("ez08.quote.sortlist2.q", MarketApi::sortList2);
        b.on("ez08.quote.hotinfo.q", MarketApi::hotInfo);
        b.on("ez08.quote.hotplate.q", MarketApi::hotPlate);
        b.on("ez08.quote.stock3.q", MarketApi::stock3);
        b.on("ez08.quote.charts.q", MarketApi::charts);
        b.on("ez08.quote.funds.q", MarketApi::funds);
    }

    // ---- the measures ----

    /** The quotes of every security at one moment, and the measures derived from them. */
    static final class Snapshot {
        final Market market;
        final int date;
        final int time;
        private final Map<String, Market.Quote> quotes = new LinkedHashMap<String, Market.Quote>();

        Snapshot(Market market) {
            this.market = market;
            int[] now = market.now();
            date = now[0];
            time = now[1];
        }

        Market.Quote quote(Market.Security s) {
            Market.Quote q = quotes.get(s.code);
            if (q == null) {
                q = market.quote(s, date, time);
                quotes.put(s.code, q);
            }
            return q;
        }

        double change(Market.Security s) {
            Market.Quote q = quote(s);
            return q.lastclose == 0 ? 0 : (q.current - q.lastclose) / (double) q.lastclose;
        }

        int price(Market.Security s) {
            return quote(s).current;
        }

        double turnover(Market.Security s) {
            return s.shares == 0 ? 0 : quote(s).volume / (double) s.shares;
        }

        /** Yuan flowing in over the last n trading days (today's part up to now). */
        double flow(Market.Security s, int days) {
            Market.Quote q = quote(s);
            double sum = q.open == 0 ? 0 : q.amount * (q.current - q.open) / (double) q.open;
            int n = Market.dayIndex(date);
            for (int d = 1; d < days; d++) {
                Market.Bar bar = market.dayBar(s, Market.dateOf(n - d));
                sum += bar.open == 0 ? 0 : bar.amount * (bar.close - bar.open) / (double) bar.open;
            }
            return sum;
        }

        double heat(Market.Security s) {
            return Math.round((Math.abs(change(s)) * 100 + turnover(s) * 100) * 10) / 10.0;
        }

        int people(Market.Security s) {
            return (int) Math.round(turnover(s) * 1000000);
        }

        int news(Market.Security s) {
            int words = 0;
            for (Object[] w : HOT_WORDS) {
                for (String c : (String[]) w[1]) {
                    if (c.equals(s.code)) {
                        words++;
                    }
                }
            }
            return (int) Math.round(Math.abs(change(s)) * 1000) + 10 * words;
        }

        int capital(Market.Security s) {
            return (int) Math.round(flow(s, 1) / 10000);
        }

        /** The mean change of some stocks (a plate's or a hot word's). */
        double meanChange(List<Market.Security> stocks) {
            double sum = 0;
            for (Market.Security s : stocks) {
                sum += change(s);
            }
            return stocks.isEmpty() ? 0 : sum / stocks.size();
        }

        /** The member with the largest change; null for none. */
        Market.Security leader(List<Market.Security> stocks) {
            Market.Security best = null;
            for (Market.Security s : stocks) {
                if (best == null || change(s) > change(best)) {
                    best = s;
                }
            }
            return best;
        }
    }

    /** A measure of a security, for sorting. */
    interface Measure {
        double of(Market.Security s);
    }

    /** Sorts by the measure, largest first (or smallest first); ties keep data-set order. */
    static List<Market.Security> sorted(List<Market.Security> list, final Measure m, boolean largestFirst) {
        List<Market.Security> r = new ArrayList<Market.Security>(list);
        Comparator<Market.Security> c = new Comparator<Market.Security>() {
            @Override
            public int compare(Market.Security a, Market.Security b) {
                return Double.compare(m.of(a), m.of(b));
            }
        };
        Collections.sort(r, largestFirst ? Collections.reverseOrder(c) : c);
        return r;
    }

    static String[] codes(List<Market.Security> list) {
        String[] r = new String[list.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = list.get(i).code;
        }
        return r;
    }

    /** The stocks a hot word names. */
    static List<Market.Security> hotWordStocks(Market market, String word) {
        List<Market.Security> r = new ArrayList<Market.Security>();
        for (Object[] w : HOT_WORDS) {
            if (w[0].equals(word)) {
                for (String c : (String[]) w[1]) {
                    r.add(market.find(c));
                }
            }
        }
        return r;
    }

    static Market.Security plateNamed(Market market, String name) {
        for (Market.Security p : market.of(Market.PLATE)) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** One page [startindex, startindex+num) of the codes, startindex echoed. */
    static void page(Call call, String[] all) {
        int start = Math.max(0, call.req().i32("startindex", 0));
        int num = Math.max(0, call.req().i32("num", all.length));
        List<String> r = new ArrayList<String>();
        for (int i = start; i < all.length && i < start + num; i++) {
            r.add(all[i]);
        }
        call.reply().put("list", r.toArray(new String[0])).put("startindex", start);
    }

    static String encode(String json) {
        try {
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String quoteJson(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String pct(double change) {
        return String.format(Locale.ROOT, "%.2f", change * 100);
    }

    // ---- indices and plates ----

    /** The index panorama: every index code, in data-set order. */
    static void indexList(Call call) {
        call.reply().put("list", codes(call.market().of(Market.INDEX))).put("startindex", 0);
    }

    /** Plates sorted by change (mean change of their stocks): sort 1 largest first, else smallest first. */
    static List<Market.Security> platesByChange(final Snapshot snap, int sort) {
        return sorted(snap.market.of(Market.PLATE), new Measure() {
            @Override
            public double of(Market.Security p) {
                return snap.change(p);
            }
        }, sort == 1);
    }

    /** list: "code,name" of every plate in order of change. */
    static void plateList(Call call) {
        Snapshot snap = new Snapshot(call.market());
        List<String> r = new ArrayList<String>();
        for (Market.Security p : platesByChange(snap, call.req().i32("sort", 0))) {
            r.add(p.code + "," + p.name);
        }
        call.reply().put("list", r.toArray(new String[0]));
    }

    /**
     * One page of plate quotes in the order of getPlateList with the same sort, each with its
     * leading stock (the member with the largest change); boardcode, when given, keeps the plates
     * whose code starts with it.
     */
    static void plateInfo(Call call) {
        Snapshot snap = new Snapshot(call.market());
        String board = call.req().str("boardcode", "").trim().toUpperCase(Locale.ROOT);
        List<Market.Security> plates = new ArrayList<Market.Security>();
        for (Market.Security p : platesByChange(snap, call.req().i32("sort", 0))) {
            if (p.code.startsWith(board)) {
                plates.add(p);
            }
        }
        int start = Math.max(0, call.req().i32("startindex", 0));
        int num = Math.max(0, call.req().i32("num", plates.size()));
        List<Msg> list = new ArrayList<Msg>();
        for (int i = start; i < plates.size() && i < start + num; i++) {
            Market.Security p = plates.get(i);
            Market.Quote q = snap.quote(p);
            List<Market.Security> members = snap.market.members(p.code);
            Market.Security lead = snap.leader(members);
            long shares = 0;
            long volume = 0;
            for (Market.Security s : members) {
                shares += s.shares;
                volume += snap.quote(s).volume;
            }
            list.add(new Msg("msg.quote.plate").put("boardcode", p.code).put("boardname", p.name)
                    .put("firststockcode", lead == null ? "" : lead.code)
                    .put("firststockname", lead == null ? "" : lead.name)
                    .put("lastclose", q.lastclose).put("current", q.current)
                    .put("hsrate", shares == 0 ? 0.0 : Math.round(volume * 10000.0 / shares) / 100.0)
                    .put("exp", Market.DECM));
        }
        call.reply().put("list", list).put("startindex", start);
    }

    // ---- ranked lists ----

    static void sortList(Call call) {
        page(call, ranked(new Snapshot(call.market()), call.req().i32("type", 0), call.req().str("boardcode", ""),
                call.req().i32("sorttype", 0)));
    }

    static void sortList2(Call call) {
        // Sort types 0..3 only filter (no new / no sub-new stocks); the order is the flow's.
        page(call, ranked(new Snapshot(call.market()), call.req().i32("type", 14), "", 0));
    }

    static String[] ranked(final Snapshot snap, int type, String boardcode, int sorttype) {
        Market market = snap.market;
        String board = boardcode == null ? "" : boardcode.trim().toUpperCase(Locale.ROOT);
        List<Market.Security> universe = new ArrayList<Market.Security>();
        Measure m;
        switch (type) {
            case 1:
                universe.addAll(market.members(board));
                m = null;
                break;
            case 11:
                universe.addAll(market.of(Market.STOCK));
                m = new Measure() {
                    @Override
                    public double of(Market.Security s) {
                        return snap.heat(s);
                    }
                };
                break;
            case 12:
                universe.addAll(market.of(Market.STOCK));
                m = new Measure() {
                    @Override
                    public double of(Market.Security s) {
                        return snap.people(s);
                    }
                };
                break;
            case 13:
                universe.addAll(market.of(Market.STOCK));
                m = new Measure() {
                    @Override
                    public double of(Market.Security s) {
                        return snap.news(s);
                    }
                };
                break;
            case 14:
            case 15:
            case 16:
            case 21:
                final int days = type == 15 ? 3 : type == 16 ? 13 : 1;
                universe.addAll(market.of(Market.STOCK));
                m = new Measure() {
                    @Override
                    public double of(Market.Security s) {
                        return snap.flow(s, days);
                    }
                };
                break;
            case 22:
                universe.addAll(market.of(Market.PLATE));
                m = new Measure() {
                    @Override
                    public double of(Market.Security p) {
                        double sum = 0;
                        for (Market.Security s : snap.market.members(p.code)) {
                            sum += snap.flow(s, 1);
                        }
                        return sum;
                    }
                };
                break;
            default:
                for (Market.Security s : market.of(Market.STOCK)) {
                    if (s.code.startsWith(board)) {
                        universe.add(s);
                    }
                }
                m = null;
                break;
        }
        if (m == null) {
            m = new Measure() {
                @Override
                public double of(Market.Security s) {
                    return snap.change(s);
                }
            };
        }
        if (sorttype == 4 || sorttype == 5) {
            return codes(sorted(universe, new Measure() {
                @Override
                public double of(Market.Security s) {
                    return snap.price(s);
                }
            }, sorttype == 4));
        }
        return codes(sorted(universe, m, sorttype != 1));
    }

    // ---- hot words and plates ----

    static double hotWordChange(Snapshot snap, String word) {
        return snap.meanChange(hotWordStocks(snap.market, word));
    }

    static List<String> hotWordsByChange(final Snapshot snap) {
        List<String> words = new ArrayList<String>();
        for (Object[] w : HOT_WORDS) {
            words.add((String) w[0]);
        }
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(hotWordChange(snap, b), hotWordChange(snap, a));
            }
        });
        return words;
    }

    /**
     * "0": hot words "name,flag" by change, the first three flagged hot (1); "1": the same words'
     * names; "2": plate names by change, largest first.
     */
    static void hotInfo(Call call) {
        Snapshot snap = new Snapshot(call.market());
        List<String> words = hotWordsByChange(snap);
        String[] hot = new String[words.size()];
        for (int i = 0; i < hot.length; i++) {
            hot[i] = words.get(i) + "," + (i < 3 ? "1" : "0");
        }
        List<String> plates = new ArrayList<String>();
        for (Market.Security p : platesByChange(snap, 1)) {
            plates.add(p.name);
        }
        call.reply().put("0", hot).put("1", words.toArray(new String[0])).put("2", plates.toArray(new String[0]));
    }

    /**
     * The stocks of a hot word (type 0 or 1) or a plate (type 2) with their heat: list is the
     * URL-encoded JSON [[name, type], [[rank, code, name, hotFlag, hotValue], ...]], by heat,
     * hotFlag 1 for a stock up more than 2%.
     */
    static void hotPlate(Call call) {
        final Snapshot snap = new Snapshot(call.market());
        int type = call.req().i32("type", 0);
        String name = call.req().str("name", "");
        List<Market.Security> stocks;
        if (type == 2) {
            Market.Security p = plateNamed(snap.market, name);
            stocks = p == null ? new ArrayList<Market.Security>() : snap.market.members(p.code);
        } else {
            stocks = hotWordStocks(snap.market, name);
        }
        stocks = sorted(stocks, new Measure() {
            @Override
            public double of(Market.Security s) {
                return snap.heat(s);
            }
        }, true);
        StringBuilder sb = new StringBuilder("[[").append(quoteJson(name)).append(",").append(type).append("],[");
        for (int i = 0; i < stocks.size(); i++) {
            Market.Security s = stocks.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append("[").append(i + 1).append(",").append(quoteJson(s.code)).append(",").append(quoteJson(s.name))
                    .append(",").append(snap.change(s) > 0.02 ? 1 : 0).append(",").append(snap.heat(s)).append("]");
        }
        sb.append("]]");
        call.reply().put("list", encode(sb.toString()));
    }

    // ---- attention lists ----

    static List<Market.Security> top(List<Market.Security> stocks, Measure m, int n) {
        List<Market.Security> r = sorted(stocks, m, true);
        return r.subList(0, Math.min(n, r.size()));
    }

    static String joined(List<Market.Security> list, boolean trailingComma) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i).code);
        }
        if (trailingComma && sb.length() > 0) {
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * top1 people, top2 news, top3 capital attention: the first five of each, comma-joined (top1
     * and top2 end with a comma, as the app joins the three with no separator); topmix: the stocks
     * in any of them as a JSON array of [code, name, people, news, capital].
     */
    static void stock3(Call call) {
        final Snapshot snap = new Snapshot(call.market());
        List<Market.Security> stocks = snap.market.of(Market.STOCK);
        List<Market.Security> people = top(stocks, new Measure() {
            @Override
            public double of(Market.Security s) {
                return snap.people(s);
            }
        }, 5);
        List<Market.Security> news = top(stocks, new Measure() {
            @Override
            public double of(Market.Security s) {
                return snap.news(s);
            }
        }, 5);
        List<Market.Security> capital = top(stocks, new Measure() {
            @Override
            public double of(Market.Security s) {
                return snap.capital(s);
            }
        }, 5);
        List<Market.Security> mix = new ArrayList<Market.Security>();
        for (Market.Security s : stocks) {
            if (people.contains(s) || news.contains(s) || capital.contains(s)) {
                mix.add(s);
            }
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < mix.size(); i++) {
            Market.Security s = mix.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append("[").append(quoteJson(s.code)).append(",").append(quoteJson(s.name)).append(",")
                    .append(snap.people(s)).append(",").append(snap.news(s)).append(",").append(snap.capital(s)).append("]");
        }
        sb.append("]");
        call.reply().put("top1", joined(people, true)).put("top2", joined(news, true))
                .put("top3", joined(capital, false)).put("topmix", sb.toString());
    }

    /** top1/top2/top3: every stock by its 1-day, 3-day and 13-day capital flow, largest first. */
    static void funds(Call call) {
        Snapshot snap = new Snapshot(call.market());
        call.reply().put("top1", String.join(",", ranked(snap, 14, "", 0)))
                .put("top2", String.join(",", ranked(snap, 15, "", 0)))
                .put("top3", String.join(",", ranked(snap, 16, "", 0)));
    }

    // ---- hot words, plates and stocks of the charts page ----

    /**
     * The days (up to 5) a group of stocks has moved the same way, signed: +3 = up three days
     * running, -2 = down two days running, 0 = flat today.
     */
    static int streak(Snapshot snap, List<Market.Security> stocks) {
        int n = Market.dayIndex(snap.date);
        double today = snap.meanChange(stocks);
        if (today == 0) {
            return 0;
        }
        int sign = today > 0 ? 1 : -1;
        int days = 1;
        for (int d = 1; d < 5; d++) {
            double sum = 0;
            for (Market.Security s : stocks) {
                Market.Bar bar = snap.market.dayBar(s, Market.dateOf(n - d));
                Market.Bar before = snap.market.dayBar(s, Market.dateOf(n - d - 1));
                sum += (bar.close - before.close) / (double) before.close;
            }
            if (sum * sign <= 0) {
                break;
            }
            days++;
        }
        return sign * days;
    }

    /** [id, name, flag (1 moving, 0 flat), streak, [[date, leading code, its change %]]]. */
    static String group(Snapshot snap, int id, String name, List<Market.Security> stocks) {
        int streak = streak(snap, stocks);
        Market.Security lead = snap.leader(stocks);
        return "[" + id + "," + quoteJson(name) + "," + (streak == 0 ? 0 : 1) + "," + streak + ",[[" + snap.date + ","
                + quoteJson(lead == null ? "" : lead.code) + "," + (lead == null ? "0" : pct(snap.change(lead))) + "]]]";
    }

    /**
     * "0": hot words by change as [name, change %]; "1": hot words and "2": plates as groups (see
     * group); hotstocks: the six hottest stocks; holderchange1/2: insiders' increases/decreases.
     */
    static void charts(Call call) {
        final Snapshot snap = new Snapshot(call.market());
        List<String> words = hotWordsByChange(snap);
        StringBuilder w0 = new StringBuilder("[");
        StringBuilder w1 = new StringBuilder("[");
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (i > 0) {
                w0.append(",");
                w1.append(",");
            }
            w0.append("[").append(quoteJson(word)).append(",").append(pct(hotWordChange(snap, word))).append("]");
            w1.append(group(snap, i + 1, word, hotWordStocks(snap.market, word)));
        }
        w0.append("]");
        w1.append("]");
        StringBuilder w2 = new StringBuilder("[");
        List<Market.Security> plates = platesByChange(snap, 1);
        for (int i = 0; i < plates.size(); i++) {
            if (i > 0) {
                w2.append(",");
            }
            w2.append(group(snap, i + 1, plates.get(i).name, snap.market.members(plates.get(i).code)));
        }
        w2.append("]");
        List<Market.Security> hot = top(snap.market.of(Market.STOCK), new Measure() {
            @Override
            public double of(Market.Security s) {
                return snap.heat(s);
            }
        }, 6);
        call.reply().put("0", encode(w0.toString())).put("1", encode(w1.toString())).put("2", encode(w2.toString()))
                .put("hotstocks", joined(hot, false))
                .put("holderchange1", encode(holderChanges(snap, true)))
                .put("holderchange2", encode(holderChanges(snap, false)));
    }

    /**
     * Insiders buy the five stocks with the best 20-day change and sell the five with the worst:
     * shares = total shares x |20-day change| / 1000 (in lots of 100), as a JSON array of {code,
     * name, number, person, position, reason}.
     */
    static String holderChanges(final Snapshot snap, final boolean increase) {
        final int n = Market.dayIndex(snap.date);
        List<Market.Security> five = top(snap.market.of(Market.STOCK), new Measure() {
            @Override
            public double of(Market.Security s) {
                return increase ? change20(snap, s, n) : -change20(snap, s, n);
            }
        }, 5);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < five.size(); i++) {
            Market.Security s = five.get(i);
            long number = Math.round(s.shares * Math.abs(change20(snap, s, n)) / 1000 / 100) * 100;
            int k = (int) Math.floorMod(s.seed + n, (long) PERSONS.length);
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{\"code\":").append(quoteJson(s.code)).append(",\"name\":").append(quoteJson(s.name))
                    .append(",\"number\":").append(number)
                    .append(",\"person\":").append(quoteJson(PERSONS[k]))
                    .append(",\"position\":").append(quoteJson(POSITIONS[k % POSITIONS.length]))
                    .append(",\"reason\":").append(quoteJson(increase ? "二级市场买入" : "二级市场卖出")).append("}");
        }
        return sb.append("]").toString();
    }

    static double change20(Snapshot snap, Market.Security s, int n) {
        Market.Bar then = snap.market.dayBar(s, Market.dateOf(n - 20));
        return (snap.quote(s).current - then.close) / (double) then.close;
    }
}
