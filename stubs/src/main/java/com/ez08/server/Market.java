// Stand-in for the maker's backend: the small market data set (indices, plates, stocks) and its deterministic quote/history generator.
package com.ez08.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Codes are in the app's cmd form: SHHQ600000, SZHQ000001, plates BR01Bnnnnn. Prices are ints in
 * hundredths of a yuan (decm 4: the app divides by 100); volumes are in shares (the app divides by
 * 100 for lots), amounts in yuan. Dates are yyyyMMdd ints, times HHmmss ints, in China time.
 *
 * Every price derives from (code, trading day, minute) alone: a day's close is a smooth function of
 * the trading-day number around the security's reference price, a day's open gaps up to 1% from the
 * previous close, and the 240 trading minutes (09:30-11:30, 13:00-15:00) run from open to close
 * with a wave on top, inside the ±10% limit. So any two calls for the same date and time agree,
 * and a quote moves minute by minute through the trading day.
 */
public final class Market {

    public static final int INDEX = 1;
    public static final int PLATE = 2;
    public static final int STOCK = 3;

    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Trading minutes per day. */
    public static final int MINUTES = 240;
    /** Price scaling the app reads as decm / exp. */
    public static final int DECM = 4;

    /** Day 0 of the trading-day count (a Monday); every weekday after it is a trading day. */
    private static final LocalDate EPOCH = LocalDate.of(2000, 1, 3);

    /** One index, plate or stock. */
    public static final class Security {
        public final String code;
        public final String name;
        /** Pinyin initials, upper case (e.g. PFYH). */
        public final String pinyin;
        public final int kind;
        /** The plate (BR01B...) a stock belongs to; null for indices and plates. */
        public final String plate;
        /** Reference price level, hundredths of a yuan. */
        public final int base;
        /** Total shares (stocks); 0 for indices and plates. */
        public final long shares;
        final long seed;
        final double amp;
        final long dayVolume;

        Security(String code, String name, String pinyin, int kind, String plate, int base, long shares, long dayVolume) {
            this.code = code;
            this.name = name;
            this.pinyin = pinyin;
            this.kind = kind;
            this.plate = plate;
            this.base = base;
            this.shares = shares;
            this.seed = mix(code.hashCode() * 0x9E3779B97F4A7C15L + 17);
            this.amp = kind == STOCK ? 0.25 : kind == PLATE ? 0.15 : 0.12;
            this.dayVolume = dayVolume;
        }

        public boolean isIndex() {
            return kind == INDEX;
        }

        public boolean isPlate() {
            return kind == PLATE;
        }

        public boolean isStock() {
            return kind == STOCK;
        }
    }

    /** A security's state at one moment of a trading day. */
    public static final class Quote {
        public final Security sec;
        public final int date;
        public final int time;
        public final int lastclose;
        public final int open;
        public final int high;
        public final int low;
        public final int current;
        public final long volume;
        public final long amount;

        Quote(Security sec, int date, int time, int lastclose, int open, int high, int low, int current, long volume, long amount) {
            this.sec = sec;
            this.date = date;
            this.time = time;
            this.lastclose = lastclose;
            this.open = open;
            this.high = high;
            this.low = low;
            this.current = current;
            this.volume = volume;
            this.amount = amount;
        }
    }

    /** One day (time 150000) or one minute (time = the minute's end, HHmm00). */
    public static final class Bar {
        public final int date;
        public final int time;
        public final int open;
        public final int high;
        public final int low;
        public final int close;
        public final long volume;
        public final long amount;

        Bar(int date, int time, int open, int high, int low, int close, long volume, long amount) {
            this.date = date;
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
            this.amount = amount;
        }
    }

    // code, name, pinyin initials, reference price (1/100 yuan), usual daily volume (shares)
    private static final Object[][] INDICES = {
            {"SHHQ000001", "上证指数", "SZZS", 320000, 35000000000L},
            {"SZHQ399001", "深证成指", "SZCZ", 1050000, 45000000000L},
            {"SZHQ399006", "创业板指", "CYBZ", 210000, 15000000000L},
            {"SZHQ399005", "中小板指", "ZXBZ", 680000, 12000000000L},
    };

