/*
 * Handles a payment result, which comes either from an intent whose "type" extra is "alipay" or
 * from the WeChat SDK's onResp callback, and turns it into a statistics record and a toast. On
 * success it refreshes the user's paid level: if the payer id matches the logged-in cid it asks
 * for the user's info, otherwise it logs in as the payer with the stored password. Both replies
 * reach the same mHandler, which writes level and auths to the "kefu" preferences, updates
 * CompassApp's static fields, opens MainActivity and sends broadcasts. A lost connection, a
 * timeout or errcode -1 leads to logout, which clears user data, opens LoginActivity and deletes
 * the home cache file.
 */
package com.ez08.compass.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.Constants;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.push.ThirdPushManager;
import com.ez08.compass.tools.AuthTool;
import com.ez08.compass.tools.MD5;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.userauth.SysVarsManager;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.tools.IntentTools;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created only when the launch intent is not of type alipay; on the alipay path it stays null.
	 */
	private IWXAPI api;	
	
	private static final int WHAT_REQUEST_GET_MY_INFO = 1001;
	public final int WHAT_LOGIN_RESPONSE = 1002;
	public static final String TEC_PHONE = "tec_auth_phone";
	private SharedPreferences mySharedPreferences;
	private String memo;
	
	ProgressDialog pDialog;
	
	/**
	 * Shared by the user-info request and the login request; whatApp tells the two replies apart.
	 */
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void netConnectLost(int arg0) {
			dismissBusyDialog();
			logout();
		}

		@Override
		public void timeout(int arg0) {
			dismissBusyDialog();
			logout();
		}

		@Override
		public void receive(int whatApp, boolean timeout, Intent intent) {
			dismissBusyDialog();
			// A missing errcode reads as 0; only -1 ends the session here, before either case
			// runs.
			int errorcode = intent.getIntExtra("errcode", 0);
	    	if (errorcode == -1) {
	    		logout();
				return;
	    	}
			switch (whatApp) {
				case WHAT_REQUEST_GET_MY_INFO:
					int cl;
					try{
						// A numeric string such as "3" sets the level to 3, while null or
						// non-numeric text yields -1. In that case the in-memory level is kept,
						// but -1 is still written to preferences as compass_level.
						cl = Integer.parseInt(CompassApp.CUSTOMER_PAYED_LEVEL);
					}catch(Exception e){
						cl = -1;
					}
					if(cl != -1){
						CompassApp.CUSTOMER_LEVEL = cl;
					}
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putInt("compass_level", cl);
					String auths = intent.getStringExtra("auths");
					// A missing or empty auths value is stored as "", so later reads never see
					// null.
					if(TextUtils.isEmpty(auths))
						auths = "";
					CompassApp.CUSTOMER_AUTHS = auths;
					AuthTool.initType(CompassApp.CUSTOMER_LEVEL, CompassApp.CUSTOMER_AUTHS);
					AuthTool.level2(auths, CompassApp.level2ID);
					editor.putString("auths", auths);
					editor.commit();
					AuthUserInfo.modifyUserInfo(intent.getExtras());
					Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_LONG).show();
					
					Intent i = new Intent(WXPayEntryActivity.this, MainActivity.class);
					startActivity(i);
					Intent i1 = new Intent();
					i1.setAction("level_receiver");
					sendBroadcast(i1);
					finish();
					break;
				case WHAT_LOGIN_RESPONSE:
					int cl1;
					String tid = AuthUserInfo.getMyTid();
					String cid = AuthUserInfo.getMyCid();
					Log.e("", "tid="+tid);
					Log.e("", "cid="+cid);
					if (intent != null) {
						// Only a reply with this action counts as a successful login; any other
						// action, or a null intent, logs the user out.
						if("ez08.auth.login.response".equalsIgnoreCase(intent.getAction())){
							AuthModule.UserAuthLoginSuccess(intent);
							try {
								cl1 = Integer.parseInt(CompassApp.CUSTOMER_PAYED_LEVEL);
							}
							catch(Exception e) {
								cl1 = -1;
							}
							if(cl1 != -1){
								CompassApp.CUSTOMER_LEVEL = cl1;
							}
							SharedPreferences.Editor editor1 = mySharedPreferences.edit();
							editor1.putInt("compass_level", cl1);
							String auths1 = intent.getStringExtra("auths");
							// CUSTOMER_AUTHS gets the raw value before the empty check below, so
							// only the stored preference and the level2 check receive the
							// normalized "".
							CompassApp.CUSTOMER_AUTHS = auths1;
							AuthTool.initType(CompassApp.CUSTOMER_LEVEL, CompassApp.CUSTOMER_AUTHS);
							if(TextUtils.isEmpty(auths1))
								auths1 = "";
							CompassApp.HAS_LEVEL2 = AuthTool.level2(auths1, CompassApp.level2ID);
							editor1.putString("auths", auths1);
							editor1.commit();
							Intent in1 = new Intent(WXPayEntryActivity.this, MainActivity.class);
							startActivity(in1);
							Intent in2 = new Intent();
							in2.setAction("com.ez08.refresh_fragment");
							sendBroadcast(in2);
							finish();
						} else {
							logout();
						}
					} else {
						logout();
					}
					
					//发广播更新级别消息
					Intent in3 = new Intent();
					// Sent after every login reply, including after logout has already been
					// started.
					in3.setAction("level_receiver");
					sendBroadcast(in3);
					break;
			}
		}
	};	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mySharedPreferences = getSharedPreferences("kefu", Activity.MODE_PRIVATE);
		Intent i = getIntent();
		String type = i.getStringExtra("type");
		// Only an explicit "alipay" type takes the status and memo from the intent; any other
		// launch is handed to the WeChat API.
		if(!TextUtils.isEmpty(type) && type.equals("alipay")) {
		    	int status = i.getIntExtra("status", -1);
		    	memo = i.getStringExtra("memo");
			    initData(status);
		    } else {
		    	api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
		    	// handleIntent dispatches the WeChat result to onReq or onResp on this activity.
		    	api.handleIntent(getIntent(), this);
		    }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return this newer intent rather than the launch one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are ignored; the pay errCode is passed on as the status.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			initData(resp.errCode);
		}		
	}

	/**
	 * Status 0 means success, -2 means cancelled and any other value means failure. memo is set
	 * only on the alipay path, so a WeChat failure always shows the default text.
	 */
	private void initData(int status) {
		switch (status) {
		case 0:
			CompassApp.mgr.getClass();
			CompassApp.addStatis("payment", "0", "", System.currentTimeMillis());
			showBusyDialog();
			Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			// logout does not return here, so execution still reaches the id comparison below.
			if(TextUtils.isEmpty(CompassApp.PAY_PERSONID))
				logout();
			if(TextUtils.equals(AuthUserInfo.getMyCid(), CompassApp.PAY_PERSONID)){
				// The payer is the logged-in user, so fetching the user's info is enough;
				// otherwise the app logs in as the payer in goToNetWork.
				NetInterface.getMyInfo(mHandler, WHAT_REQUEST_GET_MY_INFO);
			} else {
				goToNetWork();
			}
			break;
		case -2:
			CompassApp.mgr.getClass();
			CompassApp.addStatis("payment", "1", "", System.currentTimeMillis());
			Toast.makeText(WXPayEntryActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			CompassApp.mgr.getClass();
			CompassApp.addStatis("payment", "1", "", System.currentTimeMillis());
			if(TextUtils.isEmpty(memo))
			    Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			else
			    Toast.makeText(WXPayEntryActivity.this, memo, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	private void logout() {
		ThirdPushManager.getInstance().deleteToken();
		AuthUserInfo.clearUserInfo();  // 在这里清空个人信息
    	AuthModule.logout();
    	Intent i = new Intent();
    	i.setAction("relogin");
    	sendBroadcast(i);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		// deleteCache runs after finish, which is allowed because finish only schedules the
		// activity's teardown.
		deleteCache();
	}

	private void deleteCache(){
		String cache_path = Environment.getExternalStorageDirectory().toString() + "/compass" + "/cache/";
        String sdPath = Environment.getExternalStorageState() ;
        boolean sdCardExist = sdPath.equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在    
        if(sdCardExist){
        	File d = new File(cache_path);
			// The cache directory is created if missing, so a later cache write finds it, even
			// though only the file inside is removed.
			if(!d.exists())
				d.mkdirs();      
        	File f = new File(cache_path+"home_cache");
        	if(f.exists())
        		f.delete();
        }
	}
	
	private void goToNetWork() {
		Intent i1 = new Intent("ez08.auth.login");
		i1.putExtra("mobile", CompassApp.PAY_PERSONID);
		// The password is sent as an MD5 digest of its UTF-8 bytes, never as plain text.
		i1.putExtra("pwd", MD5.mD5Encode(CompassApp.PAY_PWD, "UTF-8"));
		EzNet.Request(IntentTools.intentToMessage(i1), mHandler, WHAT_LOGIN_RESPONSE, 2, 0L);
		// Remembers the payer's phone so later code can read it back under TEC_PHONE.
		SysVarsManager.putString(TEC_PHONE, CompassApp.PAY_PERSONID);
	}
	
	/**
	 * 显示一个等待窗口
	 */
	protected void showBusyDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");
		pDialog.setCancelable(true);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A dialog must be shown on the main thread, so calls from other threads are posted to it
		// with runOnUiThread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			pDialog.show();
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.show();
				}
			});
		}

	}

	/**
	 * 关闭等待窗口
	 */
	protected void dismissBusyDialog() {
		// Guards against a handler callback arriving before showBusyDialog has ever created the
		// dialog.
		if (pDialog != null)
			pDialog.dismiss();
	}	
}
