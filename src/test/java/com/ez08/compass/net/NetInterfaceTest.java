/*
 * Starts a local Backend on a port of its own for each test and points the app at it through the
 * "compass.server" system property. Each test calls NetInterface.getStockBrief with one shared
 * handler whose three callbacks each write a short outcome word. awaitOutcome then runs the
 * Robolectric main looper until that word is set. The first test checks each returned message
 * against the server's own market data. The second stops the server first and accepts either
 * failure callback.
 */
package com.ez08.compass.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ez08.server.Backend;
import com.ez08.server.Market;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.tools.IntentTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go through EzNet to the backend stand-in and come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetInterfaceTest {

    private Backend backend;
    /**
     * Stays null until a callback runs; awaitOutcome stops waiting at the first non-null value.
     */
    private final String[] outcome = new String[1];
    private Intent answer;

    private final NetResponseHandler2 handler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean isok, Intent data) {
            outcome[0] = "receive " + what;
            answer = data;
        }

        @Override
        public void timeout(int what) {
            outcome[0] = "timeout";
        }

        @Override
        public void netConnectLost(int what) {
            outcome[0] = "lost";
        }
    };

    @Before
    public void startServer() throws Exception {
        backend = new Backend();
        // The port returned by start becomes part of the address the app reads, so requests reach
        // this test's server only.
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    private void awaitOutcome() throws InterruptedException {
        // Up to 1000 rounds of 10 ms each, about 10 s. Idling the main looper delivers the
        // callback, because replies are handled on the main thread.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void briefQuotesOfTwoStocksComeFromTheServerData() throws Exception {
        NetInterface.getStockBrief(handler, 1001, "SHHQ600000,SZHQ000001");
        awaitOutcome();
        assertEquals("receive 1001", outcome[0]);
        assertEquals(0, answer.getIntExtra("errcode", -9));
        EzMessage[] list = IntentTools.safeGetEzValueFromIntent(answer, "list").getMessages();
        assertEquals(2, list.length);
        String[] codes = {"SHHQ600000", "SZHQ000001"};
        for (int i = 0; i < 2; i++) {
            EzMessage m = list[i];
            Market.Security s = backend.market().find(codes[i]);
            // The expected quote is looked up at the date and time the message itself reports, so
            // it matches the moment the server answered.
            Market.Quote q = backend.market().quote(s, m.getKVData("date").getInt32(), m.getKVData("time").getInt32());
            assertEquals(codes[i], m.getKVData("secucode").getStringWithDefault(""));
            assertEquals(s.name, m.getKVData("secuname").getStringWithDefault(""));
            assertEquals(q.lastclose, m.getKVData("lastclose").getInt32());
            assertEquals(q.current, m.getKVData("current").getInt32());
            assertEquals(q.volume, m.getKVData("volume").getInt64());
            assertTrue(q.current > 0);
        }
        // Two different stocks with equal current prices would hide a mix-up of rows, so they must
        // differ.
        assertNotEquals(list[0].getKVData("current").getInt32(), list[1].getKVData("current").getInt32());
    }

    @Test
    public void aStoppedServerEndsInNetConnectLostOrTimeout() throws Exception {
        // Stopping before the request means nothing answers; the test accepts whichever failure
        // callback the client reports.
        backend.stop();
        NetInterface.getStockBrief(handler, 1001, "SHHQ600000");
        awaitOutcome();
        assertTrue(String.valueOf(outcome[0]), "lost".equals(outcome[0]) || "timeout".equals(outcome[0]));
    }
}
