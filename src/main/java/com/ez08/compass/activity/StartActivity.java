package com.ez08.compass.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ez08.compass.R;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.tools.AdsManager;
import com.ez08.compass.userauth.AuthUserInfo;

/** The splash screen: shown a moment at launch, then hands over to the main tab host, or to login when no user is logged in. */
public class StartActivity extends BaseActivity {
	private static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		// The init answer (update info) is cached for the personal centre's update check, the
		// adverts and their images for the news banner.
		new Thread() {
			@Override
			public void run() {
				AdsManager.getInstance(StartActivity.this).loadInit();
				AdsManager.getInstance(StartActivity.this).loadAdverts();
			}
		}.start();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent next = new Intent(StartActivity.this,
						AuthUserInfo.isLogined() ? MainActivity.class : LoginActivity.class);
				// A push opened while the app was not running was cached by HandleMessageActivity:
				// the main screen replays it.
				SharedPreferences push = getSharedPreferences("pushInfo", MODE_PRIVATE);
				if (AuthUserInfo.isLogined() && push.getBoolean("ifShowNotification", false)) {
					PushMessageEntity pme = new PushMessageEntity();
					pme.setPushtype(push.getString("pushtype", ""));
					pme.setUri(push.getString("uri", ""));
					pme.setPushid(push.getString("pushid", ""));
					pme.setTitle(push.getString("title", ""));
					pme.setDescription(push.getString("description", ""));
					pme.setImgurl(push.getString("imgurl", ""));
					pme.setUrl(push.getString("url", ""));
					pme.setAction(push.getString("action", ""));
					pme.setStockCode(push.getString("stockcode", ""));
					next.putExtra("notify", pme);
					push.edit().putBoolean("ifShowNotification", false).commit();
				}
				startActivity(next);
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
