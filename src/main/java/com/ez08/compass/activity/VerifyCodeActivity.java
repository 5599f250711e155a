/*
 * Drives an SMS verification-code screen for three flows chosen by the "type" extra: registering,
 * recovering a password, and logging in by text message. Taps on the "get code" label send a code
 * request through EzNet, and a Handler then counts down 60 seconds before the label can be tapped
 * again. Taps on the next button send the entered code with the stored mobile and randno, or open
 * the password screen directly. Every network reply arrives in one NetResponseHandler2, which
 * branches on the request code. While a request is pending a progress dialog is shown, and
 * dismissing that dialog cancels the request.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Milliseconds left in the resend countdown. Each timer tick takes 1000 off it, and it is put
	 * back to 60000 when it reaches zero.
	 */
	private long mCurrentTime = 60*1000;
	/**
	 * Shares the value 103 with WHAT_LOGIN_SUCCESS. They do not clash because this one goes only
	 * to the timer Handler and the other only to the EzNet reply handler.
	 */
	private final int WHAT_VERYCODE_TIMER = 103;
	private final static int WHAT_GET_VCODE = 101;
	private final static int WHAT_LOGIN_VCODE = 102;	
	/**
	 * The three "type" values are compared against the intent extra read in onCreate and pick
	 * which requests the buttons send.
	 */
	public final static int LOGIN_USER     = 2;
	public final static int REGIST_USER = 0;
	public final static int FORGET_PASS  = 1;
	private static final int WHAT_FORGET_VCODE = 105;
	private static final int WHAT_LOGIN_SUCCESS = 103;
	private static final int WHAT_REGIST_SUCCESS = 104;
	private static final int WHAT_CHECK_VCODE = 100;

    private MyDelEditetext mDentifyCode;
    private TextView       lEndify;
    private Button         lNext;
    private MyDelEditetext mPhoneNum;
    private int            type;
    private RelativeLayout mRegistExist;
    private RelativeLayout mExistLogin;
    private RelativeLayout mExistFind;
    private RelativeLayout mExistCancle;
    /**
     * The randno returned by the code-send reply, passed back with the code on login or register.
     */
    private   String mRandno;
	/**
	 * Set only when the code is requested, so the next button sends the number captured then, not
	 * the field's current text.
	 */
	private   String mMobile;

    /**
     * Replaced on every showNetWaiting call. Every reply callback dismisses it, which also fires
     * the cancel listener.
     */
    private ProgressDialog mProgressDialog;

	
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_layout);
     
        TextView         lTitleSet = (TextView) findViewById(R.id.set_pass_title);
        
 		// A missing extra defaults to 0, which is REGIST_USER.
 		type =getIntent().getIntExtra("type", 0);
	 		
	 	    switch (type) {
			case REGIST_USER:
				lTitleSet.setText("注册");

				break;
			case FORGET_PASS:
				lTitleSet.setText("找回密码");
				break;
			case LOGIN_USER:
				lTitleSet.setText("短信登录");
				
				
				break;
			}
	    	  ImageView  lBack =(ImageView)findViewById(R.id.verify_back);
		lBack.setOnClickListener(this);

		lEndify = (TextView)findViewById(R.id.identify_click);
		 
	    mPhoneNum    = (MyDelEditetext)findViewById(R.id.sphone_num);
	    mDentifyCode = (MyDelEditetext)findViewById(R.id.identify_code);
 
	    
	    // The next button turns red and clickable only while both fields have non-blank trimmed
	    // text. The same check is repeated in the code field's watcher so either edit updates it.
	    mPhoneNum.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (   !TextUtils.isEmpty(mPhoneNum.getText().toString().trim()) 
					&& !TextUtils.isEmpty(mDentifyCode.getText().toString().trim()) ) {
 
					lNext.setBackground(getResources().getDrawable(R.drawable.red_grand));	
					lNext.setClickable(true);
				}else{
					lNext.setClickable(false);
					lNext.setBackground(getResources().getDrawable(R.drawable.grays_grand));	
				}

			}
		});	    	

	    mDentifyCode.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				
				if (   !TextUtils.isEmpty(mPhoneNum.getText().toString().trim()) 
					&& !TextUtils.isEmpty(mDentifyCode.getText().toString().trim()) ) {
 
					lNext.setBackground(getResources().getDrawable(R.drawable.red_grand));	
					lNext.setClickable(true);
				}else{
					lNext.setClickable(false);
					lNext.setBackground(getResources().getDrawable(R.drawable.grays_grand));	
				}
			}

		});	
 
		
		

		lEndify.setOnClickListener(this);
		// Assigned after the watchers are attached. They only read it when the text later changes.
		lNext           = (Button) findViewById(R.id.setpass_next);
	
		// Starts grey and unclickable because both fields are empty at creation.
		lNext.setBackground(getResources().getDrawable(R.drawable.grays_grand));	
		
	    lNext.setOnClickListener(this);
	    lNext.setClickable(false);
	    
	    // The 100 ms delay lets the layout attach before the keyboard is requested for the phone
	    // field.
	    mPhoneNum.postDelayed(new Runnable()
	    {

	      @Override
	      public void run()
	      {
	        showSoftInput(mPhoneNum);
	      }
	    }, 100L);
	    
	    mRegistExist = (RelativeLayout)findViewById(R.id.regist_exist);
	    mExistLogin  = (RelativeLayout)findViewById(R.id.exist_login);  
	    mExistFind   = (RelativeLayout)findViewById(R.id.exist_find);  
	    mExistCancle = (RelativeLayout)findViewById(R.id.exist_cancle);  
   
  
	    mExistLogin.setOnClickListener(this);
	    mExistFind.setOnClickListener(this);
	    mExistCancle.setOnClickListener(this);
	    
	     // The overlay returns true for every touch so that views beneath it receive none while it
	     // is visible.
	     mRegistExist.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  //return true 消耗触摸事件，防止事件继续向下传递  
				return true;
			}
		});	
	    
    }
    //此Activity可以用navigation返回键
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
    	// Records the statistic on every key event, before the back check.
    	CompassApp.mgr.addStatis("regist.identify", "1", "", System.currentTimeMillis());
    	// While the overlay is visible, back on ACTION_DOWN closes it through the cancel handler
    	// and consumes the key instead of leaving the screen.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyevent.getAction() == KeyEvent.ACTION_DOWN) && mRegistExist.getVisibility() == View.VISIBLE) 
    	{
    		
    		mExistCancle.performClick();
    		return true;
    	}
 
    	return super.onKeyDown(keyCode, keyevent);
    }
    
    @Override
	protected void onResume() {

    	super.onResume();
    	
    	// Simulates a tap on the phone field each time the activity resumes.
    	mPhoneNum.performClick();
	}

    @Override
	protected void onDestroy() {
    	// Removes pending ticks so the countdown does not post to a destroyed activity.
    	handler.removeMessages(WHAT_VERYCODE_TIMER);
    	super.onDestroy();
	}
    
    @Override
    public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.verify_back:	 
			finish();
			
			break;
		case R.id.identify_click:
			  mMobile = mPhoneNum.getText().toString().trim();
			  // Only the length is checked: any 11 characters pass, anything else shows a toast
			  // and sends nothing.
			  if(mMobile.length()==11)
			  {
				  int sn;
				  // The password-recovery flow uses its own action and puts the number in "id".
				  // The other two flows send "mobile".
				  if(type ==FORGET_PASS){
					  Intent localIntent = new Intent("ez08.znt.resetpwd.sendcode.q");
					  localIntent.putExtra("id", mMobile);
					  // With no network the method returns before any request or dialog is
					  // created.
					  if(!isNetworkAvailble())
						  return;
					  sn = EzNet.Request(localIntent, this.mHandler,WHAT_FORGET_VCODE, 2, 0L);
					 
				  }				 
				  else
				  {
					  Intent localIntent = new Intent("ez08.auth.sms.send.q");
					  localIntent.putExtra("mobile",mMobile);
					  if(!isNetworkAvailble())
						  return;
					  sn = EzNet.Request(localIntent, this.mHandler,WHAT_LOGIN_VCODE, 2, 0L);					 
					  
				  }
				  // The returned serial number ties the waiting dialog to this request, so
				  // dismissing the dialog cancels it.
				  showNetWaiting(sn);			  
			  }
			  else
			  {
				  Toast.makeText(getApplicationContext(), "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();         			  
			  }		
			  
			break;

		case R.id.setpass_next: 
			if(type ==LOGIN_USER){
			 String mDentifyCodes = mDentifyCode.getText().toString().trim();
		     // Login and register send the same three extras and differ only in action and reply
		     // code.
		     Intent localIntent = new Intent("ez08.auth.sms.login");
		     localIntent.putExtra("mobile",mMobile);
		     localIntent.putExtra("code",mDentifyCodes);
		     localIntent.putExtra("randno",mRandno);
			 if(!isNetworkAvailble())
				  return;
		     int sn = EzNet.Request(localIntent, this.mHandler, WHAT_LOGIN_SUCCESS, 2, 0L);
			 showNetWaiting(sn);

				
			}else if(type ==REGIST_USER){
			 String mDentifyCodes = mDentifyCode.getText().toString().trim();
		     Intent localIntent = new Intent("ez08.auth.sms.reg");
		     localIntent.putExtra("mobile",mMobile);
		     localIntent.putExtra("code",mDentifyCodes);
		     localIntent.putExtra("randno",mRandno);
		     
		     if(!isNetworkAvailble())
			 	  return;
		     int sn = EzNet.Request(localIntent, this.mHandler, WHAT_REGIST_SUCCESS, 2, 0L);
			 showNetWaiting(sn);
	
			}else{
			// For FORGET_PASS the next button sends nothing and just opens FindPassActivity.
			Intent resIntent = new Intent(this, FindPassActivity.class);
			startActivity(resIntent);
			}
			
			break;
			
		case R.id.exist_cancle:
			  // Makes the two fields clickable again and hides the overlay, which returns control
			  // to the form.
			  mPhoneNum.setClickable(true);
			  mDentifyCode.setClickable(true);
			  mRegistExist.setVisibility(View.GONE);
			break;
			
		case R.id.exist_find:
			// Opens the forgot-password screen with type 1, the FORGET_PASS value, and closes this
			// one.
			Intent existIntent = new Intent(this, ForgetPassActivity.class);
			existIntent.putExtra("type", 1);
			startActivity(existIntent);
			finish();
			break;
			
		case R.id.exist_login:
			CompassApp.mgr.addStatis("regist.identify", "1", "", System.currentTimeMillis());
			finish();
			break;
		}
	}
    
    

	
	/**
	 * Runs the resend countdown. Each WHAT_VERYCODE_TIMER message reposts itself one second later
	 * until the time runs out.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_VERYCODE_TIMER)
            {
                // Example: the first tick turns 60000 into 59000, schedules the next tick and
                // shows "59". After 60 ticks the value reaches 0, the label resets and becomes
                // clickable, and the value returns to 60000 for the next request.
                mCurrentTime = mCurrentTime - 1000;
                if (mCurrentTime <= 0)
                {

                    lEndify.setText("获取验证码");
                    lEndify.setClickable(true); 
                    lEndify.setTextColor(getResources().getColor(R.color.red));
                    
                    mCurrentTime = 60 * 1000;
                    
                }
                else
                {

                    handler.sendMessageDelayed(handler.obtainMessage(WHAT_VERYCODE_TIMER), 1000);
                    int mSeconds = (int)(mCurrentTime / 1000);
                    lEndify.setText(mSeconds + "秒后重发");
                    
                }
            }
        }
    };
            
    /**
     * The switch in receive matches SN against the same codes given as the third argument to
     * EzNet.Request.
     */
    private NetResponseHandler2 mHandler = new NetResponseHandler2(){

  

		
		// On timeout and on a lost connection the dialog is only dismissed. No message is shown to
		// the user.
		public void timeout(int SN)
		{
			VerifyCodeActivity.this.mProgressDialog.dismiss();
		}

	 
		public void receive(int SN, boolean success, final Intent bm)
		{
			// Dismissing here also runs the dialog's listener, which calls EzNet.cancelRequest for
			// this serial.
			mProgressDialog.dismiss();
			switch (SN)
			{
			case WHAT_LOGIN_VCODE:
				
				
				// A missing errcode reads as -1.
				int errCode = bm.getIntExtra("errcode", -1);
				mRandno = bm.getStringExtra("randno");

				String msg = bm.getStringExtra("msg");
				
				// An errcode of -100 shows the overlay with its login, find and cancel choices. It
				// returns before the countdown starts, so the label stays clickable.
				if (errCode == -100) {
					
					  hideSoftInput(mPhoneNum);
					  mRegistExist.setVisibility(View.VISIBLE);
					  return;

				} else if (!TextUtils.isEmpty(msg))
				{
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();       						
				}else {
 
					Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();
				}
				// The countdown starts, and the label is disabled, only when the reply carried a
				// randno. Otherwise just the toast is shown.
				if(TextUtils.isEmpty(mRandno)) return;
				handler.sendMessageDelayed(handler.obtainMessage(WHAT_VERYCODE_TIMER), 1000);
				lEndify.setClickable(false);			
				lEndify.setTextColor(getResources().getColor(R.color.lable_item_style));

				
				break;
			case WHAT_GET_VCODE:
				  if(success)
				  {
					  
					  handler.sendMessageDelayed(handler.obtainMessage(WHAT_VERYCODE_TIMER), 1000);
					  lEndify.setClickable(false);			
					  lEndify.setTextColor(getResources().getColor(R.color.lable_item_style));

				  }
				  else
				  {

					    String inStr = bm.getAction();
					    if(inStr.equalsIgnoreCase("ez08.auth.ver2.checkmobile.p"))
					    {
							String regMsg = bm.getStringExtra("msg");
							if(regMsg!=null)
							
							Toast.makeText(getApplicationContext(), regMsg, Toast.LENGTH_LONG).show();						    	
					    }else if(inStr.equalsIgnoreCase("ez08.com.response"))
						{
							int c = bm.getIntExtra("errcode", -1);
							String rmsg = bm.getStringExtra("msg");
							if(rmsg!=null)
							Toast.makeText(getApplicationContext(), rmsg, Toast.LENGTH_LONG).show();	
						 	if(c == -101)	
							{
								Toast.makeText(getApplicationContext(), rmsg, Toast.LENGTH_LONG).show();									 
							}else if(c == -100)
							{
								if(rmsg!=null)
								Toast.makeText(getApplicationContext(), rmsg, Toast.LENGTH_LONG).show();
							}else if(c == -1)
							{
								if(rmsg!=null)
								Toast.makeText(getApplicationContext(), rmsg, Toast.LENGTH_LONG).show();
							}else if(c == -102)
							{
								if(rmsg!=null)
								Toast.makeText(getApplicationContext(), rmsg, Toast.LENGTH_LONG).show();
							}		        	
						}
				  }
				  
				break;
				
			case WHAT_LOGIN_SUCCESS:
			 
				if(bm!=null)
				{
					// Success is recognised by the reply action, not by the success flag. The
					// login response is handed to AuthModule before MainActivity is opened and
					// this screen closes.
					if("ez08.auth.login.response".equalsIgnoreCase(bm.getAction()))
					{

						    AuthModule.UserAuthLoginSuccess(bm);
							Intent regIntent = new Intent(VerifyCodeActivity.this, MainActivity.class);
							startActivity(regIntent);    
							finish();
					}
					else
					{
						String loginerr = bm.getStringExtra("msg");
						Toast.makeText(getApplicationContext(), loginerr, Toast.LENGTH_LONG).show();	
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
				}
				break;
			case WHAT_FORGET_VCODE:
				if(bm!=null){
					// Here a missing errcode defaults to 0, so a reply without one counts as sent.
					int err =  bm.getIntExtra("errcode", 0);
					
					if(err == 0)
					{					
					
						CompassApp.mgr.addStatis("regist.identify", "0", "", System.currentTimeMillis());
						Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();
						String userId = bm.getStringExtra("uid");
						String randno = bm.getStringExtra("randno");
						// Carries the phone, uid and randno on to FindPassActivity. This screen
						// stays open underneath.
						Intent resIntent = new Intent(VerifyCodeActivity.this, FindPassActivity.class);
						resIntent.putExtra("phone", mPhoneNum.getText().toString().trim());
						resIntent.putExtra("uid",userId);
						resIntent.putExtra("randno", randno);
						startActivity(resIntent);
									
					}else{
						String resetmsg  =  bm.getStringExtra("msg");

			       		Toast.makeText(getApplicationContext(), resetmsg, Toast.LENGTH_LONG).show();
			       		// Statistic "2" marks a failed send and "0" marks a successful one.
			       		CompassApp.mgr.addStatis("regist.identify", "2", "", System.currentTimeMillis());
					}

				}
				 
				break;
			case WHAT_REGIST_SUCCESS:
				// Unlike the login branch, this branch first requires the success flag. On failure
				// it reads "msg" directly from bm.
				if(success)
				{
					if(bm!=null)
					{
						if("ez08.auth.login.response".equalsIgnoreCase(bm.getAction()))
						{

							    AuthModule.UserAuthLoginSuccess(bm);
								Intent regIntent = new Intent(VerifyCodeActivity.this, MainActivity.class);
								startActivity(regIntent);    
								finish();
						}
						else
						{
							String loginerr = bm.getStringExtra("msg");
							Toast.makeText(getApplicationContext(), loginerr, Toast.LENGTH_LONG).show();	
						}
					}
				}
				else
				{
					String loginerr = bm.getStringExtra("msg");
					Toast.makeText(getApplicationContext(), loginerr, Toast.LENGTH_LONG).show();
				}
				break;	

			case WHAT_CHECK_VCODE:
				// The dialog was already dismissed at the top of receive, so this call repeats
				// that dismissal.
				mProgressDialog.dismiss();
				if (success) {
					if ("ez08.auth.login.response".equalsIgnoreCase(bm.getAction())) {
						AuthModule.UserAuthLoginSuccess(bm);
					}
					// After a successful check, REGIST_USER goes to RegistActivity and FORGET_PASS
					// to FindPassActivity with the phone. Both then close this screen, as does any
					// other type.
					if (type == REGIST_USER) {
						Intent regIntent = new Intent(VerifyCodeActivity.this, RegistActivity.class);
						startActivity(regIntent);
					} else if (type == FORGET_PASS) {
						Intent resIntent = new Intent(VerifyCodeActivity.this, FindPassActivity.class);
						resIntent.putExtra("phone", mPhoneNum.getText().toString().trim());
						startActivity(resIntent);
					}
					finish();
				}  else
				{
					String s = bm.getStringExtra("msg");

					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();

				}

				break;
			}
		}
		 

		public void netConnectLost(int SN)
		{
			VerifyCodeActivity.this.mProgressDialog.dismiss();
		}
	};
	 
			
    /**
     * Shows a dialog that cannot be cancelled by touching outside it but can be cancelled with
     * back. Every dismissal, whether by the user or by a reply callback, cancels request SN
     * through EzNet.
     */
    private void showNetWaiting(final int SN)
    {
    	mProgressDialog = ProgressDialog.show(VerifyCodeActivity.this , "", "请稍候...", false, true);
    	mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          @Override
          public void onDismiss(DialogInterface arg0)
          {
        	  EzNet.cancelRequest(SN);
          }
        });
        
    }         
}
