package com.ez08.compass.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ez08.compass.R;
import com.ez08.compass.fragment.StockWarnFragment;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.DetailApi;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job J45: a stock's price alerts (StockWarnFragment) on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockWarnTest {

    private static final String MOBILE = "13900000078";

    private Backend backend;

    @Before
    public void startServerAndLogIn() throws Exception {
        backend = new Backend();
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        AccountApi.store(backend).create(MOBILE).pwd = "pw";
        final boolean[] done = new boolean[1];
        EzNet.Request(new Intent("ez08.auth.login").putExtra("mobile", MOBILE).putExtra("pwd", "pw"),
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

    /** Runs the main looper until the condition holds (at most 8 s). */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void j45_priceAlertIsSavedAndShownAgain() throws Exception {
        String cid = AccountApi.store(backend).byMobile(MOBILE).cid;
        StockWarnFragment f = warn();
        ((EditText) f.getView().findViewById(R.id.edit3)).setText("99.5");
        ((CheckBox) f.getView().findViewById(R.id.check3)).setChecked(true);
        f.getView().findViewById(R.id.save).performClick();
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("3,99.5"), backend.state(DetailApi.Store.class).alerts(cid, "SHHQ600000"));
        StockWarnFragment again = warn();
        until(() -> ((CheckBox) again.getView().findViewById(R.id.check3)).isChecked());
        assertEquals("99.50", ((EditText) again.getView().findViewById(R.id.edit3)).getText().toString());
    }

    /** The alert screen of 浦发银行 at 7.00 (last close 7.10), hosted in a plain activity. */
    private static StockWarnFragment warn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockWarnFragment f = StockWarnFragment.getInstance("浦发银行", "SHHQ600000", "7.00", "-0.10", "-1.41%", "7.10", 0xff00aa00);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}
