/*
 * Drives the app's screens end to end against a Backend run in the same process on a loopback
 * port. Before each test it clears static app state and starts a fresh backend with a seeded
 * account, then logs in through the login screen. Tests then open the classroom tab, a room, the
 * upcoming-class list or the service chat, and check both the screens and the backend's stores.
 * The helpers until and next pump the main looper until a condition holds. openRoom leaves its
 * room controller and main screen in fields that later steps of a test reuse. An in-memory
 * calendar provider backs the reminder tests.
 */
package com.ez08.compass.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.AdvanceActivity;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.KefuTalkActivity;
import com.ez08.compass.activity.LivingDesActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.service.MediaplayerService;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.ClassroomApi;
import com.ez08.server.PersonalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Live classroom and customer-service chat, for a logged-in user on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
	/**
	 * The number the account is created under and the one typed into the login screen; both must
	 * match for login to succeed.
	 */
	private static final String MOBILE = "13700137000";
	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * A new backend for each test, stopped in stopServer.
	 */
	private Backend backend;
	/**
	 * The backend's classroom state, which tests seed with lecturer lines and read sent chat lines
	 * from.
	 */
	private ClassroomApi.Store store;
	/**
	 * The account created for MOBILE; its cid identifies the user in stream URLs, follows and
	 * service chat.
	 */
	private AccountApi.Account account;

	/**
	 * The order matters: statics are cleared before any activity is built, and the server property
	 * is set before login so that the app's requests reach this backend.
	 */
	@Before
	public void startServerAndLogIn() throws Exception {
		// Clears the helper's singleton and the open room so that one test's database handle and
		// room do not carry into the next.
		setStatic(IMDBHelper.class, "instance", null);
		setStatic(ClassRoomActivity.class, "mRoomEntity", null);
		ClassRoomActivity.mIsQuiet = false;
		CompassApp.mIsInLiving = false;
		MediaplayerService.mediaPlayer = null;
		backend = new Backend();
		// Port 0 lets start pick a free port, and the returned port goes into the property.
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		store = ClassroomApi.store(backend);
		account = AccountApi.store(backend).create(MOBILE);
		// The stored password is the MD5 of the same text typed below, so login succeeds only if
		// the app hashes it the same way.
		account.pwd = MD5.mD5Encode("secret1", "UTF-8");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// Fails the test if the login has not completed within until's limit.
		until(() -> AuthUserInfo.isLogined());
	}

	@After
	public void stopServer() {
		backend.stop();
	}

	/**
	 * Writes a private static field by reflection; the null target works only because the field is
	 * static.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper (its clock too) until the condition holds (at most 5 s). */
	private static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/**
	 * Peeking does not consume the queued start, but getting it does, so the next call sees the
	 * start after this one.
	 */
	private static Intent next(final Activity a) throws Exception {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The text of the chat row at position of the list (the bubble that shows). */
	private static String row(ListView lv, int position) {
		View v = lv.getAdapter().getView(position, null, lv);
		View side = v.findViewById(R.id.cs_left).getVisibility() == View.VISIBLE ? v.findViewById(R.id.cs_left)
				: v.findViewById(R.id.cs_right);
		return ((TextView) side.findViewById(R.id.text)).getText().toString();
	}

	/** The classroom tab, as the main screen shows it once the rooms arrived. */
	private ListView classroomTab(MainActivity main) throws Exception {
		// The idle runs the work that the tab click posted before the list is looked up.
		main.findViewById(R.id.main_tab_class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView lv = (ListView) main.findViewById(R.id.myclass_lv);
		// Two rooms are expected, r1 then r2, as the backend's classroom store provides them.
		until(() -> lv.getAdapter().getCount() == 2);
		return lv;
	}

	/**
	 * Set by openRoom, so a test that opens a room twice loses the first controller unless it
	 * copies it first.
	 */
	private ActivityController<ClassRoomActivity> roomScreen;
	private MainActivity main;

	/** Opens room r1 from the classroom tab and waits for its history. */
	private ClassRoomActivity openRoom() throws Exception {
		// Item 0 of the tab is r1; the screen is built from the intent the click started, and the
		// test waits for its three history rows.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rooms = classroomTab(main);
		rooms.performItemClick(null, 0, 0);
		Intent open = next(main);
		assertEquals(ClassRoomActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("r1", open.getStringExtra("roomid"));
		roomScreen = Robolectric.buildActivity(ClassRoomActivity.class, open).setup();
		final ClassRoomActivity room = roomScreen.get();
		until(() -> ((ListView) room.findViewById(R.id.lv)).getCount() == 3);
		return room;
	}

	@Test
	public void classroomTabListsTheRoomsAndTheLiveStreamReachesThePlayer() throws Exception {
		// Robolectric does not run started services by itself, so the service is created and
		// started by hand.
		ServiceController<MediaplayerService> service = Robolectric.buildService(MediaplayerService.class).create().startCommand(0, 1);
		String stream = backend.address() + "/live/c101?personid=" + account.cid;
		// The shadow player can only prepare a data source registered beforehand, so this URL must
		// match the one the app builds from the address and the account's cid. The media info
		// gives a duration of 3600000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rooms = classroomTab(main);
		View first = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("名家讲堂", ((TextView) first.findViewById(R.id.myclass_room_name)).getText().toString());
		assertEquals("直播中", ((TextView) first.findViewById(R.id.myclass_state)).getText().toString());
		View second = rooms.getAdapter().getView(1, null, rooms);
		assertEquals("午间股评", ((TextView) second.findViewById(R.id.myclass_room_name)).getText().toString());

		ClassRoomActivity room = openRoom();
		assertEquals("直播中", ((TextView) room.findViewById(R.id.salon_living_state)).getText().toString());
		until(() -> MediaplayerService.mediaPlayer.isPlaying());
		// The first click pauses playback and the second resumes it.
		room.findViewById(R.id.living_start).performClick();
		until(() -> !MediaplayerService.mediaPlayer.isPlaying());
		room.findViewById(R.id.living_start).performClick();
		until(() -> MediaplayerService.mediaPlayer.isPlaying());
		service.destroy();
	}

	/** Each room screen starts the player service; leaving the last room leaves no wake lock held. */
	@Test
	public void enteringARoomTwiceLeavesNoWakeLockHeldAfterLeaving() throws Exception {
		// The service is built from the intent the first room actually sent, so it gets that
		// room's extras.
		ClassRoomActivity first = openRoom();
		ActivityController<ClassRoomActivity> firstScreen = roomScreen;
		Intent start = shadowOf(first).getNextStartedService();
		assertEquals(MediaplayerService.class.getName(), start.getComponent().getClassName());
		ServiceController<MediaplayerService> service = Robolectric.buildService(MediaplayerService.class, start).create().startCommand(0, 1);
		// The lock taken for the first room is kept so that it can be checked after the second
		// start command has been handled.
		android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
		ClassRoomActivity second = openRoom();
		// The same service instance receives the second room's start intent with start id 2.
		service.withIntent(shadowOf(second).getNextStartedService()).startCommand(0, 2);
		roomScreen.destroy();
		firstScreen.destroy();
		// Runs the work posted by the two onDestroy calls before the service itself is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		assertFalse(lock.isHeld());
		assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void roomChatShowsHistoryAndSendsTextAndImages() throws Exception {
		ClassRoomActivity room = openRoom();
		ListView lv = (ListView) room.findViewById(R.id.lv);
		assertEquals("大家好，欢迎来到名家讲堂，本节课马上开始。", row(lv, 1));
		assertEquals("今天重点关注券商和半导体板块。", row(lv, 2));

		((EditText) room.findViewById(R.id.cs_input)).setText("老师好[微笑]");
		room.findViewById(R.id.cs_send).performClick();
		final List<ClassroomApi.Line> chat = store.room("r1").chat;
		// The room's chat holds two seeded lines, so a third means the text arrived.
		until(() -> chat.size() == 3);
		assertEquals("老师好/::)", chat.get(2).text);
		assertEquals(4, lv.getCount());
		assertEquals("老师好[微笑]", row(lv, 3));

		// The file sits in the cache directory so that a file Uri can be returned as the pick
		// result.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(PNG);
		out.close();
		GridView plus = (GridView) room.findViewById(R.id.plus_layout);
		// Grid item 0 starts an ACTION_PICK for a result.
		plus.performItemClick(null, 0, 0);
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		until(() -> chat.size() == 4);
		String sent = chat.get(3).text;
		// The sent line wraps the uploaded image id in four-character markers. For a sent line of
		// {znzabcznz}, substring(4, 13 - 4) gives abc.
		assertTrue(sent, sent.matches("\\{znz.+znz\\}"));
		String id = sent.substring(4, sent.length() - 4);
		// The backend's personal store must hold exactly the uploaded bytes under that id.
		assertArrayEquals(PNG, backend.state(PersonalApi.Store.class).image(id));
		Cursor c = IMDBHelper.getInstance(room).getConversationTableCursor("r1");
		assertTrue(c.moveToLast());
		assertEquals(id, c.getString(c.getColumnIndex("imageurl")));
		c.close();
		// The image adds one row, bringing the list from 4 to 5.
		assertEquals(5, lv.getCount());
	}

	/**
	 * A lecturer's line in the open room comes with the room's 5-minute heartbeat, its picture as a row of its own,
	 * and shows once when the room is opened again from the classroom tab.
	 */
	@Test
	public void lecturerLinesReachTheOpenRoomWithTheHeartbeat() throws Exception {
		ClassRoomActivity room = openRoom();
		final ListView lv = (ListView) room.findViewById(R.id.lv);
		// The timestamp is the current time cut to whole seconds plus 500 ms, for example 1234567
		// becomes 1234500. The marker splits the line into a text, a picture and a text, which is
		// three rows on top of the three already shown.
		store.say(store.room("r1"), "王老师", "看这张图{znzk1znz}注意量能", System.currentTimeMillis() / 1000 * 1000 + 500, null);
		// Advancing the looper clock by five minutes makes the room's heartbeat poll fetch the new
		// line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		until(() -> lv.getCount() == 6);
		assertEquals("看这张图", row(lv, 3));
		Cursor c = IMDBHelper.getInstance(room).getConversationTableCursor("r1");
		assertTrue(c.moveToPosition(3));
		// The picture piece is stored with the id from its marker in the imageurl column.
		assertEquals("k1", c.getString(c.getColumnIndex("imageurl")));
		c.close();
		assertEquals("注意量能", row(lv, 5));

		// Drains the starts queued so far, so that next(main) below returns the one from this
		// click.
		roomScreen.pause().stop().destroy();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// The screens started so far.
		}
		((ListView) main.findViewById(R.id.myclass_lv)).performItemClick(null, 0, 0);
		final ListView again = (ListView) Robolectric.buildActivity(ClassRoomActivity.class, next(main)).setup().get()
				.findViewById(R.id.lv);
		// A fixed one second of pumping is used instead of until, because the claim is that the
		// count stays at 6. Waiting until 6 could pass before duplicate rows arrive.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertEquals(6, again.getCount());
	}

	/** A lecturer's line with two pictures in the room's history shows each text and picture once, in order. */
	@Test
	public void lecturerLineWithTwoPicturesShowsEachPieceOnce() throws Exception {
		// Two markers give five pieces, so the list grows from 3 to 8 rows.
		store.say(store.room("r1"), "王老师", "看这张图{znzk1znz}注意量能{znzk2znz}明天见", System.currentTimeMillis() / 1000 * 1000 + 500, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		classroomTab(main).performItemClick(null, 0, 0);
		final ListView lv = (ListView) Robolectric.buildActivity(ClassRoomActivity.class, next(main)).setup().get()
				.findViewById(R.id.lv);
		until(() -> lv.getCount() >= 8);
		// One more idle after reaching 8 lets any extra rows land, so that the exact count below
		// would catch duplicates.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, lv.getCount());
		assertEquals("看这张图", row(lv, 3));
		assertEquals("注意量能", row(lv, 5));
		assertEquals("明天见", row(lv, 7));
	}

	/** A room message and a text sent while the room list is still on its way leave the room open. */
	@Test
	public void roomMessageAndTextBeforeTheRoomListArrivesKeepTheRoomOpen() throws Exception {
		// The handler for the room-list request waits on the latch for up to 5 s, so the list is
		// still pending while the broadcast and the send happen. Counting it down at the end frees
		// the backend thread.
		final CountDownLatch slow = new CountDownLatch(1);
		backend.on("ez08.live.list.q", call -> slow.await(5, TimeUnit.SECONDS));
		// Built directly rather than from the classroom tab, so no room list has been loaded yet.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassRoomActivity.class).putExtra("roomid", "r1")
				.putExtra("roomname", "名家讲堂");
		ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, open).setup().get();
		room.sendBroadcast(new Intent("im.action.message.received.room"));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) room.findViewById(R.id.cs_input)).setText("老师好");
		room.findViewById(R.id.cs_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(room.isFinishing());
		slow.countDown();
	}

	/** A gotolive push for r2 while r1 is open shows r2 there, a room message keeps it, and r2's lines are notified under its name. */
	@Test
	public void pushedRoomOpensOverTheOpenOneAndTitlesItsNotifications() throws Exception {
		ClassRoomActivity room = openRoom();
		// Drains the starts queued before the push, so that next(room) returns the push's start.
		while (shadowOf(room).getNextStartedActivity() != null) {
			// The screens that the login started.
		}
		// The push asks for r2 while r1 is open; the resulting intent is passed to the same screen
		// through newIntent.
		room.sendBroadcast(new Intent("com.ez08.gotolive").putExtra("uri", "gotolive:r2"));
		Intent push = next(room);
		assertEquals("r2", push.getStringExtra("roomid"));
		roomScreen.newIntent(push);
		final ListView lv = (ListView) room.findViewById(R.id.lv);
		// r2 has one seeded line, so it shows two rows once its name is in the title.
		until(() -> lv.getCount() == 2 && "午间股评".equals(((TextView) room.findViewById(R.id.room_name)).getText().toString()));
		assertEquals("午间股评每个交易日中午开讲，欢迎关注。", row(lv, 1));
		// An intent with no roomid must leave r2 showing.
		roomScreen.newIntent(new Intent(room, ClassRoomActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("午间股评每个交易日中午开讲，欢迎关注。", row(lv, 1));

		// Pausing puts the room in the background, so r2's new line must produce notification 1,
		// titled with r2's name.
		roomScreen.pause();
		store.say(store.room("r2"), "李老师", "午后关注消费板块。", System.currentTimeMillis(), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		final NotificationManager manager = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getNotification(1) != null);
		assertEquals("午间股评", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());
	}

	/** The upcoming classes, opened from room r1's 预告 button, once all four are laid out. */
	private RecyclerView advanceList() throws Exception {
		// Registers the in-memory calendar under the calendar authority and grants the permissions
		// before the reminder code runs.
		Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.WRITE_CALENDAR);
		ClassRoomActivity room = openRoom();
		room.findViewById(R.id.room_advance).performClick();
		Intent open = next(room);
		assertEquals("r1", open.getStringExtra("roomid"));
		AdvanceActivity advance = Robolectric.buildActivity(AdvanceActivity.class, open).setup().get();
		final RecyclerView lv = (RecyclerView) advance.findViewById(R.id.advance_lv);
		until(() -> lv.getAdapter().getItemCount() == 4);
		// Robolectric does not lay out a RecyclerView that is not on screen, so it is measured and
		// laid out by hand. A height of 2000 px is enough for all four rows to bind.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		until(() -> lv.findViewHolderForAdapterPosition(3) != null);
		return lv;
	}

	@Test
	public void everyUpcomingClassShowsItsTitleAndALockedOneItsLock() throws Exception {
		RecyclerView lv = advanceList();
		for (int i = 0; i < 4; i++) {
			View row = lv.findViewHolderForAdapterPosition(i).itemView;
			assertTrue(row.findViewById(R.id.advance_des).isShown());
			ImageView lock = row.findViewById(R.id.advance_lock);
			// Only position 2 may show a lock with a drawable.
			assertEquals("only c201 is locked", i == 2, lock.isShown() && lock.getDrawable() != null);
		}
		assertEquals("午间复盘：资金流向解读", ((TextView) lv.findViewHolderForAdapterPosition(2).itemView
				.findViewById(R.id.advance_des)).getText().toString());
	}

	@Test
	public void upcomingClassesFollowAddsAndUnfollowRemovesTheReminder() throws Exception {
		final RecyclerView lv = advanceList();
		AdvanceActivity advance = (AdvanceActivity) lv.getContext();
		View c102 = lv.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("周线级别的趋势判断", ((TextView) c102.findViewById(R.id.advance_des)).getText().toString());
		assertEquals("关注", ((TextView) c102.findViewById(R.id.advance_atten)).getText().toString());

		// Following adds a calendar event titled with the class text and one reminder, and records
		// c102 in the backend's follows.
		c102.findViewById(R.id.advance_atten_layout).performClick();
		until(() -> events("周线级别的趋势判断") == 1);
		assertTrue(store.follows(account.cid).contains("c102"));
		assertEquals(1, count(CalendarContract.Reminders.CONTENT_URI));
		// Laying out again lets the changed row rebind with its new label.
		lv.layout(0, 0, 480, 2000);
		until(() -> "已关注".equals(((TextView) lv.findViewHolderForAdapterPosition(1).itemView
				.findViewById(R.id.advance_atten)).getText().toString()));

		// Unfollowing deletes the event, and the provider's events/<id> delete also removes its
		// reminders.
		lv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.advance_atten_layout).performClick();
		until(() -> events("周线级别的趋势判断") == 0);
		assertFalse(store.follows(account.cid).contains("c102"));
		assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI));

		Intent des = new Intent(advance, LivingDesActivity.class).putExtra("title", "周线级别的趋势判断")
				.putExtra("content", "如何用周K线判断中期趋势。");
		LivingDesActivity d = Robolectric.buildActivity(LivingDesActivity.class, des).setup().get();
		assertEquals("如何用周K线判断中期趋势。", ((TextView) d.findViewById(R.id.class_living_content)).getText().toString());
	}

	/**
	 * Counts calendar events whose title matches exactly.
	 */
	private static int events(String title) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				null, CalendarContract.Events.TITLE + "=?", new String[]{title}, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static int count(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void serviceChatGetsTheAnswerAndKeepsBothAfterReopening() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_kefu).performClick();
		Intent open = next(main);
		assertEquals(KefuTalkActivity.class.getName(), open.getComponent().getClassName());
		KefuTalkActivity talk = Robolectric.buildActivity(KefuTalkActivity.class, open).setup().get();
		assertEquals("客服小罗", ((TextView) talk.findViewById(R.id.textView1)).getText().toString());

		// An empty input only shows a toast and adds no row.
		talk.findViewById(R.id.cs_send).performClick();
		assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());

		((EditText) talk.findViewById(R.id.cs_input)).setText("怎么开通level2");
		talk.findViewById(R.id.cs_send).performClick();
		final ListView lv = (ListView) talk.findViewById(R.id.im_talk_lv);
		// Two rows are expected: the user's message and the automatic reply.
		until(() -> lv.getCount() == 2);
		assertEquals(2, store.kefu(account.cid).size());
		assertEquals("怎么开通level2", row(lv, 0));
		assertEquals("您好，我是客服小罗，已收到您的消息：“怎么开通level2”，我们会尽快为您解答。", row(lv, 1));

		talk.finish();
		// A new screen built from the same intent must load both lines again rather than start
		// empty.
		KefuTalkActivity again = Robolectric.buildActivity(KefuTalkActivity.class, open).setup().get();
		ListView lv2 = (ListView) again.findViewById(R.id.im_talk_lv);
		assertEquals(2, lv2.getCount());
		assertEquals("您好，我是客服小罗，已收到您的消息：“怎么开通level2”，我们会尽快为您解答。", row(lv2, 1));
	}

	/** The system calendar, as far as the reminders use it: calendars, events, reminders. */
	public static class Calendar extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path creates a database in memory, which is lost together with the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
					+ " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_access_level INTEGER,"
					+ " ownerAccount TEXT, visible INTEGER, sync_events INTEGER)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
					+ " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, account_name TEXT)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
					+ " minutes INTEGER, method INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The first path segment picks the table; Events.CONTENT_URI, for example, has the
			// path events.
			return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String table = uri.getPathSegments().get(0);
			// An event copies account_name from the calendar whose _id equals its calendar_id, or
			// null if there is none.
			if (table.equals("events")) {
				Cursor c = db.rawQuery("SELECT account_name FROM calendars WHERE _id = ?",
						new String[]{values.getAsString("calendar_id")});
				values.put("account_name", c.moveToFirst() ? c.getString(0) : null);
				c.close();
			}
			// Query parameters are dropped and the new row id is appended. A failed insert returns
			// -1, which gives a Uri ending in -1.
			return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table, null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String table = uri.getPathSegments().get(0);
			// A Uri with an id replaces the caller's selection with an _id match. For events, the
			// reminders that point at that event are deleted first.
			if (uri.getPathSegments().size() > 1) {
				selection = "_id = ?";
				args = new String[]{uri.getLastPathSegment()};
				if (table.equals("events")) {
					db.delete("reminders", "event_id = ?", args);
				}
			}
			return db.delete(table, selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getPathSegments().get(0), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
