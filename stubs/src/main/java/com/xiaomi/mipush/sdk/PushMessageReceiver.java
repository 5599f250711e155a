// Stand-in for Xiaomi's push receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver): turns the client's command broadcasts into onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only register results reach a callback here; Xiaomi's receiver also delivers messages and other
 * command results.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_RESULT_CODE = "resultCode";
	public static final String EXTRA_ARGUMENTS = "arguments";

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MiPushClient.COMMAND_REGISTER.equals(intent.getStringExtra(EXTRA_COMMAND))) {
			onReceiveRegisterResult(context, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
					intent.getLongExtra(EXTRA_RESULT_CODE, -1L), intent.getStringArrayListExtra(EXTRA_ARGUMENTS)));
		}
	}
}
