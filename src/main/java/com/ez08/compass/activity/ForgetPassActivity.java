/*
 * Resets a forgotten password in two server round trips. Tapping the code label sends the
 * 11-character phone number. A good reply stores the returned uid and randno and starts a
 * one-second Handler countdown that keeps the label unclickable for a minute. Tapping next checks
 * the password fields, hashes the password with MD5, and submits it with the typed code, uid and
 * randno. Both requests share one NetResponseHandler2 and one progress dialog, and dismissing that
 * dialog cancels the request it was opened for.
 */
package com.ez08.compass.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

@SuppressLint("NewApi")
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
	private TextView lEndify;
	private Button lNext;
	private MyDelEditetext mPhoneNum,mDentifyCode,mPassword,mMakeSure;
	/**
	 * Remaining countdown in milliseconds. Each tick subtracts 1000, and the value is put back to
	 * 60000 at zero so the next send starts a full minute again.
	 */
	private long mCurrentTime = 60000;
private final int WHAT_VERYCODE_TIMER=103;
	public static final int REGIST_USER = 0;
	public static final int FORGET_PASS = 1;
	public static final int LOGIN_USER = 2;

	private static final int WHAT_REGIST_SUCCESS = 104;
	private static final int WHAT_LOGIN_SUCCESS = 103;
	private static final int WHAT_CHECK_VCODE = 100;
	private static final int WHAT_FORGET_VCODE = 105;

	
	/**
	 * Set only by a successful code reply and sent back with the reset request. It stays null if
	 * next is tapped before any code was sent by this activity instance.
	 */
	private String srandno;
	private String suid;
	private ProgressDialog mProgressDialog;
	private String mMobile;
