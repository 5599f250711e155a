/*
 * Tests the personal centre and the screens it opens against a local Backend: profile display,
 * head image upload, name editing, the message centre, feedback, settings, collections with
 * paging, developer mode, update checks and the developer screen. Before each test a new backend
 * is started and a user logs in through the login screen, whose controller is then destroyed;
 * after each test the backend is stopped. Screens are opened the way the app opens them: a click's
 * started intent is captured with next and built into a real activity. Server effects are read
 * back through PersonalApi.Store and the account object.
 */
package com.ez08.compass.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.Finger;
import com.ez08.compass.R;
import com.ez08.compass.activity.AboutActivity;
import com.ez08.compass.activity.CommonSettingActivity;
import com.ez08.compass.activity.DeveloperActivity;
import com.ez08.compass.activity.FeedBackActivity;
import com.ez08.compass.activity.InfoDetailActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.MessageCenterActivity;
import com.ez08.compass.activity.MyCollectActivity;
import com.ez08.compass.activity.PersonActivity;
import com.ez08.compass.activity.PersonalActivity;
import com.ez08.compass.activity.StockTopActivity;
import com.ez08.compass.autoupdate.updateModule.AutoUpdateActivity;
import com.ez08.compass.autoupdate.updateModule.AutoUpdatePacket;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.tools.AdsManager;
import com.ez08.compass.tools.AlarmTools;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.CircleImageView;
import com.ez08.compass.view.PushMessageDialog;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.Msg;
import com.ez08.server.PersonalApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

