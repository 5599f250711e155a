/*
 * Robolectric tests that drive the market screens for an unpaid user against a local Backend
 * server started on a free port for each test. Each test starts screens through start, or through
 * open, which clicks an overview entry and builds the screen from the intent that click started.
 * It then pumps the main looper with until and step until the lists filled from the server meet a
 * condition. Rows are read by binding them through each RecyclerView's adapter, and column turns a
 * column of rows into numbers so its sort order can be checked. Every started controller goes into
 * screens so the @After can pause, stop and destroy it before the server stops.
 */
package com.ez08.compass.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.Finger;
import com.ez08.compass.R;
import com.ez08.compass.activity.IndexListActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.MarketHotActivity;
import com.ez08.compass.activity.PlateLListActivity;
import com.ez08.compass.activity.StockListActivity;
import com.ez08.compass.activity.StockTopActivity;
import com.ez08.compass.activity.StockTopActivity1;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.fragment.ChartsFragment;
import com.ez08.compass.fragment.MarketFragment;
import com.ez08.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The market page and its lists on the stand-in, for an unpaid user. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Compared with the class name of the component in the intent a row click starts.
     */
    private static final String DETAIL = "com.ez08.compass.activity.StockVertcialTabActivity";

    /**
     * A new server for each test: started in startServer and stopped at the end of
     * closeScreensAndStopServer.
     */
    private Backend backend;
    /** Every screen a test starts; all are closed after it, so their polling stops. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        backend = new Backend();
        // With 0, start picks the port and returns it, and the returned port completes the address
        // in the compass.server property; it is set here, before any test builds a screen.
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        // CUSTOMER_LEVEL is static, so it keeps its value from test to test; resetting it to -1
        // puts every test in the unpaid case, which the heat-gate test depends on.
        CompassApp.CUSTOMER_LEVEL = -1;
        // Tests read the first or last entry of this static list after opening a detail screen, so
        // entries left over from an earlier test must not remain.
        CompassApp.mStockList.clear();
    }

    @After
    public void closeScreensAndStopServer() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        // Stopped only after the loop has destroyed every screen.
        backend.stop();
    }

    /**
     * Runs the main looper's due tasks one at a time with the clock moving on 1 ms each, so the
     * pull frames' scroll animations (which re-post themselves until their time is up) end.
     */
    private static void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Capped at 100 tasks per call, so a task that keeps re-posting itself cannot hold a call
        // forever; with 3 due tasks the clock moves 3 ms inside the loop.
        for (int k = 0; k < 100 && !looper.isIdle(); k++) {
            looper.runOneTask();
            // Moving the clock after each task lets a re-posted animation frame become due on a
            // later pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // The extra 10 ms makes tasks delayed by up to that much runnable on the next call; in the
        // 3-task example the clock moves 13 ms in all.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds; each runs step and then sleeps 10 ms of real time, so replies handled
        // on other threads can arrive between rounds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            step();
            Thread.sleep(10);
        }
        // Checked once more and asserted, so a timeout fails the test here instead of returning
        // with the condition still false.
        assertTrue(condition.call());
    }

    /** The market page in an activity of its own, as StockMainFragment shows it. */
    private FragmentActivity marketPage() {
        // FragmentActivity goes through setup in start, so the host is already resumed and its
        // window visible.
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        // commitNow adds the fragment synchronously, so its views can be looked up as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketFragment()).commitNow();
        // Runs the tasks that creating the fragment posted.
        step();
        return host;
    }

    /**
     * Starts a screen up to resumed. A list screen's window is left unattached, so its pull frame's
     * posted auto-refresh (a scroll that needs the clock to move) never runs; its rows are read
     * through its adapter.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Recorded before any lifecycle call, so the @After also tears down this screen.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        screens.add(c);
        // Only these two classes go through setup, which also makes the window visible; other
        // screens stop at resume, as the comment above explains.
        if (screen == FragmentActivity.class || screen == MainActivity.class) {
            return c.setup().get();
        }
        // postCreate gets null because no saved state exists.
        return c.create().start().postCreate(null).resume().get();
    }

    /** Opens an overview entry and returns the list screen it starts, built from that intent. */
    private <T extends Activity> T open(FragmentActivity page, int entry, Class<T> screen) {
        page.findViewById(entry).performClick();
        // The shadow records the intent the click tried to start; the activity itself is not
        // launched.
        Intent next = shadowOf(page).getNextStartedActivity();
        // If the click started nothing, next is null and the test fails at getComponent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from that same intent carries the extras set by the page over to the
        // list screen.
        return start(screen, next);
    }

    /** The view of the market page's child page of that class. */
    private static View pageView(FragmentActivity host, Class<? extends Fragment> page) {
        // The market fragment is the host's first fragment, as marketPage adds it; this only works
        // on a host made by marketPage.
        Fragment market = host.getSupportFragmentManager().getFragments().get(0);
        // The child pages live in the market fragment's own child manager, not in the activity's.
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails, naming the class, when no child page of that class exists yet.
        throw new AssertionError(page.getName());
    }

    /** Row position of a RecyclerView, created and bound by its adapter. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder on every call, not one of the list's own children, so rows can be read even
        // when the list was never laid out; two calls for one position give two separate views.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        // Trimmed so the comparisons with names and "--" do not depend on surrounding spaces.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** The numbers (prices, or changes with the % dropped) of a column of every row. */
    private static List<Double> column(RecyclerView list, int id) {
        List<Double> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // For example "+1.23%" becomes "1.23" and then 1.23, and "-0.50%" becomes -0.5; a "—"
            // placeholder would make parseDouble throw, which is why callers test quoted first,
            // and && in their conditions keeps column from running until quoted holds.
            r.add(Double.parseDouble(text(row(list, i), id).replace("%", "").replace("+", "")));
        }
        return r;
    }

    private static boolean quoted(RecyclerView list, int id) {
        int n = list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            // A "—" in the column marks a row whose quote has not arrived yet.
            if (text(row(list, i), id).contains("—")) {
                return false;
            }
        }
        // An empty list counts as not quoted, so until keeps waiting instead of accepting a list
        // with no rows.
        return n > 0;
    }

    /**
     * Non-strict: equal neighbours pass, and an empty or one-element list is descending.
     */
    private static boolean descending(List<Double> l) {
        for (int i = 1; i < l.size(); i++) {
            if (l.get(i) > l.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-strict like descending; an empty list counts as ascending too.
     */
    private static boolean ascending(List<Double> l) {
        for (int i = 1; i < l.size(); i++) {
            if (l.get(i) < l.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void marketPageShowsItsEntriesAndTheHotWordsAndPlates() throws Exception {
        // MainActivity goes through setup, so the whole main screen is shown.
        MainActivity page = start(MainActivity.class, new Intent());
        // This tab switches the main screen to the market page; its selected state is asserted
        // next.
        page.findViewById(R.id.txt_vedio).performClick();
        step();
        assertTrue(page.findViewById(R.id.txt_vedio).isSelected());
        assertEquals("指数全景监控", ((TextView) page.findViewById(R.id.market_index_entry)).getText().toString());
        assertTrue(page.findViewById(R.id.market_tab0).isSelected());
        LinearLayout hot = (LinearLayout) page.findViewById(R.id.market_hot_layout);
        LinearLayout plates = (LinearLayout) page.findViewById(R.id.market_plate_layout);
        // More than one child is needed because the first plate row read below is the child at
        // index 1.
        until(() -> hot.getVisibility() == View.VISIBLE && plates.getChildCount() > 1);
        // The first plate label is the plate up most today; it opens that plate's hot list.
        ViewGroup firstRow = (ViewGroup) plates.getChildAt(1);
        TextView label = null;
        // Takes the first visible group of labels in that row and its first label.
        for (int r = 0; label == null && r < firstRow.getChildCount(); r++) {
            ViewGroup labels = (ViewGroup) firstRow.getChildAt(r);
            if (labels.getVisibility() == View.VISIBLE) {
                label = (TextView) ((ViewGroup) labels.getChildAt(0)).getChildAt(0);
            }
        }
        assertTrue(label.getText().length() > 0);
        label.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MarketHotActivity.class.getName(), next.getComponent().getClassName());
        // The click passes the plate name and type 2, the same extras the hot-plate test below
        // builds by hand.
        assertEquals(label.getText().toString(), next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("type", -1));
    }

    @Test
    public void indexPanoramaSortsByChangeThenPriceAndOpensTheDetail() throws Exception {
        IndexListActivity a = open(marketPage(), R.id.market_index_entry, IndexListActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.all_stock_lv);
        // Waits for all four indexes to have their change before any header is tapped.
        until(() -> list.getAdapter().getItemCount() == 4 && quoted(list, R.id.stock_top_increase));
        a.findViewById(R.id.stock_list_rate_layout).performClick();
        // Tapping the change header turns the order around, so the change column ends up
        // ascending.
        until(() -> quoted(list, R.id.stock_top_increase) && ascending(column(list, R.id.stock_top_increase)));
        a.findViewById(R.id.stock_list_price_layout).performClick();
        // Tapping the price header re-sorts the four rows by price, highest first.
        until(() -> quoted(list, R.id.stock_top_value) && descending(column(list, R.id.stock_top_value)));
        assertEquals("上证指数", text(row(list, 2), R.id.stock_top_name));

        // The detail screen gets every index in the list, so its codes hold all four.
        row(list, 0).findViewById(R.id.item_all_stock).performClick();
        assertEquals(DETAIL, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, CompassApp.mStockList.get(0).codes.size());
    }

    @Test
    public void indexPanoramaLeftAndResumedBeforeItsFirstListStillShowsIt() throws Exception {
        IndexListActivity a = open(marketPage(), R.id.market_index_entry, IndexListActivity.class);
        // Another screen covers it and is closed again before the first list has come.
        screens.get(screens.size() - 1).pause().resume();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.all_stock_lv);
        // The list must still fill with four quoted rows after the resume.
        until(() -> list.getAdapter().getItemCount() == 4 && quoted(list, R.id.stock_top_increase));
    }

    @Test
    public void plateListShowsLeadingStocksAndReversesOnATap() throws Exception {
        PlateLListActivity a = open(marketPage(), R.id.market_plate_entry, PlateLListActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.all_block_lv);
        // Nine plates, each with its change quoted.
        until(() -> list.getAdapter().getItemCount() == 9 && quoted(list, R.id.plate_board_rate));
        assertTrue(descending(column(list, R.id.plate_board_rate)));
        // Each plate row also shows its leading stock's name, which must not be the "--"
        // placeholder.
        assertNotEquals("--", text(row(list, 0), R.id.plate_board_stock_name));
        // One tap on the change header reverses the order to ascending.
        a.findViewById(R.id.plate_rate_layout).performClick();
        until(() -> quoted(list, R.id.plate_board_rate) && ascending(column(list, R.id.plate_board_rate)));
        row(list, 0).findViewById(R.id.item_all_plate).performClick();
        assertEquals(DETAIL, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The entry opened from the first row after the reversal has a code starting with BR01B01.
        assertTrue(CompassApp.mStockList.get(0).code.startsWith("BR01B01"));
    }

    @Test
    public void plateListLeftAndResumedBeforeItsFirstListStillShowsIt() throws Exception {
        PlateLListActivity a = open(marketPage(), R.id.market_plate_entry, PlateLListActivity.class);
        // Another screen covers it and is closed again before the first list has come.
        screens.get(screens.size() - 1).pause().resume();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.all_block_lv);
        // Nine quoted rows must still arrive after the resume.
        until(() -> list.getAdapter().getItemCount() == 9 && quoted(list, R.id.plate_board_rate));
    }

    @Test
    public void boardListIsRankedResortedByPriceAndPagesOnLoadMore() throws Exception {
        StockListActivity a = open(marketPage(), R.id.market_board_all, StockListActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.all_stock_lv);
        // The first page holds 20 stocks, ranked by change, highest first.
        until(() -> list.getAdapter().getItemCount() == 20 && quoted(list, R.id.stock_top_increase));
        assertTrue(descending(column(list, R.id.stock_top_increase)));
        a.findViewById(R.id.stock_list_price_layout).performClick();
        // The count is checked again because the price sort reloads the list; only 20 quoted rows
        // in descending price order end the wait.
        until(() -> list.getAdapter().getItemCount() == 20 && quoted(list, R.id.stock_top_value)
                && descending(column(list, R.id.stock_top_value)));
        assertEquals("贵州茅台", text(row(list, 0), R.id.stock_top_name));

        // Pulling up at the end loads the next page from offset 20: the 21st and last stock.
        PtrFrameLayout frame = (PtrFrameLayout) a.findViewById(R.id.all_stock_lv_frame);
        // Waits until the frame is no longer refreshing, so the drag starts from a frame at rest.
        until(() -> !frame.isRefreshing());
        Finger.dragUp(frame);
        // The pulled page adds the 21st stock, and the whole list stays in descending price order.
        until(() -> list.getAdapter().getItemCount() == 21 && quoted(list, R.id.stock_top_value));
        assertTrue(descending(column(list, R.id.stock_top_value)));

        row(list, 20).findViewById(R.id.item_all_stock).performClick();
        assertEquals(DETAIL, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The detail screen gets the codes of every loaded row: the first page's 20 and the one
        // loaded after it.
        assertEquals(21, CompassApp.mStockList.get(0).codes.size());
    }

    @Test
    public void hotPlateListsItsStocksAndAnUnpaidUserGetsTheHeatGate() throws Exception {
        // type 2 and the name match what a plate label on the market page sends; num is set to 3
        // here.
        Intent intent = new Intent().putExtra("name", "银行").putExtra("type", 2).putExtra("num", 3);
        MarketHotActivity a = start(MarketHotActivity.class, intent);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.optional_share_lv);
        // Four stocks, waiting until the first row's name is filled in.
        until(() -> list.getAdapter().getItemCount() == 4 && !text(row(list, 0), R.id.stock_top_name).isEmpty());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(text(row(list, i), R.id.stock_top_name));
        }
        assertTrue(names.contains("招商银行") && names.contains("平安银行"));

        TextView tip = (TextView) a.findViewById(R.id.tips);
        assertEquals("点击计算热度值", tip.getText().toString());
        // With the unpaid level set in startServer, tapping the heat tip shows a dialog instead of
        // heat values.
        tip.performClick();
        // getLatestDialog returns the most recently shown dialog, which must be the gate.
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(gate).getMessage().toString().contains("正式版功能"));
    }

    @Test
    public void chartsPageShowsHotWordsHotStocksAndHolderChanges() throws Exception {
        FragmentActivity page = marketPage();
        // The third tab shows the charts page.
        page.findViewById(R.id.market_tab2).performClick();
        View charts = pageView(page, ChartsFragment.class);
        // The charts view is taken once; the wait lasts until its hot-word layout can be found in
        // it.
        until(() -> charts.findViewById(R.id.charts_type1) != null);
        LinearLayout words = (LinearLayout) charts.findViewById(R.id.charts_type1);
        LinearLayout stocks = (LinearLayout) charts.findViewById(R.id.charts_stock_layout);
        RecyclerView holders = (RecyclerView) charts.findViewById(R.id.stock_charts_lv);
        // Waits for three hot words, six hot-stock rows whose first name is filled in, and eleven
        // holder-change rows.
        until(() -> words.getChildCount() == 3 && stocks.getChildCount() == 6
                && !text(stocks.getChildAt(0), R.id.stock_top_name).equals("--")
                && holders.getAdapter().getItemCount() == 11);
        assertEquals("高管关注-增持", text(row(holders, 1), R.id.holder_des));

        // The single-stock button opens StockTopActivity with a SimpleEntity of type 11 in the
        // seri extra.
        charts.findViewById(R.id.charts_single_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StockTopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, ((SimpleEntity) next.getSerializableExtra("seri")).getType());
    }

    @Test
    public void aMixRowOpensItsStockAmongTheMixCodesToPageThrough() throws Exception {
        FragmentActivity page = marketPage();
        // The second tab shows the watch page with the mix list.
        page.findViewById(R.id.market_tab1).performClick();
        LinearLayout mix = (LinearLayout) page.findViewById(R.id.ll_mix_3);
        // Five children are enough to make sure the child clicked at index 1 exists.
        until(() -> mix.getChildCount() >= 5);
        mix.getChildAt(1).performClick();
        assertEquals(DETAIL, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        com.ez08.compass.entity.StockCodeEntity opened = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1);
        // The opened entry's code is at index 1 of its codes, the same position as the clicked
        // child, so paging through the detail starts from that stock.
        assertEquals(1, opened.codes.indexOf(opened.code));
    }

    @Test
    public void watchPageShowsTheThreeAttentionListsAndTheMix() throws Exception {
        FragmentActivity page = marketPage();
        page.findViewById(R.id.market_tab1).performClick();
        LinearLayout people = (LinearLayout) page.findViewById(R.id.ll_stock_people_notice);
        LinearLayout news = (LinearLayout) page.findViewById(R.id.ll_news_notice);
        LinearLayout capital = (LinearLayout) page.findViewById(R.id.ll_capital_notice);
        // Three lists of five each; the last capital row's name being filled in shows its data has
        // arrived.
        until(() -> people.getChildCount() == 5 && news.getChildCount() == 5 && capital.getChildCount() == 5
                && !text(capital.getChildAt(4), R.id.stock_top_name).equals("--"));
        assertTrue(((LinearLayout) page.findViewById(R.id.ll_mix_3)).getChildCount() >= 5);

        capital.getChildAt(0).performClick();
        assertEquals(DETAIL, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A capital row opens its stock together with the five codes of that list.
        assertEquals(5, CompassApp.mStockList.get(0).codes.size());

        // "全部" opens the whole capital-attention ranking (StockTopActivity).
        page.findViewById(R.id.tv_capital_notice_all).performClick();
        // StockTopActivity is built from the intent the "全部" click started, so it gets that
        // click's extras.
        StockTopActivity all = start(StockTopActivity.class, shadowOf(page).getNextStartedActivity());
        RecyclerView list = (RecyclerView) all.findViewById(R.id.personal_stock_lv);
        until(() -> list.getAdapter().getItemCount() == 20 && quoted(list, R.id.stock_top_value));
        // The full ranking's first stock is the same as the first capital-attention row.
        assertEquals(text(capital.getChildAt(0), R.id.stock_top_name), text(row(list, 0), R.id.stock_top_name));
    }

    @Test
    public void wholeCapitalRankingShowsEachQuotedStocksChange() throws Exception {
        FragmentActivity page = marketPage();
        page.findViewById(R.id.market_tab1).performClick();
        LinearLayout capital = (LinearLayout) page.findViewById(R.id.ll_capital_notice);
        // Waits for the capital list so that its "全部" entry opens a filled ranking.
        until(() -> capital.getChildCount() == 5);
        page.findViewById(R.id.tv_capital_notice_all).performClick();
        StockTopActivity all = start(StockTopActivity.class, shadowOf(page).getNextStartedActivity());
        RecyclerView list = (RecyclerView) all.findViewById(R.id.personal_stock_lv);
        until(() -> list.getAdapter().getItemCount() == 20 && quoted(list, R.id.stock_top_value));
        // A row with a price also shows its change, e.g. "+1.23%".
        assertTrue(quoted(list, R.id.stock_top_increase));
        // The change is shown as a percentage.
        assertTrue(text(row(list, 0), R.id.stock_top_increase).endsWith("%"));
    }

    @Test
    public void tigerBoardListsTheThreeCapitalRanksBehindTheUnpaidIntro() throws Exception {
        FragmentActivity page = marketPage();
        page.findViewById(R.id.market_tab3).performClick();
        // The fourth tab's swipe layout is visible right after the tap.
        assertEquals(View.VISIBLE, page.findViewById(R.id.swipe_layout).getVisibility());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.market_lv);
        // 21 items, with the rank title "一日多空资金" at row 0 and a stock at row 1.
        until(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("一日多空资金", text(row(list, 0), R.id.name));
        assertNotEquals("--", text(row(list, 1), R.id.tv_stock_name));

        // The "all" view in the title row opens StockTopActivity1 with a SimpleEntity of type 14.
        row(list, 0).findViewById(R.id.all).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StockTopActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals(14, ((SimpleEntity) next.getSerializableExtra("seri")).getType());
        // The whole 1-day ranking (StockTopActivity1) starts with the board's first stock.
        StockTopActivity1 all = start(StockTopActivity1.class, next);
        RecyclerView ranks = (RecyclerView) all.findViewById(R.id.personal_stock_lv);
        until(() -> ranks.getAdapter().getItemCount() == 20 && quoted(ranks, R.id.stock_top_value));
        // The full ranking's first stock equals the board's first stock row.
        assertEquals(text(row(list, 1), R.id.tv_stock_name), text(row(ranks, 0), R.id.stock_top_name));
    }

    /** A finger put down on, or lifted from, the bottom of the view (an open footer there). */
    private static void touch(View v, int action) {
        // Down time and event time are the same current uptime; the point is the middle of the
        // width, 5 px above the bottom, with no meta keys.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() - 5, 0));
    }

    @Test
    public void oneDayRankingPagesByDragsKeepingItsRowsUnderAFingerAndClosesItsFooterPastTheLastPage() throws Exception {
        FragmentActivity page = marketPage();
        page.findViewById(R.id.market_tab3).performClick();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.market_lv);
        until(() -> list.getAdapter().getItemCount() == 21);
        row(list, 0).findViewById(R.id.all).performClick();
        // Shown in its window this time, so its pull frame lays out the footer it opens.
        ActivityController<StockTopActivity1> screen =
                Robolectric.buildActivity(StockTopActivity1.class, shadowOf(page).getNextStartedActivity());
        screens.add(screen);
        StockTopActivity1 all = screen.setup().get();
        RecyclerView ranks = (RecyclerView) all.findViewById(R.id.personal_stock_lv);
        PtrFrameLayout frame = (PtrFrameLayout) all.findViewById(R.id.personal_stock_lv_frame);
        // The frame must have finished refreshing and the first page of 20 must be fully quoted.
        until(() -> !frame.isRefreshing() && ranks.getAdapter().getItemCount() == 20 && quoted(ranks, R.id.stock_top_value));
        // The first page is asked for twice (create and auto-refresh): let both answers arrive.
        for (int i = 0; i < 50; i++) {
            step();
            Thread.sleep(20);
        }

        // A drag up at the end opens the footer for the last page: the 21st stock. A finger resting
        // on the footer while the page comes keeps the rows as they are until it lifts.
        Finger.dragUp(frame);
        // A negative translation means the rows have moved up and the footer is open.
        assertTrue(ranks.getTranslationY() < 0);
        // The finger is put down while the next page is on its way.
        touch(frame, MotionEvent.ACTION_DOWN);
        // The footer closes, and the translation is back at 0, while the finger stays down.
        until(() -> ranks.getTranslationY() == 0);
        // With the finger still down, no rows are added yet.
        assertEquals(20, ranks.getAdapter().getItemCount());
        touch(frame, MotionEvent.ACTION_UP);
        // Lifting the finger lets the 21st stock be added and quoted.
        until(() -> ranks.getAdapter().getItemCount() == 21 && quoted(ranks, R.id.stock_top_value));

        // Quotes stall from here, so the 5-s poll's quotes cannot close the footer: only the empty page can.
        backend.on("ez08.quote.brief.q", call -> Thread.sleep(20000));
        // About 20 rounds of step and 20 ms of real sleep let work already in progress settle
        // before the next drag.
        for (int i = 0; i < 20; i++) {
            step();
            Thread.sleep(20);
        }
        // The next drag opens the footer; the empty page after the last one closes it.
        Finger.dragUp(frame);
        // The drag past the last page still opens the footer.
        assertTrue(ranks.getTranslationY() < 0);
        until(() -> ranks.getTranslationY() == 0);
        // Closing the footer adds no rows: the list keeps its 21 stocks.
        assertEquals(21, ranks.getAdapter().getItemCount());
    }
}
