// Stand-in for the maker's backend: the chart requests (K-lines by period with paging, ex-rights history, activity HYD, long-term decision CXJC, chip distribution CMFB, capital flow history and today's capital flow), all derived from the Market data set.
package com.ez08.server;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Periods: "day", "week", "month" (a week or month bar is dated by its last trading day, or by
 * today while it is still running) and "Nminute" (minute bars, dated and timed by the end of
 * their last minute: 093100 ... 113000, 130100 ... 150000). Prices are in hundredths of a yuan
 * (decm 4), volumes in shares, amounts in yuan.
 *
 * Paging: a negative count asks for |count| bars up to and including date (and time, for minute
 * bars); a positive count for up to count bars after them, up to now. Lists run earliest first,
 * except the capital history for a negative count, which runs newest first.
 */
final class ChartApi {

    private ChartApi() {
    }

    static void register(Backend b) {
        b.on("ez08.quote.kline.q", ChartApi::kline);
        b.on("ez08.quote.drhistory.q", ChartApi::drHistory);
        b.on("ez08.quote.dhyd.q", ChartApi::hyd);
        b.on("ez08.quote.cxjc.q", ChartApi::cxjc);
        b.on("ez08.quote.cmfb.q", ChartApi::cmfb);
        b.on("ez08.quote.capitalhistory.q", ChartApi::capitalHistory);
        b.on("ez08.quote.capitalcurrent.q", ChartApi::capitalCurrent);
        b.onPath("/test/kline.py/data", ChartApi::legacyDayKline);
        b.onPath("/test/dr.py/dr", ChartApi::legacyDr);
        for (Market.Security s : b.market().all()) {
            final String code = s.code;
            b.onPath("/kline/week/" + code + ".txt", call -> legacyKline(call, code, "week"));
            b.onPath("/kline/month/" + code + ".txt", call -> legacyKline(call, code, "month"));
        }
    }

    /** One bar of any period, with the trading days it covers. */
    static final class PBar {
        int date;
        int time;
        int open;
        int high;
        int low;
        int close;
        long volume;
        long amount;
        final List<Integer> days = new ArrayList<Integer>();
    }

    // ---- bar building ----

    /** The bar of a trading date: the whole day, or up to now for today. */
    static Market.Quote dayQuote(Market market, Market.Security s, int date, int[] now) {
        return date == now[0] ? market.quote(s, now[0], now[1]) : market.quote(s, date, 150000);
    }

    /** Day bars ending at the trading date on or before date (and not after today), earliest first. */
    static List<PBar> dayBars(Market market, Market.Security s, int date, int count, int[] now) {
        int end = Math.min(Market.dayIndex(Math.min(date, now[0])), Market.dayIndex(now[0]));
        List<PBar> r = new ArrayList<PBar>();
        for (int n = Math.max(1, end - count + 1); n <= end; n++) {
            r.add(dayBar(market, s, Market.dateOf(n), now));
        }
        return r;
    }

    static PBar dayBar(Market market, Market.Security s, int date, int[] now) {
        Market.Quote q = dayQuote(market, s, date, now);
        PBar b = new PBar();
        b.date = date;
        b.time = date == now[0] ? now[1] : 150000;
        b.open = q.open;
        b.high = q.high;
        b.low = q.low;
        b.close = q.current;
        b.volume = q.volume;
        b.amount = q.amount;
        b.days.add(date);
        return b;
    }