/** The personal centre against the backend stand-in, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * The same number creates the account and is typed into the login screen.
	 */
	private static final String MOBILE = "13900139000";
	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	private Backend backend;
	private AccountApi.Account account;
	private PersonalApi.Store store;

	@Before
	public void startServerAndLogIn() throws Exception {
		backend = new Backend();
		// start(0) binds a free port; the property must be set before the login screen is built so
		// its requests reach this backend.
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		store = backend.state(PersonalApi.Store.class);
		account = AccountApi.store(backend).create(MOBILE);
		account.pwd = MD5.mD5Encode("secret1", "UTF-8");
		// The server-side real name is what the centre and the name editor show at first.
		account.realname = "张三";
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_phone)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		until(() -> AuthUserInfo.isLogined());
		assertEquals(account.cid, AuthUserInfo.getMyCid());
		// The login screen hands over to the main screen and closes.
		shadowOf(login).getNextStartedActivity();
		// Login starts the main screen and finishes itself; the controller then runs the rest of
		// its lifecycle so the login screen is torn down before the test body begins.
		assertTrue(login.isFinishing());
		controller.pause().stop().destroy();
	}

	@After
	public void stopServer() {
		backend.stop();
	}

	/** Runs the main looper (its clock too) until the condition holds (at most 5 s). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// idleFor also moves the looper clock forward 10 ms, so delayed posts fire. Unlike the
		// self-selected session's helper, this one does not assert at the end, so callers check
		// the condition themselves after about 5 s.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private static void toast(final String text) throws Exception {
		// The latest toast is polled and then asserted, because until alone does not fail when it
		// times out.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the screen to start another and returns that one's intent. */
	private static Intent next(final Activity a) throws Exception {
		// peek does not consume the intent while waiting; getNextStartedActivity then removes it
		// so a later call sees the next screen.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
		return i;
	}

	/** The personal centre as the app opens it: main screen, then the person tab. */
	private PersonActivity centre() throws Exception {
		// The tab click only starts PersonActivity through an intent. That intent is built into a
		// real activity, and the looper is idled so the loading work it posts runs before the test
		// reads it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_person).performClick();
		Intent i = next(main);
		assertEquals(PersonActivity.class.getName(), i.getComponent().getClassName());
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	/** Clicks a row of the centre and returns the intent of the screen it opens. */
	private static Intent row(PersonActivity p, int id) throws Exception {
		p.findViewById(id).performClick();
		return next(p);
	}

	@Test
	public void centreShowsNameAndCardNumber() throws Exception {
		PersonActivity p = centre();
		// The phone label shows the card number, which is the account's cid with a 卡号: prefix.
		assertEquals("张三", text(p, R.id.txt_name));
		assertEquals("卡号:" + account.cid, text(p, R.id.txt_phone));
		assertEquals(View.GONE, p.findViewById(R.id.ll_developer_mode).getVisibility());
		// No picture yet: the placeholder shows where to tap.
		assertNotNull(((CircleImageView) p.findViewById(R.id.img_head_icon)).getDrawable());
	}

	@Test
	public void headImageFromTheGalleryIsUploadedAndShown() throws Exception {
		// The picked file goes in the app's cache directory so that a file Uri to it can be
		// returned as the gallery result.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(PNG);
		out.close();
		PersonActivity p = centre();
		p.findViewById(R.id.img_head_icon).performClick();
		// Item 1 of the head image dialog starts an ACTION_PICK for a result, as the next
		// assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning RESULT_OK with the file's Uri imitates the gallery; the screen then uploads
		// the file in the background.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		until(() -> !AuthUserInfo.getMyPicid().isEmpty());
		// The server stored the exact bytes under account.imageid, and the app's picture id ends
		// with an image URL for that id.
		assertArrayEquals(PNG, store.image(account.imageid));
		assertTrue(AuthUserInfo.getMyPicid().endsWith("/image?id=" + account.imageid));
		final CircleImageView head = (CircleImageView) p.findViewById(R.id.img_head_icon);
		// The new head image is loaded after the upload, so the test waits until the view holds a
		// decoded bitmap instead of the placeholder.
		until(() -> head.getDrawable() instanceof BitmapDrawable);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void headImageThatIsNoPictureGetsTheServersMessage() throws Exception {
		File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.txt");
		FileOutputStream out = new FileOutputStream(txt);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		PersonActivity p = centre();
		p.findViewById(R.id.img_head_icon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		// A file that is not an image gets the server's error as a toast, and the account keeps an
		// empty image id.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
		toast("不支持的图片格式");
		assertEquals("", account.imageid);
	}

	@Test
	public void nameEditReachesTheServerAndTheCentre() throws Exception {
		PersonActivity centre = centre();
		// The centre stays open while the name is edited here; the test checks that its name also
		// changes, so the update reaches other open screens.
		PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertEquals("张三", text(p, R.id.txt_user_name));
		p.findViewById(R.id.tr_user_name).performClick();
		// The name row opens a dialog with an et_content field; its positive button submits the
		// new name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("李四同学");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "李四同学".equals(text(centre, R.id.txt_name)));
		assertEquals("李四同学", text(p, R.id.txt_user_name));
		assertEquals("李四同学", account.realname);
	}

	@Test
	public void messageCentreListsOpensMarksReadAndDeletes() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		JSONArray stored = new JSONArray();
		// Builds three unread push messages, p1 to p3, in the JSON form the message centre reads
		// from preferences.
		for (int i = 1; i <= 3; i++) {
			stored.put(new JSONObject().put("pushid", "p" + i).put("title", "消息" + i).put("description", "内容" + i)
					.put("imgurl", "").put("uri", "").put("pushtype", "1").put("usertype", "0").put("time", "")
					.put("starttime", "").put("endtime", "").put("ifhasfind", false).put("receivertime", "12-0" + i));
		}
		// The key includes the account's cid. commit writes at once, so the screen finds the list
		// when it is created.
		ctx.getSharedPreferences("pushlist&" + account.cid, Context.MODE_PRIVATE).edit()
				.putString("list", stored.toString()).commit();

		MessageCenterActivity m = Robolectric.buildActivity(MessageCenterActivity.class,
				row(centre(), R.id.ll_message_center)).setup().get();
		ListView list = (ListView) m.findViewById(R.id.lv_message_list);
		assertEquals(3, list.getAdapter().getCount());
		// Newest (stored last) first; opening it marks it read in storage and shows it.
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PushMessageDialog);
		// Storage keeps its original order, so the opened newest message is index 2 and is now
		// marked read, while index 0 stays unread.
		JSONArray after = new JSONArray(ctx.getSharedPreferences("pushlist&" + account.cid, Context.MODE_PRIVATE)
				.getString("list", ""));
		assertTrue(after.getJSONObject(2).getBoolean("ifhasfind"));
		assertFalse(after.getJSONObject(0).getBoolean("ifhasfind"));

		// Edit mode, select all, then delete: the list empties, the no-message label shows, and
		// the stored string becomes "".
		m.findViewById(R.id.tv_edit).performClick();
		m.findViewById(R.id.tv_all_select).performClick();
		m.findViewById(R.id.btn_delete).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_no_message).getVisibility());
		assertEquals("", ctx.getSharedPreferences("pushlist&" + account.cid, Context.MODE_PRIVATE).getString("list", ""));
	}

	/** The broadcast receivers of the screen's class still registered (all screens here share one context). */
	private static int receivers(Class<? extends Activity> screen) {
		// Only receivers whose class is declared inside the given screen class are counted, so
		// receivers of other screens are ignored.
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass().getEnclosingClass() == screen) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void messageCentreAndPushedNewsPageLeaveNoReceiverWhenClosed() throws Exception {
		ActivityController<MessageCenterActivity> m = Robolectric.buildActivity(MessageCenterActivity.class,
				row(centre(), R.id.ll_message_center)).setup();
		// The message centre registers two receivers; after back, pause, stop and destroy, none
		// may remain.
		assertEquals(2, receivers(MessageCenterActivity.class));
		m.get().findViewById(R.id.iv_back).performClick();
		assertTrue(m.get().isFinishing());
		m.pause().stop().destroy();
		assertEquals(0, receivers(MessageCenterActivity.class));

		// A pushed news page, opened by the main screen.
		PushMessageEntity pme = new PushMessageEntity();
		// With action gotopage, the main screen opens InfoDetailActivity for this push, as
		// asserted below.
		pme.setPushid("p1");
		pme.setAction("gotopage");
		pme.setUrl("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notify", pme)).setup().get();
		Intent page = next(main);
		assertEquals(InfoDetailActivity.class.getName(), page.getComponent().getClassName());
		ActivityController<InfoDetailActivity> info = Robolectric.buildActivity(InfoDetailActivity.class, page).setup();
		assertEquals(1, receivers(InfoDetailActivity.class));
		// Back finishes the page; destroying it must unregister its single receiver.
		info.get().onBackPressed();
		assertTrue(info.get().isFinishing());
		info.pause().stop().destroy();
		assertEquals(0, receivers(InfoDetailActivity.class));
	}

	@Test
	public void feedbackIsStoredAndEmptyFeedbackGetsTheServersMessage() throws Exception {
		// Sending empty feedback first shows the server's message and stores nothing. Sending real
		// text then shows success, closes the screen, and stores the text as the first feedback.
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, row(centre(), R.id.feedback)).setup().get();
		f.findViewById(R.id.feed_back_btn).performClick();
		toast("反馈内容不能为空");
		assertTrue(store.feedback.isEmpty());
		((EditText) f.findViewById(R.id.feed_back_editetext)).setText("行情刷新很快");
		f.findViewById(R.id.feed_back_btn).performClick();
		toast("提交成功");
		assertTrue(f.isFinishing());
		assertEquals("行情刷新很快", store.feedback.get(0));
	}

	@Test
	public void settingsToggleTheReminderAndClearTheChatHistory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Calendar read and write permissions are granted to the application before the settings
		// screen opens.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		ContentValues row = new ContentValues();
		row.put("personCid", "kf001");
		row.put("msg", "你好");
		// One chat message row is inserted so that clearing the cache has something to delete; the
		// count is checked to be zero afterwards.
		IMDBHelper.getInstance(app).getWritableDatabase().insert(IMDBHelper.TABLE_MESSAGE, null, row);

		CommonSettingActivity s = Robolectric.buildActivity(CommonSettingActivity.class,
				row(centre(), R.id.common_set)).setup().get();
		s.findViewById(R.id.common_slipswitch).performClick();
		// The preference read defaults to true, so reading false shows that the tap wrote the
		// switch off.
		assertFalse(app.getSharedPreferences(AlarmTools.SLIPWITCH_KEY, 0).getBoolean(AlarmTools.SLIPWITCH_KEY, true));
		s.findViewById(R.id.clear_cache).performClick();
		// Clearing asks for confirmation first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("清除成功");
		assertEquals(0, DatabaseUtils.queryNumEntries(IMDBHelper.getInstance(app).getReadableDatabase(),
				IMDBHelper.TABLE_MESSAGE));
	}

	private static Msg collect(String id, String title, String imageid, long time) {
		// The id is also built into the url, and the content is made from the title.
		return new Msg("msg.znt.collect").put("id", id).put("title", title).put("url", "http://news.example/a?id=" + id)
				.put("imageid", imageid).put("content", title + "的正文").put("category", "要闻").put("time", time)
				.put("type", 1);
	}

	/** Opens the collections from the centre. */
	private MyCollectActivity collections() throws Exception {
		Intent open = row(centre(), R.id.my_collect);
		return Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
	}

	@Test
	public void collectionsListTwoAndDeleteOne() throws Exception {
		// n2 has the later time and is listed first; deleting it leaves only n1 on the server.
		store.addCollect(account.cid, collect("n1", "第一篇", "", 1700000000000L));
		store.addCollect(account.cid, collect("n2", "第二篇", "", 1700000100000L));
		collectionsListTwoAndDeleteOne(collections());
	}

	@Test
	public void collectionsPageOnAfterTheLastIdTenAtATime() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve entries whose times are 1 ms apart. The first page shows 10, and one drag up
			// loads the remaining 2.
			store.addCollect(account.cid, collect("n" + i, "第" + i + "篇", "", 1700000000000L + i));
		}
		MyCollectActivity c = collections();
		final RecyclerView list = (RecyclerView) c.findViewById(R.id.my_collection_lv);
		until(() -> list.getAdapter().getItemCount() == 10);
		// The screen asks for the first page three times (create, auto-refresh, resume): let every
		// answer arrive before asking for the next page.
		for (int i = 0; i < 50; i++) {
			// 50 rounds of 20 ms, about 1 s of real and looper time, so all the repeated
			// first-page answers arrive before paging.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		View frame = c.findViewById(R.id.my_collection_lv_frame);
		// A drag up on the frame asks for the page after the last loaded id.
		Finger.dragUp(frame);
		until(() -> list.getAdapter().getItemCount() == 12);
		assertEquals(12, list.getAdapter().getItemCount());
		// After the short last page a drag opens the footer until the empty answer closes it.
		Finger.dragUp(frame);
		assertTrue(list.getTranslationY() < 0);
		until(() -> list.getTranslationY() == 0);
		assertEquals(0f, list.getTranslationY(), 0f);
		assertEquals(12, list.getAdapter().getItemCount());
	}

	private void collectionsListTwoAndDeleteOne(MyCollectActivity c) throws Exception {
		final RecyclerView list = (RecyclerView) c.findViewById(R.id.my_collection_lv);
		// Waiting for a view holder at position 1 ensures both rows are laid out before row 0 is
		// read.
		until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
		assertEquals("第二篇", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
				.findViewById(R.id.time_name)).getText().toString());
		// Edit mode adds checkboxes to the rows; idling lets the list redraw before row 0's
		// checkbox is clicked.
		c.findViewById(R.id.collect_edite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collect_check).performClick();
		c.findViewById(R.id.collect_del).performClick();
		toast("取消收藏成功");
		until(() -> list.getAdapter().getItemCount() == 1);
		// The server confirms the deletion: only n1 is left in the account's collections.
		assertEquals(1, store.collects(account.cid).size());
		assertEquals("n1", store.collects(account.cid).get(0).str("id"));
	}

	@Test
	public void tenQuickTapsOnTheLogoTurnDeveloperModeOn() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, row(centre(), R.id.about_app)).setup().get();
		// Ten clicks on the logo area turn developer mode on in the static flag and save it as
		// developer_mode in the kefu preferences.
		for (int i = 0; i < 10; i++) {
			a.findViewById(R.id.rl_compass_logo_and_version_code).performClick();
		}
		toast("您已开启开发者模式");
		assertEquals(1, CompassApp.DEVELOPER_MODE);
		assertEquals(1, a.getSharedPreferences("kefu", 0).getInt("developer_mode", 0));
	}

	@Test
	public void updateCheckSaysUpToDateOrOpensTheUpdateScreen() throws Exception {
		// loadInit fetches the update information from the server. It is called again after
		// releaseVersion changes so that the app sees the newer version.
		assertTrue(AdsManager.getInstance(RuntimeEnvironment.getApplication()).loadInit());
		PersonActivity p = centre();
		p.findViewById(R.id.software_update).performClick();
		// While the server version is not newer, the tap only shows a toast ending in the current
		// version and 已是最新版本.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(CompassApp.VERSION + " 已是最新版本"));

		store.releaseVersion = "99.0";
		assertTrue(AdsManager.getInstance(RuntimeEnvironment.getApplication()).loadInit());
		Intent update = row(p, R.id.software_update);
		assertEquals(AutoUpdateActivity.class.getName(), update.getComponent().getClassName());
		// The update screen's intent carries an AutoUpdatePacket under "up", and its target
		// version is the one the server released.
		assertEquals(store.releaseVersion, ((AutoUpdatePacket) update.getSerializableExtra("up")).getTver());
	}

	private static boolean hasStatis(String event) {
		// Scans every stored statistics record (Long.MAX_VALUE as the query bound) and matches the
		// event name in its first column.
		for (String[] r : CompassApp.mgr.query(Long.MAX_VALUE)) {
			if (r[0].equals(event)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void developerScreenSwitchesInstallModeOpensTestRanksAndUploadsStatistics() throws Exception {
		// Developer mode is set both in preferences and in the static flag before the centre
		// opens, so the centre shows the developer row.
		RuntimeEnvironment.getApplication().getSharedPreferences("kefu", 0).edit().putInt("developer_mode", 1).commit();
		CompassApp.DEVELOPER_MODE = 1;
		PersonActivity p = centre();
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_developer_mode).getVisibility());
		DeveloperActivity d = Robolectric.buildActivity(DeveloperActivity.class, row(p, R.id.ll_developer_mode))
				.setup().get();
		// Opening the screen uploads the recorded statistics; once the server has them they are dropped here.
		until(() -> !store.statis.isEmpty() && !hasStatis("personal.main"));
		// The uploaded text holds the event as personal.main followed by 0.
		assertTrue(store.statis.toString().contains("personal.main,0,"));
		assertFalse(hasStatis("personal.main"));
		// The install switch sets CompassApp.mFirstInstall and saves install_switch in the
		// viewpager preferences.
		d.findViewById(R.id.common_slipswitch).performClick();
		assertTrue(CompassApp.mFirstInstall);
		assertTrue(d.getSharedPreferences("viewpager", 0).getBoolean("install_switch", false));
		// The message_remind row on this screen opens StockTopActivity with a SimpleEntity of type
		// 21 under "seri".
		d.findViewById(R.id.message_remind).performClick();
		Intent rank = next(d);
		assertEquals(StockTopActivity.class.getName(), rank.getComponent().getClassName());
		assertEquals(21, ((SimpleEntity) rank.getSerializableExtra("seri")).getType());
	}
}
