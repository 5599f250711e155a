/*
 * Drives the stock detail screens under Robolectric against an in-process Backend server and
 * checks what they show and send back to it. Each test starts a fresh server, points the app at it
 * through the compass.server system property, and logs one account in before any screen opens. The
 * open helper pushes a StockCodeEntity onto the static CompassApp.mStockList and then builds
 * StockVertcialTabActivity. Because server replies arrive asynchronously, every check polls the
 * main looper through until before asserting. Expected values are read from the server's own
 * Market, or from its stores, rather than hard-coded.
 */
package com.ez08.compass.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.ChartActivity;
import com.ez08.compass.activity.SecurityListActivity;
import com.ez08.compass.activity.StockActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.fragment.StockWarnFragment;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.tools.UtilTools;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.DetailApi;
import com.ez08.server.Market;
import com.ez08.server.SelfStockApi;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The stock detail screens on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private static final String MOBILE = "13900000077";

    private Backend backend;

    @Before
    public void startServerAndLogIn() throws Exception {
        // The server must run before the property is set, since start(0) supplies the port that
        // goes into the app's server address.
        backend = new Backend();
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        // mStockList is static and outlives a test, so entries pushed by an earlier test would
        // otherwise change which code the next screen opens.
        CompassApp.mStockList.clear();
        // The account must exist on the server before the login request, and it holds the same MD5
        // hash that the request sends.
        AccountApi.store(backend).create(MOBILE).pwd = MD5.mD5Encode("pw", "UTF-8");
        // A one-element array lets the anonymous handler flag the reply while the field stays
        // effectively final; the flag only records that a reply came, not that it was a success.
        final boolean[] done = new boolean[1];
        EzNet.Request(new Intent("ez08.auth.login").putExtra("mobile", MOBILE).putExtra("pwd", MD5.mD5Encode("pw", "UTF-8")),
                new NetResponseHandler2() {
                    @Override
                    public void receive(int what, boolean isok, Intent data) {
                        done[0] = true;
                    }
                }, 1, 2, 0L);
        until(() -> done[0]);
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    // ---- helpers ----

    /** Runs the main looper until the condition holds (at most 8 s). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 800 rounds of a looper idle plus a 10 ms sleep, so 8 s of sleeping at most; the
        // loop ends without failing, and the caller's assertion then reports the timeout.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Pushes the code (cycling through codes) like the lists do and opens the detail screen on it. */
    private static StockVertcialTabActivity open(String code, String... codes) {
        StockCodeEntity e = new StockCodeEntity();
        e.code = code;
        // With no codes given, the cycling list holds only the code itself, so the arrows have
        // nothing else to move to.
        e.codes = Arrays.asList(codes.length == 0 ? new String[]{code} : codes);
        CompassApp.mStockList.add(e);
        // resume() follows setup() so the screen is in its resumed state, which the requests for
        // its data start from.
        return Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
    }

    private Market.Security sec(String code) {
        return backend.market().find(code);
    }

    /** The price text the screen shows for a quote of the code now (read before and after, one must match). */
    private String price(String code) {
        // The quote holds an integer price, and getDecmPrice formats it with the market's decimal
        // count exactly as the screen does; the quote can move between reads, so tests compare
        // against one read taken before opening and one taken after.
        return UtilTools.getDecmPrice(backend.market().quote(sec(code)).current, Market.DECM, code);
    }

    private static Intent started(Activity a) throws Exception {
        // Starting an activity is only recorded, so this waits for the record and then pops it; a
        // later call therefore sees the next start, not this one.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
        return i;
    }


    @Test
    public void openStockShowsNameAndPriceFromTheServer() throws Exception {
        String before = price("SHHQ600000");
        StockVertcialTabActivity a = open("SHHQ600000");
        until(() -> text(a, R.id.page_name).equals("浦发银行(600000)"));
        assertEquals("浦发银行(600000)", text(a, R.id.page_name));
        String shown = text(a, R.id.stock_main_last);
        // Whichever quote the screen fetched, it lies between the two reads, so it equals one of
        // them.
        assertTrue(shown, shown.equals(before) || shown.equals(price("SHHQ600000")));
        int lastclose = backend.market().quote(sec("SHHQ600000")).lastclose;
        // The change is rebuilt from the shown text; for example "7.05" becomes 705, and with
        // lastclose 710 the difference of -5 is formatted the way the header formats it.
        String change = UtilTools.getDecmPrice(Math.round(Double.parseDouble(shown) * 100) - lastclose, Market.DECM, "SHHQ600000");
        // From 09:00 to 09:15 (by the phone's clock) the header shows dashes instead of the change.
        String range = text(a, R.id.stock_main_range);
        assertTrue(range, range.contains(change) || range.equals("--    --"));
        a.findViewById(R.id.stock_main_detail).performClick();
        // Clicking the detail area opens a popup, and Robolectric's application shadow hands back
        // the latest popup window shown.
        View full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LinearLayout rows = (LinearLayout) full.findViewById(R.id.stock_detail_pop_rows);
        assertEquals("今开", ((TextView) rows.getChildAt(0).findViewById(R.id.stock_detail_pop_label)).getText().toString());
    }

    @Test
    public void arrowsCycleThroughTheCodesOfTheList() throws Exception {
        // The current code is the first of three, so the back arrow has to wrap to the last one.
        StockVertcialTabActivity a = open("SHHQ600000", "SHHQ600000", "SZHQ000001", "SHHQ600519");
        a.findViewById(R.id.stock_before_img).performClick();
        assertEquals(StockVertcialTabActivity.class.getName(), started(a).getComponent().getClassName());
        // The arrow rewrites the code of the list's first entry in place rather than pushing a new
        // entry, and then starts a fresh detail activity.
        assertEquals("SHHQ600519", CompassApp.mStockList.get(0).code);
        // The started intent only names the activity, so a new instance is built by hand to read
        // the rewritten entry.
        StockVertcialTabActivity b = Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
        until(() -> text(b, R.id.page_name).startsWith("贵州茅台"));
        b.findViewById(R.id.stock_next_img).performClick();
        started(b);
        // From the last code, the next arrow wraps round to the first.
        assertEquals("SHHQ600000", CompassApp.mStockList.get(0).code);
    }

    @Test
    public void unknownCodeShowsNoData() throws Exception {
        StockVertcialTabActivity a = open("SHHQ699999");
        // A code the market does not hold is shown as halted, with dashes where the price would
        // be.
        until(() -> text(a, R.id.stock_main_date).equals("停牌"));
        assertEquals("停牌", text(a, R.id.stock_main_date));
        assertEquals("--", text(a, R.id.stock_main_last));
    }


    @Test
    public void boardShowsItsMembersAndOpensOne() throws Exception {
        StockVertcialTabActivity a = open("BR01B01001");
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.stock_lpate_item_group);
        // The board is expected to have four members; the next line checks that count against the
        // server's members list.
        until(() -> rows.getChildCount() == 4);
        assertEquals(backend.market().members("BR01B01001").size(), rows.getChildCount());
        View first = rows.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.stock_top_name)).getText().toString();
        // Member order is not fixed, so any of the four names may come first.
        assertTrue(name, Arrays.asList("浦发银行", "招商银行", "工商银行", "平安银行").contains(name));
        first.findViewById(R.id.item_all_stock).performClick();
        assertEquals(StockVertcialTabActivity.class.getName(), started(a).getComponent().getClassName());
        // Opening a member appends a new entry to mStockList, so the newest entry is at the end.
        assertEquals(name, sec(CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code).name);
    }


    @Test
    public void newsItemOpensItsPage() throws Exception {
        StockVertcialTabActivity a = open("SHHQ600036");
        until(() -> text(a, R.id.page_name).startsWith("招商银行"));
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.stock_main_tab_layout);
        // The child index picks a tab by its position in the tab strip, so reordering the tabs
        // breaks this test.
        tabs.getChildAt(2).performClick();
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.stock_main_report_list_layout);
        until(() -> rows.getChildCount() > 0);
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_news_list_1_title)).getText().toString();
        assertTrue(title, title.startsWith("招商银行"));
        rows.getChildAt(0).performClick();
        Intent web = started(a);
        assertEquals("com.ez08.compass.activity.WebActivity", web.getComponent().getClassName());
        // WebActivity gets the article as a serialized ItemStock under "entity".
        String url = ((ItemStock) web.getSerializableExtra("entity")).getUrl();
        assertTrue(url, url.startsWith("http://app.stockinfo.example/stock/news.php?id=nsh600036"));
    }


    @Test
    public void headlineOpensItsArticle() throws Exception {
        StockVertcialTabActivity a = open("SHHQ600036");
        until(() -> text(a, R.id.page_name).startsWith("招商银行"));
        ((ViewGroup) a.findViewById(R.id.stock_main_tab_layout)).getChildAt(7).performClick();
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.stock_info_list0).findViewById(R.id.stock_main_report_list_layout);
        until(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Intent web = started(a);
        assertEquals("com.ez08.compass.activity.WebActivity", web.getComponent().getClassName());
        assertEquals(0, web.getIntExtra("type", -1));
        // The article URL is expected to be the share URL with further parameters appended after
        // an "&".
        assertTrue(((ItemStock) web.getSerializableExtra("entity")).getUrl().startsWith(web.getStringExtra("shareurl") + "&"));
    }

    // ---- detail screen ----

    @Test
    public void addAndRemoveTheStockFromSelfSelected() throws Exception {
        StockVertcialTabActivity a = open("SZHQ000858");
        // Waits until the button offers adding, which shows that the code is not yet
        // self-selected.
        until(() -> text(a, R.id.stock_main_add_stock_tv).contains("加自选"));
        a.findViewById(R.id.stock_main_add_stock_group).performClick();
        // The local list changes at once on click; only the server copy is waited for.
        assertTrue(SelfCodesManager.isExsit("SZHQ000858"));
        assertTrue(text(a, R.id.stock_main_add_stock_tv).contains("删自选"));
        SelfStockApi.Store server = backend.state(SelfStockApi.Store.class);
        // The server keys self-selected lists by the account's cid, which is looked up through the
        // mobile number.
        String cid = AccountApi.store(backend).byMobile(MOBILE).cid;
        // The 自选 tab lists the account's server list.
        until(() -> server.group(cid, 0).contains("SZHQ000858"));
        assertTrue(server.group(cid, 0).contains("SZHQ000858"));
        a.findViewById(R.id.stock_main_add_stock_group).performClick();
        assertFalse(SelfCodesManager.isExsit("SZHQ000858"));
        assertTrue(text(a, R.id.stock_main_add_stock_tv).contains("加自选"));
        // Removal is checked against every group of the account, not just group 0.
        until(() -> !server.all(cid).contains("SZHQ000858"));
        assertFalse(server.all(cid).contains("SZHQ000858"));
    }


    @Test
    public void shareTheScreenshotReportsSuccess() throws Exception {
        StockVertcialTabActivity a = open("SHHQ600030");
        until(() -> text(a, R.id.page_name).startsWith("中信证券"));
        // The more button is waited for until it is visible, and it is clicked only then.
        until(() -> a.findViewById(R.id.stock_more_ll).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.stock_more_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.more_pop_share).performClick();
        // The looper clock is advanced 600 ms, with no real waiting, so that the share board
        // dialog, which is posted with a delay, appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share board", board);
        shadowOf(board).clickOnItem(0);
        // The expected toast text begins with a space, and the comparison is exact.
        until(() -> " 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void tradeWithoutABrokerOpensTheBrokerList() throws Exception {
        StockVertcialTabActivity a = open("SHHQ601318");
        until(() -> text(a, R.id.page_name).startsWith("中国平安"));
        a.findViewById(R.id.stock_security_tv).performClick();
        Intent list = started(a);
        assertEquals(SecurityListActivity.class.getName(), list.getComponent().getClassName());
        // With no broker set, the list offered is expected to hold six brokers.
        assertEquals(6, list.getStringArrayExtra("list").length);
        SecurityListActivity s = Robolectric.buildActivity(SecurityListActivity.class, list).setup().get();
        android.widget.ListView lv = (android.widget.ListView) s.findViewById(R.id.security_list);
        // A ListView under Robolectric creates no rows until populateItems forces it to.
        shadowOf(lv).populateItems();
        lv.getChildAt(0).performClick();
        String cid = AccountApi.store(backend).byMobile(MOBILE).cid;
        // Picking a broker is saved on the server under the account's cid asynchronously, so this
        // waits for the broker list to be non-empty.
        until(() -> !backend.state(DetailApi.Store.class).brokers(cid).isEmpty());
        assertEquals(Arrays.asList("华泰证券"), backend.state(DetailApi.Store.class).brokers(cid));
    }


    @Test
    public void guessAnIndexOncePerDay() throws Exception {
        StockVertcialTabActivity a = open("SZHQ399001");
        until(() -> text(a, R.id.page_name).startsWith("深证成指"));
        a.findViewById(R.id.stock_guess_tv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        assertEquals("今日尚未竞猜", ((TextView) content.findViewById(R.id.guess_pop_state)).getText().toString());
        // Guessing down and then up: the state text still reports the first guess, so a second
        // guess on the same day is not accepted.
        content.findViewById(R.id.guess_pop_down).performClick();
        content.findViewById(R.id.guess_pop_up).performClick();
        assertEquals("您已看跌，收盘揭晓", ((TextView) content.findViewById(R.id.guess_pop_state)).getText().toString());
    }


    /** The legacy page of 贵州茅台, opened as the self-selected list (OptionalShareFragment) opens it. */
    private static Intent legacyPage() {
        ItemStock item = new ItemStock();
        // The older page uses the lowercase market prefix form of the code, whereas the newer
        // screens use the SHHQ form.
        item.setCode("sh600519");
        item.setName("贵州茅台");
        item.setType(1);
        item.setMyStock(true);
        return new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("type", 2).putExtra("entity", item);
    }

    @Test
    public void legacyDetailShowsItsQuote() throws Exception {
        Intent i = legacyPage();
        // format2Num of the integer price divided by 100.0, so a current of 172345 would read
        // "1723.45".
        String before = UtilTools.format2Num(backend.market().quote(sec("SHHQ600519")).current / 100.0);
        StockActivity a = Robolectric.buildActivity(StockActivity.class, i).setup().get();
        until(() -> text(a, R.id.stock_main_last).length() > 0 && Character.isDigit(text(a, R.id.stock_main_last).charAt(0)));
        String shown = text(a, R.id.stock_main_last);
        Market.Quote q = backend.market().quote(sec("SHHQ600519"));
        // Before the open (by the phone's clock) the page shows the last close instead.
        assertTrue(shown, shown.equals(before) || shown.equals(UtilTools.format2Num(q.current / 100.0))
                || shown.equals(UtilTools.format2Num(q.lastclose / 100.0)));
        // The phase, then the quote's date and time; a halted stock or an index out of hours shows the phase alone.
        String header = text(a, R.id.stock_main_date);
        // One token without spaces, optionally followed by a space and a yyyy-MM-dd HH:mm:ss
        // stamp.
        assertTrue(header, header.matches("\\S+( \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})?"));
        a.findViewById(R.id.tab_content).performClick();
        Intent chart = started(a);
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("sh600519", chart.getStringExtra("code"));
        // Building the chart activity from the intent checks only that it starts with that code
        // without throwing.
        Robolectric.buildActivity(ChartActivity.class, chart).setup();
    }

    /** The value labels a capital bar chart draws, in the order of its bars. */
    private static List<String> barLabels(View bars) {
        // A view that has not been laid out has zero width and height, and Bitmap.createBitmap
        // rejects a zero size, so each side is at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, bars.getWidth()), Math.max(1, bars.getHeight()), Bitmap.Config.ARGB_8888));
        bars.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Only texts shaped like a signed number with two decimals count as bar values, which
            // leaves out axis labels and other drawn text.
            if (drawn.getDrawnTextEvent(i).text.matches("-?\\d+\\.\\d\\d")) {
                labels.add(drawn.getDrawnTextEvent(i).text);
            }
        }
        return labels;
    }

    @Test
    public void legacyCapitalTabsShowTheirFlowsInTheUnitTheLabelNames() throws Exception {
        // A customer of level 0 and up sees the 敢死队 and 多空 charts (others the scheme view), as the login sets it.
        AccountApi.store(backend).byMobile(MOBILE).level = 0;
        // CUSTOMER_LEVEL is static, so it is set here to match the server account and is put back
        // in finally to keep it from leaking into other tests.
        CompassApp.CUSTOMER_LEVEL = 0;
        try {
            StockActivity a = Robolectric.buildActivity(StockActivity.class, legacyPage()).setup().get();
            // 贵州茅台's main-force flows of five days run past 10000 万元.
            until(() -> text(a, R.id.tv_danwei).equals("单位: 亿元"));
            // The same five-day flow data the page loads is fetched straight from the server, so
            // the expected bar values come from identical input.
            String body = new String(new URL(backend.address() + "/test/dds.py/stkCapHis52?cmd=sh600519%7C0%7C0%7C0").openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Element 1 of the reply holds one row per day, and the row indexes below pick columns
            // from each day's row.
            JSONArray rows = new JSONArray(body).getJSONArray(1);
            int[] tabs = {R.id.stock_main_space, R.id.stock_main_space2};
            for (int t = 0; t < tabs.length; t++) {
                a.findViewById(tabs[t]).performClick();
                // One idle lets the tab switch redraw the chart before its labels are read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.VISIBLE, a.findViewById(R.id.stock_main_pie).getVisibility());
                assertEquals("单位: 亿元", text(a, R.id.tv_danwei));
                List<String> shown = barLabels(a.findViewById(R.id.bar_chart_view));
                assertEquals(shown.toString(), 5, shown.size());
                // The four closed days (today's flows still grow): 敢死队 in minus out, 多空 main and 敢死队 together.
                for (int d = 0; d < 4; d++) {
                    JSONArray r = rows.getJSONArray(d);
                    double sg = r.getDouble(48) - r.getDouble(51);
                    double all = r.getDouble(6) + r.getDouble(12) + r.getDouble(48) - (r.getDouble(9) + r.getDouble(15) + r.getDouble(51));
                    // Dividing twice by 10000 converts the summed flows to the 亿 named by the unit
                    // label, so 123456789 gives "1.23"; the fifth bar, for the current day, is not
                    // compared.
                    assertEquals(shown.toString(), String.format("%.2f", (t == 0 ? sg : all) / 10000 / 10000), shown.get(d));
                }
            }
        } finally {
            // -1 is the level the other tests run with.
            CompassApp.CUSTOMER_LEVEL = -1;
        }
    }

    @Test
    public void priceAlertIsSavedAndShownAgain() throws Exception {
        String cid = AccountApi.store(backend).byMobile(MOBILE).cid;
        StockWarnFragment f = warn();
        ((EditText) f.getView().findViewById(R.id.edit3)).setText("99.5");
        ((CheckBox) f.getView().findViewById(R.id.check3)).setChecked(true);
        f.getView().findViewById(R.id.save).performClick();
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records an alert as the option number, a comma, and the entered value.
        assertEquals(Arrays.asList("3,99.5"), backend.state(DetailApi.Store.class).alerts(cid, "SHHQ600000"));
        StockWarnFragment again = warn();
        until(() -> ((CheckBox) again.getView().findViewById(R.id.check3)).isChecked());
        // The reopened screen formats the saved value to two decimals, so "99.5" comes back as
        // "99.50".
        assertEquals("99.50", ((EditText) again.getView().findViewById(R.id.edit3)).getText().toString());
    }

    /** The alert screen of 浦发银行 at 7.00 (last close 7.10), hosted in a plain activity. */
    private static StockWarnFragment warn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The price, change, percent, last close and colour are passed in directly, so the screen
        // starts without a quote request; 0xff00aa00 is an opaque ARGB colour.
        StockWarnFragment f = StockWarnFragment.getInstance("浦发银行", "SHHQ600000", "7.00", "-0.10", "-1.41%", "7.10", 0xff00aa00);
        // commitNow attaches the fragment synchronously, so getView is available as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}
