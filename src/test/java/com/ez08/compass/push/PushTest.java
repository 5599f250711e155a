package com.ez08.compass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.view.PushMessageDialog;
import com.ez08.server.Backend;
import com.ez08.server.PushApi;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs J65 and J67: vendor push registration and server push messages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Backend backend;
	private PushApi.Store store;

	@Before
	public void setUp() throws Exception {
		backend = new Backend();
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		store = PushApi.store(backend);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts the app's main screen on a phone of this maker, as CompassApp and MainActivity join push. */
	private MainActivity startOn(String manufacturer) throws Exception {
		ShadowBuild.setManufacturer(manufacturer);
		ThirdPushManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !store.tokens.isEmpty();
			}
		});
		return main;
	}

	/** J65: the ROM picks the vendor push; the vendor's token is kept and reaches the server. */
	@Test
	public void vendorTokenReachesServer() throws Exception {
		startOn("HUAWEI");
		String token = store.tokens.keySet().iterator().next();
		assertTrue(token.startsWith("hw"));
		assertEquals(Integer.valueOf(3), store.tokens.get(token));
		assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("huawei", 0).getString("token", ""));
	}

	/** J67: server messages ride in with the next answer; the last ten are kept and shown as they come. */
	@Test
	public void serverMessagesAreStoredAndShown() throws Exception {
		MainActivity main = startOn("OPPO");
		for (int i = 1; i <= 11; i++) {
			store.send("消息" + i, "内容" + i, "gotostock:SHHQ600000", "", "1", "0", "0");
		}
		ThirdPushManager.getInstance().connect(main);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.results.get("p11") != null && store.results.get("p11").size() == 2;
			}
		});
		JSONArray list = new JSONArray(main.getSharedPreferences("pushlist&", 0).getString("list", "[]"));
		assertEquals(10, list.length());
		assertEquals("p2", list.getJSONObject(0).getString("pushid"));
		assertEquals("p11", list.getJSONObject(9).getString("pushid"));
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof PushMessageDialog) {
				dialog = shown;
			}
		}
		assertTrue(dialog.isShowing());
		assertEquals("消息11", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		List<Integer> results = new ArrayList<Integer>(store.results.get("p11"));
		Collections.sort(results);
		assertEquals(Arrays.asList(1, 2), results);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
