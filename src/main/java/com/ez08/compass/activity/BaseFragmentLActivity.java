/*
 * Base activity that tracks whether the app is in the foreground and records app status changes
 * through CompassApp.addStatis. On resume it sets the static IS_ONRESUME flag, shows a pending
 * forced-logout dialog, and, if CompassApp.isActive was false, sets it to true and records status
 * "0". On stop, if no process of this package is a foreground process, it clears isActive and
 * records status "1". Subclasses can set mAddStatus to false to skip both status records.
 */
package com.ez08.compass.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ez08.compass.CompassApp;
import com.ez08.compass.tools.LogoutDialog;

import java.util.List;

public class BaseFragmentLActivity extends AppCompatActivity {
	public boolean mAddStatus = true;
	public static boolean IS_ONRESUME = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_ONRESUME = true;
		if (MainActivity.forceLogout) {
			// The flag is cleared before the dialog is shown, so the message appears only once, in
			// whichever activity resumes first.
			MainActivity.forceLogout = false;
			new LogoutDialog().showDialog(BaseFragmentLActivity.this,MainActivity.forceMsg);
		}
		if(mAddStatus) {
			if (!CompassApp.isActive) {
				CompassApp.isActive = true;
				CompassApp.addStatis("appstatus", "0", "",
						System.currentTimeMillis());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAddStatus) {
			if (!isAppOnForeground()) {
				CompassApp.isActive = false;
				CompassApp.addStatis("appstatus", "1", "",
						System.currentTimeMillis());
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		IS_ONRESUME = false;
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager)getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		// Only a process whose name equals the package name and whose importance is exactly
		// IMPORTANCE_FOREGROUND counts, so a lower importance such as visible returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