    // code, name, pinyin initials, reference price (1/100 yuan)
    private static final Object[][] PLATES = {
            {"BR01B01001", "银行", "YH", 100000},
            {"BR01B01002", "食品饮料", "SPYL", 100000},
            {"BR01B01003", "家用电器", "JYDQ", 100000},
            {"BR01B01004", "非银金融", "FYJR", 100000},
            {"BR01B01005", "新能源", "XNY", 100000},
            {"BR01B01006", "医药生物", "YYSW", 100000},
            {"BR01B01007", "能源电力", "NYDL", 100000},
            {"BR01B01008", "电子通信", "DZTX", 100000},
            {"BR01B01009", "房地产", "FDC", 100000},
    };

    // code, name, pinyin initials, plate, reference price (1/100 yuan), total shares
    private static final Object[][] STOCKS = {
            {"SHHQ600000", "浦发银行", "PFYH", "BR01B01001", 720, 29352000000L},
            {"SHHQ600036", "招商银行", "ZSYH", "BR01B01001", 3300, 25220000000L},
            {"SHHQ601398", "工商银行", "GSYH", "BR01B01001", 550, 356400000000L},
            {"SZHQ000001", "平安银行", "PAYH", "BR01B01001", 1100, 19406000000L},
            {"SHHQ600519", "贵州茅台", "GZMT", "BR01B01002", 165000, 1256000000L},
            {"SZHQ000858", "五粮液", "WLY", "BR01B01002", 14000, 3882000000L},
            {"SHHQ600887", "伊利股份", "YLGF", "BR01B01002", 2800, 6366000000L},
            {"SZHQ000333", "美的集团", "MDJT", "BR01B01003", 6000, 7000000000L},
            {"SZHQ000651", "格力电器", "GLDQ", "BR01B01003", 3800, 5631000000L},
            {"SHHQ600030", "中信证券", "ZXZQ", "BR01B01004", 2100, 14821000000L},
            {"SHHQ601318", "中国平安", "ZGPA", "BR01B01004", 4500, 18210000000L},
            {"SZHQ300059", "东方财富", "DFCF", "BR01B01004", 1400, 15764000000L},
            {"SZHQ300750", "宁德时代", "NDSD", "BR01B01005", 19000, 4399000000L},
            {"SZHQ002594", "比亚迪", "BYD", "BR01B01005", 23000, 2911000000L},
            {"SHHQ601012", "隆基绿能", "LJLN", "BR01B01005", 2000, 7578000000L},
            {"SHHQ600276", "恒瑞医药", "HRYY", "BR01B01006", 4500, 6380000000L},
            {"SHHQ601857", "中国石油", "ZGSY", "BR01B01007", 800, 183021000000L},
            {"SHHQ600900", "长江电力", "CJDL", "BR01B01007", 2700, 24468000000L},
            {"SZHQ000063", "中兴通讯", "ZXTX", "BR01B01008", 2800, 4783000000L},
            {"SZHQ002415", "海康威视", "HKWS", "BR01B01008", 3200, 9330000000L},
            {"SZHQ000002", "万科A", "WKA", "BR01B01009", 800, 11930000000L},
    };

    private final Map<String, Security> byCode = new LinkedHashMap<String, Security>();

    Market() {
        Map<String, Long> plateVolume = new LinkedHashMap<String, Long>();
        List<Security> stocks = new ArrayList<Security>();
        for (Object[] r : STOCKS) {
            long shares = (Long) r[5];
            long vol = shares / 125 / 100 * 100;
            stocks.add(new Security((String) r[0], (String) r[1], (String) r[2], STOCK, (String) r[3], (Integer) r[4], shares, vol));
            Long v = plateVolume.get(r[3]);
            plateVolume.put((String) r[3], (v == null ? 0 : v) + vol);
        }
        for (Object[] r : INDICES) {
            add(new Security((String) r[0], (String) r[1], (String) r[2], INDEX, null, (Integer) r[3], 0, (Long) r[4]));
        }
        for (Object[] r : PLATES) {
            Long v = plateVolume.get(r[0]);
            add(new Security((String) r[0], (String) r[1], (String) r[2], PLATE, null, (Integer) r[3], 0, v == null ? 0 : v));
        }
        for (Security s : stocks) {
            add(s);
        }
    }

    private void add(Security s) {
        byCode.put(s.code, s);
    }

    /** Every security: indices, then plates, then stocks. */
    public List<Security> all() {
        return Collections.unmodifiableList(new ArrayList<Security>(byCode.values()));
    }

    public List<Security> of(int kind) {
        List<Security> r = new ArrayList<Security>();
        for (Security s : byCode.values()) {
            if (s.kind == kind) {
                r.add(s);
            }
        }
        return r;
    }

