/*
 * Shows the about screen: the version label with an optional channel suffix, a day or night logo
 * chosen by the theme setting, a back button and a link that opens a web page. Taps on the logo
 * block feed a tap counter. Each tap restarts a one-shot timer whose message reaches a handler.
 * Once the taps stop, the handler turns developer mode on if ten or more taps came close together,
 * then resets the counter.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.tools.UtilTools;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private RelativeLayout titleBar;
	/**
	 * Number of taps in the current run. It is reset to 1 when a gap exceeds interval, and to 0
	 * after the timer fires.
	 */
	private int count = 0;
	private long firstTime = 0;
	/**
	 * Milliseconds. It is both the longest gap between taps that keeps a run going and the quiet
	 * time before the run is judged.
	 */
	private long interval = 500;
	private Handler handler;
	private TimerTask task;
	private Timer delayTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.about_layout);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		((TextView)findViewById(R.id.znt_name)).setOnClickListener(this);
		findViewById(R.id.rl_compass_logo_and_version_code).setOnClickListener(this);
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		TextView version_name = (TextView) findViewById(R.id.version_name);
		String code = UtilTools.getChannel(this);
		// When the channel is empty, the label shows only the version; otherwise the channel
		// follows in parentheses.
		if(TextUtils.isEmpty(code)){
			version_name.setText("版本号    "+ CompassApp.VERSION);
		}else{
			version_name.setText("版本号    "+ CompassApp.VERSION + "(" + code + ")");
		}

		// Ten quick taps on the logo enable developer mode
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread that created this Handler, so the Toast is safe to show
				// even though a Timer thread sends the message. The flag is saved in the prefs and
				// also set in the static field.
				if(count>=10){
					Toast.makeText(AboutActivity.this,"您已开启开发者模式",Toast.LENGTH_SHORT).show();
					SharedPreferences sp=getSharedPreferences("kefu", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("developer_mode", 1);
					edit.commit();
					CompassApp.DEVELOPER_MODE=1;
				}
				delayTimer.cancel();
				count = 0;
				super.handleMessage(msg);
			}

		};

		if(CompassApp.THEME_STYLE == 0){
			findViewById(R.id.znt_img).setBackgroundResource(R.drawable.znt_about);
		}else{
			findViewById(R.id.znt_img).setBackgroundResource(R.drawable.znt_about_night);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_compass_logo_and_version_code:{
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first tap always starts a new run with count 1.
			// Example: ten taps 300 ms apart bring count to 10, and the timer then fires 500 ms
			// after the last tap.
			if (secondTime-firstTime<=interval) {
				count++;
			}else {
				count = 1;
			}
			delay();
			firstTime= secondTime;
		}
			break;
		case R.id.znt_name:
			Intent it = new Intent(mContext, WebActivity.class);
			ItemStock itemStock = new ItemStock();
			itemStock.setTitle("关于指南针");
			itemStock.setUrl("http://app.compass.example/app/aboutapp.php?"+ UtilTools.getDate(getApplicationContext()));
			it.putExtra("type", 4);
			it.putExtra("entity", itemStock);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels any pending task and timer before scheduling again, so only the latest tap's message
	 * is sent. A cancelled Timer cannot schedule again, hence a new one each time.
	 */
	private void delay() {

		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		delayTimer= new Timer();
		delayTimer.schedule(task, interval);
	}
}