//验证码重发倒计时
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WHAT_VERYCODE_TIMER)
			{
				// Trace: the first tick takes 60000 to 59000 and shows 59; after the 60th tick the
				// value is 0, so no further tick is queued and the label becomes clickable again.
				mCurrentTime -= 1000;
				if(mCurrentTime <= 0)
				{
					lEndify.setText("获取验证码");
					lEndify.setClickable(true);
					lEndify.setTextColor(getResources().getColor(R.color.red));
					mCurrentTime = 60000;
				}else
				{
					// The next tick is queued before the text changes, so the chain runs until the
					// branch above stops it.
					handler.sendMessageDelayed(handler.obtainMessage(WHAT_VERYCODE_TIMER), 1000);
					int lSeconds = (int)(mCurrentTime/1000);
					lEndify.setText(lSeconds+"秒后重发");
				}

			}
		}
	};
	//处理 获取验证码和重置密码 的网络回调
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		// Connection loss and timeout both close the waiting dialog, which runs its cancel
		// listener, and both show the same network-error toast.
		@Override
		public void netConnectLost(int arg0) {
			mProgressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "网络异常",
					Toast.LENGTH_LONG).show();

		};

		@Override
		public void timeout(int arg0) {
			mProgressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "网络异常",
					Toast.LENGTH_LONG).show();
		};

		@Override
		public void receive(int requestId, boolean isok, Intent data) {
			
			// Dismissing here also runs the dialog's dismiss listener, which calls
			// EzNet.cancelRequest with this reply's request id.
			mProgressDialog.dismiss();
			switch (requestId) {
			case WHAT_REGIST_SUCCESS:
			{
				// A missing errcode reads as 0 and so counts as success.
				int iRet = data.getIntExtra("errcode", 0);
				if (iRet == 0) {
					Intent dIntent = new Intent();
					dIntent.setAction("com.compass.finish");
					sendBroadcast(dIntent);
					Intent intent = new Intent(ForgetPassActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				
				}else
				{
					
					String lCommonErrorMesg = data.getStringExtra("msg");
					Toast.makeText(getApplicationContext(), lCommonErrorMesg,
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			// The reset submission in onClick is tagged with this id. Success broadcasts
			// com.compass.finish, opens LoginActivity and closes this screen; otherwise the
			// server's msg text is toasted.
			case WHAT_LOGIN_SUCCESS:
			{
				int iRet = data.getIntExtra("errcode", 0);
				if (iRet == 0) {
					Intent dIntent = new Intent();
					dIntent.setAction("com.compass.finish");
					sendBroadcast(dIntent);
					Intent intent = new Intent(ForgetPassActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				
				}else
				{

					String lCommonErrorMesg = data.getStringExtra("msg");
					Toast.makeText(getApplicationContext(), lCommonErrorMesg,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
			case WHAT_FORGET_VCODE:
			{
				// Only this branch checks data for null. On success uid and randno are kept for
				// the reset request, and the first countdown tick fires one second later.
				if(data!=null){
					int iRet = data.getIntExtra("errcode", 0);
					if (iRet == 0) {
						Toast.makeText(getApplicationContext(), "验证码已发送",
								Toast.LENGTH_LONG).show();
						suid = data.getStringExtra("uid");
						srandno = data.getStringExtra("randno");
						//定时器设置 和ui更新
						handler.sendMessageDelayed(handler.obtainMessage(WHAT_VERYCODE_TIMER), 1000);
						lEndify.setClickable(false);
						lEndify.setTextColor(getResources().getColor(R.color.lable_item_style));
					
					}else
					{

						String lCommonErrorMesg = data.getStringExtra("msg");
						Toast.makeText(getApplicationContext(), lCommonErrorMesg,
								Toast.LENGTH_LONG).show();
					}
				}
			}	
			break;	
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_layout);
		TextView tv = (TextView)findViewById(R.id.set_pass_title);
		 Intent dIntent = getIntent();
		 tv.setText("找回密码");
		 ImageView backSetting = (ImageView)findViewById(R.id.verify_back);
		 backSetting.setOnClickListener(this);
		lEndify = (TextView) findViewById(R.id.identify_click);
		mPhoneNum = (MyDelEditetext) findViewById(R.id.sphone_num);
		mDentifyCode = (MyDelEditetext) findViewById(R.id.identify_code);
		mPassword = (MyDelEditetext) findViewById(R.id.passWord_edit);
		mMakeSure = (MyDelEditetext) findViewById(R.id.passWord_edit_sure);

		mPassword.setNoPadding();
		mMakeSure.setNoPadding();

		// 监听输入 改变下按钮
		mPhoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			// Next is clickable only while both the phone and code fields are non-blank after
			// trimming. Password fields are not watched and are checked on tap instead.
			// THEME_STYLE 0 picks the day drawable; any other value picks the night one.
			@Override
			@SuppressLint("NewApi")
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(mPhoneNum.getText().toString().trim())
						&& !TextUtils.isEmpty(mDentifyCode.getText().toString()
								.trim())) {
					if (CompassApp.THEME_STYLE == 0)
						lNext.setBackgroundResource(R.drawable.red_grand);
					else
						lNext.setBackgroundResource(R.drawable.red_grand_night);
					lNext.setClickable(true);	
				}else
				{
					
					lNext.setClickable(false);
					lNext.setBackground(getResources().getDrawable(R.drawable.grays_grand));
				}
				}
		});
		// Same rule as the phone watcher, so editing either field re-evaluates the button.
		mDentifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			@SuppressLint("NewApi")
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(mPhoneNum.getText().toString().trim())
						&& !TextUtils.isEmpty(mDentifyCode.getText().toString()
								.trim())) {
					if (CompassApp.THEME_STYLE == 0)
						lNext.setBackgroundResource(R.drawable.red_grand);
					else
						lNext.setBackgroundResource(R.drawable.red_grand_night);
					lNext.setClickable(true);	
				}else
				{
				
					lNext.setClickable(false);
					lNext.setBackground(getResources().getDrawable(R.drawable.grays_grand));
				}
				}
		});
		lEndify.setOnClickListener(this);
		lNext = (Button)findViewById(R.id.setpass_next);
		if (CompassApp.THEME_STYLE == 0)
			lNext.setBackgroundResource(R.drawable.red_grand);
		else
			lNext.setBackgroundResource(R.drawable.red_grand_night);
		lNext.setOnClickListener(this);
		// The button starts unclickable but with the enabled background; it turns gray only after
		// the first edit in a watched field.
		lNext.setClickable(false);
		mPhoneNum.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(mPhoneNum);
			}
		}, 100);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mPhoneNum.performClick();
	}
	@Override
	protected void onDestroy() {
		// Drops pending ticks so the countdown stops updating the label once the activity is
		// destroyed.
		handler.removeMessages(WHAT_VERYCODE_TIMER);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	case R.id.setpass_next:
		//忘记密码逻辑
		
		String password1 = mPassword.getText().toString().trim();
		String password2 = mMakeSure.getText().toString().trim();
	
		// Length is counted in bytes of the default charset, not characters. For example, "abc12"
		// is 5 bytes and is rejected, and a 19-byte entry is rejected too.
		if (password1.getBytes().length < 6 || password1.getBytes().length > 18) {
			Toast.makeText(getApplicationContext(), "密码长度至少6个字节,最多18个字节.",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (UtilTools.isSpecialCharerPassword(password1.trim())) {
			Toast.makeText(getApplicationContext(), "密码不包括中文,请重新输入!",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!password1.equals(password2)) {
			Toast.makeText(getApplicationContext(), "密码不一致,请重新输入",
					Toast.LENGTH_LONG).show();
			return;
		}

		String vCode = mDentifyCode.getText().toString().trim();//验证码
		Intent fIntent = new Intent("ez08.znt.resetpwd.commit");
		// Only the MD5 hash of the password is sent, under the key newpwd.
		String lNewPwd = MD5.mD5Encode(password1, "UTF-8");
		fIntent.putExtra("code", vCode);
		fIntent.putExtra("randno", srandno);
		fIntent.putExtra("uid", suid);
		fIntent.putExtra("newpwd", lNewPwd);
		// When the network check fails, no request is made and no dialog opens.
		if (!isNetworkAvailble())
			return;
		// 发送 网络请求 提交修改密码数据
		int lRequestCode =
		EzNet.Request(fIntent, mHandler, WHAT_LOGIN_SUCCESS, 2, 0);
		showNetWaiting(lRequestCode);
		break;	
	case R.id.identify_click:
		//获取验证码
		
		mMobile = mPhoneNum.getText().toString().trim();
		// Only the length is checked, so any 11-character entry is sent, digits or not.
		if(mMobile.length()==11)
		{
		
			
		Intent iIntent = new Intent("ez08.znt.resetpwd.sendcode.q");
		iIntent.putExtra("id", mMobile);
		
		if (!isNetworkAvailble()) {
			return;
		}
		int lCodeRequest = EzNet.Request(iIntent, mHandler,
				WHAT_FORGET_VCODE, 2, 0);
		showNetWaiting(lCodeRequest);
		}else 
			Toast.makeText(getApplicationContext(),"请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
		
		break;
	case R.id.verify_back:
		finish();
		break;
		}
	}

	
	/**
	 * Opens a cancelable waiting dialog for one request. Any dismissal, by the user or by a
	 * callback, cancels that request id in EzNet. mProgressDialog holds only the latest dialog.
	 */
	private void showNetWaiting(final int lRequestCode) {
		mProgressDialog = ProgressDialog.show(this, "", "请稍候...", false,
				true);
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				EzNet.cancelRequest(lRequestCode);
			}
		});
	}


	}
