/*
 * Routes an incoming intent by its action string to a target screen, then finishes. Logout,
 * customer-service, classroom and tips actions only choose a target activity. Each push action
 * reads a PushMessageEntity from the pushentity extra and stamps an action on it. If
 * MainActivity.IS_ALIVE is set, the push is handled now: it is marked read through PushManager
 * and, for the navigating actions, reported through NetInterface.pushResultNotify. Otherwise
 * saveCache stores it and StartActivity opens. Report replies go to a handler that ignores them.
 */
package com.ez08.compass.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ez08.compass.CompassApp;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.PushManager;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;

public class HandleMessageActivity extends BaseActivity {
	/**
	 * Request id passed with every push-result report; mHandler drops the replies.
	 */
	private static final int WHAT_PUSH_RESULT = 40;
	AlertDialog mlDialog;

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no intent, nothing is routed and the activity does not finish here.
		if (intent == null)
			return;
		// Skipped while LoginActivity.isOnLogin is set, so a second login screen is not opened.
		// Otherwise com.compass.finish is broadcast, the same action sent after a password reset,
		// before LoginActivity starts.
		if (intent.getAction().equals("force_logout")) { // 强制退出
			if (!LoginActivity.isOnLogin) {
				Intent dIntent = new Intent();
				dIntent.setAction("com.compass.finish");
				HandleMessageActivity.this.sendBroadcast(dIntent);
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));

			}
			finish();
		} else if (intent.getAction().equals("my_message")) { // 客服
			// Needs both a live main screen and a logged-in user; otherwise the app goes through
			// StartActivity.
			if (MainActivity.IS_ALIVE && AuthUserInfo.isLogined()) {
				startActivity(new Intent(this, KefuTalkActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, StartActivity.class));
				finish();
			}
		} else if (intent.getAction().equals("room_message")) { // 课堂
			if (MainActivity.IS_ALIVE && AuthUserInfo.isLogined()) {
				// Returns to an open ClassRoomActivity, or falls back to MainActivity.
				if (ClassRoomActivity.IS_ALIVE)
					startActivity(new Intent(this, ClassRoomActivity.class));
				else
					startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, StartActivity.class));
				finish();
			}
		} else if (intent.getAction().equals("ten_message")) { // tips
			if (MainActivity.IS_ALIVE && AuthUserInfo.isLogined()) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, StartActivity.class));
				finish();
			}
		
		}else if(intent.getAction().equals("gotourl")){
			// Does not navigate. It hands the entity to com.compass.push.dialog receivers and sets
			// IS_FROM_PUSH, and reports nothing to the server.
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotourl");
			if (MainActivity.IS_ALIVE) {
				BaseActivity.IS_FROM_PUSH = true;
				Intent dIntent = new Intent();
				dIntent.putExtra("pushentity", pme);
				dIntent.setAction("com.compass.push.dialog");
				HandleMessageActivity.this.sendBroadcast(dIntent);
				PushManager.updatePushInfoToLocal(this, pme.getPushid(), true);
			} else {

				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));
			}
			finish();
		} else if (intent.getAction().equals("gotoinfo")) {

			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotoinfo");
			Log.e("PushEntity",pme.toString());
			if (MainActivity.IS_ALIVE) {
			
				String gotoinfoUrl = pme.getUrl();
				String pushid = pme.getPushid();
				// Marked read locally before the server is told; MainActivity then receives the
				// entity under notify.
				PushManager.updatePushInfoToLocal(this, pushid, true);
				
				
			//	通知服务器推送结果
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, pushid, 3);
				Intent MainIntent = new Intent(this, MainActivity.class);
				
				MainIntent.putExtra("notify", pme);
				startActivity(MainIntent);

			} else {

				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));

			}

			finish();

		}else if(intent.getAction().equals("gotovideo")){ //直接跳转到视频
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotovideo");
			if (MainActivity.IS_ALIVE) {

				String gotoinfoUrl = pme.getUrl();
				String pushid = pme.getPushid();
				PushManager.updatePushInfoToLocal(this, pushid, true);
				
				
			//	通知服务器推送结果
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, pushid, 3);
				
				String videoTitle = pme.getTitle();
				String videoImge = pme.getImgurl();
				Intent webIntent = new Intent(this, WebActivity.class);
				//提供给跳转后的页面，解析为url
				ItemStock item = new ItemStock();
				item.setTitle("视频");
				item.setUrl(gotoinfoUrl);
				item.setName(videoTitle);
				webIntent.putExtra("type", 1);
				webIntent.putExtra("entity", item);
				webIntent.putExtra("imgId", videoImge);
				webIntent.putExtra("shareurl", gotoinfoUrl);
				startActivity(webIntent);
				

			} else {

				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));

			}

			finish();
		}else if(intent.getAction().equals("gotostock")){//直接跳转到个股
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotostock");
			if (MainActivity.IS_ALIVE) {
				String pushid = pme.getPushid();
				PushManager.updatePushInfoToLocal(this, pushid, true);
				
				
			//	通知服务器推送结果
			NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, pushid, 3);
				
			String StockCode = pme.getStockCode(); 
			
			//实例单个Stock 到数组 并跳转
			CompassApp.mStockList.clear();
			StockCodeEntity scd=new StockCodeEntity();
			scd.code=StockCode;
			scd.codes=new ArrayList<>();
			CompassApp.mStockList.add(scd);			
			Intent i = new Intent(HandleMessageActivity.this, StockVertcialTabActivity.class);			
			i.putExtra("comefrompush", true);
			startActivity(i);
		
			} else {

				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));
			}
			finish();
		}else if (intent.getAction().equals("gotolive")) {//直接调起直播组件
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotolive");
			if (MainActivity.IS_ALIVE) {
				String pushid = pme.getPushid();
				PushManager.updatePushInfoToLocal(this, pushid, true);

				// 通知服务器推送结果
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT,
						pushid, 3);
				// 将此payload进行传输
				Intent i = new Intent();
				// Reaches the live component by broadcast, carrying only the push uri; no activity
				// is started here.
				i.setAction("com.ez08.gotolive");	
				i.putExtra("uri", pme.getUri());
				HandleMessageActivity.this.sendBroadcast(i);

			} else {

				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));
			}
			finish();
		}else if(intent.getAction().equals("gotoshare")){
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotoshare");
			if (MainActivity.IS_ALIVE) {
				PushManager.updatePushInfoToLocal(this, pme.getPushid(), true);
				// finish only schedules closing, so the broadcast below still runs; the return
				// skips the second finish at the end of the branch.
				finish();

				Intent dIntent = new Intent();
				dIntent.putExtra("pushentity", pme);
				dIntent.setAction("com.compass.push.dialog");
				HandleMessageActivity.this.sendBroadcast(dIntent);
				BaseActivity.IS_FROM_PUSH = true;
				return;
			} else {
				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));
			}
			finish();
		}else if(intent.getAction().equals("gotocancel")){//打开消息弹窗
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			// The stored action is cancel, not the incoming gotocancel, so dialog receivers see
			// cancel.
			pme.setAction("cancel");
			if (MainActivity.IS_ALIVE) {
				BaseActivity.IS_FROM_PUSH = true;
				Intent dIntent = new Intent();
				dIntent.putExtra("pushentity", pme);
				dIntent.setAction("com.compass.push.dialog");
				HandleMessageActivity.this.sendBroadcast(dIntent);
				PushManager.updatePushInfoToLocal(this, pme.getPushid(), true);
			} else {
				saveCache(pme);
				startActivity(new Intent(this, StartActivity.class));
			}
			finish();
		} else if(intent.getAction().equals("gotopage")){

			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			pme.setAction("gotopage");
			Log.e("PushEntity",pme.toString());
		// Handled the same way as gotoinfo: marked read, reported, and passed to MainActivity
		// under notify.
		if (MainActivity.IS_ALIVE) {
			
			String gotoinfoUrl = pme.getUrl();
			String pushid = pme.getPushid();
			PushManager.updatePushInfoToLocal(this, pushid, true);
			
			
		//	通知服务器推送结果
			NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, pushid, 3);

			Intent MainIntent = new Intent(this, MainActivity.class);
			
			MainIntent.putExtra("notify", pme);
			startActivity(MainIntent);

		} else {

			saveCache(pme);
			startActivity(new Intent(this, StartActivity.class));

		}

		finish();

	}else{
			// Any other action still reads the pushentity extra; it is only marked read and
			// reported, with no navigation.
			PushMessageEntity pme = (PushMessageEntity) intent
					.getSerializableExtra("pushentity");
			String pushid = pme.getPushid();	
			PushManager.updatePushInfoToLocal(this, pushid, true);
			//	通知服务器推送结果
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, pushid, 3);
				finish();
		}
	}

	// 缓存推送信息，供启动页处理
private void saveCache (PushMessageEntity pushItem)
{
	// Writes each push field to the private pushInfo preferences, plus ifShowNotification set to
	// true. commit stores them synchronously, before the caller starts StartActivity.
	SharedPreferences sp = getSharedPreferences(
			"pushInfo", MODE_PRIVATE);
	SharedPreferences.Editor edt = sp.edit();
	edt.putBoolean("ifShowNotification", true);
	edt.putString("pushtype", pushItem.getPushtype());
	edt.putString("uri", pushItem.getUri());
	edt.putString("pushid", pushItem.getPushid());
	edt.putString("title", pushItem.getTitle());

	edt.putString("description", pushItem.getDescription());
	edt.putString("imgurl", pushItem.getImgurl());	
	edt.putString("url", pushItem.getUrl());
	edt.putString("action", pushItem.getAction());
	edt.putString("stockcode", pushItem.getStockCode());

	edt.commit();
}
	/**
	 * Push-result replies are received and discarded; nothing reacts to success or failure.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int requestId, boolean isok, Intent data) {
		}
	};

	
}
