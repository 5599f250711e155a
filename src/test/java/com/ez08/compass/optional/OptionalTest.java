/*
 * Tests the self-selected stock list on three screens: search, the drag-to-reorder edit screen and
 * the stock detail screen. Each test runs as the user that SelfStockSession logs in before it. The
 * tests drive real activities under Robolectric. After each action they check both the local list
 * in SelfCodesManager and the account's group 0 on the server, using until to wait for the upload
 * that runs in the background. rowName reads a result row straight from the adapter, and drag
 * builds a touch gesture on a row's handle.
 */
package com.ez08.compass.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.SearchStockActivity;
import com.ez08.compass.activity.SelfStockSettingActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.tools.SelfCodesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Self-selected stocks and stock search, for a logged-in user on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OptionalTest extends SelfStockSession {
    /**
     * Asks the adapter for a new row view at the position, passing no recycled view, so the name
     * can be read even when that row is not laid out on screen.
     */
    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.search_item_name)).getText().toString();
    }

    @Test
    public void searchByCodeAndPinyinAddsStocksAndShowsNoMatch() throws Exception {
        SearchStockActivity s = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        EditText input = (EditText) s.findViewById(R.id.search_input);
        ListView list = (ListView) s.findViewById(R.id.search_list);

        // Typing a code prefix starts the search; the test expects seven matches with 浦发银行 first,
        // then adds it with that row's add button.
        input.setText("600");
        until(() -> list.getAdapter().getCount() == 7);
        assertEquals("浦发银行", rowName(list, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_item_add).performClick();

        // Pinyin initials search; the wait also checks the row's name, because the earlier result
        // set can still be showing for a moment.
        input.setText("gzmt");
        until(() -> list.getAdapter().getCount() == 1 && "贵州茅台".equals(rowName(list, 0)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_item_add).performClick();

        // The most recently added stock comes first, so the expected order is 600519 then 600000.
        assertEquals(Arrays.asList("SHHQ600519", "SHHQ600000"), codes(SelfCodesManager.getSelfCodes(0)));
        // The server copy is updated in the background, so group 0 is polled until it matches the
        // local order.
        until(() -> server.group(account.cid, 0).equals(Arrays.asList("SHHQ600519", "SHHQ600000")));
        // Row 0 is still 贵州茅台 from the pinyin search, and its add button now reads 已添加 because the
        // stock is owned.
        TextView add = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.search_item_add);
        assertEquals("已添加", add.getText().toString());
        // Clicking a result starts the detail screen and appends the chosen stock to
        // CompassApp.mStockList; the assertions below check the last entry of that list.
        list.performItemClick(null, 0, 0);
        assertEquals(StockVertcialTabActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals("SHHQ600519", CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code);

        // A query with no matches shows the empty view and leaves the adapter with zero rows.
        input.setText("QQQ");
        until(() -> s.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Drags row from's handle onto row to. */
    private static void drag(ListView list, int from, int to) {
        // Child indices count visible rows only, so both from and to must be laid out on screen.
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag_item_image);
        int[] l = new int[2];
        int[] h = new int[2];
        list.getLocationInWindow(l);
        handle.getLocationInWindow(h);
        // Coordinates are relative to the list: the handle's window position minus the list's,
        // plus half the handle's size. Example: list at y=100 and a 40-high handle at y=260 gives
        // y = 260 - 100 + 20 = 180.
        float x = h[0] - l[0] + handle.getWidth() / 2f;
        float y = h[1] - l[1] + handle.getHeight() / 2f;
        View target = list.getChildAt(to);
        // getTop is already relative to the list, so the target's centre needs no window offset.
        float y2 = target.getTop() + target.getHeight() / 2f;
        // All events share down time t, and their event times step by 50 ms. The move passes the
        // midpoint before it reaches the target's centre, so the list sees a gradual drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + y2) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y2, 0));
        // Idling runs the reorder and layout work that the gesture posted before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editScreenReordersAndDeletesWithTheServerAgreeing() throws Exception {
        // own leaves the list in the given order: 600000, 000001, 600519.
        own("SHHQ600000", "SZHQ000001", "SHHQ600519");
        SelfStockSettingActivity e = Robolectric.buildActivity(SelfStockSettingActivity.class).setup().get();
        ListView list = (ListView) e.findViewById(R.id.other_drag_list);
        // Idling lets the list lay out its rows so that getChildCount reports all three owned
        // stocks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        // Dragging the last row (600519) onto the first moves it to the top and shifts the other
        // two down.
        drag(list, 2, 0);
        List<String> moved = Arrays.asList("SHHQ600519", "SHHQ600000", "SZHQ000001");
        assertEquals(moved, codes(SelfCodesManager.getSelfCodes(0)));
        // The row shows the code without its SHHQ prefix.
        assertEquals("600519", ((TextView) list.getChildAt(0).findViewById(R.id.txt_code)).getText().toString());
        until(() -> server.group(account.cid, 0).equals(moved));

        // After the move, row 1 is 600000; its close button removes it, which leaves 600519 and
        // 000001.
        list.getChildAt(1).findViewById(R.id.drag_item_close_layout).performClick();
        List<String> left = Arrays.asList("SHHQ600519", "SZHQ000001");
        assertEquals(left, codes(SelfCodesManager.getSelfCodes(0)));
        until(() -> server.group(account.cid, 0).equals(left));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void detailScreenAddsAndRemovesTheOpenStock() throws Exception {
        // The detail screen is built without an intent, so the stock it shows must be in
        // CompassApp.mStockList before the activity is created.
        StockCodeEntity open = new StockCodeEntity();
        open.code = "SHHQ600000";
        open.codes = new ArrayList<>(Arrays.asList("SHHQ600000"));
        CompassApp.mStockList.add(open);
        StockVertcialTabActivity d = Robolectric.buildActivity(StockVertcialTabActivity.class).setup().get();
        TextView label = (TextView) d.findViewById(R.id.stock_main_add_stock_tv);
        // contains is used because the label is padded with spaces, as the exact checks below
        // show.
        until(() -> label.getText().toString().contains("加自选"));

        // The first tap adds the stock locally at once (checked without waiting) and switches the
        // label to 删自选; the server copy follows later.
        d.findViewById(R.id.stock_main_add_stock_group).performClick();
        assertTrue(SelfCodesManager.isExsit("SHHQ600000"));
        assertEquals(" 删自选 ", label.getText().toString());
        until(() -> server.group(account.cid, 0).equals(Arrays.asList("SHHQ600000")));

        // The second tap removes the stock again; the test then waits until the server holds no
        // codes at all for the account.
        d.findViewById(R.id.stock_main_add_stock_group).performClick();
        assertEquals(0, SelfCodesManager.getSelfCodes(0).size());
        assertEquals(" 加自选 ", label.getText().toString());
        until(() -> server.all(account.cid).isEmpty());
    }
}
