// Stand-in for vivo's push receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver): turns the client's broadcasts into onReceiveRegId / onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
	public static final String EXTRA_REG_ID = "regId";
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_SKIP_CONTENT = "skipContent";

	public abstract void onReceiveRegId(Context context, String regId);

	public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(EXTRA_REG_ID)) {
			onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
		} else if (intent.hasExtra(EXTRA_MSG_ID)) {
			onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra(EXTRA_MSG_ID),
					intent.getStringExtra(EXTRA_SKIP_CONTENT)));
		}
	}
}
