/*
 * Reads the AutoUpdatePacket from the "up" extra and shows its version and notes. A screen without
 * a packet closes at once; either button closes the screen afterwards.
 */
package com.ez08.compass.autoupdate.updateModule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.BaseActivity;

/**
 * Offers the release in the "up" extra (an AutoUpdatePacket): shows its version and notes;
 * "立即更新" opens its download url, "以后再说" closes the screen.
 */
public class AutoUpdateActivity extends BaseActivity implements View.OnClickListener {
	private AutoUpdatePacket mPacket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_update_layout);
		mPacket = (AutoUpdatePacket) getIntent().getSerializableExtra("up");
		// Finishing before the listeners are set means onClick never runs with a null packet.
		if (mPacket == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.update_version)).setText("发现新版本 " + mPacket.getTver());
		((TextView) findViewById(R.id.update_brief)).setText(mPacket.getBrief());
		findViewById(R.id.update_now).setOnClickListener(this);
		findViewById(R.id.update_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the update button with a non-empty url opens the download; every click then
		// finishes.
		if (v.getId() == R.id.update_now && !TextUtils.isEmpty(mPacket.getCaburl())) {
			// ACTION_VIEW hands the url to whichever app handles it, such as a browser.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPacket.getCaburl())));
		}
		finish();
	}
}
