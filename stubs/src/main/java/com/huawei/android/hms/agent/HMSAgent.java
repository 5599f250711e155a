// Stand-in for Huawei's HMS agent (com.huawei.android.hms.agent.HMSAgent): connects at once and hands out a push token through the app's PushReceiver (broadcast com.huawei.android.push.intent.REGISTRATION).
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public class HMSAgent {

	private static Context appContext;

	public static boolean init(Application application) {
		appContext = application.getApplicationContext();
		return true;
	}

	/** Reports 0 (connected) to handler on the main thread. */
	public static void connect(Activity activity, final ConnectHandler handler) {
		appContext = activity.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onConnect(0);
			}
		});
	}

	public static class Push {
		private static String token;

		/** Reports 0 to handler and delivers the device's token to the app's PushReceiver. */
		public static void getToken(GetTokenHandler handler) {
			if (appContext == null) {
				handler.onResult(-1);
				return;
			}
			synchronized (Push.class) {
				if (token == null) {
					token = "hw" + UUID.randomUUID().toString().replace("-", "");
				}
			}
			handler.onResult(0);
			Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
			intent.setPackage(appContext.getPackageName());
			intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
			appContext.sendBroadcast(intent);
		}
	}
}
