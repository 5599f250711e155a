// Stand-in for Xiaomi's push client (com.xiaomi.mipush.sdk.MiPushClient): registering answers the app's PushMessageReceiver with result 0 and a regId (broadcast com.xiaomi.mipush.RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	private static String regId;

	/** Posts the register result (command register, result 0, arguments [regId]) on the main thread. */
	public static void registerPush(Context context, String appId, String appKey) {
		Log.i("MiPushClient", "registerPush " + context.getPackageName() + " app " + appId);
		if (regId == null) {
			regId = "mi" + UUID.randomUUID().toString().replace("-", "");
		}
		final Context app = context.getApplicationContext();
		final Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
		intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(regId);
		intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}
}
