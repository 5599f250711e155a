/*
 * Registration screen: the user enters a name, password, email and sex, and the submit control
 * changes state with the agreement checkbox. uploadUserInfo validates the fields locally, then
 * sends the typed name to the server for its pinyin with request code WHAT_GET_USERNAME. The
 * shared mHander takes that reply and makes the actual registration call with code
 * WHAT_SUCCESS_ACT. That second reply logs the user in and moves on to SetImgActivity. The busy
 * dialog opened before the first request stays up across both round trips and is dismissed only
 * when the second reply arrives.
 */
package com.ez08.compass.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.NetResponseHandler2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 用户注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed with each network call so the single handler can tell the pinyin reply
	 * from the registration reply.
	 */
	private final int WHAT_SUCCESS_ACT = 103;
	private final int WHAT_GET_USERNAME = 104;

	/**
	 * Index into sexs chosen in the sex dialog; it starts at 0, so the first entry is shown as
	 * checked and sent unless the user picks another.
	 */
	private int mSex;

	/**
	 * Name returned by the pinyin request, or "000" when that reply carries no data; it is passed
	 * as the first name argument of authSetInfo, ahead of the typed name.
	 */
	private String mUserName = "";

	ProgressDialog pDialog;

	private TextView lSubmit;

	private MyDelEditetext mName;

	private MyDelEditetext mPassword;

	private MyDelEditetext mEmail;

	private LinearLayout mSexGroup;

	private TextView txtSex;

	private CheckBox checkbox_btn;

	private TextView protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		lSubmit = (TextView) findViewById(R.id.txt_submit);
		lSubmit.setOnClickListener(this);

		mName = (MyDelEditetext) findViewById(R.id.et_full_name);
		mPassword = (MyDelEditetext) findViewById(R.id.et_password);
		mEmail = (MyDelEditetext) findViewById(R.id.ets_email);

		mSexGroup = (LinearLayout) findViewById(R.id.ll_sex);
		mSexGroup.setOnClickListener(this);

		txtSex = (TextView) findViewById(R.id.txt_sex);
		findViewById(R.id.invitate_back1).setOnClickListener(this);
		showSoftInput(mName);

		protocol = (TextView) findViewById(R.id.checkbox_text);
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		checkbox_btn = (CheckBox) findViewById(R.id.checkbox_btn);

		// 同意协议后才允许提交
		checkbox_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				Log.i("-1", isChecked + "");
				// Ticking gives the submit control the red background and enables it; unticking
				// grays it and disables it, so a disabled control delivers no clicks to
				// uploadUserInfo.
				if (isChecked) {
					lSubmit.setBackgroundResource(R.color.red);
					lSubmit.setEnabled(true);
				} else {
					lSubmit.setBackgroundResource(R.color.gray);
					lSubmit.setEnabled(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit: // 提交用户信息
			uploadUserInfo();
			break;
		case R.id.invitate_back1:
			finish();
			break;
		case R.id.ll_sex:
			setSex();
			break;
		default:
			break;
		}
	}

	/**
	 * Kept in a field so the list's item listener, created before the dialog exists, can dismiss
	 * it once a choice is made; clicks can only arrive after show(), by which time it is set.
	 */
	AlertDialog dialog = null;

	private void setSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("性别");
		View view1 = LayoutInflater.from(this).inflate(R.layout.auth_select_sex, null);
		ListView lv = (ListView) view1.findViewById(R.id.lv);
		SexAdapter adapter = new SexAdapter();
		lv.setAdapter(adapter);
		builder.setView(view1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The row position doubles as the sex code: picking the second row sets mSex to 1
				// and shows "女".
				txtSex.setText(sexs[position]);
				mSex = position;
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 上传用户信息
	 */
	private void uploadUserInfo() {
		// Checks run in a fixed order and stop at the first failure with a toast, so the user sees
		// one problem at a time.
		String userName = mName.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(getApplicationContext(), "请输入用户名", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(getApplicationContext(), "请输入邮箱地址", Toast.LENGTH_LONG).show();
			return;
		}

		if (UtilTools.isSpecialCharer(userName)) {
			Toast.makeText(getApplicationContext(), "用户名只包含中文、字母、数字组成,请重新输入!", Toast.LENGTH_LONG).show();
			return;
		}
		// Lengths count bytes in the platform default charset (UTF-8 on Android), so a CJK
		// character costs 3: "张三" is 6 bytes and passes the 4-byte minimum, "ab" is 2 bytes and
		// fails, and seven CJK characters (21 bytes) exceed the 20-byte maximum.
		if (userName.getBytes().length > 20) {
			Toast.makeText(getApplicationContext(), "请输入长度不超过20位的用户名", Toast.LENGTH_LONG).show();
			return;
		}
		if (userName.getBytes().length < 4) {
			Toast.makeText(getApplicationContext(), "请输入长度不少于4位的用户名", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(password.trim())) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		if (UtilTools.isSpecialCharerPassword(password.trim())) {
			Toast.makeText(getApplicationContext(), "密码不包括中文,请重新输入!", Toast.LENGTH_LONG).show();
			return;
		}

		// The password is limited to 6 to 18 bytes, counted the same way as the name.
		if (password.getBytes().length > 18) {
			Toast.makeText(getApplicationContext(), "请输入长度不超过18位的密码", Toast.LENGTH_LONG).show();
			return;
		}
		if (password.getBytes().length < 6) {
			Toast.makeText(getApplicationContext(), "请输入长度不少于6位的密码", Toast.LENGTH_LONG).show();
			return;
		}
		// The email check only requires an "@" somewhere in the trimmed text; the literal 1 passed
		// as duration equals Toast.LENGTH_LONG.
		if (!email.contains("@")) {
			Toast.makeText(getApplicationContext(), "请输入正确的邮箱", 1).show();
			return;
		}

		// 检验网络
		if (!isNetworkAvailble()) {
			return;
		}
		// Shown here and dismissed only in the WHAT_SUCCESS_ACT branch of mHander, after both
		// requests complete.
		showBusyDialog();
		// 先取用户名拼音，回调中再注册到服务器
		NetInterface.authgetPinYin(mHander, WHAT_GET_USERNAME, userName);
	}

	/**
	 * Handler shared by both requests; the switch on whatQuery routes each reply to its step.
	 */
	private NetResponseHandler2 mHander = new NetResponseHandler2() {
		@Override
		public void receive(int whatQuery, boolean success, Intent data) {
			switch (whatQuery) {
			case WHAT_SUCCESS_ACT:
				dismissBusyDialog();

				// Null data is reported before errcode is read; errcode defaults to 0 when the
				// extra is absent.
				if (null == data) {
					Toast.makeText(getApplicationContext(), "数据异常!", 1).show();
					return;
				}
				int errorCode = data.getIntExtra("errcode", 0);
				// A failed request or errcode -1 shows the server's msg; any other reply counts as
				// a completed registration.
				if (!success || errorCode == -1) {
					final String errorMsg = data.getStringExtra("msg");
					Toast.makeText(getApplicationContext(), errorMsg, 1).show();
				} else {
					// 注册成功
					AuthModule.UserAuthLoginSuccess(data);
					Intent successFull = new Intent(RegistActivity.this, SetImgActivity.class);
					startActivity(successFull);
					// Broadcasts the FINISH_LOGIN action for any registered receivers before this
					// activity finishes itself.
					Intent finish = new Intent("android.intent.action.FINISH_LOGIN");
					sendBroadcast(finish);
					Toast.makeText(getApplicationContext(), "注册成功", 1).show();

					finish();
				}
				break;
			case WHAT_GET_USERNAME:
				// Only null data triggers the "000" fallback; otherwise the "name" extra is used
				// as it is.
				if (null != data) {
					mUserName = data.getStringExtra("name");
				} else {
					mUserName = "000";
				}
				// The fields are read again at reply time, so they hold whatever the inputs
				// contain when the pinyin reply arrives.
				String userName = mName.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
				String email = mEmail.getText().toString().trim();

				NetInterface.authSetInfo(mHander, WHAT_SUCCESS_ACT, mUserName, password, null,
						mSex, userName, email, null, null, null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Null until showBusyDialog first runs.
	 */
	protected void dismissBusyDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * Each call creates a new dialog and replaces the reference, so dismissBusyDialog closes only
	 * the latest one; when called off the main thread, show() is posted to the UI thread.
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

	/**
	 * True only for 1 to 16 characters from ASCII letters, digits and underscore: "user_01"
	 * matches, while "张三" and an empty string do not.
	 */
	private boolean isUserNameLigel(String userName) {
		boolean isLegal = false;
		Pattern pattern = null;
		Matcher mat = null;
		final String regex = "^[A-Za-z0-9_]{1,16}$"; // 名称: 1-16 个字符
		pattern = Pattern.compile(regex);
		mat = pattern.matcher(userName);
		isLegal = mat.matches(); // 匹配正则表达式

		return isLegal;
	}

	/**
	 * Lists the labels in sexs for the sex dialog and marks the row matching mSex with its icon.
	 */
	class SexAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sexs.length;
		}

		@Override
		public Object getItem(int position) {
			return sexs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(RegistActivity.this).inflate(
					R.layout.auth_item_sex_select, null);
			TextView sex = (TextView) convertView.findViewById(R.id.sex);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(icon);
			sex.setText(sexs[position]);
			// A row whose label does not match mSex leaves the icon at the layout's default
			// visibility.
			if (mSex == 0 && sexs[position].equalsIgnoreCase("男")) {
				icon.setVisibility(View.VISIBLE);
			} else {
				if (mSex == 1 && sexs[position].equalsIgnoreCase("女")) {
					icon.setVisibility(View.VISIBLE);
				} else {
					if (mSex == 2 && sexs[position].equalsIgnoreCase("未选择")) {
						icon.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Two labels; a label's index is the value stored in mSex and sent as the sex field.
	 */
	private String[] sexs = new String[] { "男", "女" };

}
