// Stand-in for Huawei's push receiver base (com.huawei.hms.support.api.push.PushReceiver): turns the HMS broadcasts into onToken / onPushMsg / onEvent.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class PushReceiver extends BroadcastReceiver {
	public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
	public static final String EXTRA_TOKEN = "device_token";
	public static final String EXTRA_MSG = "msg_data";

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
		Log.i("PushReceiver", "event " + event);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			byte[] msg = intent.getByteArrayExtra(EXTRA_MSG);
			onPushMsg(context, msg == null ? new byte[0] : msg, extras);
		} else if (ACTION_CLICK.equals(intent.getAction())) {
			onEvent(context, Event.NOTIFICATION_OPENED, extras);
		}
	}
}
