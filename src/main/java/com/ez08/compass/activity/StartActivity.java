package com.ez08.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ez08.compass.R;
import com.ez08.compass.tools.AdsManager;
import com.ez08.compass.userauth.AuthUserInfo;

/** The splash screen: shown a moment at launch, then hands over to the main tab host, or to login when no user is logged in. */
public class StartActivity extends BaseActivity {
	private static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		// The init answer (update info) is cached for the personal centre's update check.
		new Thread() {
			@Override
			public void run() {
				AdsManager.getInstance(StartActivity.this).loadInit();
			}
		}.start();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(StartActivity.this,
						AuthUserInfo.isLogined() ? MainActivity.class : LoginActivity.class));
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
