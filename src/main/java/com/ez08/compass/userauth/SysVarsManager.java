package com.ez08.compass.userauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ez08.compass.CompassApp;
import com.ez08.compass.entity.KefuInfoEntity;

/** Small settings kept between runs (preferences file "sysvars"). */
public class SysVarsManager {

	private static SharedPreferences prefs() {
		return CompassApp.getmContext().getSharedPreferences("sysvars", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** The customer-service agent of the logged-in account, as its login stored it. */
	public static KefuInfoEntity getKefuInfo() {
		SharedPreferences kefu = CompassApp.getmContext().getSharedPreferences("kefu", Context.MODE_PRIVATE);
		return new KefuInfoEntity(kefu.getString("uid", ""), kefu.getString("name", ""));
	}
}
