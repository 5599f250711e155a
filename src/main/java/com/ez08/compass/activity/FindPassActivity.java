/*
 * Sets a new password as the last step of password recovery. The phone, uid and randno come from
 * the launching intent. A submission must pass four checks: a length of 6 to 18 bytes,
 * UtilTools.isSpecialCharerPassword, an exact match with the confirmation field, and at least 5
 * characters. It then sends an "ez08.znt.resetpwd.commit" request through EzNet carrying uid,
 * randno and the MD5 of the password, with a busy dialog shown. mHandler handles the reply under
 * WHAT_RESET_PWD. A login response logs the user in and opens MainActivity, and the
 * "regist.setpass" statistic records "0" for success and "1" for back or failure.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {
	private MyDelEditetext mPassword;
	private MyDelEditetext mMakeSure;
	private int type = 0;
	private String mMobile;
	private String uid;
	private String randno;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_layout);
		mMobile = getIntent().getStringExtra("phone");
		mPassword = (MyDelEditetext) findViewById(R.id.passWord_edit);
		mMakeSure = (MyDelEditetext) findViewById(R.id.passWord_edit_sure);
		((ImageView) findViewById(R.id.pass_back)).setOnClickListener(this);
		((Button) findViewById(R.id.load_btn)).setOnClickListener(this);
		mPassword.setNoPadding();
		mMakeSure.setNoPadding();
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		randno = intent.getStringExtra("randno");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_back:
			CompassApp.addStatis("regist.setpass", "1", "", System.currentTimeMillis());
			finish();
			break;
		case R.id.load_btn:
			String pwd = mPassword.getText().toString().trim();
			String makeSure = mMakeSure.getText().toString().trim();
			// The bytes come from the platform default charset, UTF-8 on Android, so a character
			// outside ASCII counts as several bytes: three such characters of 3 bytes each make 9
			// and pass this check.
			if (pwd.getBytes().length < 6 || pwd.getBytes().length > 18) {
				Toast.makeText(getApplicationContext(), "密码长度至少6个字节,最多18个字节.",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (UtilTools.isSpecialCharerPassword(pwd.trim())) {
				Toast.makeText(getApplicationContext(), "密码不包括中文,请重新输入!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (!pwd.equals(makeSure)) {
				Toast.makeText(getApplicationContext(), "密码不一致,请重新输入",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (type == 0) {
				// This check counts characters, not bytes, so it can reject input that passed the
				// byte check, such as two 3-byte characters.
				if (pwd.length() >= 5) {
					Intent in = new Intent("ez08.znt.resetpwd.commit");
					// When the network is unavailable, the method returns here with no request
					// sent and no dialog shown.
					if (!isNetworkAvailble()) {
						return;
					}
					in.putExtra("uid", uid);
					in.putExtra("randno", randno);
					in.putExtra("newpwd", MD5.mD5Encode(pwd, "UTF-8"));
					EzNet.Request(in, mHandler, WHAT_RESET_PWD, 2, 0);
					// The dialog is shown after the request is queued and is dismissed by
					// whichever callback of mHandler fires.
					showBusyDialog();
				} else {
					Toast.makeText(getApplicationContext(), "密码太短了",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	protected void dismissBusyDialog() {
		if (pDialog != null)
			pDialog.dismiss();
	}

	protected void showBusyDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");

		pDialog.setCancelable(true);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			pDialog.show();
		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pDialog.show();
				}
			});
		}
	}

	/**
	 * Tags the reset request so that receive acts only on its own reply.
	 */
	private final int WHAT_RESET_PWD = 1000;
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void netConnectLost(int what) {
			dismissBusyDialog();
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
					.show();

		}

		@Override
		public void timeout(int what) {
			dismissBusyDialog();
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
					.show();

		}

		@Override
		public void receive(int what, boolean isSuccess, Intent intent) {
			if (what == WHAT_RESET_PWD) {
				dismissBusyDialog();
				if (isSuccess) {
					// A successful reply with any other action only dismisses the dialog; the
					// screen stays open and no statistic is recorded.
					if ("ez08.auth.login.response"
							.equalsIgnoreCase(intent.getAction())) {
						AuthModule.UserAuthLoginSuccess(intent);
						Toast.makeText(getApplicationContext(), "找回成功",
								Toast.LENGTH_SHORT).show();
						Intent in = new Intent(FindPassActivity.this,
								MainActivity.class);
						startActivity(in);
						CompassApp.addStatis("regist.setpass", "0", "", System.currentTimeMillis());
						finish();
					}
				} else {
					CompassApp.addStatis("regist.setpass", "1", "", System.currentTimeMillis());
					// Shows the server's "msg" extra from the failed reply.
					Toast.makeText(getApplicationContext(),
							intent.getStringExtra("msg"), Toast.LENGTH_SHORT)
							.show();
				}

			}
		}

	};
}
