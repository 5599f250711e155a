/*
 * Settings screen with a class-start reminder switch and a cache-clear action. The switch state is
 * stored in a private SharedPreferences file under AlarmTools.SLIPWITCH_KEY and defaults to on.
 * Each tap first checks both calendar permissions, then drives AlarmTools on a background thread.
 * Clearing the cache asks for confirmation, then empties the image loader's disk and memory caches
 * and the IMDBHelper cache; the helper obtained there is closed in onDestroy.
 */
package com.ez08.compass.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.tools.AlarmTools;
import com.ez08.compass.tools.PermissionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
* 
* 通用设置
*/
public class CommonSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView slipswitch_MSL;
	private SharedPreferences mySharedPreferences;
	/**
	 * Mirrors the saved preference; it is flipped on each permitted tap and then written back.
	 */
	private boolean isSwitchOn;
	private AlarmTools mAlarmTools;
	private Context mContext;
	private LinearLayout mClearCache;
	/**
	 * Set only after the user confirms a cache clear, so onDestroy closes it only in that case.
	 */
	private IMDBHelper helper;
	
	private PermissionHelper mPermissionHelper;
	
	private final int PERMISSION_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPermissionHelper = PermissionHelper.initPermissionHelper();
		setContentView(R.layout.common_layout);
		// The preferences file name and the key inside it are the same constant.
		mySharedPreferences = getSharedPreferences(AlarmTools.SLIPWITCH_KEY, Context.MODE_PRIVATE);
		mContext = this;
		slipswitch_MSL = (ImageView) findViewById(R.id.common_slipswitch);
		// Defaults to true, so the switch shows as on until the user first turns it off.
		isSwitchOn = mySharedPreferences.getBoolean(AlarmTools.SLIPWITCH_KEY, true);
		if (isSwitchOn) {
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_open);
		} else {
			slipswitch_MSL.setBackgroundResource(R.drawable.alarm_close);
		}
		if(mAlarmTools==null){
			mAlarmTools = new AlarmTools(mContext);
		}
		slipswitch_MSL.setOnClickListener(this);
		mClearCache = (LinearLayout) findViewById(R.id.clear_cache);
		mClearCache.setOnClickListener(this);
		findViewById(R.id.common_back).setOnClickListener(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_slipswitch:
			// Both calendar permissions must be held before AlarmTools is used. If either is
			// missing, the request is made and this tap changes nothing, because
			// onRequestPermissionsResult only calls super. The user must tap again after granting.
			boolean permissionRead = mPermissionHelper.checkPermission(Manifest.permission.READ_CALENDAR, mContext);
			boolean permissionWrite = mPermissionHelper.checkPermission(Manifest.permission.WRITE_CALENDAR, mContext);
			
			if (!permissionRead||!permissionWrite) {
				String[] permissions = new String[] { 
						Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
				mPermissionHelper.registerPermission(this, permissions, PERMISSION_REQUEST);
				return;
			} 
			// The flip happens before the branch, so the branch acts on the new state.
			isSwitchOn = !isSwitchOn;
			if (isSwitchOn) {
				slipswitch_MSL.setBackgroundResource(R.drawable.alarm_open);
				// openAttention runs off the UI thread; the icon, statistic and toast update at
				// once without waiting for it.
				new Thread() {
					public void run() {
						super.run();
						mAlarmTools.openAttention();
					};
				}.start();
				// Statistic codes under personal.common: 1 for switching on, 2 for off, 0 for
				// opening the cache dialog.
				CompassApp.mgr.addStatis("personal.common", "1", "", System.currentTimeMillis());
				Toast.makeText(this, "提醒已经开启", Toast.LENGTH_SHORT).show();
			} else {
				slipswitch_MSL.setBackgroundResource(R.drawable.alarm_close);
				new Thread() {
					public void run() {
						super.run();
						mAlarmTools.closeAttention();
					};
				}.start();
				CompassApp.mgr.addStatis("personal.common", "2", "", System.currentTimeMillis());
				Toast.makeText(this, "关闭提醒后，已关注的课堂在开课前不会给您开课提示！", Toast.LENGTH_SHORT).show();
			}
			// commit writes synchronously, so the next onCreate reads the new value.
			SharedPreferences.Editor edit = mySharedPreferences.edit();
			edit.putBoolean(AlarmTools.SLIPWITCH_KEY, isSwitchOn);
			edit.commit();
			break;
		case R.id.clear_cache:
			CompassApp.mgr.addStatis("personal.common", "0", "", System.currentTimeMillis());
			new AlertDialog.Builder(mContext).setTitle("清除缓存").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Image caches are cleared before the chat database cache; the dialog message
					// warns that chat records go too.
					ImageLoader loader = ImageLoader.getInstance();
					loader.clearDiskCache();
					loader.clearMemoryCache();
					// Kept in the field so onDestroy can close it.
					helper = IMDBHelper.getInstance(mContext);
					if (helper.deleteAllCache()) {
						Toast.makeText(mContext, "清除成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, "清除成功", Toast.LENGTH_LONG).show();
					}
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setMessage("清除缓存功能会清除所有聊天记录以及图片缓存，是否继续?").show();
			break;
		case R.id.common_back:
			finish();
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(helper != null){
			helper.close();
		}
	}

}
