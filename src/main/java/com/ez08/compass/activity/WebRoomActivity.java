/*
 * Shows one live-room page: the title bar takes the entity's title, and the WebView loads its url
 * with a progress bar that tracks loading. Every link the page follows loads in the same WebView,
 * and the WebView is destroyed when the screen goes.
 */
package com.ez08.compass.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.BaseWebEntity;

/**
 * A live room's page (课摘) opened from a znzapp://gotolive link: the entity's title and address;
 * the room's links open inside the screen.
 */
public class WebRoomActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webmy_layout);
		BaseWebEntity entity = (BaseWebEntity) getIntent().getSerializableExtra("entity");
		findViewById(R.id.img_back).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		wv = (WebView) findViewById(R.id.wv);
		// mainColor comes from BaseActivity, so the page background matches the theme before
		// content arrives.
		wv.setBackgroundColor(mainColor);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides from 90 on, so it may vanish slightly before the page completes.
				if (newProgress >= 90) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		((TextView) findViewById(R.id.page_name)).setText(entity.getTitle());
		wv.loadUrl(entity.getUrl());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the screen is gone.
		wv.destroy();
	}
}