    /** The week (yyyyww) or month (yyyyMM) a date falls in. */
    static int group(String period, int date) {
        if ("month".equals(period)) {
            return date / 100;
        }
        LocalDate d = LocalDate.of(date / 10000, date / 100 % 100, date % 100);
        return d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /**
     * Bars of a period ending with the one that holds date (not after today), earliest first; at
     * most count bars, never before the data set's first trading day.
     */
    static List<PBar> bars(Market market, Market.Security s, String period, int date, int count, int[] now) {
        if (!"week".equals(period) && !"month".equals(period)) {
            return dayBars(market, s, date, count, now);
        }
        int n = Market.dayIndex(Math.min(date, now[0]));
        List<PBar> r = new ArrayList<PBar>();
        PBar cur = null;
        int curGroup = 0;
        for (; n >= 1; n--) {
            int d = Market.dateOf(n);
            int g = group(period, d);
            if (cur == null || g != curGroup) {
                if (r.size() == count) {
                    break;
                }
                cur = dayBar(market, s, d, now);
                curGroup = g;
                r.add(cur);
            } else {
                PBar day = dayBar(market, s, d, now);
                cur.open = day.open;
                cur.high = Math.max(cur.high, day.high);
                cur.low = Math.min(cur.low, day.low);
                cur.volume += day.volume;
                cur.amount += day.amount;
                cur.days.add(0, d);
            }
        }
        Collections.reverse(r);
        return r;
    }

    /** Minutes per bar of a minute period ("15minute" gives 15), 0 for other periods. */
    static int minutes(String period) {
        if (period != null && period.endsWith("minute")) {
            try {
                return Math.max(1, Integer.parseInt(period.substring(0, period.length() - 6)));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 0;
    }

    /** The minute bars of a trading date up to a time, grouped k minutes to a bar. */
    static List<PBar> minuteBarsOf(Market market, Market.Security s, int date, int upTo, int k) {
        List<PBar> r = new ArrayList<PBar>();
        List<Market.Bar> ones = market.minuteBars(s, date, upTo);
        PBar cur = null;
        for (int i = 0; i < ones.size(); i++) {
            Market.Bar m = ones.get(i);
            if (i % k == 0) {
                cur = new PBar();
                cur.date = date;
                cur.open = m.open;
                cur.high = m.high;
                cur.low = m.low;
                cur.days.add(date);
                r.add(cur);
            }
            cur.time = m.time;
            cur.close = m.close;
            cur.high = Math.max(cur.high, m.high);
            cur.low = Math.min(cur.low, m.low);
            cur.volume += m.volume;
            cur.amount += m.amount;
        }
        return r;
    }

    static long key(int date, int time) {
        return date * 1000000L + time;
    }

    /** Minute bars for a request: |count| up to (date, time), or count after it up to now. */
    static List<PBar> minuteBars(Market market, Market.Security s, int k, int date, int time, int count, int[] now) {
        List<PBar> r = new ArrayList<PBar>();
        if (count < 0) {
            long limit = key(date, time);
            int n = Market.dayIndex(Math.min(date, now[0]));
            while (r.size() < -count && n >= 1) {
                int d = Market.dateOf(n);
                List<PBar> day = minuteBarsOf(market, s, d, d == now[0] ? now[1] : 150000, k);
                for (int i = day.size() - 1; i >= 0 && r.size() < -count; i--) {
                    if (key(day.get(i).date, day.get(i).time) <= limit) {
                        r.add(day.get(i));
                    }
                }
                n--;
            }
            Collections.reverse(r);
        } else {
            long from = key(date, time);
            int n = Market.dayIndex(date);
            int last = Market.dayIndex(now[0]);
            for (; n <= last && r.size() < count; n++) {
                int d = Market.dateOf(n);
                for (PBar b : minuteBarsOf(market, s, d, d == now[0] ? now[1] : 150000, k)) {
                    if (key(b.date, b.time) > from && r.size() < count) {
                        r.add(b);
                    }
                }
            }
        }
        return r;
    }

    // ---- K-line ----

    /** code, period, date, time, count: list {date, time, open, high, low, close, volume, amount}. */
    static void kline(Call call) {
        Market market = call.market();
        Msg req = call.req();
        Market.Security s = market.find(req.str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            String period = req.str("period", "day");
            int date = req.i32("date", now[0]);
            int count = req.i32("count", -200);
            int k = minutes(period);
            List<PBar> bars;
            if (k > 0) {
                bars = minuteBars(market, s, k, date, req.i32("time", 150000), count, now);
            } else if (count < 0) {
                bars = bars(market, s, period, date, -count, now);
            } else {
                bars = barsAfter(market, s, period, date, count, now);
            }
            for (PBar b : bars) {
                list.add(new Msg("msg.quote.kline").put("date", b.date).put("time", b.time).put("open", b.open)
                        .put("high", b.high).put("low", b.low).put("close", b.close).put("volume", b.volume)
                        .put("amount", b.amount));
            }
        }
        call.reply().put("list", list);
    }

    /** Up to count bars of a period from the one holding date on, earliest first. */
    static List<PBar> barsAfter(Market market, Market.Security s, String period, int date, int count, int[] now) {
        List<PBar> all = bars(market, s, period, now[0], Integer.MAX_VALUE / 2, now);
        List<PBar> r = new ArrayList<PBar>();
        for (PBar b : all) {
            if (b.date >= date && r.size() < count) {
                r.add(b);
            }
        }
        return r;
    }

    // ---- ex-rights ----

    /**
     * code: list {date, dr, tq (Int64)}, earliest first: a stock pays one dividend a year, on the
     * first trading day on or after a day in June fixed by its code. dr is the close before that
     * day and tq the reference price after the payout, both in hundredths of a yuan times 100; so
     * tq / dr is the factor that moves earlier prices onto the later scale. Indices and plates have
     * none.
     */
    static void drHistory(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null && s.isStock()) {
            for (int[] e : dividends(market, s)) {
                list.add(new Msg("msg.quote.dr").put("date", e[0]).put("dr", (long) e[1] * 100).put("tq", (long) e[2] * 100));
            }
        }
        call.reply().put("list", list);
    }

    /** {date, close before, reference price after} of each dividend up to today. */
    static List<int[]> dividends(Market market, Market.Security s) {
        int today = market.now()[0];
        List<int[]> r = new ArrayList<int[]>();
        for (int year = 2016; year <= today / 10000; year++) {
            int day = 1 + (int) (Market.u(s.seed, year, 31) * 20);
            int n = Market.dayIndex(year * 10000 + 610 + day);
            int date = Market.dateOf(n);
            if (date < year * 10000 + 610 + day) {
                n++;
                date = Market.dateOf(n);
            }
            if (date > today) {
                break;
            }
            int before = market.close(s, n - 1);
            int after = (int) Math.round(before * (0.97 - 0.02 * Market.u(s.seed, year, 32)));
            r.add(new int[]{date, before, after});
        }
        return r;
    }

    // ---- indicators ----

    /** The bars a series request covers, with 30 more before them to average over. */
    static List<PBar> seriesBars(Call call, Market.Security s, int[] now) {
        Msg req = call.req();
        String period = req.str("period", "day");
        int date = req.i32("date", now[0]);
        int count = Math.abs(req.i32("count", -200));
        return bars(call.market(), s, period, date, count + 30, now);
    }

    static double ma(List<PBar> bars, int i, int n) {
        double sum = 0;
        int c = 0;
        for (int j = Math.max(0, i - n + 1); j <= i; j++) {
            sum += bars.get(j).close;
            c++;
        }
        return sum / c;
    }

    /**
     * code, period, date, count: list {date, time, "d1-d3", "d4-d3" (Double)}: the close's and the
     * 5-bar average's distance from the 20-bar average, in thirds of a percent.
     */
    static void hyd(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            List<PBar> bars = seriesBars(call, s, now);
            int skip = Math.min(30, Math.max(0, bars.size() - Math.abs(call.req().i32("count", -200))));
            for (int i = skip; i < bars.size(); i++) {
                double ma20 = ma(bars, i, 20);
                double d13 = (bars.get(i).close - ma20) / ma20 * 300;
                double d34 = (ma(bars, i, 5) - ma20) / ma20 * 300;
                list.add(new Msg("msg.quote.hyd").put("date", bars.get(i).date).put("time", bars.get(i).time)
                        .put("d1-d3", Math.round(d13 * 100) / 100.0).put("d4-d3", Math.round(d34 * 100) / 100.0));
            }
        }
        call.reply().put("list", list);
    }

    /**
     * code, period, date, count: list {date, time, cw (Double), state (Int32)}: while the 10-bar
     * average is at or above the 30-bar one, cw lies in 1..100 (the green zone, state 1), rising
     * with the gap; below it cw is 0 (state 0).
     */
    static void cxjc(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            List<PBar> bars = seriesBars(call, s, now);
            int skip = Math.min(30, Math.max(0, bars.size() - Math.abs(call.req().i32("count", -200))));
            for (int i = skip; i < bars.size(); i++) {
                double ma10 = ma(bars, i, 10);
                double ma30 = ma(bars, i, 30);
                boolean green = ma10 >= ma30;
                double cw = green ? 1 + Math.min(99, Math.round((ma10 - ma30) / ma30 * 2000)) : 0;
                list.add(new Msg("msg.quote.cxjc").put("date", bars.get(i).date).put("time", bars.get(i).time)
                        .put("cw", cw).put("state", green ? 1 : 0));
            }
        }
        call.reply().put("list", list);
    }

