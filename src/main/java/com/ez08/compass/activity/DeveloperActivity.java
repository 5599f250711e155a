/*
 * Runs a developer settings screen that shows the edition label, a persisted on/off switch and two
 * entries that open StockTopActivity. The switch state is stored as "install_switch" in the
 * "viewpager" preferences and is copied into CompassApp.mFirstInstall each time it is toggled.
 * Each test entry builds a SimpleEntity that differs only in its type and title and passes it as
 * the "seri" extra. The activity also registers itself with a NetStatisInterFace, which calls
 * StatisticsCall back.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.database.NetStatisInterFace;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.tools.AlarmTools;

public class DeveloperActivity extends BaseActivity implements
		View.OnClickListener, NetStatisInterFace.StatisticsFace {
	private Context mContext;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences mInstallPreferences;
	private boolean isSwitchOn;
	private NetStatisInterFace mNetStatisInterFace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mySharedPreferences = getSharedPreferences(AlarmTools.SLIPWITCH_KEY,
				Context.MODE_PRIVATE);
		// Stores the install switch; mode 0 is the same value as Context.MODE_PRIVATE.
		mInstallPreferences = getSharedPreferences("viewpager", 0);
		setContentView(R.layout.developer_layout);
		TextView mEditionTV = (TextView) findViewById(R.id.developer_edition_tv);
		mEditionTV.setText("正式版");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.message_remind).setOnClickListener(this);
		findViewById(R.id.use_aggrement).setOnClickListener(this);
		mNetStatisInterFace = new NetStatisInterFace();
		mNetStatisInterFace.setStatis(this);
		// The switch starts off when nothing has been saved yet, and the image drawn below follows
		// the stored value.
		isSwitchOn = mInstallPreferences.getBoolean("install_switch", false);
		slipswitch_MSL = (ImageView) findViewById(R.id.common_slipswitch);
		if (isSwitchOn) {
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_open);
		} else {
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_close);
		}
		slipswitch_MSL.setOnClickListener(this);
	}
	private ImageView slipswitch_MSL;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_slipswitch :
				// Every tap flips the state and then sets the image and CompassApp.mFirstInstall
				// together, so the three always agree; commit writes the new value to disk at
				// once, so it is read back the next time the screen opens.
				isSwitchOn = !isSwitchOn;
		if (isSwitchOn) {
			CompassApp.mFirstInstall = true;
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_open);
		}else{
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_close);
			CompassApp.mFirstInstall = false;
		}
		SharedPreferences.Editor editor = mInstallPreferences.edit();
		editor.putBoolean("install_switch", isSwitchOn);
		editor.commit();
		break;
		case R.id.message_remind:
			// Opens the same list screen as use_aggrement with sort type 0 and sort set to false;
			// only type 21 and the title differ.
			Intent useintent = new Intent(DeveloperActivity.this,StockTopActivity.class);
			SimpleEntity seri = new SimpleEntity();
			seri.setSorttype(0);
			seri.setType(21);
			useintent.putExtra("seri", seri);
			seri.setTitleName("资金关注测试");
			useintent.putExtra("sort", false);
			startActivity(useintent);
			break;
			
		case R.id.use_aggrement:
			Intent useintentt = new Intent(DeveloperActivity.this,StockTopActivity.class);
			SimpleEntity seri1 = new SimpleEntity();
			seri1.setSorttype(0);
			seri1.setType(22);
			useintentt.putExtra("seri", seri1);
			seri1.setTitleName("板块资金关注测试");
			useintentt.putExtra("sort", false);
			startActivity(useintentt);
			break;
		}
	}
	@Override
	public void StatisticsCall(boolean bret, long msgId) {
		if(bret){
			CompassApp.mgr.deleteOldStatis(System.currentTimeMillis());
			CompassApp.mgr.query(System.currentTimeMillis());
		}
		
	}
}
