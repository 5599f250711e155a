/*
 * Shared base for the self-selected stock tests. Before each test it starts a new Backend on a
 * free port, points the app at it with the compass.server system property, creates an account with
 * a known password and logs in through the login screen; after each test it stops the backend.
 * Subclasses use the package-visible fields and the until helper to wait for work done in the
 * background. own seeds the self-selected list, and codes turns stock items into code strings for
 * comparison.
 */
package com.ez08.compass.optional;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.SelfStockApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The self-selected tests' user: logged in through the login screen on a fresh stand-in. */
abstract class SelfStockSession {
    /**
     * The same number creates the account and is typed into the login screen.
     */
    static final String MOBILE = "13900139001";

    Backend backend;
    AccountApi.Account account;
    SelfStockApi.Store server;

    @Before
    public void startServerAndLogIn() throws Exception {
        backend = new Backend();
        // start(0) binds a free port and returns it. The property must be set before any screen is
        // built so that requests reach this backend.
        System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
        server = backend.state(SelfStockApi.Store.class);
        account = AccountApi.store(backend).create(MOBILE);
        // The password is stored using the app's own MD5 helper on the same plaintext that is
        // typed into the login screen below.
        account.pwd = MD5.mD5Encode("secret1", "UTF-8");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Login completes in the background, so the test waits until the app records the logged-in
        // state.
        until(() -> AuthUserInfo.isLogined());
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void until(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s. Sleeping gives background
        // threads time, and idling runs what they posted to the main thread. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static List<String> codes(List<ItemStock> stocks) {
        List<String> r = new ArrayList<>();
        for (ItemStock s : stocks) {
            r.add(s.getCode());
        }
        return r;
    }

    /** Puts codes into 自选 (in this order); SelfCodesManager sends each to the server. */
    void own(String... codes) throws Exception {
        // Codes are added from last to first, so own(a, b, c) adds c, then b, then a. Each add is
        // confirmed on the server before the next, so uploads cannot arrive out of order.
        for (int i = codes.length - 1; i >= 0; i--) {
            SelfCodesManager.addSelfCode(codes[i]);
            // A copy is needed because the lambda cannot capture the changing loop index.
            String c = codes[i];
            until(() -> server.group(account.cid, 0).contains(c));
        }
    }
}
