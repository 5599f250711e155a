/*
 * Tests the self-selected stock lists for the logged-in session that SelfStockSession provides,
 * using its backend, server, account and the helpers own, codes and until. showList hosts an
 * OptionalFragment in a bare activity and turns on its polling. row, text and percent read visible
 * rows after idling the looper, and price formats the server's current quote the way the lists
 * show it. The tests cover shown quotes and sorting, the long-press menu as it changes
 * SelfCodesManager and the server's groups, the release of old pollers and receivers when the view
 * is rebuilt, the thirty-stock limit, and MainActivity's ListView page.
 */
package com.ez08.compass.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.fragment.OptionalFragment;
import com.ez08.compass.receiver.NetReceiver;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.view.StockHeader;
import com.ez08.compass.view.StockSortHeader;
import com.ez08.server.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The self-selected lists with their quotes, sorting, the long-press menu,
 * and the legacy server-side page of the stocks tab, for a logged-in user on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalPagesTest extends SelfStockSession {
    /** The server's price of code now, as the lists show it. */
    private String price(String code) {
        Market.Quote q = backend.market().quote(backend.market().find(code));
        // current is in hundredths, so 1234 shows as "12.34"; Locale.ROOT keeps the dot as the
        // decimal sign.
        return String.format(Locale.ROOT, "%.2f", q.current / 100.0);
    }

    private static View row(RecyclerView rv, int position) {
        // Idling first applies pending adapter and layout updates; findViewByPosition returns null
        // for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        // A missing row reads as empty text, so until conditions keep waiting instead of throwing.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static float percent(String shown) {
        // "+1.23%" becomes 1.23 and "-0.50%" becomes -0.5.
        return Float.parseFloat(shown.trim().replace("%", "").replace("+", ""));
    }

    /** Shows list type (0 自选, 1 重点关注) as its host does and makes it poll its quotes. */
    private static RecyclerView showList(int type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalFragment list = OptionalFragment.getInstance(type);
        // commitNow creates the view at once, so the RecyclerView can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setOnresume(true);
        return (RecyclerView) host.findViewById(R.id.optional_share_lv);
    }

    @Test
    public void selfSelectedListShowsQuotesSortsByChangeAndTogglesChangeAndPercent() throws Exception {
        own("SHHQ600000", "SZHQ000001", "SHHQ600519");
        RecyclerView rv = showList(0);
        // Waits until the first and third rows show the server's prices; the second row is checked
        // by its code.
        until(() -> text(row(rv, 0), R.id.txt_value).equals(price("SHHQ600000"))
                && text(row(rv, 2), R.id.txt_value).equals(price("SHHQ600519")));
        assertEquals("浦发银行", text(row(rv, 0), R.id.txt_name));
        assertEquals("000001", text(row(rv, 1), R.id.txt_code));

        View root = rv.getRootView();
        // Sorting by change orders the rows so that each percent is at least the one below it.
        root.findViewById(R.id.stock_range_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            assertTrue(percent(text(row(rv, i), R.id.txt_increase)) >= percent(text(row(rv, i + 1), R.id.txt_increase)));
        }

        // Clicking a change cell switches the column to absolute change, such as "+0.12", with no
        // percent sign.
        row(rv, 0).findViewById(R.id.txt_increase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("涨跌", ((TextView) root.findViewById(R.id.op_new_flow_title)).getText().toString());
        String change = text(row(rv, 0), R.id.txt_increase).trim();
        assertTrue(change, change.matches("[+-]?\\d+\\.\\d\\d"));
    }

    /** The live quote-polling threads of self-selected lists. */
    private static Set<Thread> pollers() {
        Set<Thread> r = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Pollers are matched by the name of OptionalFragment's nested MyThread class.
            if (t.isAlive() && t.getClass().getName().equals(OptionalFragment.class.getName() + "$MyThread")) {
                r.add(t);
            }
        }
        return r;
    }

    /** The network receivers the lists registered (the app's own NetReceiver is not one). */
    private static int netReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only NetReceiver subclasses declared inside OptionalFragment are counted.
            if (w.broadcastReceiver instanceof NetReceiver
                    && w.broadcastReceiver.getClass().getEnclosingClass() == OptionalFragment.class) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aRebuiltListViewHasItsSortHeaderAndTheOldViewsPollerAndReceiverAreReleased() throws Exception {
        own("SHHQ600000");
        // Threads that were alive before the test are excluded, so pollers from earlier tests are
        // not counted.
        Set<Thread> before = pollers();
        RecyclerView rv = showList(0);
        FragmentActivity host = (FragmentActivity) rv.getContext();
        OptionalFragment list = (OptionalFragment) host.getSupportFragmentManager().getFragments().get(0);
        Set<Thread> first = pollers();
        first.removeAll(before);
        // Showing the list starts exactly one new poller.
        assertEquals(1, first.size());

        // Detaching and attaching again, as a host does with a page it hides, rebuilds the view.
        host.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup group = (ViewGroup) host.findViewById(R.id.optional_group);
        // The rebuilt view must again have the sort header as the second child of optional_group.
        assertTrue(group.getChildAt(1) instanceof StockSortHeader);
        Thread old = first.iterator().next();
        // The old poller must end within 2 s. Exactly one receiver stays, the one for the new
        // view.
        old.join(2000);
        assertFalse(old.isAlive());
        assertEquals(1, netReceivers());

        // Removing the fragment must end every new poller and unregister its receiver.
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        for (Thread t : pollers()) {
            if (!before.contains(t)) {
                t.join(2000);
            }
        }
        Set<Thread> left = pollers();
        left.removeAll(before);
        assertEquals(0, left.size());
        assertEquals(0, netReceivers());
    }

    private static PopupWindow longPress(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.rl_stock_info_item).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void longPressPinsMovesToImportantAndDeletesWithTheServerAgreeing() throws Exception {
        own("SHHQ600000", "SZHQ000001", "SHHQ600519");
        RecyclerView rv = showList(0);
        until(() -> "贵州茅台".equals(text(row(rv, 2), R.id.txt_name)));

        // Pinning the third row puts 600519 first in both the local group 0 and the server's
        // group.
        longPress(rv, 2).getContentView().findViewById(R.id.selfcode_edit_totop).performClick();
        List<String> pinned = Arrays.asList("SHHQ600519", "SHHQ600000", "SZHQ000001");
        assertEquals(pinned, codes(SelfCodesManager.getSelfCodes(0)));
        until(() -> server.group(account.cid, 0).equals(pinned));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600519", text(row(rv, 0), R.id.txt_code));

        // After pinning, row 1 is 600000, which moves to the important list, group 1.
        longPress(rv, 1).getContentView().findViewById(R.id.selfcode_edit_important).performClick();
        assertEquals(Arrays.asList("SHHQ600000"), codes(SelfCodesManager.getSelfCodes(1)));
        until(() -> server.group(account.cid, 1).equals(Arrays.asList("SHHQ600000")));

        // Deleting row 0 (600519) leaves 000001 in group 0; the server's full list then holds
        // 000001 followed by 600000 from group 1.
        longPress(rv, 0).getContentView().findViewById(R.id.selfcode_edit_delete).performClick();
        assertEquals(Arrays.asList("SZHQ000001"), codes(SelfCodesManager.getSelfCodes(0)));
        until(() -> server.all(account.cid).equals(Arrays.asList("SZHQ000001", "SHHQ600000")));
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void importantListTakesAtMostThirty() throws Exception {
        own("SHHQ600000");
        // Fills the important list to its limit with codes SZHQ300900 to SZHQ300929.
        for (int i = 0; i < 30; i++) {
            SelfCodesManager.addImportantSelfCode(String.format(Locale.ROOT, "SZHQ3009%02d", i));
        }
        RecyclerView rv = showList(0);
        until(() -> row(rv, 0) != null);
        // A 31st important stock is refused with a toast, and both lists stay as they were.
        longPress(rv, 0).getContentView().findViewById(R.id.selfcode_edit_important).performClick();
        assertEquals("重点关注最多添加30只", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("SHHQ600000"), codes(SelfCodesManager.getSelfCodes(0)));
        assertEquals(30, SelfCodesManager.getSelfCodes(1).size());
    }

    @Test
    public void stocksTabShowsTheServerListWithHttpQuotesAndSortsThroughItsHost() throws Exception {
        // The stocks go into the server's group 0 for this cid, and MainActivity's page loads them
        // from there.
        server.of(account.cid).get(0).addAll(Arrays.asList("SHHQ600000", "SZHQ000001"));
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = (ListView) host.findViewById(R.id.optionalshare_list);
        // Waits until the adapter holds enough entries and the second stock shows the server's
        // price.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 4
                && price("SZHQ000001").equals(shown(lv, 1, R.id.txt_value)));
        assertEquals("浦发银行", shown(lv, 0, R.id.txt_name));
        assertEquals(price("SHHQ600000"), shown(lv, 0, R.id.txt_value));
        assertEquals("000001", shown(lv, 1, R.id.txt_code));
        // The first cell of the index header shows the Shanghai index name and its price.
        ViewGroup indexCell = (ViewGroup) ((StockHeader) ((ViewGroup) host.findViewById(R.id.optional_group)).getChildAt(0)).getChildAt(0);
        assertEquals("上证指数", ((TextView) indexCell.getChildAt(0)).getText().toString());
        assertEquals(price("SHHQ000001"), ((TextView) indexCell.getChildAt(1)).getText().toString());

        // Pulling the list down refreshes it.
        long t = SystemClock.uptimeMillis();
        // Events at x 50: down at y 10, then moves to 20 and 1000, then up at 1000, a long
        // downward pull.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 20},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int[] e : pull) {
            // The arguments are down time, event time, action, x, y and meta state.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Sorting on the page puts its host (StockMainFragment) into sort mode; 取消 leaves it.
        lv.getRootView().findViewById(R.id.stock_price_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.sort_cancel).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.edit_list).getVisibility());
        host.findViewById(R.id.sort_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.edit_list).getVisibility());
    }

    /** A row of the legacy list (its adapter has the pull header in front). */
    private static String shown(ListView lv, int position, int id) {
        // position + 1 skips the pull header at adapter position 0.
        return ((TextView) lv.getAdapter().getView(position + 1, null, lv).findViewById(id)).getText().toString();
    }
}
