/*
 * Robolectric tests with native graphics that drive the app's chart screens against a local
 * Backend started for each test and logged into a fresh account. Each test opens an activity, uses
 * until() to pump the main looper until data shows up, and reads private chart state through
 * reflection (field, bars). Where a picture matters, it draws the view into a bitmap and counts
 * pixels by colour family. CompassApp's stock list and flags, and TotalFreeCount.count, are shared
 * statics, so setup and teardown reset them. push() fills the stock list that detail() and
 * landscape() open their screens on.
 */
package com.ez08.compass.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.FenshiTestActivity;
import com.ez08.compass.activity.StockHorizontalActivity;
import com.ez08.compass.activity.StockMarketSortActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.KLineValuesDataModel;
import com.ez08.compass.recycleview.ItemDragHelperCallback;
import com.ez08.compass.tools.IndexSortManager;
import com.ez08.compass.tools.TotalFreeCount;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.FenShiSimpleView;
import com.ez08.compass.view.FenShiView;
import com.ez08.compass.view.KLineView;
import com.ez08.compass.view.KMineView;
import com.ez08.server.Backend;
import com.ez08.server.Market;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Charts: minute chart, K-lines, indicator order and the minute-chart demo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

    /**
     * A new server for each test, started in startServer and stopped in stopServer; tests also ask
     * its market() for the values a chart should show.
     */
    private Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = new Backend();
        // start(0) returns the port the backend got, and its local URL is stored in the
        // compass.server system property.
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        // Reset before each test as well as after, so a test that failed before its teardown
        // cannot leave an earlier stock list or flag behind.
        CompassApp.mStockList.clear();
        CompassApp.mStockDetailType = 1;
        CompassApp.isDr = false;
        TotalFreeCount.count = null;
        // The account's mobile and password match the extras of the login request below.
        com.ez08.server.AccountApi.store(backend).create("13900000088").pwd = "pw";
        // A one-element array, because the anonymous handler can only write to an effectively
        // final variable.
        final boolean[] done = new boolean[1];
        com.ez08.support.net.EzNet.Request(new Intent("ez08.auth.login").putExtra("mobile", "13900000088").putExtra("pwd", "pw"),
                new com.ez08.support.net.NetResponseHandler2() {
                    @Override
                    public void receive(int what, boolean isok, Intent data) {
                        // Runs on any reply; isok and data are not looked at, so setup continues
                        // once any answer has arrived.
                        done[0] = true;
                    }
                }, 1, 2, 0L);
        // Setup does not return until the login reply has been handled, so each test starts after
        // that reply.
        until(() -> done[0]);
    }

    @After
    public void stopServer() {
        backend.stop();
        // The app keeps these in statics; later tests start from the app's defaults.
        CompassApp.mStockList.clear();
        CompassApp.mStockDetailType = 1;
        CompassApp.isDr = false;
        TotalFreeCount.count = null;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before every round of idle plus a 10 ms sleep, for up to 1000
        // rounds. A condition already true costs no round.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that turned true during the last idle
        // still passes.
        assertTrue("condition not reached", condition.call());
    }

    /** Draws a laid-out view into a bitmap; saves it as a PNG when a path is given. */
    static Bitmap draw(View v, String png) throws Exception {
        // The view must already be laid out. With a width or height of zero, createBitmap throws
        // instead of returning a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // The white background counts in no family: (255,255,255) fails the 'r' test on green <
        // 100, and fails 'g' and 'b' on red < 100 and red < 80.
        bitmap.eraseColor(Color.WHITE);
        v.draw(new Canvas(bitmap));
        if (png != null) {
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality 100 has no effect on the saved file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bitmap;
    }

    /** Pixels of a colour family: 'r' reddish, 'g' greenish, 'b' bluish. */
    static int count(Bitmap b, char family) {
        // Each pixel is tested against one family's channel limits. For example, (200,40,40)
        // counts as 'r' and (30,60,200) as 'b', while a grey (128,128,128) counts in none. Any
        // other character counts nothing.
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
                if (family == 'r' && r > 150 && g < 100 && bl < 100
                        || family == 'g' && g > 100 && r < 100 && bl < 120
                        || family == 'b' && bl > 120 && r < 80 && g < 120) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Where a look at a drawn chart is saved: only on a machine that has /tmp/charts. */
    static String shotPath(String name) {
        // With null the draw() helper skips writing the file, so tests run the same on machines
        // without that directory.
        return new java.io.File("/tmp/charts").isDirectory() ? "/tmp/charts/" + name + ".png" : null;
    }

    @Test
    public void minuteDemoDrawsTheAssetDay() throws Exception {
        FenshiTestActivity demo = Robolectric.buildActivity(FenshiTestActivity.class).setup().get();
        // Runs the work posted on the main looper during setup before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        FenShiSimpleView view = demo.findViewById(R.id.fenshis);
        Bitmap shot = draw(view, shotPath("fenshi-demo"));
        // The demo's day is expected to draw more than 100 bluish pixels.
        assertTrue("the price line of zzz.txt is drawn", count(shot, 'b') > 100);
        // Any later redraw of the window draws the chart again.
        assertTrue("the price line is drawn again", count(draw(view, null), 'b') > 100);
    }

    @Test
    public void minuteDemoDrawsTheAssetDayOnAPhoneWithADecimalComma() throws Exception {
        java.util.Locale was = java.util.Locale.getDefault();
        // The German locale formats numbers with a decimal comma, so this runs the demo's price
        // text through that format.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            FenshiTestActivity demo = Robolectric.buildActivity(FenshiTestActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            FenShiSimpleView view = demo.findViewById(R.id.fenshis);
            Bitmap shot = draw(view, shotPath("fenshi-demo-de"));
            assertTrue("the price line of zzz.txt is drawn", count(shot, 'b') > 100);
        } finally {
            // Restored in finally, so a failed assertion does not leave the other tests running
            // under the German locale.
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void fifteenMinuteKlineShowsTheStandInBars() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        click(a, R.id.rl_k_minchart);
        // The tap on the minute tab opens a popup; its latest content view holds the period items.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.min_popup_select4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the chart and its bars must exist. minuteChart is searched again on every round
        // because the chart may be added to the view tree later.
        until(() -> minuteChart(a.getWindow().getDecorView()) != null && bars(minuteChart(a.getWindow().getDecorView())).size() > 0);
        KMineView chart = minuteChart(a.getWindow().getDecorView());
        // Exactly 300 bars are expected, and the newest one, at index 299, must not be later than
        // the backend's current value now[0].
        assertEquals(300, bars(chart).size());
        int[] now = backend.market().now();
        KChartEntity last = bars(chart).get(299);
        assertTrue(last.getlTime() <= now[0]);
        Bitmap shot = draw(chart, shotPath("kmin"));
        // Rising and falling candles must both appear: more than 50 reddish and more than 50
        // greenish pixels.
        assertTrue("candles in rise and fall colours", count(shot, 'r') > 50 && count(shot, 'g') > 50);
    }

    @Test
    public void indicatorOrderEditedIsTheOrderShown() throws Exception {
        StockVertcialTabActivity detail = detail("SHHQ600000");
        // The row of indicator tabs under the chart. Before the edit, its fourth child (index 3)
        // is 成交量.
        LinearLayout bar = detail.findViewById(R.id.chart_linear);
        assertEquals("成交量", ((TextView) bar.getChildAt(3)).getText().toString());

        StockMarketSortActivity sort = Robolectric.buildActivity(StockMarketSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.recycler_view);
        // Drag 成交量 (row 3) to the top, as ItemTouchHelper does with the callback.
        ItemDragHelperCallback drag = new ItemDragHelperCallback();
        // Lays out the list so the holders of the first rows exist;
        // findViewHolderForAdapterPosition only finds rows that are laid out.
        layout(list);
        // Kept before the swaps, because later positions point at other holders once the rows
        // move.
        RecyclerView.ViewHolder moved = list.findViewHolderForAdapterPosition(3);
        // Each round swaps the item at to+1 with the one above it, then lays out again so the next
        // lookup sees the new order. The moved row goes 3→2, 2→1, then 1→0.
        for (int to = 2; to >= 0; to--) {
            drag.onMove(list, list.findViewHolderForAdapterPosition(to + 1), list.findViewHolderForAdapterPosition(to));
            layout(list);
        }
        // clearView ends the drag with the moved holder, as ItemTouchHelper does when the finger
        // lifts.
        drag.clearView(list, moved);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("成交量", IndexSortManager.getInstance().getAllList().get(0).getName());
        // The detail screen's bar, built earlier, must now show the new order. The former first
        // tab, 主力资金, is pushed down to index 1.
        assertEquals("成交量", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("主力资金", ((TextView) bar.getChildAt(1)).getText().toString());
    }

    /** The minute K-line (a KMineView that is no KLineView) under a view. */
    static KMineView minuteChart(View v) {
        // An exact class match, so subclasses such as KLineView are skipped. The search is
        // depth-first and returns the first match in child order, or null.
        if (v.getClass() == KMineView.class) {
            return (KMineView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                KMineView k = minuteChart(((ViewGroup) v).getChildAt(i));
                if (k != null) {
                    return k;
                }
            }
        }
        return null;
    }

    static void layout(RecyclerView list) {
        // A fixed, exact size of 480×2000 gives the list room to bind its first rows without a
        // window around it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    // ---- the detail screen and the landscape chart ----

    static Object field(Object o, Class<?> c, String name) throws Exception {
        // The field is looked up on the given class c, not on o's runtime class. That lets a
        // KMineView field be read from a KLineView. An unknown name throws NoSuchFieldException.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    static List<KChartEntity> bars(KMineView chart) throws Exception {
        List<KChartEntity> l = (List<KChartEntity>) field(chart, KMineView.class, "mTotalList");
        // A missing list reads as empty, so until() conditions can call size() before any data has
        // arrived.
        return l == null ? java.util.Collections.<KChartEntity>emptyList() : l;
    }

    static void push(String code, String... codes) {
        com.ez08.compass.entity.StockCodeEntity e = new com.ez08.compass.entity.StockCodeEntity();
        e.code = code;
        // With no extra codes the list holds only the code itself.
        e.codes = Arrays.asList(codes.length == 0 ? new String[]{code} : codes);
        // Appended to the static list, which stopServer clears after each test.
        CompassApp.mStockList.add(e);
    }

    /** Opens the landscape chart the way the detail screen's "KScale" receiver does. */
    static StockHorizontalActivity landscape(String code, String name, boolean cmfb) {
        // Pushes the entry with codes [code, SZHQ000001]. The stock-switch popup test picks the
        // second of these.
        push(code, code, "SZHQ000001");
        // Carries the same extras as an Intent sent from the detail screen: code, mStockName and
        // cmfb.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StockHorizontalActivity.class)
                .putExtra("code", code).putExtra("mStockName", name).putExtra("cmfb", cmfb);
        return Robolectric.buildActivity(StockHorizontalActivity.class, i).setup().resume().get();
    }

    static void click(Activity a, int id) {
        // Idles the looper after the click, so work the click posted has run before the caller
        // checks anything.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void minuteChartDrawsTheDayOfTheStandIn() throws Exception {
        push("SHHQ600000");
        // The stock list holds only SHHQ600000, pushed just above.
        StockVertcialTabActivity a = Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
        until(() -> a.findViewById(R.id.rl_k_fenshi) != null);
        click(a, R.id.rl_k_fenshi);
        final FenShiView chart = a.findViewById(R.id.fenshi);
        // Waits until the chart's private priceList exists and holds at least one point.
        until(() -> field(chart, FenShiView.class, "priceList") != null
                && ((List<?>) field(chart, FenShiView.class, "priceList")).size() > 0);
        int[] now = backend.market().now();
        // The backend's own minute bars for that stock, at the values now() returned, give the
        // expected number of points.
        int minutes = backend.market().minuteBars(backend.market().find("SHHQ600000"), now[0], now[1]).size();
        // A difference of one point is allowed between the backend's count and the chart's.
        assertTrue(Math.abs(minutes - ((List<?>) field(chart, FenShiView.class, "priceList")).size()) <= 1);
        Bitmap shot = draw(chart, shotPath("fenshi"));
        // Bluish pixels come from the price line and reddish or greenish ones from the volume
        // bars, each needing more than 50.
        assertTrue("price line and volume bars", count(shot, 'b') > 50 && count(shot, 'r') + count(shot, 'g') > 50);
    }

    @Test
    public void minuteChartSideTabsUnderlineTheChosenSide() throws Exception {
        push("SHHQ600000");
        StockVertcialTabActivity a = Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
        until(() -> a.findViewById(R.id.rl_k_fenshi) != null);
        click(a, R.id.rl_k_fenshi);
        until(() -> a.findViewById(R.id.fenshi) != null);
        View page = a.findViewById(R.id.fenshi);
        // Walks up from the chart to the first ancestor that contains the side-tab underline bars.
        while (page.findViewById(R.id.chart_five_bar) == null) {
            page = (View) page.getParent();
        }
        TextView five = page.findViewById(R.id.fenshi_five_tv), detail = page.findViewById(R.id.fenshi_detail_tv);
        View fiveBar = page.findViewById(R.id.chart_five_bar), detailBar = page.findViewById(R.id.chart_detail_bar);
        // Tapping detail, five, then detail again checks a switch in each direction, and back.
        for (TextView tab : new TextView[]{detail, five, detail}) {
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View chosen = tab == five ? fiveBar : detailBar, other = tab == five ? detailBar : fiveBar;
            // The chosen side's underline uses the tab's current text colour and the other side's
            // does not. Both backgrounds must be ColorDrawables for these casts.
            assertEquals(tab.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) chosen.getBackground()).getColor());
            assertTrue(tab.getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) other.getBackground()).getColor());
        }
    }

    @Test
    public void dayKlinePagesOlderBarsFromTheButtons() throws Exception {
        StockHorizontalActivity a = landscape("SHHQ600000", "浦发银行", false);
        final KLineView chart = a.findViewById(R.id.week_K_line);
        // 200 bars make up the first page of the day K-line.
        until(() -> bars(chart).size() >= 200);
        assertEquals(200, bars(chart).size());
        click(a, R.id.open_kline);
        // Taps the left button up to 20 times, stopping once the bar count changes; the sleep and
        // idle give each tap's load time to arrive.
        for (int i = 0; i < 20 && bars(chart).size() == 200; i++) {
            click(a, R.id.move_left_kline);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        until(() -> bars(chart).size() > 200);
        // Two pages of 200 that share one day give 200 + 200 − 1 = 399 bars.
        assertEquals("the older page joins on the shared day", 399, bars(chart).size());
        int newest = (int) bars(chart).get(398).getlTime();
        // The oldest bar must be 398 trading days before the newest. If the newest has day index
        // N, the first bar's date is Market.dateOf(N − 398), so no day is missing or repeated.
        assertEquals(Market.dateOf(Market.dayIndex(newest) - 398), bars(chart).get(0).getlTime());
        draw(chart, shotPath("dayk"));
    }

    @Test
    public void exRightsSwitchRescalesBarsBeforeTheDividend() throws Exception {
        StockHorizontalActivity a = landscape("SHHQ600000", "浦发银行", false);
        final KLineView chart = a.findViewById(R.id.week_K_line);
        until(() -> bars(chart).size() >= 200);
        // The close of the oldest bar in the chart's ohlc list before the ex-rights switch.
        float raw = ((List<KLineValuesDataModel>) field(chart, KMineView.class, "ohlc")).get(0).getCloseValue();
        click(a, R.id.quan);
        assertTrue(CompassApp.isDr);
        float adjusted = ((List<KLineValuesDataModel>) field(chart, KMineView.class, "ohlc")).get(0).getCloseValue();
        // The adjusted close must lie strictly between 90% and 99% of the raw close. For a raw
        // 10.00 that means above 9.00 and below 9.90.
        assertTrue(raw + " -> " + adjusted, adjusted < raw * 0.99f && adjusted > raw * 0.9f);
        click(a, R.id.quan);
        // A second tap switches back, and the raw close must come back to within 0.001.
        assertEquals(raw, ((List<KLineValuesDataModel>) field(chart, KMineView.class, "ohlc")).get(0).getCloseValue(), 0.001f);
    }

    /** The detail screen on a stock, once its quote has arrived. */
    StockVertcialTabActivity detail(String code) throws Exception {
        push(code, code, "SZHQ000001");
        StockVertcialTabActivity a = Robolectric.buildActivity(StockVertcialTabActivity.class).setup().resume().get();
        // The screen counts as loaded when its title shows the code without its four-letter
        // prefix: "SHHQ600000".substring(4) is "600000".
        until(() -> ((TextView) a.findViewById(R.id.page_name)).getText().toString().contains(code.substring(4)));
        return a;
    }

    /** The next screen an activity (or the application) started. */
    static Intent started(Activity a) throws Exception {
        // A start may be recorded on the activity or on the application, so both are peeked.
        // Peeking does not remove the intent.
        until(() -> shadowOf(a).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The activity's intent is taken first; the application's is used only when the activity
        // has none.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String webUrl(Intent web) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page URL travels inside the ItemStock stored under the "entity" extra.
        return ((ItemStock) web.getSerializableExtra("entity")).getUrl();
    }

    static void confirm() {
        // DialogUtils puts the caller's action ("立即查看") on the negative button.
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void landscapeOpensFromTheDetailScreenAndSwitchesStock() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        final KLineView day = a.findViewById(R.id.week_K_line);
        until(() -> bars(day).size() >= 200);
        draw(day, null);
        // A tap on the enlarge icon in the corner of the price area.
        android.graphics.RectF icon = (android.graphics.RectF) field(day, KMineView.class, "drRealRectF");
        // Only an ACTION_DOWN at the icon's centre is sent; downTime and eventTime are both 0 and
        // there are no meta keys.
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = started(a);
        assertEquals(StockHorizontalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("SHHQ600000", open.getStringExtra("code"));
        // Builds the landscape screen from exactly the intent the detail screen started.
        StockHorizontalActivity land = Robolectric.buildActivity(StockHorizontalActivity.class, open).setup().resume().get();
        until(() -> ((TextView) land.findViewById(R.id.chart_landscape_name)).getText().toString().contains("浦发银行"));
        click(land, R.id.name_layout);
        // The stock-name popup's content view is itself a RecyclerView of the pushed codes.
        final RecyclerView list = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(list);
        // Row 1 is SZHQ000001, the second code that detail() pushed.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = started(land);
        assertEquals("SZHQ000001", next.getStringExtra("code"));
        // The newest entry of the shared stock list must be the chosen stock.
        assertEquals("SZHQ000001", CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code);
    }

    @Test
    public void chipsShowTheDistributionOfTheLatestDay() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        click(a, R.id.stock_cmfb_group);
        Intent open = started(a);
        // The chip button's intent asks the landscape screen for chips with the cmfb flag.
        assertTrue(open.getBooleanExtra("cmfb", false));
        StockHorizontalActivity land = Robolectric.buildActivity(StockHorizontalActivity.class, open).setup().resume().get();
        final TextView date = land.findViewById(R.id.chips_time);
        // The chip date is ready once it reads like 2024-03-15: four, two and two digits.
        until(() -> date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        List<KChartEntity> k = bars((KMineView) land.findViewById(R.id.week_K_line));
        assertEquals("the newest bar's day", k.get(k.size() - 1).getTime(), date.getText().toString());
        String profit = ((TextView) land.findViewById(R.id.chips_total_profit)).getText().toString();
        // The total profit reads as 获利 followed by a whole percent.
        assertTrue(profit, profit.matches("获利 \\d+%"));
        draw(land.findViewById(R.id.chips_layout), shotPath("chips"));
    }

    @Test
    public void chipsShowTheSharesOfATouchedTopRow() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        click(a, R.id.stock_cmfb_group);
        StockHorizontalActivity land = Robolectric.buildActivity(StockHorizontalActivity.class, started(a)).setup().resume().get();
        final TextView date = land.findViewById(R.id.chips_time);
        until(() -> date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        // A touch on the top row (the high price): everything below it is profit.
        View bars = land.findViewById(R.id.bar_list_chart);
        // mBorderLow is the y of the top row. The touch lands half a pixel below it, at x = 10.
        float top = (Float) field(bars, com.ez08.compass.view.BarListView.class, "mBorderLow");
        bars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, top + 0.5f, 0));
        assertEquals("获利 100%", ((TextView) land.findViewById(R.id.chips_profit)).getText().toString());
        assertEquals("套牢 0%", ((TextView) land.findViewById(R.id.chips_tie)).getText().toString());
    }

    @Test
    public void unpaidUserMeetsTheCxjcLockThenAFreeView() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        click(a, R.id.stock_cxjc_group);
        // Before any unlock, the tap opens a web page whose URL names cxjc and unlock.
        String unlock = webUrl(started(a));
        assertTrue(unlock, unlock.contains("cxjc") && unlock.contains("unlock"));

        // What the unlock page hands back (lockinfo2) opens the free views.
        Bundle unlocked = new Bundle();
        unlocked.putInt("lockinfo2", 0x09);
        // Merges the lockinfo2 value into the stored user info, as the page's reply would.
        AuthUserInfo.modifyUserInfo(unlocked);
        click(a, R.id.stock_cxjc_group);
        // The tap now asks for confirmation; confirming uses one free view, which useUpNum counts.
        confirm();
        assertEquals(1, TotalFreeCount.getInstance(a).useUpNum());
        Intent open = started(a);
        assertTrue(open.getBooleanExtra("cxjc", false));
        StockHorizontalActivity land = Robolectric.buildActivity(StockHorizontalActivity.class, open).setup().resume().get();
        final KLineView chart = land.findViewById(R.id.week_K_line);
        // && binds tighter than ||. The wait ends at 200 bars once the bar at index 199 has a
        // state other than −1, or once cxjcList exists.
        until(() -> bars(chart).size() >= 200 && bars(chart).get(199).state != -1 || bars(chart).size() >= 200
                && field(chart, KLineView.class, "cxjcList") != null);
        assertEquals(Boolean.TRUE, field(chart, KLineView.class, "showCxjc"));
        draw(chart, shotPath("cxjc"));
        // After the free view opens, the landscape screen's cxjc label is drawn in red.
        assertEquals(Color.RED, ((TextView) land.findViewById(R.id.stock_cxjc_tv)).getCurrentTextColor());
    }

    @Test
    public void qshjFreeViewsRunOutIntoTheOutOfQuotaPage() throws Exception {
        Bundle unlocked = new Bundle();
        unlocked.putInt("lockinfo2", 0x09);
        AuthUserInfo.modifyUserInfo(unlocked);
        // The first stock confirmed below uses a free view.
        StockHorizontalActivity a = landscape("SZHQ000858", "五粮液", false);
        until(() -> bars(a.findViewById(R.id.week_K_line)).size() >= 200);
        click(a, R.id.stock_qshj_group);
        confirm();
        assertEquals(Boolean.TRUE, field(a.findViewById(R.id.week_K_line), KLineView.class, "showQshj"));
        draw(a.findViewById(R.id.week_K_line), shotPath("qshj"));
        // Two more stocks are counted directly. The test expects the next new stock to be refused.
        TotalFreeCount.getInstance(a).increase("SZHQ000001", "平安银行");
        TotalFreeCount.getInstance(a).increase("SHHQ600519", "贵州茅台");
        StockHorizontalActivity b = landscape("SHHQ600036", "招商银行", false);
        until(() -> bars(b.findViewById(R.id.week_K_line)).size() >= 200);
        click(b, R.id.stock_qshj_group);
        confirm();
        String out = webUrl(started(b));
        // The refusal opens a web page whose URL names qshj and outlimit and carries a stocks
        // parameter.
        assertTrue(out, out.contains("qshj") && out.contains("outlimit") && out.contains("&stocks="));
    }

    @Test
    public void mainCapitalPanelShowsTheStandInFlowPerBar() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        final KLineView chart = a.findViewById(R.id.week_K_line);
        // Waits for both 200 bars and a capital list covering at least as many bars.
        until(() -> bars(chart).size() >= 200 && field(chart, KLineView.class, "capitalList") != null
                && ((List<?>) field(chart, KLineView.class, "capitalList")).size() >= 200);
        LinearLayout bar = a.findViewById(R.id.chart_linear);
        assertEquals("主力资金", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on the first tab, 主力资金, sets the lower panel's mBarType to 31.
        assertEquals(31, field(chart, KMineView.class, "mBarType"));
        List<com.ez08.compass.entity.BaseCapitalEntity> capital =
                (List<com.ez08.compass.entity.BaseCapitalEntity>) field(chart, KLineView.class, "capitalList");
        // The newest capital entry must be for the same day as the newest bar.
        assertEquals(bars(chart).get(bars(chart).size() - 1).getlTime(), capital.get(capital.size() - 1).getDate());
        com.ez08.compass.view.PieChartView pie = a.findViewById(R.id.pie_chart_view);
        until(() -> field(pie, com.ez08.compass.view.PieChartView.class, "list") != null);
        Bitmap today = draw(pie, shotPath("pie"));
        assertTrue("today's main capital pie", count(today, 'r') + count(today, 'g') > 100);
        Bitmap shot = draw(chart, shotPath("capital"));
        // Crops the lower 5/18 of the chart, starting 13/18 down. For a height of 360 that is y =
        // 260 and a height of 100.
        Bitmap panel = Bitmap.createBitmap(shot, 0, shot.getHeight() * 13 / 18, shot.getWidth(), shot.getHeight() * 5 / 18);
        assertTrue("capital bars in the lower panel", count(panel, 'r') + count(panel, 'g') > 100);
    }

    @Test
    public void rsiOfABarStaysWhenTheDayKlineIsDraggedOneBarBack() throws Exception {
        StockVertcialTabActivity a = detail("SHHQ600000");
        final KLineView chart = a.findViewById(R.id.week_K_line);
        until(() -> bars(chart).size() >= 200);
        click(a, R.id.chart_more);
        // The indicator menu is a popup whose list has the id select.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select);
        layout(list);
        // Clicks the row named RSI; the other rows are only looked at.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.tv_zhibiaoxian_name)).getText().toString().equals("RSI")) {
                item.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, field(chart, KMineView.class, "mBarType"));
        // indexNum is the absolute index of the first bar on screen; the map keys each RSI6 by
        // that absolute index.
        int start = (Integer) field(chart, KMineView.class, "indexNum");
        java.util.Map<Integer, Float> rsi = new java.util.HashMap<>();
        List<com.ez08.compass.entity.StockDesEntity> shown =
                (List<com.ez08.compass.entity.StockDesEntity>) field(chart, KMineView.class, "mDesEntityList");
        for (int i = 0; i < shown.size(); i++) {
            rsi.put(start + i, shown.get(i).getRSI6());
        }
        // A finger dragged 40 px to the right shows one older bar.
        float x = chart.getWidth() / 2f, y = chart.getHeight() / 3f;
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x + 40, y, 0));
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The drag must move the window back by exactly one bar.
        assertEquals(start - 1, field(chart, KMineView.class, "indexNum"));
        // Reads the same list object captured before the drag. Entry i now stands for bar start −
        // 1 + i, and i starts at 1 because bar start − 1 had no value before.
        for (int i = 1; i < shown.size(); i++) {
            assertEquals("RSI6 of bar " + (start - 1 + i), rsi.get(start - 1 + i), shown.get(i).getRSI6(), 0.0001f);
        }
    }

    @Test
    public void legacyChartPageReadsTheDayKlineText() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.ez08.compass.activity.ChartActivity.class)
                .putExtra("code", "sh600000").putExtra("mStockName", "浦发银行").putExtra("index", 1);
        Activity a = Robolectric.buildActivity(com.ez08.compass.activity.ChartActivity.class, i).setup().resume().get();
        until(() -> a.findViewById(R.id.week_K_line) != null && bars((KMineView) a.findViewById(R.id.week_K_line)).size() > 0);
        List<KChartEntity> shown = bars((KMineView) a.findViewById(R.id.week_K_line));
        int[] now = backend.market().now();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
        // The first bar's year is lTime / 10000; for example 20240102 / 10000 gives 2024, which
        // must be last year.
        assertEquals("the page starts with last year", year, shown.get(0).getlTime() / 10000);
        // The newest bar must be the backend's current value now[0].
        assertEquals(now[0], shown.get(shown.size() - 1).getlTime());
    }

    @Test
    public void legacyChartPageDrawsDayWeekAndMonthBars() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.ez08.compass.activity.ChartActivity.class)
                .putExtra("code", "sh600000").putExtra("mStockName", "浦发银行").putExtra("index", 1);
        Activity a = Robolectric.buildActivity(com.ez08.compass.activity.ChartActivity.class, i).setup().resume().get();
        // Each tab must show a chart whose period matches the tab's first child label, with
        // candles of both colours.
        for (int tab : new int[]{R.id.chart_day, R.id.chart_week, R.id.chart_month}) {
            click(a, tab);
            until(() -> shownChart(a) != null && bars(shownChart(a)).size() > 0);
            assertEquals(shownPeriod(a), ((TextView) ((ViewGroup) a.findViewById(tab)).getChildAt(0)).getText().toString());
            Bitmap shot = draw(shownChart(a), shotPath("legacy" + tab));
            assertTrue("candles in rise and fall colours", count(shot, 'r') > 50 && count(shot, 'g') > 50);
        }
        final TextView time = (TextView) a.findViewById(R.id.chart_landscape_time);
        until(() -> time.length() > 0);
        // The landscape clock must read like 09:30:00.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{2}:\\d{2}:\\d{2}"));
    }

    /** The chart on show: the K-line of the period tab chosen last. */
    static KMineView shownChart(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    static KMineView shown(View v) {
        // isShown needs the view and every ancestor to be visible, so period pages that are hidden
        // are skipped. The search is depth-first, first match wins.
        if (v instanceof KMineView && v.isShown()) {
            return (KMineView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            KMineView k = shown(((ViewGroup) v).getChildAt(i));
            if (k != null) {
                return k;
            }
        }
        return null;
    }

    @Test
    public void periodLabelsNameTheChartsTheyOpen() throws Exception {
        // Each pair is a tab to tap and the label to check. A label missing from the screen is
        // looked up in the popup the tap opened.
        periods(detail("SHHQ600000"), new int[][]{{R.id.rl_k_weekchart, R.id.tv_k_weekchart}, {R.id.rl_k_monthchart,
                R.id.tv_k_monthchart}, {R.id.rl_k_minchart, R.id.min_popup_select5}, {R.id.rl_k_minchart, R.id.min_popup_select6}});
        periods(landscape("SHHQ600000", "浦发银行", false), new int[][]{{R.id.chart_week, R.id.chart_week_tv}, {R.id.chart_month,
                R.id.chart_month_tv}, {R.id.chart_min, R.id.stock_hor_min5}, {R.id.chart_min, R.id.stock_hor_min6}});
    }

    /** Taps each tab (and popup item) and checks its label names the period of the chart it shows. */
    static void periods(Activity a, int[][] taps) throws Exception {
        for (int[] t : taps) {
            click(a, t[0]);
            View label = a.findViewById(t[1]);
            // Only popup items are absent from the activity, so these are clicked to pick the
            // period.
            if (label == null) {
                label = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(t[1]);
                label.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Tab groups carry their text in their first child.
            label = label instanceof ViewGroup ? ((ViewGroup) label).getChildAt(0) : label;
            assertEquals(shownPeriod(a), ((TextView) label).getText().toString());
        }
    }

    /** The period of the chart on show, named as a tab would name it. */
    static String shownPeriod(Activity a) throws Exception {
        // Finds the fragment that holds the chart view; androidx throws IllegalStateException if
        // the view belongs to none.
        androidx.fragment.app.Fragment f = androidx.fragment.app.FragmentManager.findFragment(shownChart(a));
        if (f instanceof com.ez08.compass.fragment.KminFragment) {
            // A minute fragment is named by its minuteType, for example 5 gives "5分".
            return field(f, f.getClass(), "minuteType") + "分";
        }
        Object p = field(f, f.getClass(), f instanceof com.ez08.compass.fragment.KlineFragment ? "mStockPeriod" : "type");
        // "day" or 0 is 日K, "week" or 1 is 周K, and any other value is 月K. p.equals(0) compares
        // against a boxed Integer.
        return p.equals("day") || p.equals(0) ? "日K" : p.equals("week") || p.equals(1) ? "周K" : "月K";
    }

    @Test
    public void indicatorMenusOfferCapitalAndActivityOnlyOnDayWeekMonthCharts() {
        List<String> day = names(IndexSortManager.getInstance().getStockList(0, "SHHQ600000"));
        List<String> minute = names(IndexSortManager.getInstance().getStockList(60, "SHHQ600000"));
        List<String> plainIndex = names(IndexSortManager.getInstance().getStockList(1, "SHHQ000300"));
        // The day list must offer all three capital indicators, stock activity and volume.
        assertTrue(day.containsAll(Arrays.asList("主力资金", "多空资金", "敢死队资金", "股价活跃度", "成交量")));
        // The minute list keeps MACD but drops main capital and stock activity.
        assertTrue(!minute.contains("主力资金") && !minute.contains("股价活跃度") && minute.contains("MACD"));
        assertTrue(!plainIndex.contains("主力资金") && plainIndex.contains("股价活跃度"));
    }

    static List<String> names(List<com.ez08.compass.entity.IndexCurvesItemEntity> list) {
        // Keeps the names in the manager's order.
        List<String> r = new java.util.ArrayList<String>();
        for (com.ez08.compass.entity.IndexCurvesItemEntity e : list) {
            r.add(e.getName());
        }
        return r;
    }
}
