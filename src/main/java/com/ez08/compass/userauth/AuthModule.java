package com.ez08.compass.userauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ez08.compass.CompassApp;
import com.ez08.compass.tools.AuthTool;
import com.ez08.support.net.EzNet;

/**
 * Login and logout of the account. A login reply (action ez08.auth.login.response) carries the
 * user's fields, the customer level ("level", -1 unpaid), the auths JSON ("auths") and the
 * customer-service agent ("kefuid", "kefuname"); they are kept where CompassApp reads them at start.
 */
public class AuthModule {

	/** Takes a successful login, SMS login, registration or reset reply. */
	public static void UserAuthLoginSuccess(Intent reply) {
		AuthUserInfo.modifyUserInfo(reply.getExtras());
		String auths = reply.getStringExtra("auths");
		if (TextUtils.isEmpty(auths)) {
			auths = "";
		}
		CompassApp.CUSTOMER_LEVEL = reply.getIntExtra("level", -1);
		CompassApp.CUSTOMER_AUTHS = auths;
		CompassApp.HAS_LEVEL2 = AuthTool.level2(auths, CompassApp.level2ID);
		AuthTool.initType(CompassApp.CUSTOMER_LEVEL, CompassApp.CUSTOMER_AUTHS);
		SharedPreferences.Editor e = kefu().edit();
		e.putInt("compass_level", CompassApp.CUSTOMER_LEVEL);
		e.putString("auths", auths);
		if (reply.hasExtra("kefuid")) {
			e.putString("uid", reply.getStringExtra("kefuid"));
			e.putString("name", reply.getStringExtra("kefuname"));
			CompassApp.KEFU_ID = reply.getStringExtra("kefuid");
		}
		e.commit();
	}

	/** Ends the session on the server and drops the level and auths of the account. */
	public static void logout() {
		EzNet.Request(new Intent("ez08.auth.logout.q"), null, 0, 2, 0L);
		CompassApp.CUSTOMER_LEVEL = -1;
		CompassApp.CUSTOMER_AUTHS = "";
		CompassApp.HAS_LEVEL2 = false;
		AuthTool.initType(CompassApp.CUSTOMER_LEVEL, CompassApp.CUSTOMER_AUTHS);
		CompassApp.KEFU_ID = "";
		kefu().edit().remove("compass_level").remove("auths").remove("uid").remove("name").commit();
	}

	private static SharedPreferences kefu() {
		return CompassApp.getmContext().getSharedPreferences("kefu", Context.MODE_PRIVATE);
	}
}
