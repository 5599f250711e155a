/*
 * Drives HandleMessageActivity through the notification path for each kind of push uri and checks
 * which screen it starts. The test first logs an account in through LoginActivity against a local
 * Backend. It then calls tap or open, which post a PushMessageEntity through
 * PushManager.showNotification, take the saved intent from the matching notification and create
 * HandleMessageActivity from it. While MainActivity is set up, each uri leads to its own screen.
 * Once MainActivity is destroyed, a gotostock tap goes to StartActivity and leaves the stock code
 * in the pushInfo preferences, so the live-room part must come before that.
 */
package com.ez08.compass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ez08.compass.R;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.KefuTalkActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StartActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.PushManager;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Tapping a push notification lands on the screen HandleMessageActivity names. */
@RunWith(RobolectricTestRunner.class)
public class HandleMessageTest {
	/**
	 * A new backend per test, so the account created below lives only on this test's backend.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = new Backend();
		// start(0) answers the port the backend listens on, and that port goes into the
		// compass.server address; it is set in setUp, ahead of every screen the test builds.
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void notificationOpensTheScreenItNames() throws Exception {
		// The account starts with no password, and AccountApi.login refuses an empty one, so pwd
		// is set to the MD5 hex of "secret1"; login compares it, ignoring case, with the pwd the
		// app sends for the text typed below.
		AccountApi.Account account = AccountApi.store(backend).create("13900139001");
		account.pwd = MD5.mD5Encode("secret1", "UTF-8");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13900139001");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		// The click starts the login request; the loop below waits for its answer.
		login.findViewById(R.id.login_btn).performClick();
		// Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
		// round so callbacks posted there run, and stops early once AuthUserInfo reports a login.
		for (int i = 0; i < 200 && !AuthUserInfo.isLogined(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// MainActivity stays alive through the first three taps and the live-room part; the last
		// tap is made after it is destroyed.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Each tap uses its own push id, so each notification title differs and open() finds the
		// one just posted.
		assertEquals(StockVertcialTabActivity.class.getName(), tap("p1", "gotostock:SHHQ600000"));
		assertEquals(MainActivity.class.getName(), tap("p2", "gotoinfo:http://127.0.0.1/news/1"));
		assertEquals(KefuTalkActivity.class.getName(), tap("p3", "my_message"));

		// A gotolive push opens its room; a room message brings that open room (and main) back.
		open("p5", "gotolive:r1");
		shadowOf(Looper.getMainLooper()).idle();
		// The room start is read from the main screen's started intents once the looper is idle,
		// and its roomid extra is the text after "gotolive:".
		Intent room = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("r1", room.getStringExtra("roomid"));
		ActivityController<ClassRoomActivity> classroom = Robolectric.buildActivity(ClassRoomActivity.class, room).create();
		assertEquals(ClassRoomActivity.class.getName(), tap("p6", "room_message"));
		// singleTask in the manifest is what makes a tap bring the existing MainActivity or
		// ClassRoomActivity back instead of stacking a new one.
		for (Class<?> c : new Class<?>[]{MainActivity.class, ClassRoomActivity.class}) {
			assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), c), 0).launchMode);
		}
		classroom.destroy();

		// With MainActivity gone, the same gotostock uri as p1 now starts StartActivity, and the
		// code is kept under stockcode in the pushInfo preferences.
		main.pause().stop().destroy();
		assertEquals(StartActivity.class.getName(), tap("p4", "gotostock:SHHQ600000"));
		assertEquals("SHHQ600000", RuntimeEnvironment.getApplication().getSharedPreferences("pushInfo", 0)
				.getString("stockcode", ""));
	}

	/** Posts the message as a notification, taps it, and answers the screen that opens. */
	private static String tap(String id, String uri) {
		HandleMessageActivity handle = open(id, uri);
		// HandleMessageActivity must finish itself right after starting the target, so the next
		// intent started on its shadow is the screen the uri names.
		assertTrue(handle.isFinishing());
		return shadowOf(handle).getNextStartedActivity().getComponent().getClassName();
	}

	/** Posts the message as a notification and taps it. */
	private static HandleMessageActivity open(String id, String uri) {
		Application app = RuntimeEnvironment.getApplication();
		PushMessageEntity entity = new PushMessageEntity();
		entity.setPushid(id);
		entity.setTitle("标题" + id);
		entity.setUri(uri);
		// The title, "标题" plus the id, is the key the loop below uses to pick this notification
		// out of all those posted so far in the test.
		PushManager.showNotification(app, entity);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = null;
		// The last notification whose content title matches wins, and the saved intent of its
		// PendingIntent is the one a tap would fire.
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (shadowOf(n).getContentTitle().toString().equals(entity.getTitle())) {
				open = shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		// Only create() runs, so callers see the activity as it is right after onCreate, including
		// whether it has already finished.
		return Robolectric.buildActivity(HandleMessageActivity.class, open).create().get();
	}
}
