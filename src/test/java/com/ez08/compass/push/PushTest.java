/*
 * Exercises vendor push registration and server push messages end to end against a local Backend,
 * whose PushApi store the tests both feed and read. startOn sets the phone maker, initialises
 * ThirdPushManager and sets up MainActivity, then waits until a token has reached the store. Each
 * test queues messages with store.send, and queued messages arrive once ThirdPushManager.connect
 * is called. A message shows as a PushMessageDialog when the main or a stock screen is in front,
 * and as a notification otherwise. Every wait goes through await, which idles the main looper
 * between polls.
 */
package com.ez08.compass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StockActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.view.PushMessageDialog;
import com.ez08.compass.view.StockVerticalHeader;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Vendor push registration and server push messages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A fresh backend per test; setUp takes the push store from it.
	 */
	private Backend backend;
	/**
	 * tokens maps each registered token to a number, results holds per push id the numbers
	 * reported for that message, and send queues a message.
	 */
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
	private ActivityController<MainActivity> startOn(String manufacturer) throws Exception {
		// The maker decides which vendor push ThirdPushManager picks, so it is set before init;
		// tokens start with "hw" for HUAWEI and "mi" for Xiaomi, and the OPPO push manager's
		// register id starts with "op".
		ShadowBuild.setManufacturer(manufacturer);
		ThirdPushManager.getInstance().init(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Returns only once some token is stored; OPPO's register answer is posted to the main
		// looper, which await idles.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !store.tokens.isEmpty();
			}
		});
		return main;
	}

	/** The ROM picks the vendor push; the vendor's token is kept and reaches the server. */
	@Test
	public void vendorTokenReachesServer() throws Exception {
		startOn("HUAWEI");
		// Only one token is expected, so the first key is the one registered here.
		String token = store.tokens.keySet().iterator().next();
		assertTrue(token.startsWith("hw"));
		assertEquals(Integer.valueOf(3), store.tokens.get(token));
		assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("huawei", 0).getString("token", ""));
	}

	/** Server messages ride in with the next answer; the last ten are kept and shown as they come. */
	@Test
	public void serverMessagesAreStoredAndShown() throws Exception {
		MainActivity main = startOn("OPPO").get();
		// Eleven messages with the same uri; the checks below rely on the store giving them push
		// ids p1 to p11 in order of sending.
		for (int i = 1; i <= 11; i++) {
			store.send("消息" + i, "内容" + i, "gotostock:SHHQ600000", "", "1", "0", "0");
		}
		// The queued messages come in only when the client talks to the backend again.
		ThirdPushManager.getInstance().connect(main);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.results.get("p11") != null && store.results.get("p11").size() == 2;
			}
		});
		// The stored list keeps the last ten, oldest first: p1 is dropped, p2 leads and p11 ends
		// it; a missing preference reads as "[]".
		JSONArray list = new JSONArray(main.getSharedPreferences("pushlist&", 0).getString("list", "[]"));
		assertEquals(10, list.length());
		assertEquals("p2", list.getJSONObject(0).getString("pushid"));
		assertEquals("p11", list.getJSONObject(9).getString("pushid"));
		Dialog dialog = null;
		// Takes the last PushMessageDialog among all dialogs shown; it must still be showing and
		// carry p11's title.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof PushMessageDialog) {
				dialog = shown;
			}
		}
		assertTrue(dialog.isShowing());
		assertEquals("消息11", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		List<Integer> results = new ArrayList<Integer>(store.results.get("p11"));
		// Sorted because the two results can be stored in either order.
		Collections.sort(results);
		assertEquals(Arrays.asList(1, 2), results);
	}

	/** A Xiaomi phone's token comes back through the app's Xiaomi receiver. */
	@Test
	public void xiaomiTokenReachesServer() throws Exception {
		startOn("Xiaomi");
		String token = store.tokens.keySet().iterator().next();
		assertTrue(token.startsWith("mi"));
		assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("xiaomi", 0).getString("token", ""));
	}

	/** A message arriving while the stock detail screen is in front shows its dialog there. */
	@Test
	public void messageOnTheDetailScreenShowsItsDialog() throws Exception {
		// Main is paused so that the stock detail screen set up below is the one in front.
		MainActivity main = startOn("OPPO").pause().get();
		StockCodeEntity code = new StockCodeEntity();
		code.code = "SHHQ600000";
		code.codes = Collections.singletonList(code.code);
		// CompassApp.mStockList is static, and it gets this entry before the detail screen is set
		// up.
		CompassApp.mStockList.add(code);
		Robolectric.buildActivity(StockVertcialTabActivity.class).setup();
		store.send("盘中提示", "内容", "gotostock:SHHQ600000", "", "1", "0", "0");
		ThirdPushManager.getInstance().connect(main);
		// Waits until result 2 is stored for p1; by then the latest dialog must be a
		// PushMessageDialog.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.results.get("p1") != null && store.results.get("p1").contains(2);
			}
		});
		assertTrue(ShadowDialog.getLatestDialog() instanceof PushMessageDialog);
	}

	/** A message arriving while neither the main screen nor a stock screen is in front is a notification, whose tap opens its room. */
	@Test
	public void messageBehindAnotherScreenIsNotifiedAndItsTapOpensTheRoom() throws Exception {
		MainActivity main = startOn("OPPO").pause().get();
		StockActivity.IS_ONRESUME = StockVerticalHeader.IS_ONRESUME = false; // no stock screen of another test in front
		store.send("直播", "午间股评开讲了", "gotolive:r2", "", "1", "0", "0");
		ThirdPushManager.getInstance().connect(main);
		final ShadowNotificationManager manager = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		// With main paused and no stock screen in front, the message must become the one
		// notification.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return manager.size() == 1;
			}
		});
		// Drains the intents already started, so the next one read after the tap is the one the
		// tap caused.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// The screens started so far.
		}
		// A notification's saved intent is what a tap fires; the looper is idled before main's
		// next started intent is read, which must open room r2.
		Robolectric.buildActivity(HandleMessageActivity.class,
				shadowOf(manager.getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("r2", room.getStringExtra("roomid"));
	}

	/** A message notified behind another screen and tapped shows its dialog once the main screen is back, once. */
	@Test
	public void tappedMessageBehindAnotherScreenShowsOnTheMainScreenWhenItIsBack() throws Exception {
		// Main is only paused here, so the tapped message has no screen to show its dialog on yet.
		ActivityController<MainActivity> main = startOn("OPPO").pause();
		StockActivity.IS_ONRESUME = StockVerticalHeader.IS_ONRESUME = false; // no stock screen of another test in front
		store.send("盘后提示", "明日关注成交量能否放大", "gotocancel", "", "1", "0", "0");
		ThirdPushManager.getInstance().connect(main.get());
		final ShadowNotificationManager manager = shadowOf((NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return manager.size() == 1;
			}
		});
		Robolectric.buildActivity(HandleMessageActivity.class,
				shadowOf(manager.getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// While main is paused, the tap shows no dialog at all.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// Two resumes leave exactly one dialog: it comes with the first resume and the second adds
		// none.
		main.resume().pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("盘后提示", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		assertEquals("明日关注成交量能否放大", ((TextView) dialog.findViewById(R.id.push_dialog_content)).getText().toString());
	}

	/** The dialog of a message that names a stock opens that stock's screen, as its notification would. */
	@Test
	public void messageDialogOpensTheStockItNames() throws Exception {
		// Main stays resumed, so the message comes as a dialog, not a notification.
		MainActivity main = startOn("OPPO").get();
		store.send("异动", "浦发银行放量上涨", "gotostock:SHHQ600000", "", "1", "0", "0");
		ThirdPushManager.getInstance().connect(main);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof PushMessageDialog;
			}
		});
		while (shadowOf(main).getNextStartedActivity() != null) {
			// The screens started so far.
		}
		// The dialog's open button starts HandleMessageActivity, read back from main's started
		// intents, the same handler a notification tap reaches.
		ShadowDialog.getLatestDialog().findViewById(R.id.push_dialog_open).performClick();
		Robolectric.buildActivity(HandleMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The handler then starts the stock detail screen, and CompassApp.mStockList must hold the
		// named code first.
		assertEquals(StockVertcialTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("SHHQ600000", CompassApp.mStockList.get(0).code);
	}

	/** A gotoinfo message replayed at start is reported opened and marked read. */
	@Test
	public void replayedMessageIsReportedOpenedAndRead() throws Exception {
		// The first main screen receives and reports the message, then is destroyed, so the second
		// start works only from what was stored.
		ActivityController<MainActivity> first = startOn("OPPO");
		store.send("要闻", "内容", "gotoinfo:http://127.0.0.1/news/1", "", "1", "0", "0");
		ThirdPushManager.getInstance().connect(first.get());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.results.get("p1") != null;
			}
		});
		first.pause().stop().destroy();
		PushMessageEntity pme = new PushMessageEntity();
		pme.setPushid("p1");
		pme.setAction("gotoinfo");
		pme.setUrl("http://127.0.0.1/news/1");
		// A new main screen gets the message back as its "notify" extra, with action and url given
		// apart from the uri.
		Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("notify", pme)).setup();
		// Result 3 must then be stored for p1, and the first row of the stored list must have
		// ifhasfind set.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.results.get("p1").contains(3);
			}
		});
		JSONArray list = new JSONArray(first.get().getSharedPreferences("pushlist&", 0).getString("list", "[]"));
		assertTrue(list.getJSONObject(0).getBoolean("ifhasfind"));
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper
		// after each sleep so posted callbacks run; the final assertTrue checks the condition once
		// more, so a timeout fails the test instead of returning quietly.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
