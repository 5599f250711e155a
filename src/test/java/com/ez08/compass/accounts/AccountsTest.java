/*
 * Runs the login, SMS, registration, password and logout screens against a Backend started on a
 * loopback port before each test and stopped after it. Issued codes, SMS texts and account records
 * are read from its AccountApi store. Requests are answered on other threads, so the helpers poll
 * the main looper with short real sleeps. next consumes the intent a screen started, and each
 * follow-on screen is built from that intent. The tests then check the stored session, the toasts
 * and the store's accounts.
 */
package com.ez08.compass.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.FindPassActivity;
import com.ez08.compass.activity.ForgetPassActivity;
import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.KefuTalkActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.PersonActivity;
import com.ez08.compass.activity.ResetPassActivity;
import com.ez08.compass.activity.VerifyCodeActivity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.wxapi.WXPayEntryActivity;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;
import com.ez08.support.net.NetResponseHandler2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** The account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private static final String MOBILE = "13800138000";

	private Backend backend;
	private AccountApi.Store store;

	@Before
	public void startServer() throws Exception {
		backend = new Backend();
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		store = AccountApi.store(backend);
	}

	@After
	public void stopServer() {
		backend.stop();
	}

	// ---- helpers ----

	/** Runs the main looper until the condition holds (at most 5 s). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// 500 rounds of a 10 ms sleep give about 5 s. On timeout it returns quietly, so each
		// caller asserts afterwards.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void toast(final String text) throws Exception {
		// The assertion after waiting makes a timeout fail with both the expected and the actual
		// text shown.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the screen to start another and returns that one's intent. */
	private static Intent next(final Activity a) throws Exception {
		// peek first waits without consuming, and getNextStartedActivity then removes the intent
		// so the next call sees the following one.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
		return i;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String started(Intent i) {
		return i.getComponent().getClassName();
	}

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Opens the SMS screen of the given login-screen entry. */
	private VerifyCodeActivity verify(int entry) throws Exception {
		LoginActivity login = login();
		click(login, entry);
		return Robolectric.buildActivity(VerifyCodeActivity.class, next(login)).setup().get();
	}

	private AccountApi.Account account(String pwd) {
		AccountApi.Account a = store.create(MOBILE);
		// The store keeps the MD5 hex of the password, the same form later compared with a.pwd.
		a.pwd = MD5.mD5Encode(pwd, "UTF-8");
		return a;
	}

	/** Sends the login of the login screen; returns the screen. */
	private LoginActivity loginWith(String mobile, String pwd) {
		// Returns without waiting for the answer; callers follow with next or toast.
		LoginActivity login = login();
		type(login, R.id.login_phone, mobile);
		type(login, R.id.login_password, pwd);
		click(login, R.id.login_btn);
		return login;
	}

	// ---- the account flows ----

	@Test
	public void passwordLoginLandsInMainAsTheUnpaidUser() throws Exception {
		AccountApi.Account a = account("secret1");
		// A freshly created account is expected to come back unpaid: level -1 and no level-2
		// access.
		assertEquals(MainActivity.class.getName(), started(next(loginWith(MOBILE, "secret1"))));
		assertEquals(a.cid, AuthUserInfo.getMyCid());
		assertEquals(MOBILE, AuthUserInfo.getMyPhone());
		assertEquals(-1, CompassApp.CUSTOMER_LEVEL);
		assertFalse(CompassApp.HAS_LEVEL2);
	}

	@Test
	public void smsLoginWithTheIssuedCode() throws Exception {
		AccountApi.Account a = account("secret1");
		VerifyCodeActivity v = verify(R.id.login_sms);
		type(v, R.id.sphone_num, MOBILE);
		click(v, R.id.identify_click);
		// A registered number: the code is sent, and the "number exists" notice shows over the screen.
		final View exists = v.findViewById(R.id.regist_exist);
		// For a registered number the screen shows an overlay instead of a toast, and exist_cancle
		// dismisses it before the code is typed.
		until(() -> exists.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, exists.getVisibility());
		click(v, R.id.exist_cancle);
		type(v, R.id.identify_code, store.lastCode(MOBILE));
		click(v, R.id.setpass_next);
		assertEquals(MainActivity.class.getName(), started(next(v)));
		assertEquals(a.cid, AuthUserInfo.getMyCid());
	}

	@Test
	public void registerWithTheIssuedCodeThenLogInWithTheSmsPassword() throws Exception {
		VerifyCodeActivity v = verify(R.id.login_regist);
		type(v, R.id.sphone_num, MOBILE);
		click(v, R.id.identify_click);
		toast("验证码已发送");
		type(v, R.id.identify_code, store.lastCode(MOBILE));
		click(v, R.id.setpass_next);
		assertEquals(MainActivity.class.getName(), started(next(v)));
		AccountApi.Account a = store.byMobile(MOBILE);
		assertEquals(a.cid, AuthUserInfo.getMyCid());
		// The password arrives inside the SMS text; stripping non-digits turns a text such as
		// "pwd: 482913." into "482913".
		String pwd = store.lastSms(MOBILE).replaceAll("\\D", "");
		// Cleared so that the second login starts without a session.
		AuthUserInfo.clearUserInfo();
		assertEquals(MainActivity.class.getName(), started(next(loginWith(MOBILE, pwd))));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		account("secret1");
		LoginActivity login = login();
		click(login, R.id.login_forget);
		ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class, next(login)).setup().get();
		type(f, R.id.sphone_num, MOBILE);
		click(f, R.id.identify_click);
		toast("验证码已发送");
		type(f, R.id.identify_code, store.lastCode(MOBILE));
		type(f, R.id.passWord_edit, "newpass1");
		type(f, R.id.passWord_edit_sure, "newpass2");
		click(f, R.id.setpass_next);
		// The mismatch is checked on the device before any request, so the toast is asserted
		// without waiting.
		assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(f, R.id.passWord_edit_sure, "newpass1");
		click(f, R.id.setpass_next);
		assertEquals(LoginActivity.class.getName(), started(next(f)));
		// The new password is proved by a full login, not only by the store.
		assertEquals(MainActivity.class.getName(), started(next(loginWith(MOBILE, "newpass1"))));
	}

	@Test
	public void newPasswordAfterTheResetCodeIsSentAndTheServersAnswerShown() throws Exception {
		AccountApi.Account a = account("secret1");
		// The SMS screen in its reset mode (type 1), which no screen of the app opens.
		VerifyCodeActivity v = Robolectric.buildActivity(VerifyCodeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)
						.putExtra("type", VerifyCodeActivity.FORGET_PASS)).setup().get();
		type(v, R.id.sphone_num, MOBILE);
		click(v, R.id.identify_click);
		Intent find = next(v);
		assertEquals(FindPassActivity.class.getName(), started(find));
		FindPassActivity f = Robolectric.buildActivity(FindPassActivity.class, find).setup().get();
		type(f, R.id.passWord_edit, "newpass1");
		type(f, R.id.passWord_edit_sure, "newpass1");
		click(f, R.id.load_btn);
		// The stand-in also wants the SMS code, which this screen does not carry: its refusal is shown.
		toast("验证码错误");
		// The progress dialog must be the latest dialog and must be closed after the refusal, with
		// the stored password left unchanged.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MD5.mD5Encode("secret1", "UTF-8"), a.pwd);
	}

	@Test
	public void changePassword() throws Exception {
		AccountApi.Account a = account("secret1");
		next(loginWith(MOBILE, "secret1"));
		// Built after the login, so it works with the session that login stored.
		ResetPassActivity r = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		type(r, R.id.old_passWord_edit, "secret1");
		type(r, R.id.passWord_edit, "secret2");
		type(r, R.id.passWord_edit_sure, "secret2");
		click(r, R.id.load_btn);
		toast("密码修改成功");
		assertEquals(MD5.mD5Encode("secret2", "UTF-8"), a.pwd);
	}

	@Test
	public void logoutFromThePersonalCentreEndsTheSession() throws Exception {
		account("secret1");
		next(loginWith(MOBILE, "secret1"));
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// idle runs the work PersonActivity posts on creation before exit is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(p, R.id.exit);
		assertEquals(LoginActivity.class.getName(), started(next(p)));
		assertFalse(AuthUserInfo.isLogined());
		// The logout request travels beside this one: ask until the server has dropped the session.
		final Intent[] myInfo = new Intent[1];
		// Up to 20 requests are made. Each clears the slot, asks for the user info and waits for
		// its answer, and the loop stops once the answer's msg is the re-login text.
		for (int i = 0; i < 20 && (myInfo[0] == null || !"请重新登录".equals(myInfo[0].getStringExtra("msg"))); i++) {
			myInfo[0] = null;
			NetInterface.getMyInfo(new NetResponseHandler2() {
				@Override
				public void receive(int what, boolean isok, Intent data) {
					myInfo[0] = data;
				}
			}, 1);
			until(() -> myInfo[0] != null);
		}
		assertEquals("请重新登录", myInfo[0].getStringExtra("msg"));
	}

	@Test
	public void afterLogoutAnAccountWithoutAnAgentIsNotShownThePreviousOne() throws Exception {
		account("secret1");
		next(loginWith(MOBILE, "secret1"));
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		click(p, R.id.exit);
		assertEquals(LoginActivity.class.getName(), started(next(p)));
		AccountApi.Account other = store.create("13800138001");
		other.pwd = MD5.mD5Encode("secret2", "UTF-8");
		// An account with no agent: kefuid and kefuname are null on the server side.
		other.kefuid = null;
		other.kefuname = null;
		assertEquals(MainActivity.class.getName(), started(next(loginWith("13800138001", "secret2"))));
		KefuTalkActivity talk = Robolectric.buildActivity(KefuTalkActivity.class).setup().get();
		// The agent screen and CompassApp.KEFU_ID must be empty, not hold the previous account's
		// agent.
		assertEquals("", ((TextView) talk.findViewById(R.id.textView1)).getText().toString());
		assertEquals("", CompassApp.KEFU_ID);
	}

	@Test
	public void droppedSessionSendsBackToLogin() throws Exception {
		AccountApi.Account a = account("secret1");
		next(loginWith(MOBILE, "secret1"));
		// The server forgets the session while the app still holds it, so the next request must
		// lead back to login and leave the password untouched.
		store.dropSessions(a.cid);
		ResetPassActivity r = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		type(r, R.id.old_passWord_edit, "secret1");
		type(r, R.id.passWord_edit, "secret2");
		type(r, R.id.passWord_edit_sure, "secret2");
		click(r, R.id.load_btn);
		assertEquals(LoginActivity.class.getName(), started(next(r)));
		assertEquals(MD5.mD5Encode("secret1", "UTF-8"), a.pwd);
	}

	@Test
	public void pendingForcedLogoutShowsItsNoticeWhichLeadsToLogin() throws Exception {
		// Static flags are set before the screen is created. The screen shows the pending notice,
		// and confirming it opens login and clears forceLogout.
		MainActivity.forceLogout = true;
		MainActivity.forceMsg = "您的账号已在其他设备登录";
		ResetPassActivity r = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您的账号已在其他设备登录", shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(next(r)));
		assertFalse(MainActivity.forceLogout);
	}

	@Test
	public void loginOnAnotherDeviceKicksThisOneOutToLogin() throws Exception {
		account("secret1");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.login_phone, MOBILE);
		type(login.get(), R.id.login_password, "secret1");
		click(login.get(), R.id.login_btn);
		next(login.get());
		// LoginActivity is paused and stopped, as it is when MainActivity takes over.
		login.pause().stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The other device: a client with no session logs the account in.
		HttpURLConnection other = (HttpURLConnection) new URL(backend.address() + "/eznet").openConnection();
		other.setDoOutput(true);
		// A raw request with an empty token, meaning no session, logs the same mobile in with the
		// MD5 password.
		other.getOutputStream().write(("{\"token\":\"\",\"msg\":{\"name\":\"ez08.auth.login\",\"kv\":{\"mobile\":[\"s\",\""
				+ MOBILE + "\"],\"pwd\":[\"s\",\"" + MD5.mD5Encode("secret1", "UTF-8") + "\"]}}}").getBytes("UTF-8"));
		assertEquals(200, other.getResponseCode());
		// The app's next request still carries the old session; its answer is what should make
		// MainActivity start the force_logout intent.
		NetInterface.getMyInfo(new NetResponseHandler2() {
			@Override
			public void receive(int what, boolean isok, Intent data) {
			}
		}, 1);
		Intent kick = next(main);
		assertEquals("force_logout", kick.getAction());
		// Only created, not fully set up: creating HandleMessageActivity is enough for it to start
		// login.
		HandleMessageActivity handle = Robolectric.buildActivity(HandleMessageActivity.class, kick).create().get();
		assertEquals(LoginActivity.class.getName(), started(next(handle)));
	}

	@Test
	public void aLevelChangeRebuildsTheNewsTabForTheNewLevel() throws Exception {
		AccountApi.Account a = account("secret1");
		next(loginWith(MOBILE, "secret1"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_info);
		shadowOf(Looper.getMainLooper()).idle();
		// The unpaid user first sees the no-level view of the news tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_tab_nolevel).getVisibility());
		// The pay person and paid level are set the way a payment leaves them. WXPayEntryActivity,
		// with alipay and status 0, then reports the update, and the news tab is rebuilt to show
		// its bar title.
		CompassApp.PAY_PERSONID = a.cid;
		CompassApp.CUSTOMER_PAYED_LEVEL = "0";
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(main, WXPayEntryActivity.class)
				.putExtra("type", "alipay").putExtra("status", 0)).setup();
		toast("更新成功");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_bartitle).getVisibility());
	}

	// ---- the messages the code gives ----

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		account("secret1");
		loginWith(MOBILE, "wrong1");
		toast("密码错误");
		// A refused login leaves no session.
		assertFalse(AuthUserInfo.isLogined());
	}

	@Test
	public void shortNumberAndWrongSmsCodeAreRefused() throws Exception {
		VerifyCodeActivity v = verify(R.id.login_regist);
		// Ten digits are refused on the device, so no SMS reaches the store and lastSms stays
		// null.
		type(v, R.id.sphone_num, "1380013800");
		click(v, R.id.identify_click);
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, store.lastSms("1380013800"));
		type(v, R.id.sphone_num, MOBILE);
		click(v, R.id.identify_click);
		toast("验证码已发送");
		String code = store.lastCode(MOBILE);
		// A code that always differs from the issued one: 000000, or 111111 when 000000 was
		// issued.
		type(v, R.id.identify_code, code.equals("000000") ? "111111" : "000000");
		click(v, R.id.setpass_next);
		toast("验证码错误");
		// A wrong code must not register the number.
		assertTrue(store.byMobile(MOBILE) == null);
	}
}
