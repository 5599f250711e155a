package com.ez08.compass.userauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ez08.compass.CompassApp;
import com.ez08.support.net.EzNet;

/**
 * The logged-in user, kept in the preferences file "userinfo" so it outlives a restart: card number
 * (cid), terminal id, session token, mobile, real name, sex, head image, email and the unlocked
 * functions (lockinfo bits: 0x01 and 0x08 are the two paid chart overlays).
 */
public class AuthUserInfo {
	private static final String PREFS = "userinfo";

	private static SharedPreferences prefs() {
		return CompassApp.getmContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True after a login until clearUserInfo. */
	public static boolean isLogined() {
		return !TextUtils.isEmpty(getMyCid());
	}

	public static String getMyCid() {
		return prefs().getString("cid", "");
	}

	public static String getMyTid() {
		return prefs().getString("tid", "");
	}

	/** The session key (skey) the web pages are given. */
	public static String getMyToken() {
		return prefs().getString("token", "");
	}

	public static String getMyPhone() {
		return prefs().getString("mobile", "");
	}

	public static String getMyRealName() {
		return prefs().getString("realname", "");
	}

	/** 0 male, 1 female. */
	public static int getMySex() {
		return prefs().getInt("sex", 0);
	}

	public static String getEmail() {
		return prefs().getString("email", "");
	}

	/** The address of the head image, "" while the user has none. */
	public static String getMyPicid() {
		String id = prefs().getString("imageid", "");
		return TextUtils.isEmpty(id) ? "" : EzNet.serverAddress() + "/image?id=" + id;
	}

	public static int getLockInfo() {
		return prefs().getInt("lockinfo", 0);
	}

	/**
	 * Takes the fields of a login, my-info or set-info reply (or of an unlock page: lockinfo2);
	 * fields the bundle lacks keep their value.
	 */
	public static void modifyUserInfo(Bundle b) {
		if (b == null) {
			return;
		}
		SharedPreferences.Editor e = prefs().edit();
		for (String key : new String[]{"cid", "tid", "token", "mobile", "realname", "email", "imageid"}) {
			Object v = b.get(key);
			if (v != null) {
				e.putString(key, String.valueOf(v));
			}
		}
		if (b.get("sex") != null) {
			e.putInt("sex", b.getInt("sex"));
		}
		if (b.get("lockinfo2") != null) {
			e.putInt("lockinfo", b.getInt("lockinfo2"));
		}
		e.commit();
	}

	/** Forgets the user (logout). */
	public static void clearUserInfo() {
		prefs().edit().clear().commit();
	}
}