    /** The stocks of a plate, in data-set order. */
    public List<Security> members(String plateCode) {
        List<Security> r = new ArrayList<Security>();
        for (Security s : byCode.values()) {
            if (s.isStock() && s.plate.equalsIgnoreCase(plateCode)) {
                r.add(s);
            }
        }
        return r;
    }

    /** The cmd form of a code the app sends: sh600000 / SH600000 / SHHQ600000 give SHHQ600000. */
    public static String cmd(String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if ((c.startsWith("SH") || c.startsWith("SZ")) && !c.startsWith("SHHQ") && !c.startsWith("SZHQ")) {
            return c.substring(0, 2) + "HQ" + c.substring(2);
        }
        return c;
    }

    /** The security under a code in any of the app's forms; null when the data set has none. */
    public Security find(String code) {
        return byCode.get(cmd(code));
    }

    // ---- time ----

    /** The market moment now: {trading date, time}; see moment(long). */
    public int[] now() {
        return moment(System.currentTimeMillis());
    }

    /**
     * The market moment of an instant: on a weekday from 09:30 on, {that date, time} with the
     * lunch break held at 113000 and times after the close held at 150000; before 09:30 and on
     * weekends, {previous trading date, 150000}.
     */
    public int[] moment(long millis) {
        ZonedDateTime z = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZONE);
        int date = z.getYear() * 10000 + z.getMonthValue() * 100 + z.getDayOfMonth();
        int time = z.getHour() * 10000 + z.getMinute() * 100 + z.getSecond();
        DayOfWeek d = z.getDayOfWeek();
        if (d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY || time < 93000) {
            return new int[]{previousTradingDate(date), 150000};
        }
        if (time > 113000 && time < 130000) {
            time = 113000;
        }
        return new int[]{date, Math.min(time, 150000)};
    }

    /** The number of the trading day of a date (a weekend date counts as the Friday before). */
    public static int dayIndex(int date) {
        LocalDate d = LocalDate.of(date / 10000, date / 100 % 100, date % 100);
        long days = ChronoUnit.DAYS.between(EPOCH, d);
        long idx = Math.floorDiv(days, 7) * 5 + Math.min(Math.floorMod(days, 7), 4);
        return (int) idx;
    }

    /** The date of trading day number n. */
    public static int dateOf(int n) {
        LocalDate d = EPOCH.plusDays(Math.floorDiv(n, 5) * 7L + Math.floorMod(n, 5));
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /** The trading date before a date (before the Friday for a weekend date). */
    public static int previousTradingDate(int date) {
        LocalDate d = LocalDate.of(date / 10000, date / 100 % 100, date % 100);
        boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
        return dateOf(dayIndex(date) - (weekend ? 0 : 1));
    }

    /** Trading minutes elapsed at a time: 0 at 09:30, 120 from 11:30 to 13:00, 240 from 15:00. */
    public static int minuteOf(int time) {
        int t = time / 10000 * 60 + time / 100 % 100;
        if (t < 570) {
            return 0;
        }
        if (t <= 690) {
            return t - 570;
        }
        if (t < 780) {
            return 120;
        }
        return Math.min(120 + t - 780, MINUTES);
    }

    /** The time (HHmm00) at which trading minute m (1..240) ends. */
    public static int timeOf(int m) {
        int t = m <= 120 ? 570 + m : 780 + m - 120;
        return t / 60 * 10000 + t % 60 * 100;
    }

    // ---- prices ----

    /** Close of trading day n. */
    int close(Security s, int n) {
        double x = 0.6 * Math.sin(2 * Math.PI * n / 97.0 + 2 * Math.PI * u(s.seed, 1, 0))
                + 0.3 * Math.sin(2 * Math.PI * n / 23.0 + 2 * Math.PI * u(s.seed, 2, 0))
                + 0.1 * Math.sin(2 * Math.PI * n / 7.0 + 2 * Math.PI * u(s.seed, 3, 0))
                + 0.1 * (u(s.seed, n, 1) - 0.5);
        return (int) Math.round(s.base * Math.exp(s.amp * x));
    }

    /** Prices of day n at minutes 0 (the open) .. 240 (the close). */
    int[] path(Security s, int n) {
        int prev = close(s, n - 1);
        int close = close(s, n);
        int open = (int) Math.round(prev * (1 + 0.01 * (2 * u(s.seed, n, 2) - 1)));
        double p1 = 35 + 30 * u(s.seed, n, 3);
        double f1 = 2 * Math.PI * u(s.seed, n, 4);
        double p2 = 8 + 6 * u(s.seed, n, 5);
        double f2 = 2 * Math.PI * u(s.seed, n, 6);
        double bump = prev * 0.012 * (s.amp / 0.25);
        int up = (int) Math.floor(prev * 1.1);
        int down = (int) Math.ceil(prev * 0.9);
        int[] p = new int[MINUTES + 1];
        for (int m = 0; m <= MINUTES; m++) {
            double w = 0.6 * Math.sin(2 * Math.PI * m / p1 + f1) + 0.4 * Math.sin(2 * Math.PI * m / p2 + f2);
            double v = open + (close - open) * (double) m / MINUTES + bump * Math.sin(Math.PI * m / MINUTES) * w;
            p[m] = Math.max(down, Math.min(up, (int) Math.round(v)));
        }
        p[MINUTES] = close;
        return p;
    }

    /** Volumes (shares) of day n's minutes 1..240 (index 0 unused). */
    long[] minuteVolumes(Security s, int n, int[] path) {
        int prev = close(s, n - 1);
        double ret = Math.abs(path[MINUTES] - prev) / (double) prev;
        double day = s.dayVolume * (0.6 + 0.8 * u(s.seed, n, 8)) * (1 + 8 * ret);
        double[] w = new double[MINUTES + 1];
        double sum = 0;
        for (int m = 1; m <= MINUTES; m++) {
            w[m] = (1.6 - Math.sin(Math.PI * (m - 0.5) / MINUTES)) * (0.6 + 0.8 * u(s.seed, n * 241L + m, 7));
            sum += w[m];
        }
        long[] v = new long[MINUTES + 1];
        for (int m = 1; m <= MINUTES; m++) {
            v[m] = Math.round(day * w[m] / sum / 100) * 100;
        }
        return v;
    }

    /**
     * Yuan traded in a minute: shares times the minute's mean price; for indices and plates, whose
     * points are no price, a notional share price of 10 yuan moving with the level.
     */
    static long amount(Security s, long shares, int from, int to) {
        double mean = (from + to) / 2.0;
        return Math.round(shares * (s.isStock() ? mean / 100.0 : 10.0 * mean / s.base));
    }

    /** The quote of a security at a trading date and time (HHmmss; see minuteOf). */
    public Quote quote(Security s, int date, int time) {
        int n = dayIndex(date);
        int[] p = path(s, n);
        long[] v = minuteVolumes(s, n, p);
        int m = minuteOf(time);
        int high = p[0];
        int low = p[0];
        long vol = 0;
        long amount = 0;
        for (int i = 1; i <= m; i++) {
            high = Math.max(high, p[i]);
            low = Math.min(low, p[i]);
            vol += v[i];
            amount += amount(s, v[i], p[i - 1], p[i]);
        }
        return new Quote(s, date, time, close(s, n - 1), p[0], high, low, p[m], vol, amount);
    }

    /** The quote of a security now. */
    public Quote quote(Security s) {
        int[] now = now();
        return quote(s, now[0], now[1]);
    }

    /** The whole day's bar of a trading date. */
    public Bar dayBar(Security s, int date) {
        Quote q = quote(s, date, 150000);
        return new Bar(date, 150000, q.open, q.high, q.low, q.current, q.volume, q.amount);
    }

    /** The minute bars of a trading date up to a time (all 240 for 150000). */
    public List<Bar> minuteBars(Security s, int date, int upTo) {
        int n = dayIndex(date);
        int[] p = path(s, n);
        long[] v = minuteVolumes(s, n, p);
        int last = minuteOf(upTo);
        List<Bar> r = new ArrayList<Bar>();
        for (int m = 1; m <= last; m++) {
            r.add(new Bar(date, timeOf(m), p[m - 1], Math.max(p[m - 1], p[m]), Math.min(p[m - 1], p[m]), p[m],
                    v[m], amount(s, v[m], p[m - 1], p[m])));
        }
        return r;
    }

    // ---- deterministic noise ----

    /** A number in [0, 1) that depends only on its arguments. */
    static double u(long seed, long a, long b) {
        long x = mix(seed + a * 0xBF58476D1CE4E5B9L + b * 0x94D049BB133111EBL);
        return (x >>> 11) * 0x1.0p-53;
    }

    static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
