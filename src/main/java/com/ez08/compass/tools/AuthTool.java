package com.ez08.compass.tools;

import android.text.TextUtils;

import com.ez08.compass.CompassApp;
import com.ez08.compass.entity.LevelAuthsEntity;
import com.ez08.compass.parser.LevelAuthsParser;

import java.util.List;

/**
 * What the customer's level and auths entitle to. The auths are CompassApp.CUSTOMER_AUTHS: a JSON
 * array of rows [imei, auth id, name, state, days, start, end]; a row whose state is "1" is in force.
 */
public class AuthTool {
	/** State of an auth row that is in force. */
	private static final String STATE_ON = "1";

	/** Whether the customer holds a paid level or an auth in force; null until initType has run. */
	private static Boolean sPaid;

	/** True when the auths hold the auth with this id in force (e.g. CompassApp.level2ID). */
	public static boolean level2(String auths, String id) {
		if (TextUtils.isEmpty(auths) || TextUtils.isEmpty(id)) {
			return false;
		}
		List<LevelAuthsEntity> list = new LevelAuthsParser().parse(auths);
		for (LevelAuthsEntity e : list) {
			if (id.equals(e.getAuthsID()) && STATE_ON.equals(e.getState())) {
				return true;
			}
		}
		return false;
	}

	/** Takes the customer's level and auths after a login, payment or restart. */
	public static void initType(int level, String auths) {
		boolean paid = level >= 0;
		if (!paid && !TextUtils.isEmpty(auths)) {
			for (LevelAuthsEntity e : new LevelAuthsParser().parse(auths)) {
				if (STATE_ON.equals(e.getState())) {
					paid = true;
					break;
				}
			}
		}
		sPaid = paid;
	}

	/** The course advert under the market overview is shown to customers who have paid for nothing. */
	public static boolean dingpanBottomAd() {
		if (sPaid == null) {
			initType(CompassApp.CUSTOMER_LEVEL, CompassApp.CUSTOMER_AUTHS);
		}
		return !sPaid;
	}
}
