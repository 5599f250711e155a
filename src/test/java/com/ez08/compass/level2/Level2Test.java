/*
 * Drives the level-2 quote views and the company data pages under Robolectric against an
 * in-process Backend server. Each test starts a fresh server and a fresh account and resets the
 * static CompassApp flags that a login or an earlier test sets. Most tests then log in through
 * LoginActivity, so whether the account is paid for level 2 comes from its auths exactly as the
 * app reads them. The open helper pushes a single code onto mStockList and builds the detail
 * activity from it; tests then follow clicks into the started activities and build those from the
 * recorded intents. The helpers until and ticking poll the main looper: the first only idles it,
 * while the second also advances its clock so that the periodic quote refresh runs. The text, rows
 * and row helpers read title and content pairs from the rows rendered on screen.
 */
package com.ez08.compass.level2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.CompassApp;
import com.ez08.compass.Finger;
import com.ez08.compass.R;
import com.ez08.compass.activity.CompanyDataActivity;
import com.ez08.compass.activity.CompanyIndeTabActivity;
import com.ez08.compass.activity.EzEachDetailActivity;
import com.ez08.compass.activity.EzLevel2QueueActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StockTopTenActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.activity.TestLevelActivity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.EzLevel2DetailView;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.Level2Api;
import com.ez08.server.Market;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Level-2 quotes and company data on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Level2Test {

    private static final String MOBILE = "13900000088";
    /**
     * Giving this value to the account's auths is all that makes the account paid; it is copied as
     * is.
     */
    private static final String LEVEL2_AUTH = "[[\"imei\",\"" + Level2Api.LEVEL2 + "\",\"Level-2行情\",\"1\",\"365\",\"2024-01-01\",\"2099-12-31\"]]";

    private Backend backend;
    private AccountApi.Account account;

    @Before
    public void startServer() throws Exception {
        backend = new Backend();
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        CompassApp.mStockList.clear();
        // These static flags persist across tests, and the next login sets HAS_LEVEL2 and
        // CUSTOMER_AUTHS again from the account.
        CompassApp.mStockDetailType = -1;
        CompassApp.mStockFenshiType = 0;
        CompassApp.HAS_LEVEL2 = false;
        CompassApp.CUSTOMER_AUTHS = "";
        account = AccountApi.store(backend).create(MOBILE);
        // The stored password is the MD5 hash of the plain text that logIn types into the login
        // form.
        account.pwd = MD5.mD5Encode("secret1", "UTF-8");
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    // ---- helpers ----

    private static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unlike the other test class's helper, this returns the final check, so callers can
        // assert on the outcome directly.
        return condition.call();
    }

    /** Like until, with the screen's clock running (its quotes refresh every 3 s). */
    private static void ticking(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock by 500 ms, so 400 rounds cover 200 s of screen time
        // (many 3 s refreshes) in about 8 s of real sleep.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    private static Intent started(Activity a) throws Exception {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen, as the app does. */
    private void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // A login counts as done once it starts MainActivity.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    private static StockVertcialTabActivity open(String code) {
        StockCodeEntity e = new StockCodeEntity();
        e.code = code;
        e.codes = Arrays.asList(code);
        CompassApp.mStockList.add(e);
        return Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
    }

    /** Between 09:00 and 09:15 (the phone's clock) the level-2 views show dashes instead of data. */
    private static boolean preOpen() {
        // Formatting as HHmmss gives a number, so 09:05:30 becomes 90530; the strict bounds cover
        // 09:00:01 through 09:14:59.
        int t = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date()));
        return t > 90000 && t < 91500;
    }

    /** The title -> content rows of a LinearLayout of company_des_list_item1 rows. */
    private static List<String> rows(LinearLayout group) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each row becomes "title=content", which row then looks up by title.
            r.add(text(group.getChildAt(i), R.id.company_des_title) + "=" + text(group.getChildAt(i), R.id.company_des_content));
        }
        return r;
    }

    private static String row(List<String> rows, String title) {
        for (String r : rows) {
            if (r.startsWith(title + "=")) {
                // Removes the title and the "=", so "公司名称=X" yields "X"; the first matching row
                // wins, and null means no such row.
                return r.substring(title.length() + 1);
            }
        }
        return null;
    }

    // ---- unpaid ----

    @Test
    public void unpaidUserSeesTheLevel1MinuteChartAndTheServerRefusesLevel2() throws Exception {
        logIn();
        assertFalse(CompassApp.HAS_LEVEL2);
        StockVertcialTabActivity a = open("SHHQ600000");
        // Waits until the minute chart's five-level book has been added to the screen.
        until(() -> a.findViewById(R.id.fenshi_five_des) != null);
        a.findViewById(R.id.rl_k_fenshi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.fenshi_five_des));
        // Without level 2 the level-2 detail and the tick button are not created, so findViewById
        // returns null for both.
        assertNull(a.findViewById(R.id.fenshi_detail));
        assertNull(a.findViewById(R.id.level2_each_detail));

        final Intent[] reply = new Intent[1];
        // Level-2 data is requested directly, bypassing the screen, to check that the server
        // itself refuses the account.
        NetInterface.getLevel2Trade10(new NetResponseHandler2() {
            @Override
            public void receive(int what, boolean isok, Intent data) {
                reply[0] = data;
            }
        }, 1, "SHHQ600000");
        until(() -> reply[0] != null);
        // The server answers with errcode -4 and no bs10 extra; the default of 0 would make the
        // assertion fail if errcode were missing.
        assertEquals(-4, reply[0].getIntExtra("errcode", 0));
        assertFalse(reply[0].hasExtra("bs10"));
    }

    /**
     * 工商银行 has the stand-in's largest book: a level holds a 2000th to a 1000th of the day's volume, so from
     * mid-morning (and before the open, on the last day's close) levels of 10000 hands and more show in 万.
     */
    @Test
    public void fiveLevelBookShowsVolumesInWanWithTheirDecimals() throws Exception {
        logIn();
        Market market = backend.market();
        Market.Quote before = market.quote(market.find("SHHQ601398"));
        StockVertcialTabActivity a = open("SHHQ601398");
        until(() -> a.findViewById(R.id.fenshi_five_des) != null);
        a.findViewById(R.id.rl_k_fenshi).performClick();
        final View book = a.findViewById(R.id.fenshi_five_des);
        // Waits until buy level 1 shows digits, optionally ending in 万, rather than dashes or an
        // empty text.
        ticking(() -> text(book, R.id.buyV1).matches("[\\d.]+万?"));
        List<String> wan = new ArrayList<String>();
        for (int id : new int[]{R.id.buyV1, R.id.buyV2, R.id.buyV3, R.id.buyV4, R.id.buyV5,
                R.id.sellV1, R.id.sellV2, R.id.sellV3, R.id.sellV4, R.id.sellV5}) {
            if (text(book, id).endsWith("万")) {
                wan.add(text(book, id));
            }
        }
        // 2010000000 divided by 2000 is 1005000, so with every level holding at least a 2000th of
        // the volume, all ten levels are expected to show in 万 once the volume reaches this
        // threshold.
        if (before.volume >= 2010000000L) {
            assertEquals(wan.toString(), 10, wan.size());
        }
        // Hands of a level are no whole 万 but by chance: with three levels in 万, some show decimals.
        if (wan.size() >= 3) {
            boolean decimals = false;
            for (String w : wan) {
                // Values in 万 carry one or two decimals.
                assertTrue(w, w.matches("\\d+\\.\\d{1,2}万"));
                // The flag is set once any level's value is not a whole 万, i.e. does not end in
                // ".0万".
                decimals |= !w.endsWith(".0万");
            }
            assertTrue(wan.toString(), decimals);
        }
    }

    // ---- paid (test code alone makes the account paid) ----

    @Test
    public void paidUserSeesTheBookTheTicksWithPagingAndTheQueue() throws Exception {
        account.auths = LEVEL2_AUTH;
        logIn();
        assertTrue(CompassApp.HAS_LEVEL2);
        Market market = backend.market();
        Market.Security s = market.find("SHHQ600000");
        Market.Quote before = market.quote(s);
        StockVertcialTabActivity a = open("SHHQ600000");
        until(() -> a.findViewById(R.id.fenshi_detail) != null);
        EzLevel2DetailView book = (EzLevel2DetailView) a.findViewById(R.id.fenshi_detail);
        // The book's first content group lists the sell levels above the buy levels, so sell 1 is
        // child 9 and buy 1 is child 10.
        final LinearLayout levels = (LinearLayout) ((ViewGroup) book.findViewById(R.id.level2_des_content)).getChildAt(0);
        // Waits, with the refresh clock running, until the row at buy 1 is labelled, which shows
        // that the ten-level book has arrived.
        ticking(() -> "买1".equals(text(levels.getChildAt(10), R.id.trade10_name)));
        Market.Quote after = market.quote(s);
        assertEquals("买1", text(levels.getChildAt(10), R.id.trade10_name));
        assertEquals("卖1", text(levels.getChildAt(9), R.id.trade10_name));
        if (!preOpen()) {
            String bid = text(levels.getChildAt(10), R.id.trade10_price);
            // Bid 1 is expected at the quote's current price and ask 1 one unit of the integer
            // price above it, for either quote read.
            assertTrue(bid, bid.equals(UtilTools.getDecmPrice(before.current, Market.DECM, s.code))
                    || bid.equals(UtilTools.getDecmPrice(after.current, Market.DECM, s.code)));
            String ask = text(levels.getChildAt(9), R.id.trade10_price);
            assertTrue(ask, ask.equals(UtilTools.getDecmPrice(before.current + 1, Market.DECM, s.code))
                    || ask.equals(UtilTools.getDecmPrice(after.current + 1, Market.DECM, s.code)));
        }

        // The queue under the chart, then its full screen.
        final View queue = a.findViewById(R.id.fenshi_queue);
        until(() -> text(queue, R.id.queue_buy_tv2).endsWith("笔"));
        String count = text(queue, R.id.queue_buy_tv2);
        if (!preOpen()) {
            // The queue count is expected to be the number of orders Level2Api.orders builds for
            // buy level 1 from the quote the screen used.
            assertTrue(count, count.equals(Level2Api.orders(s, before, 0).length + "笔")
                    || count.equals(Level2Api.orders(s, after, 0).length + "笔"));
        }
        queue.performClick();
        Intent q = started(a);
        assertEquals(EzLevel2QueueActivity.class.getName(), q.getComponent().getClassName());
        EzLevel2QueueActivity all = Robolectric.buildActivity(EzLevel2QueueActivity.class, q).setup().get();
        final GridView buys = (GridView) all.findViewById(R.id.level_queue_buy_grid);
        until(() -> buys.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, buys.getVisibility());
        if (!preOpen()) {
            // The full-screen grid is expected to list the queue's orders, but at most 50 of them.
            int n = Math.min(50, Integer.parseInt(count.replace("笔", "")));
            assertEquals(n, buys.getAdapter().getCount());
        }

        // The tick-by-tick page.
        book.findViewById(R.id.level2_each_detail).performClick();
        Intent e = started(a);
        assertEquals(EzEachDetailActivity.class.getName(), e.getComponent().getClassName());
        EzEachDetailActivity ticks = Robolectric.buildActivity(EzEachDetailActivity.class, e).setup().get();
        final RecyclerView left = (RecyclerView) ticks.findViewById(R.id.left_recycler_view);
        final RecyclerView right = (RecyclerView) ticks.findViewById(R.id.right_recycler_view);
        final PtrFrameLayout frame = (PtrFrameLayout) ticks.findViewById(R.id.right_recycler_view_frame);
        until(() -> right.getAdapter().getItemCount() > 0);
        // The left list is expected to hold 30 minutes, and the right list to show 30 trades a
        // page.
        assertEquals(30, left.getAdapter().getItemCount());
        // Pick minutes (newest first) until one has more trades than one page holds.
        for (int p = left.getAdapter().getItemCount() - 1; p >= 0 && !frame.isEnabled(); p--) {
            tap(left, right, p);
        }
        assertTrue("no minute with more than one page of trades", frame.isEnabled());
        assertEquals(30, right.getAdapter().getItemCount());
        frame.autoRefresh(true);
        // The pull frame loads the next page, which is expected to bring the total to 60 and to
        // disable the frame because no further page remains.
        until(() -> right.getAdapter().getItemCount() > 30);
        assertEquals(60, right.getAdapter().getItemCount());
        assertFalse(frame.isEnabled());

        // A drag up on the minutes loads them again and selects the newest; its footer closes, so a second drag loads again.
        final int last = left.getAdapter().getItemCount() - 1;
        for (int i = 0; i < 2; i++) {
            // Another minute is selected first, so reloading the newest one below is an observable
            // change.
            tap(left, right, 0);
            left.scrollToPosition(last);
            until(() -> left.findViewHolderForAdapterPosition(last) != null);
            // Dragging the minutes frame up reloads them and selects the newest minute.
            Finger.dragUp(ticks.findViewById(R.id.left_recycler_view_frame));
            assertTrue(until(() -> shows(right, minute(left, last))));
            // A translationY of 0 means the footer has closed again, which is what lets the second
            // round's drag load again.
            assertEquals(0f, left.getTranslationY(), 0f);
        }
    }

    /**
     * Taps the minute at pos of the tick page, unless its trades show already (a second request for
     * them could answer after the next minute's), and waits until the trades beside it are that minute's.
     */
    private static void tap(RecyclerView left, RecyclerView right, int pos) throws Exception {
        final String minute = minute(left, pos);
        // Tapping a minute whose trades already show would send a second request, and its reply
        // could arrive after the next minute's and overwrite them.
        if (!shows(right, minute)) {
            left.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ll_item).performClick();
        }
        until(() -> shows(right, minute));
    }

    private static String minute(RecyclerView left, int pos) throws Exception {
        left.scrollToPosition(pos);
        until(() -> left.findViewHolderForAdapterPosition(pos) != null);
        // The minute row reads hours and minutes, while a trade row reads with seconds; ":00" is
        // appended so the two can be compared.
        return text(left.findViewHolderForAdapterPosition(pos).itemView, R.id.tv_time) + ":00";
    }

    /** Whether the last trade listed is of the minute given, as its row reads once bound (laid out or not yet). */
    @SuppressWarnings("unchecked")
    private static boolean shows(RecyclerView right, String minute) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = right.getAdapter();
        // An empty list has a last index of -1, which is reported as not shown.
        int last = adapter.getItemCount() - 1;
        if (last < 0) {
            return false;
        }
        // A fresh holder is bound to the last item, so the check works whether or not that row has
        // been laid out on screen.
        RecyclerView.ViewHolder h = adapter.createViewHolder(right, adapter.getItemViewType(last));
        adapter.bindViewHolder(h, last);
        return minute.equals(text(h.itemView, R.id.tv_time));
    }


    /** Opens the company tabs of a stock; checks the profile rows, the company data page and the top-ten holders; returns the holders' rates. */
    private List<String> companyOf(String code, String name) throws Exception {
        StockVertcialTabActivity a = open(code);
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.stock_main_tab_layout);
        // Tab position 3 is the company tab; its profile and holders groups fill from separate
        // data.
        tabs.getChildAt(3).performClick();
        final LinearLayout profile = (LinearLayout) a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group1);
        final LinearLayout holders = (LinearLayout) a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group2);
        until(() -> profile.getChildCount() > 0 && holders.getChildCount() > 0);
        assertEquals(name + "股份有限公司", row(rows(profile), "公司名称"));
        assertEquals(name, row(rows(profile), "公司简称"));
        assertEquals(name + "集团有限公司", row(rows(holders), "第一大股东"));
        // The expected share count is formatted with the same UtilTools call the screen uses, from
        // the server's share count.
        assertEquals(UtilTools.getTransFormNum("" + backend.market().find(code).shares, 3, 2) + "股", row(rows(holders), "总股本"));
        assertTrue(row(rows(holders), "股东人数"), row(rows(holders), "股东人数").endsWith("户"));
        assertTrue(row(rows(holders), "前十大股东占比"), row(rows(holders), "前十大股东占比").matches("\\d+\\.\\d+%"));

        a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group1_more).performClick();
        Intent d = started(a);
        assertEquals(CompanyDataActivity.class.getName(), d.getComponent().getClassName());
        CompanyDataActivity data = Robolectric.buildActivity(CompanyDataActivity.class, d).setup().get();
        final ListView list = (ListView) data.findViewById(R.id.company_list);
        // Adapter rows are built by calling getView directly, which does not depend on which rows
        // fit on screen; the check waits until the company name row has content.
        until(() -> text(list.getAdapter().getView(1, null, list), R.id.company_des_content).length() > 0);
        assertEquals("公司名称", text(list.getAdapter().getView(1, null, list), R.id.company_des_title));
        assertEquals(name + "股份有限公司", text(list.getAdapter().getView(1, null, list), R.id.company_des_content));
        // Row 0 is expected to show the code without its four-character market prefix, so
        // "SHHQ600000" gives "600000".
        assertEquals(code.substring(4), text(list.getAdapter().getView(0, null, list), R.id.company_des_content));

        a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group2_more).performClick();
        Intent t = started(a);
        assertEquals(StockTopTenActivity.class.getName(), t.getComponent().getClassName());
        assertEquals(code, t.getStringExtra("code"));
        StockTopTenActivity top = Robolectric.buildActivity(StockTopTenActivity.class, t).setup().get();
        // The top-ten page is taken from the first page of the ViewPager.
        final LinearLayout page = (LinearLayout) ((ViewPager) top.findViewById(R.id.company_pager_0)).getChildAt(0).findViewById(R.id.top_ten_group);
        until(() -> page.getChildCount() == 10);
        assertEquals(10, page.getChildCount());
        assertEquals(name + "集团有限公司", text(page.getChildAt(0), R.id.top_ten_name));
        List<String> rates = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // Each entry pairs a holder's name with its rate, so two stocks can be compared in
            // full.
            rates.add(text(page.getChildAt(i), R.id.top_ten_name) + " " + text(page.getChildAt(i), R.id.top_ten_rate));
        }
        return rates;
    }

    @Test
    public void profileRowsCompanyDataAndTopTenHoldersOfTwoStocks() throws Exception {
        logIn();
        List<String> pufa = companyOf("SHHQ600000", "浦发银行");
        List<String> wly = companyOf("SZHQ000858", "五粮液");
        // Each stock gets its own holders and rates, so the two lists must differ.
        assertNotEquals(pufa, wly);
    }

    /** The row of the company data list on screen whose title is given; null when none is. */
    private static View listed(ListView list, String title) {
        // Only rows currently laid out are searched, so a title scrolled off screen yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.company_des_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A narrow, tall phone with real text measuring: 经营范围 and 机构简介 run to 6 lines, and both rows are on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w200dp-h1800dp")
    public void companyDataCollapsesALongRowToFiveLinesAndExpandsIt() throws Exception {
        logIn();
        StockVertcialTabActivity a = open("SHHQ600000");
        ((ViewGroup) a.findViewById(R.id.stock_main_tab_layout)).getChildAt(3).performClick();
        final LinearLayout profile = (LinearLayout) a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group1);
        until(() -> profile.getChildCount() > 0);
        a.findViewById(R.id.stock_company_profile_view).findViewById(R.id.company_finance_group1_more).performClick();
        CompanyDataActivity data = Robolectric.buildActivity(CompanyDataActivity.class, started(a)).setup().get();
        final ListView list = (ListView) data.findViewById(R.id.company_list);
        // The wait lasts until 机构简介 is on screen and holds more than 20 characters, i.e. its
        // content has arrived rather than a placeholder.
        until(() -> listed(list, "机构简介") != null && text(listed(list, "机构简介"), R.id.company_des_content).length() > 20);
        for (String title : new String[]{"经营范围", "机构简介"}) {
            TextView content = (TextView) listed(list, title).findViewById(R.id.company_des_content);
            // Native graphics measure real text, so the line count reflects the narrow 200 dp
            // width; a row must run past five lines to be collapsible.
            assertTrue(title + " " + content.getLineCount(), content.getLineCount() > 5);
            assertEquals(title, 5, content.getMaxLines());
            assertEquals(title, View.VISIBLE, listed(list, title).findViewById(R.id.company_select).getVisibility());
            assertEquals("展开", text(listed(list, title), R.id.company_select));
        }

        // Heights are taken from the laid-out row, so expanding has to grow the TextView itself.
        int collapsed = listed(list, "经营范围").findViewById(R.id.company_des_content).getHeight();
        listed(list, "经营范围").findViewById(R.id.company_select).performClick();
        // The click changes adapter state and rebinds the list; one idle lets the new layout
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收起", text(listed(list, "经营范围"), R.id.company_select));
        int expanded = listed(list, "经营范围").findViewById(R.id.company_des_content).getHeight();
        assertTrue(collapsed + " -> " + expanded, expanded > collapsed);
        // The other long row, bound again with the list, stays collapsed.
        assertEquals("展开", text(listed(list, "机构简介"), R.id.company_select));
        assertEquals(5, ((TextView) listed(list, "机构简介").findViewById(R.id.company_des_content)).getMaxLines());

        listed(list, "经营范围").findViewById(R.id.company_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("展开", text(listed(list, "经营范围"), R.id.company_select));
        assertEquals(5, ((TextView) listed(list, "经营范围").findViewById(R.id.company_des_content)).getMaxLines());
    }

    @Test
    public void eachFinancialTabShowsTheLatestPeriod() throws Exception {
        logIn();
        StockVertcialTabActivity a = open("SHHQ600036");
        ((ViewGroup) a.findViewById(R.id.stock_main_tab_layout)).getChildAt(4).performClick();
        final View des = a.findViewById(R.id.stock_company_main_view);
        until(() -> ((LinearLayout) des.findViewById(R.id.company_finance_group3)).getChildCount() > 0);
        String net = row(rows((LinearLayout) des.findViewById(R.id.company_finance_group0)), "净利润");
        assertTrue(net, net.endsWith("元"));
        String[] firstRows = {"每股收益", "营业总收入", "货币资金", "销售商品、提供劳务收到的现金"};
        int[] more = {R.id.company_finance_group0_more, R.id.company_finance_group1_more, R.id.company_finance_group2_more,
                R.id.company_finance_group3_more};
        for (int i = 0; i < 4; i++) {
            des.findViewById(more[i]).performClick();
            Intent t = started(a);
            assertEquals(CompanyIndeTabActivity.class.getName(), t.getComponent().getClassName());
            // Each more button opens the index screen on the matching tab, 0 to 3.
            assertEquals(i, t.getIntExtra("index", -1));
            CompanyIndeTabActivity tab = Robolectric.buildActivity(CompanyIndeTabActivity.class, t).setup().get();
            until(() -> tab.findViewById(R.id.company_pager) != null);
            final ViewPager pager = (ViewPager) tab.findViewById(R.id.company_pager);
            // The first pager page is read, and it is expected to hold the latest period.
            final ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.company_pager_item_list);
            until(() -> list.getAdapter().getCount() > 0);
            assertEquals("报告日期", text(list.getAdapter().getView(0, null, list), R.id.company_des_title));
            String period = text(list.getAdapter().getView(0, null, list), R.id.company_des_content);
            assertTrue(period, Arrays.asList("一季报", "中报", "三季报", "年报").contains(period));
            // The period in the list's first row must match the label of the first tab.
            assertEquals(period, ((TextView) tab.findViewById(R.id.company_tab_1)).getText().toString());
            // The first data row of each tab is checked by title against firstRows, taken in the
            // same order as the buttons.
            assertEquals(firstRows[i], text(list.getAdapter().getView(1, null, list), R.id.company_des_title));
            String value = text(list.getAdapter().getView(1, null, list), R.id.company_des_content);
            assertTrue(value, value.endsWith("元"));
        }
    }

    // ---- the attachment demo ----

    @Test
    public void attachmentDemoRendersTestTxt() {
        // This activity renders fixed attached data with no server request, so its counts are
        // constants.
        TestLevelActivity a = Robolectric.buildActivity(TestLevelActivity.class).setup().get();
        GridView buys = (GridView) a.findViewById(R.id.attach_queue).findViewById(R.id.level_queue_buy_grid);
        assertEquals(View.VISIBLE, buys.getVisibility());
        if (!preOpen()) {
            // Fixed counts are checked only outside 09:00 to 09:15, when the queue shows dashes
            // instead.
            assertEquals(12, buys.getAdapter().getCount());
            assertEquals("12笔", text(a.findViewById(R.id.attach_queue), R.id.queue_buy_tv2));
            assertEquals("9笔", text(a.findViewById(R.id.attach_queue), R.id.queue_sell_tv2));
        }
        EzLevel2DetailView detail = (EzLevel2DetailView) a.findViewById(R.id.attach_detail);
        // Clicking switches the detail view to its tick list, which then fills the first content
        // group that the next lines read.
        detail.findViewById(R.id.fenshi_detail_tv).performClick();
        LinearLayout ticks = (LinearLayout) ((ViewGroup) detail.findViewById(R.id.level2_des_content)).getChildAt(0);
        assertEquals("14:59", text(ticks.getChildAt(3), R.id.trade10_name));
        assertEquals("1.27万", text(ticks.getChildAt(3), R.id.trade10_volume));
    }
}
