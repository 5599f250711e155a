/*
 * Each test starts a local Backend, creates an account for a fixed mobile number, and logs in
 * through LoginActivity, so AuthUserInfo holds that account's cid and token. Tests then drive
 * fragments and activities under Robolectric, waiting with until and step, which run the main
 * looper and move the clock forward. Results are read from views, toasts and started intents, and
 * also from the Backend's recorded state, such as collects and shares. newsTab hosts
 * InfoTabFragment in a bare activity; adPage and follow pass links to a WebView client. Some tests
 * set CompassApp static fields (levels, auths, pay person) before the screens read them.
 */
package com.ez08.compass.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.CompassApp;
import com.ez08.compass.Finger;
import com.ez08.compass.R;
import com.ez08.compass.activity.AliPayTestActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.MyWebActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.activity.WebRoomActivity;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.fragment.InfoFragment;
import com.ez08.compass.fragment.InfoTabFragment;
import com.ez08.compass.tools.AdsManager;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.TotalFreeCount;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.wxapi.WXPayEntryActivity;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.server.Msg;
import com.ez08.server.NewsApi;
import com.ez08.server.PersonalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** News, web pages, share and pay against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Used both to create the server account and as the number typed on the login screen.
	 */
	private static final String MOBILE = "13700137000";

	private Backend backend;
	/**
	 * The server-side record; tests change its level and auths to shape what the server later
	 * answers.
	 */
	private AccountApi.Account account;

	@Before
	public void startServerAndLogIn() throws Exception {
		backend = new Backend();
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		account = AccountApi.store(backend).create(MOBILE);
		// The account stores the MD5 of the password in UTF-8, while the login screen is given the
		// plain "secret1".
		account.pwd = MD5.mD5Encode("secret1", "UTF-8");
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.login_phone)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		// The click sends the login request; next waits until the answer has started MainActivity.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// The logged-in cid is what later URLs, read lists, collects and shares are keyed by.
		assertEquals(account.cid, AuthUserInfo.getMyCid());
		// The login screen closes once the main screen is up.
		screen.pause().stop().destroy();
	}

	@After
	public void stopServer() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (at most 5 s). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each step, so a condition that already holds returns at
		// once. Running out of rounds does not fail here; callers assert afterwards.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			step();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the main looper's due tasks one at a time with the clock moving on 1 ms each, so the
	 * pull frame's scroll animation (which re-posts itself until its time is up) comes to an end.
	 */
	private static void step() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The 2000-task cap stops a task that keeps posting itself from looping forever.
		for (int k = 0; k < 2000 && !looper.isIdle(); k++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
		// The extra 10 ms makes delayed tasks due for the next call.
		ShadowSystemClock.advanceBy(Duration.ofMillis(10));
	}

	private static void toast(final String text) throws Exception {
		// Asserting after the wait makes a missing toast fail with the expected and the actual
		// text.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the screen to start another and returns that one's intent. */
	private static Intent next(final Activity a) throws Exception {
		// Peeking leaves the intent in place; getNextStartedActivity then removes it, so a later
		// call sees the following screen.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
		return i;
	}

	/**
	 * The news tab as MainActivity.createPage(1) makes it, in a bare host (the main screen's stock
	 * page keeps Robolectric's looper busy with its pull animation).
	 */
	private static InfoTabFragment newsTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		InfoTabFragment tab = new InfoTabFragment();
		// commit is not immediate; the step below runs the pending transaction, so the returned
		// tab already has its view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		step();
		return tab;
	}

	private static InfoFragment firstPage(InfoTabFragment tab) {
		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.info_tab_pager);
		// The adapter's item 0 is the first category page, whose list the tests read.
		return (InfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
	}

	private static RecyclerView list(Fragment page) {
		return (RecyclerView) page.getView().findViewById(R.id.info_lv);
	}

	private static int count(Fragment page) {
		return list(page).getAdapter().getItemCount();
	}

	/** Once the page's refresh is over, a finger drags its list to the end and on up, then lifts. */
	private static void loadMore(Fragment page) throws Exception {
		final PtrFrameLayout frame = (PtrFrameLayout) page.getView().findViewById(R.id.info_lv_frame);
		// The drag is only sent after the page's refresh has finished.
		until(() -> !frame.isRefreshing());
		Finger.dragUp(frame);
	}

	/** WebActivity opened on an advert/H5 page (links are followed there). */
	private static WebActivity adPage(String url) {
		ItemStock page = new ItemStock();
		page.setUrl(url);
		// Passes the same extras the banner click produces: ifFromAd set and an ItemStock carrying
		// the URL.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("entity", page).putExtra("ifFromAd", true);
		return Robolectric.buildActivity(WebActivity.class, i).setup().get();
	}

	private static boolean follow(Activity a, String url) {
		WebView wv = (WebView) a.findViewById(R.id.wv);
		// Calls the client directly; true means the page handled the link itself instead of
		// loading it.
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	@Test
	public void unpaidNewsTabShowsThreeCategoriesAndPagesTheirLists() throws Exception {
		InfoTabFragment tab = newsTab();
		View root = tab.getView();
		// An unpaid user sees the nolevel tab bar in place of the title bar, with three
		// categories.
		assertEquals(View.VISIBLE, root.findViewById(R.id.info_tab_nolevel).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.info_bartitle).getVisibility());
		final ViewPager pager = (ViewPager) root.findViewById(R.id.info_tab_pager);
		assertEquals(3, pager.getAdapter().getCount());

		final InfoFragment first = (InfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		// Each page starts with 10 rows and each drag adds the next 10.
		until(() -> count(first) == 10);
		assertEquals(10, count(first));
		loadMore(first);
		until(() -> count(first) == 20);
		assertEquals(20, count(first));

		((LinearLayout) root.findViewById(R.id.info_tab_nolevel)).getChildAt(2).performClick();
		final InfoFragment third = (InfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		until(() -> third.getView() != null && count(third) == 10);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(10, count(third));
		loadMore(third);
		until(() -> count(third) == 20);
		loadMore(third);
		// The third load brings only the rest of NewsApi.ARTICLES, so the count stops there.
		until(() -> count(third) == NewsApi.ARTICLES);
		assertEquals(NewsApi.ARTICLES, count(third));
	}

	@Test
	public void paidLevelGetsSixCategoriesAndTheirLists() throws Exception {
		// Level 0 is set both on the server account and in the app, and gives six categories.
		account.level = 0;
		CompassApp.CUSTOMER_LEVEL = 0;
		InfoTabFragment tab = newsTab();
		View root = tab.getView();
		assertEquals(View.GONE, root.findViewById(R.id.info_tab_nolevel).getVisibility());
		ViewPager pager = (ViewPager) root.findViewById(R.id.info_tab_pager);
		assertEquals(6, pager.getAdapter().getCount());
		// Selecting page 1 makes the pager create its view, so its list starts loading.
		pager.setCurrentItem(1);
		final InfoFragment paid = (InfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		until(() -> paid.getView() != null && count(paid) == 10);
		assertEquals(10, count(paid));
	}

	@Test
	public void bannerForAMissingAuthOpensThePayPage() throws Exception {
		// AdsManager keeps the first Application it saw; each test has its own.
		Field single = AdsManager.class.getDeclaredField("instance");
		// Clearing the private static singleton lets getInstance build a new manager on this
		// test's Application.
		single.setAccessible(true);
		single.set(null, null);
		// The adverts must have loaded before the tab builds its first page.
		assertTrue(AdsManager.getInstance(RuntimeEnvironment.getApplication()).loadAdverts());
		InfoTabFragment tab = newsTab();
		final InfoFragment first = firstPage(tab);
		until(() -> count(first) == 10 && list(first).getChildCount() > 0);
		// Without the cxjc auth, the first row carries the advert image.
		assertNotNull(list(first).getChildAt(0).findViewById(R.id.info_advert_img));
		list(first).getChildAt(0).findViewById(R.id.info_advert_img).performClick();
		Intent open = next(tab.getActivity());
		assertTrue(open.getBooleanExtra("ifFromAd", false));
		// Expected URL: server address, the cxjc unlock page, then personid set to the cid and
		// skey set to the login token.
		assertEquals(backend.address() + "/h5/cxjc/unlock.html?personid=" + account.cid + "&skey=" + AuthUserInfo.getMyToken(),
				((ItemStock) open.getSerializableExtra("entity")).getUrl());

		// Gives the user an auth entry for cxjc, the same key as the unlock path; a fresh tab then
		// shows no advert in the first row.
		CompassApp.CUSTOMER_AUTHS = "[[\"i\",\"cxjc\",\"长线决策\",\"1\",\"30\",\"2024-01-01\",\"2099-01-01\"]]";
		final InfoFragment again = firstPage(newsTab());
		until(() -> count(again) == 10 && list(again).getChildCount() > 0);
		assertEquals(null, list(again).getChildAt(0).findViewById(R.id.info_advert_img));
	}

	@Test
	public void articleOpensInWebActivityAndIsCollectedAndUncollected() throws Exception {
		InfoTabFragment tab = newsTab();
		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.info_tab_pager);
		final InfoFragment first = (InfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		until(() -> count(first) == 10 && list(first).getChildCount() > 0);
		// Clicking an article both starts WebActivity and records the article id as read for this
		// cid in the local database.
		list(first).getChildAt(0).performClick();
		Intent open = next(tab.getActivity());
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		android.database.Cursor read = IMDBHelper.getInstance(tab.getActivity()).getInfoIdList(account.cid);
		assertTrue(read.moveToNext());
		assertEquals("1_25", read.getString(0));
		read.close();

		final WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		String loaded = shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
		// The article URL starts with its newsid and then carries further parameters after "&".
		assertTrue(loaded, loaded.startsWith(backend.address() + "/app/news.php?newsid=1_25&"));
		// Shown by the layout too: hidden here so that the wait is for the collected-or-not answer.
		web.findViewById(R.id.collect_btn).setVisibility(View.GONE);
		until(() -> web.findViewById(R.id.collect_btn).getVisibility() == View.VISIBLE);

		// This is the server's live list, so its size can be checked after each click.
		List<Msg> collects = backend.state(PersonalApi.Store.class).collects(account.cid);
		web.findViewById(R.id.collect_btn).performClick();
		// Waiting for the toast makes sure the server has answered before the list is checked.
		toast("收藏成功");
		assertEquals(1, collects.size());
		assertEquals("1_25", collects.get(0).str("id"));
		assertEquals(View.VISIBLE, web.findViewById(R.id.cancel_collect_btn).getVisibility());

		web.findViewById(R.id.cancel_collect_btn).performClick();
		toast("取消收藏成功");
		// The same list object is emptied by the cancel.
		assertTrue(collects.isEmpty());
		assertEquals(View.VISIBLE, web.findViewById(R.id.collect_btn).getVisibility());
	}

	@Test
	public void znzappLinksOpenTheScreensTheyName() throws Exception {
		WebActivity web = adPage(backend.address() + "/h5/cxjc/intro.html?from=x");
		// gotoinfo opens another WebActivity on news.php with the given id.
		assertTrue(follow(web, "znzapp://gotoinfo?id=77&type=0"));
		Intent info = next(web);
		assertEquals(WebActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(((ItemStock) info.getSerializableExtra("entity")).getUrl().endsWith("news.php?newsid=77"));

		assertTrue(follow(web, "znzapp://gotovideo?id=8"));
		// gotovideo starts a screen with type extra 1.
		assertEquals(1, next(web).getIntExtra("type", -1));

		// The return value is not checked here; the started intent is.
		follow(web, "znzapp://gotolive?id=r1");
		Intent live = next(web);
		assertEquals(WebRoomActivity.class.getName(), live.getComponent().getClassName());
		WebRoomActivity room = Robolectric.buildActivity(WebRoomActivity.class, live).setup().get();
		assertTrue(shadowOf((WebView) room.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("course.php?roomid=r1"));

		follow(web, "znzapp://gotostock?id=SHHQ600000");
		assertEquals("com.ez08.compass.activity.StockVertcialTabActivity", next(web).getComponent().getClassName());
		// gotostock puts the stock first in CompassApp.mStockList before it starts the vertical
		// tab screen.
		assertEquals("SHHQ600000", CompassApp.mStockList.get(0).code);
	}

	@Test
	public void alipayLinkOfAnH5PageReachesPayTaskAndEndsUnpaid() throws Exception {
		WebActivity web = adPage(backend.address() + "/h5/cxjc/unlock.html?from=x");
		// The sign parameter is URL-encoded; personid is the cid and pwd is the plain password.
		String pay = "http://x/pay?paytype=alipay&sign=app_id%3Dc%26method%3Dpay%26sign%3Du&personid="
				+ account.cid + "&pwd=secret1&sl=0";
		assertTrue(follow(web, pay));
		Intent result = next(web);
		// The payment does not complete here, so the pay result screen gets status -1 for alipay.
		assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("alipay", result.getStringExtra("type"));
		assertEquals(-1, result.getIntExtra("status", 0));
		// The pay link's personid is kept for the result screen.
		assertEquals(account.cid, CompassApp.PAY_PERSONID);

		WXPayEntryActivity done = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
		toast("支付失败");
		assertTrue(done.isFinishing());
		// A failed payment leaves the level at -1.
		assertEquals(-1, CompassApp.CUSTOMER_LEVEL);

		// The wxpay link is handled too, but stops at a toast because the WeChat client is
		// missing.
		assertTrue(follow(web, "http://x/pay?paytype=wxpay&appid=a&prepayid=p&sign=s"));
		toast("请您先安装微信客户端!");
	}

	@Test
	public void finishedPaymentBringsTheNewLevelAndAuths() throws Exception {
		// The server account is set up as after a payment, and the app fields as the pay page
		// would leave them; status 0 is the success result.
		account.level = 0;
		account.auths = "[[\"i\",\"cxjc\",\"长线决策\",\"1\",\"30\",\"2024-01-01\",\"2099-01-01\"]]";
		CompassApp.PAY_PERSONID = account.cid;
		CompassApp.CUSTOMER_PAYED_LEVEL = "0";
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("type", "alipay").putExtra("status", 0);
		WXPayEntryActivity done = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
		toast("更新成功");
		// On success the screen fetches the level and auths from the server, then goes back to
		// MainActivity and closes itself.
		assertEquals(0, CompassApp.CUSTOMER_LEVEL);
		assertEquals(account.auths, CompassApp.CUSTOMER_AUTHS);
		assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void threeFreeStocksAWeekThenTheQuotaIsFull() {
		// Two distinct stocks leave room; the third fills the quota. After that a new code is
		// refused, but a code already counted still passes.
		TotalFreeCount free = new TotalFreeCount(RuntimeEnvironment.getApplication());
		free.increase("SHHQ600000", "浦发银行");
		free.increase("SZHQ000001", "平安银行");
		assertFalse(free.isFull("SHHQ600519"));
		free.increase("SHHQ600519", "贵州茅台");
		assertTrue(free.isFull("SHHQ601318"));
		assertFalse(free.isFull("SZHQ000001"));
		// The codes are listed without their market prefix, in the order they were added.
		assertTrue(free.getArgs().startsWith("&stocks=600000,"));
	}

	@Test
	public void shareLinkOfAPageIsSharedAndReported() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
				.putExtra("title", "方案").putExtra("url", backend.address() + "/h5/qshj/intro.html?func=qshj");
		MyWebActivity page = Robolectric.buildActivity(MyWebActivity.class, i).setup().get();
		// The share link carries a URL-encoded title, content, url and id 42; item 0 of the dialog
		// picks a share target.
		assertTrue(follow(page, "znzapp://share?title=%E8%B6%8B%E5%8A%BF&content=c&url=http%3A%2F%2Fx&id=42"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toast(" 分享成功啦");
		final List<String> shares = backend.state(NewsApi.Store.class).shares;
		until(() -> !shares.isEmpty());
		// The server records the share as cid, id and "info", joined by commas.
		assertEquals(account.cid + ",42,info", shares.get(0));
	}

	@Test
	public void aliPayTestOrderShowsItsResult() throws Exception {
		// Resetting first means the wait can only end on this activity's toast, whose text is
		// empty.
		ShadowToast.reset();
		Robolectric.buildActivity(AliPayTestActivity.class).setup();
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dragUpAfterTheShortLastPageLoadsNothing() throws Exception {
		final InfoFragment first = firstPage(newsTab());
		until(() -> count(first) == 10);
		loadMore(first);
		until(() -> count(first) == 20);
		loadMore(first);
		until(() -> count(first) == NewsApi.ARTICLES);
		loadMore(first);
		// Fifty rounds of step with 20 ms sleeps give any extra load time to arrive. The count
		// must stay the same, and the list's translation must return to 0 after the drag.
		for (int i = 0; i < 50; i++) {
			step();
			Thread.sleep(20);
		}
		assertEquals(NewsApi.ARTICLES, count(first));
		assertEquals(0f, list(first).getTranslationY(), 0f);
	}
}
