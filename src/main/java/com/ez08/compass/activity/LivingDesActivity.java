/*
 * Displays a live item's description: the launching intent's "title" and "content" extras are
 * shown in two text views, and the back control closes the screen.
 */
package com.ez08.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ez08.compass.R;

public class LivingDesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_des_layout);
		Intent intent = getIntent();
		TextView room_state = (TextView)findViewById(R.id.living_state);
		TextView room_content = (TextView)findViewById(R.id.class_living_content);
		// If an extra is missing, getStringExtra returns null, and setText then shows an empty
		// text view.
		room_state.setText(intent.getStringExtra("title"));
		room_content.setText(intent.getStringExtra("content"));
		findViewById(R.id.room_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
