// Stand-in for the maker's backend: the news lists by category, the article and H5 pay pages, the adverts, and the share reports.
package com.ez08.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * News: every category holds ARTICLES articles, newest first, ids "category_n" (n = ARTICLES the
 * newest), one every 3 hours back from the last full hour; the lists page by the last id the app
 * holds. Categories 4 to 8 are for paying customers (level >= 0): others get an empty list. Their
 * texts are built from the market data set's stocks.
 * GET /app/news.php?newsid=id serves the article page; GET /h5/function/page.html serves the H5
 * pages of the paid functions (unlock pages carry the WeChat and Alipay pay links the web screens
 * follow; nothing is ever paid). GET /app/advert.php?level=l answers the advert list for that level
 * ({"ret":"0","data":[...]}, Store.adverts). ez08.share.result.q records a finished share.
 */
public final class NewsApi {

    static final String ARTICLE_PATH = "/app/news.php";
    static final String ADVERT_PATH = "/app/advert.php";
    /** Category ids 1..8 and their names (index 0 unused), as the news tabs name them. */
    static final String[] CATEGORY_NAMES = {"", "每日内参", "实战精解", "精品案例", "中情局", "机构狗仔队",
            "这些错你别犯", "操盘一招先", "股民日记"};
    /** Articles in each category. */
    public static final int ARTICLES = 25;
    private static final String[] THEMES = {"资金流向解读", "技术形态跟踪", "主力动向", "板块轮动观察", "量价关系分析"};
    /** The picture of the adverts and of every third article: a small PNG. */
    static final String PICTURE_PATH = "/app/picture.png";
    private static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final long HOUR = 3600_000L;

    private NewsApi() {
    }

    /** The share reports received and the adverts on offer. */
    public static final class Store {
        /** One "account,shareid,type" line per finished share, in the order they came. */
        public final List<String> shares = new CopyOnWriteArrayList<String>();
        /** The adverts: {showplace, level, endtime, ahtusId, imgurl, infourl}; imgurl/infourl relative to the server. */
        public final List<String[]> adverts = new CopyOnWriteArrayList<String[]>();

        public Store() {
            adverts.add(new String[]{"1", "-1", "2099-12-31 11:59:59", "cxjc", PICTURE_PATH, "/h5/cxjc/unlock.html"});
        }
    }

    static void register(Backend b) {
        b.on("ez08.info.list.q", NewsApi::list);
        b.on("ez08.share.result.q", NewsApi::shareResult);
        b.onPath(ARTICLE_PATH, NewsApi::article);
        b.onPath(ADVERT_PATH, NewsApi::adverts);
        b.onPath(PICTURE_PATH, NewsApi::picture);
        for (String function : new String[]{"cxjc", "qshj", "tiger", "gansidui", "duokong"}) {
            for (String page : new String[]{"intro", "unlock", "outlimit"}) {
                final String f = function;
                final String p = page;
                b.onPath("/h5/" + f + "/" + p + ".html", call -> h5(call, f, p));
            }
        }
    }

    private static Store store(Backend b) {
        return b.state(Store.class);
    }

    /** Whether a category needs a paying customer. */
    static boolean paid(String category) {
        int c = categoryIndex(category);
        return c >= 4 && c <= 8;
    }

