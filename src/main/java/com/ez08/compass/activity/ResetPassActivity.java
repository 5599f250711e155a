/*
 * Password-change screen: the user enters the old password and the new one twice, and onClick
 * validates them and sends both as MD5 hashes in a "ez08.znt.changepwd" request. mHandler takes
 * the reply, a timeout or a lost connection and closes the busy dialog that onClick opened. On a
 * reply it either reports the result, records a statistic and finishes, or sends the user to
 * LoginActivity when the server asks for a new login.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.NetResponseHandler2;

/**
 * 重置密码
 */
public class ResetPassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code attached to the change-password request.
	 */
	private final int WHAT_MODIFY_PWD = 100;
	private MyDelEditetext mOldPass;

	private MyDelEditetext mNewPass;

	private MyDelEditetext mConfirmPass;

	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpass_layout);

		mOldPass = (MyDelEditetext) findViewById(R.id.old_passWord_edit);
		mNewPass = (MyDelEditetext) findViewById(R.id.passWord_edit);
		mConfirmPass = (MyDelEditetext) findViewById(R.id.passWord_edit_sure);

		Button btn = (Button) findViewById(R.id.load_btn);
		btn.setOnClickListener(this);
		// THEME_STYLE 0 selects the day drawable for the button; any other value selects the night
		// one.
		if (CompassApp.THEME_STYLE == 0) {
			btn.setBackgroundResource(R.drawable.red_grand);
		} else
			btn.setBackgroundResource(R.drawable.red_grand_night);

		// 返回
		findViewById(R.id.pass_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOldPass.setNoPadding();
		mNewPass.setNoPadding();
		mConfirmPass.setNoPadding();

		// Opens the keyboard on the old-password field 100 ms after onCreate instead of at once.
		mOldPass.postDelayed(new Runnable() {

			@Override
			public void run() {
				showSoftInput(mOldPass);
			}
		}, 100);
	}

	/**
	 * Only the submit button is registered with this listener, so each click here is a submit.
	 */
	@Override
	public void onClick(View v) {
		String oldpass = mOldPass.getText().toString().trim();
		String newpass = mNewPass.getText().toString().trim();
		String confirmPass = mConfirmPass.getText().toString().trim();
		if (TextUtils.isEmpty(oldpass)) {
			Toast.makeText(getApplicationContext(), "请输入原密码", 1).show();
			return;
		}
		if (TextUtils.isEmpty(newpass)) {
			Toast.makeText(getApplicationContext(), "请输入新密码", 1).show();
			return;
		}

		if (TextUtils.isEmpty(confirmPass)) {
			Toast.makeText(getApplicationContext(), "请输入确认新密码", 1).show();
			return;
		}

		// Only the new password's length is limited: 6 to 18 bytes in the default charset, so
		// "abc123" (6 bytes) passes and "abc12" fails.
		if (!(newpass.getBytes().length >= 6 && newpass.getBytes().length <= 18)) {
			Toast.makeText(getApplicationContext(), "密码长度至少6个字节,最多18个字节.", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The no-Chinese check, the network check and the request run only once both new entries
		// match.
		if (newpass.equals(confirmPass)) {
			if (UtilTools.isSpecialCharerPassword(newpass.trim())) {
				Toast.makeText(getApplicationContext(), "密码不包括中文,请重新输入!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (!isNetworkAvailble()) {
				return;
			}
			showBusyDialog();

			// Only the hashes, encoded from UTF-8 bytes, go into the request.
			String md5old = MD5.mD5Encode(oldpass, "UTF-8");
			String md5new = MD5.mD5Encode(newpass, "UTF-8");
			Intent req = new Intent("ez08.znt.changepwd");
			req.putExtra("oldpwd", md5old);
			req.putExtra("newpwd", md5new);
			NetInterface.Request(req, mHandler, WHAT_MODIFY_PWD, 2, 30);
		} else {
			Toast.makeText(getApplicationContext(), "新密码不一致,请重新输入", 1).show();
			return;
		}
	}

	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		// A lost connection or a timeout only closes the busy dialog, leaving the screen and its
		// inputs as they were.
		@Override
		public void netConnectLost(int whatQuery) {
			dismissBusyDialog();
		}

		@Override
		public void timeout(int whatQuery) {
			dismissBusyDialog();
		}

		@Override
		public void receive(int whatQuery, boolean success, Intent data) {
			// errcode defaults to 0 when absent, so a reply without it is not treated as an error
			// here.
			int errorCode = data.getIntExtra("errcode", 0);
			String msg = data.getStringExtra("msg");

			// The server message is toasted for any nonzero errcode except the re-login message,
			// which the branch below handles instead.
			if (errorCode != 0 && !TextUtils.isEmpty(msg)
					&& !TextUtils.equals(msg, "请重新登录")) {
				Toast.makeText(ResetPassActivity.this, msg, 1).show();
			}
			// 登录失效时关闭页面并跳转登录
			if (errorCode == -1 && TextUtils.equals(msg, "请重新登录")) {
				// For errcode -1 with the re-login message: broadcast "com.compass.finish", open
				// the login screen and close this one, skipping the success and failure handling.
				Intent intent = new Intent();
				intent.setAction("com.compass.finish");
				sendBroadcast(intent);
				Intent inLogin = new Intent(ResetPassActivity.this, LoginActivity.class);
				startActivity(inLogin);
				dismissBusyDialog();
				finish();
				return;
			}
			dismissBusyDialog();

			// The outcome rests on the success flag alone; "personal.resetpass" is recorded with
			// "0" on success and "1" on failure, and a failure keeps the screen open for another
			// try.
			if (success) {
				CompassApp.mgr.addStatis("personal.resetpass", "0", "", System.currentTimeMillis());
				Toast.makeText(getApplicationContext(), "密码修改成功", 1).show();
				finish();
			} else {
				// 重置密码失败
				CompassApp.mgr.addStatis("personal.resetpass", "1", "", System.currentTimeMillis());
				Toast.makeText(getApplicationContext(), "密码修改失败", 1).show();
			}
		}
	};

	protected void dismissBusyDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * Each call creates a new dialog, and show() is posted to the UI thread when called from
	 * another thread.
	 */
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
}
