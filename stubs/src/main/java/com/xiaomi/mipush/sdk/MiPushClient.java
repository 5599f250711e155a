// Stand-in for Xiaomi's push client (com.xiaomi.mipush.sdk.MiPushClient): records the registration; the real SDK answers to a PushMessageReceiver, which this app does not declare.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		Log.i("MiPushClient", "registerPush " + context.getPackageName() + " app " + appId);
	}
}