    private static int categoryIndex(String category) {
        try {
            return Integer.parseInt(category);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String categoryName(String category) {
        int c = categoryIndex(category);
        return c >= 1 && c < CATEGORY_NAMES.length ? CATEGORY_NAMES[c] : category;
    }

    /** Article n (1..ARTICLES) of a category. */
    static Msg article(Backend b, String category, int n) {
        List<Market.Security> stocks = b.market().of(Market.STOCK);
        Market.Security s = stocks.get(Math.floorMod(category.hashCode() * 31 + n, stocks.size()));
        String theme = THEMES[Math.floorMod(category.hashCode() + n, THEMES.length)];
        String id = category + "_" + n;
        long newest = System.currentTimeMillis() / HOUR * HOUR;
        String url;
        try {
            url = b.address() + ARTICLE_PATH + "?newsid=" + URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new Msg("msg.znt.info").put("id", id)
                .put("title", categoryName(category) + "第" + n + "期：" + s.name + theme)
                .put("url", url)
                .put("imageid", n % 3 == 0 ? b.address() + PICTURE_PATH : "")
                .put("content", s.name + "(" + s.code + ")" + theme + "，" + s.plate + "板块联动要点。")
                .put("category", category)
                .put("time", newest - (ARTICLES - n) * 3 * HOUR);
    }

    /**
     * {category, num, lastid when paging on}: the next num articles after lastid, newest first;
     * a paid category gives an unpaid (or logged-out) customer an empty list.
     */
    static void list(Call call) {
        String category = call.req().str("category", "");
        int num = call.req().i32("num", 10);
        String lastId = call.req().str("lastid");
        List<Msg> page = new ArrayList<Msg>();
        call.reply().put("list", page);
        if (category.isEmpty()) {
            return;
        }
        if (paid(category)) {
            AccountApi.Account a = call.account() == null ? null
                    : AccountApi.store(call.backend()).byCid(call.account());
            if (a == null || a.level < 0) {
                return;
            }
        }
        int from = ARTICLES;
        if (lastId != null) {
            String prefix = category + "_";
            if (!lastId.startsWith(prefix)) {
                return;
            }
            try {
                from = Integer.parseInt(lastId.substring(prefix.length())) - 1;
            } catch (NumberFormatException e) {
                return;
            }
        }
        for (int n = from; n >= 1 && page.size() < num; n--) {
            page.add(article(call.backend(), category, n));
        }
        call.reply().put("list", page);
    }

    /** {shareid, type}: records a finished share; result true. */
    static void shareResult(Call call) {
        store(call.backend()).shares.add(call.account() + "," + call.req().str("shareid", "") + ","
                + call.req().str("type", ""));
        call.reply().put("result", true);
    }

    /** ?newsid=category_n: the article page. */
    static String article(HttpCall call) {
        String id = call.param("newsid", "");
        int us = id.lastIndexOf('_');
        if (us <= 0) {
            return null;
        }
        int n;
        try {
            n = Integer.parseInt(id.substring(us + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (n < 1 || n > ARTICLES) {
            return null;
        }
        Msg a = article(call.backend, id.substring(0, us), n);
        call.contentType = "text/html; charset=utf-8";
        return "<html><head><title>" + a.str("title") + "</title></head><body><h3>" + a.str("title")
                + "</h3><p>" + a.str("content") + "</p></body></html>";
    }

    static String picture(HttpCall call) {
        call.contentType = "image/png";
        call.bytes = PICTURE;
        return "";
    }

    /** ?level=l: the adverts shown to that level ({"ret":"0","data":[...]}). */
    static String adverts(HttpCall call) {
        String level = call.param("level", "-1");
        JsonArray data = new JsonArray();
        for (String[] a : store(call.backend).adverts) {
            if (!a[1].isEmpty() && !(("," + a[1] + ",").contains("," + level + ","))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("showplace", a[0]);
            o.addProperty("level", a[1]);
            o.addProperty("endtime", a[2]);
            o.addProperty("ahtusId", a[3]);
            o.addProperty("imgurl", call.backend.address() + a[4]);
            o.addProperty("infourl", call.backend.address() + a[5]);
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ret", "0");
        out.add("data", data);
        return out.toString();
    }

    /**
     * An H5 page of a paid function. The unlock page offers the function for 30 days by WeChat Pay
     * and Alipay: links with paytype, the order (sign), the buyer (personid, pwd) and the level
     * bought (sl), which the web screens hand to the pay SDKs.
     */
    static String h5(HttpCall call, String function, String page) {
        call.contentType = "text/html; charset=utf-8";
        String personid = call.param("personid", "");
        StringBuilder html = new StringBuilder("<html><head><title>").append(function).append("</title></head><body>");
        if (page.equals("unlock")) {
            String order = "app_id=compass&method=alipay.trade.app.pay&biz_content=" + function + "&sign=unsigned";
            String enc;
            try {
                enc = URLEncoder.encode(order, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            html.append("<h3>解锁").append(function).append("（30天）</h3>")
                    .append("<a href=\"pay?paytype=wxpay&appid=compass&partnerid=1&prepayid=").append(function)
                    .append("&package=Sign%3DWXPay&noncestr=1&timestamp=0&sign=unsigned&personid=").append(personid)
                    .append("&sl=0\">微信支付</a><br/>")
                    .append("<a href=\"pay?paytype=alipay&sign=").append(enc).append("&personid=").append(personid)
                    .append("&sl=0\">支付宝支付</a>");
        } else if (page.equals("outlimit")) {
            html.append("<h3>本周免费查看次数已用完</h3><a href=\"unlock.html?personid=").append(personid)
                    .append("\">立即解锁</a>");
        } else {
            html.append("<h3>").append(function).append("功能介绍</h3><a href=\"unlock.html?personid=")
                    .append(personid).append("\">立即解锁</a>");
        }
        return html.append("</body></html>").toString();
    }
}
