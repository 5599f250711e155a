package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.support.net.NetResponseHandler2;

/**
 * Base of the plain screens: the theme's quote colours read once, and the network check the
 * screens make before each request.
 */
public class BaseActivity extends BaseFragmentLActivity {
	/** Up, down, content text, background and unchanged-price colours of the current theme (main_attrs). */
	protected int redColor, greenColor, textContentColor, mainColor, shadow0Color;
	/** The screen's width in pixels, for screens that size their tab indicators by it. */
	protected int screenWidth;
	/** Set when a push message opened a screen while the app ran; the detail screens show its dialog. */
	public static boolean IS_FROM_PUSH = false;
	/** Answers to requests a screen sends without a handler of its own: a lost login opens the login screen. */
	protected NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean isok, Intent data) {
			if (data.getIntExtra("errcode", 0) == -1 && "请重新登录".equals(data.getStringExtra("msg"))) {
				sendBroadcast(new Intent("com.compass.finish"));
				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TypedArray attrs = obtainStyledAttributes(null, R.styleable.main_attrs);
		redColor = getResources().getColor(attrs.getResourceId(26, 0));
		greenColor = getResources().getColor(attrs.getResourceId(3, 0));
		textContentColor = getResources().getColor(attrs.getResourceId(13, 0));
		mainColor = getResources().getColor(attrs.getResourceId(17, 0));
		shadow0Color = getResources().getColor(attrs.getResourceId(29, 0));
		attrs.recycle();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/** Focuses the field and opens the keyboard on it. */
	public void showSoftInput(View v) {
		v.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
	}

	/** Closes the keyboard opened for the field. */
	public void hideSoftInput(View v) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** True with a usable network; otherwise says so in a toast. */
	public boolean isNetworkAvailble() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		Toast.makeText(this, "没有可用网络", Toast.LENGTH_SHORT).show();
		return false;
	}
}
