package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

/**
 * The login screen: mobile number and password, and the ways to SMS login, registration and a
 * forgotten password. A successful login lands in MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** True while the login screen is in front; list screens drop replies meanwhile. */
	public static boolean isOnLogin = false;

	private static final int WHAT_LOGIN = 1002;

	private MyDelEditetext mPhone;
	private MyDelEditetext mPassword;
	private ProgressDialog mProgressDialog;
	/** The session key when this screen opened; another one on return means a login elsewhere. */
	private String mToken;

	/** Registration ends with this broadcast: the new user is logged in, so login closes. */
	private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private final NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean isok, Intent data) {
			dismissWaiting();
			if ("ez08.auth.login.response".equalsIgnoreCase(data.getAction())) {
				AuthModule.UserAuthLoginSuccess(data);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			} else {
				String msg = data.getStringExtra("msg");
				Toast.makeText(getApplicationContext(), TextUtils.isEmpty(msg) ? "登录失败" : msg,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void timeout(int what) {
			dismissWaiting();
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
		}

		@Override
		public void netConnectLost(int what) {
			dismissWaiting();
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToken = AuthUserInfo.getMyToken();
		setContentView(R.layout.login_layout);
		mPhone = (MyDelEditetext) findViewById(R.id.login_phone);
		mPassword = (MyDelEditetext) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_sms).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		registerReceiver(mFinishReceiver, new IntentFilter("android.intent.action.FINISH_LOGIN"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.login_sms:
				openVerify(VerifyCodeActivity.LOGIN_USER);
				break;
			case R.id.login_regist:
				openVerify(VerifyCodeActivity.REGIST_USER);
				break;
			case R.id.login_forget:
				// The full reset screen (number, code and new password), as the "number exists"
				// notice of the SMS screen opens it.
				Intent forget = new Intent(this, ForgetPassActivity.class);
				forget.putExtra("type", VerifyCodeActivity.FORGET_PASS);
				startActivity(forget);
				break;
		}
	}

	private void openVerify(int type) {
		Intent i = new Intent(this, VerifyCodeActivity.class);
		i.putExtra("type", type);
		startActivity(i);
	}

	private void login() {
		String mobile = mPhone.getText().toString().trim();
		String pwd = mPassword.getText().toString().trim();
		if (mobile.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isNetworkAvailble()) {
			return;
		}
		Intent i = new Intent("ez08.auth.login");
		i.putExtra("mobile", mobile);
		i.putExtra("pwd", MD5.mD5Encode(pwd, "UTF-8"));
		EzNet.Request(i, mHandler, WHAT_LOGIN, 2, 0L);
		mProgressDialog = ProgressDialog.show(this, "", "请稍候...", false, false);
	}

	private void dismissWaiting() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnLogin = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnLogin = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The SMS screen logged the user in and went on to the main screen.
		if (AuthUserInfo.isLogined() && !AuthUserInfo.getMyToken().equals(mToken)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}
}