    // ---- chip distribution ----

    /**
     * code, period, date, count: list {date, decm (4), high, low (Int32, yuan times 10000),
     * weights (Int32s, 100 levels from low to high, summing to about 10000)}, one per bar: the
     * volume of the 60 trading days up to the bar spread evenly over each day's range, older days
     * weighing less.
     */
    static void cmfb(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            Msg req = call.req();
            List<PBar> bars = bars(market, s, req.str("period", "day"), req.i32("date", now[0]),
                    Math.abs(req.i32("count", -200)), now);
            Map<Integer, PBar> days = new HashMap<Integer, PBar>();
            for (PBar b : bars) {
                int last = b.days.get(b.days.size() - 1);
                int n = Market.dayIndex(last);
                int lo = Integer.MAX_VALUE;
                int hi = 0;
                List<PBar> window = new ArrayList<PBar>();
                for (int m = Math.max(1, n - 59); m <= n; m++) {
                    int d = Market.dateOf(m);
                    PBar day = days.get(d);
                    if (day == null) {
                        day = dayBar(market, s, d, now);
                        days.put(d, day);
                    }
                    window.add(day);
                    lo = Math.min(lo, day.low);
                    hi = Math.max(hi, day.high);
                }
                if (hi <= lo) {
                    hi = lo + 1;
                }
                double[] w = new double[100];
                double total = 0;
                for (int i = 0; i < window.size(); i++) {
                    PBar day = window.get(i);
                    double age = Math.pow(0.96, window.size() - 1 - i);
                    int from = (int) Math.min(99, (long) (day.low - lo) * 100 / (hi - lo));
                    int to = (int) Math.min(99, (long) (day.high - lo) * 100 / (hi - lo));
                    double each = day.volume * age / (to - from + 1);
                    for (int j = from; j <= to; j++) {
                        w[j] += each;
                        total += each;
                    }
                }
                int[] weights = new int[100];
                for (int j = 0; j < 100; j++) {
                    weights[j] = total == 0 ? 0 : (int) Math.round(w[j] * 10000 / total);
                }
                list.add(new Msg("msg.quote.cmfb").put("date", b.date).put("decm", Market.DECM)
                        .put("high", hi * 100).put("low", lo * 100).put("weights", weights));
            }
        }
        call.reply().put("list", list);
    }

    // ---- capital flow ----

    /** {zhu, gan, duo}: net main, speculative and long/short money of a bar, in 10k yuan. */
    static int[] netFlow(Market market, Market.Security s, PBar b, int[] now) {
        long zhu = 0;
        long gan = 0;
        long duo = 0;
        for (int d : b.days) {
            long[] f = DetailApi.flow(s, dayQuote(market, s, d, now));
            zhu += f[0] - f[1];
            gan += f[4] - f[5];
            duo += f[6] - f[7];
        }
        return new int[]{(int) (zhu / 10000), (int) (gan / 10000), (int) (duo / 10000)};
    }

    static Msg capitalMsg(int date, int[] f) {
        return new Msg("msg.quote.capitalinfo").put("date", date).put("zhu", f[0]).put("gan", f[1]).put("duo", f[2]);
    }

    /**
     * period, code (SH600000 or SHHQ600000), date, count: list {date, zhu, gan, duo (Int32, 10k
     * yuan)} per bar: newest first for a negative count, earliest first for a positive one.
     */
    static void capitalHistory(Call call) {
        Market market = call.market();
        Msg req = call.req();
        Market.Security s = market.find(req.str("code", ""));
        List<Msg> list = new ArrayList<Msg>();
        if (s != null) {
            int[] now = market.now();
            String period = req.str("period", "day");
            int date = req.i32("date", now[0]);
            int count = req.i32("count", -200);
            List<PBar> bars = count < 0 ? bars(market, s, period, date, -count, now)
                    : barsAfter(market, s, period, date, count, now);
            for (PBar b : bars) {
                list.add(capitalMsg(b.date, netFlow(market, s, b, now)));
            }
            if (count < 0) {
                Collections.reverse(list);
            }
        }
        call.reply().put("list", list);
    }

    /** code: current {date, zhu, gan, duo}: today's capital flow up to now. */
    static void capitalCurrent(Call call) {
        Market market = call.market();
        Market.Security s = market.find(call.req().str("code", ""));
        if (s == null) {
            return;
        }
        int[] now = market.now();
        call.reply().put("current", capitalMsg(now[0], netFlow(market, s, dayBar(market, s, now[0], now), now)));
    }

    // ---- the legacy chart page's HTTP text (KChartFragment, KChartNewFragment) ----

    /** One bar as the legacy text row [date, open, high, low, close, volume (lots), amount], prices in yuan. */
    static String legacyRow(PBar b) {
        return "[" + b.date + "," + b.open / 100.0 + "," + b.high / 100.0 + "," + b.low / 100.0 + "," + b.close / 100.0
                + "," + b.volume / 100 + "," + b.amount + "]";
    }

    static String legacyRows(List<PBar> bars) {
        StringBuilder sb = new StringBuilder("[");
        for (PBar b : bars) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(legacyRow(b));
        }
        return sb.append(']').toString();
    }

    /**
     * cmd=SHHQ600000|2025,2026|1: the day bars of the listed years up to today, earliest first, as
     * a JSON array followed by one terminating character (the page drops the last character).
     */
    static String legacyDayKline(HttpCall call) {
        String[] cmd = call.param("cmd", "").split("\\|");
        Market market = call.backend.market();
        Market.Security s = market.find(cmd[0]);
        if (s == null) {
            return "[];";
        }
        int[] now = market.now();
        List<PBar> bars = new ArrayList<PBar>();
        if (cmd.length > 1) {
            for (String y : cmd[1].split(",")) {
                int year;
                try {
                    year = Integer.parseInt(y.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                int first = Market.dayIndex(year * 10000 + 101);
                if (Market.dateOf(first) < year * 10000 + 101) {
                    first++;
                }
                int last = Market.dayIndex(Math.min(year * 10000 + 1231, now[0]));
                for (int n = Math.max(1, first); n <= last; n++) {
                    bars.add(dayBar(market, s, Market.dateOf(n), now));
                }
            }
        }
        return legacyRows(bars) + ";";
    }

    /** /kline/week|month/CMD.txt: the last 200 week or month bars, earliest first. */
    static String legacyKline(HttpCall call, String code, String period) {
        Market market = call.backend.market();
        int[] now = market.now();
        return legacyRows(bars(market, market.find(code), period, now[0], 200, now));
    }

    /**
     * cmd=SHHQ600000|1: the dividends as [date, divisor] rows, earliest first, plus one terminating
     * character: dividing a price before the date by the divisor moves it onto today's scale (the
     * product of close-before over reference-after of that dividend and every later one).
     */
    static String legacyDr(HttpCall call) {
        Market market = call.backend.market();
        Market.Security s = market.find(call.param("cmd", "").split("\\|")[0]);
        StringBuilder sb = new StringBuilder("[");
        if (s != null && s.isStock()) {
            List<int[]> divs = dividends(market, s);
            for (int i = 0; i < divs.size(); i++) {
                double divisor = 1;
                for (int j = i; j < divs.size(); j++) {
                    divisor *= divs.get(j)[1] / (double) divs.get(j)[2];
                }
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append('[').append(divs.get(i)[0]).append(',').append(Math.round(divisor * 10000) / 10000.0).append(']');
            }
        }
        return sb.append("];").toString();
    }
}
