// Stand-in for vivo's push client (com.vivo.push.PushClient): turning push on answers state 0 and hands the app's OpenClientPushMessageReceiver a regId (broadcast com.vivo.pushclient.action.RECEIVE).
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
	private static PushClient instance;
	private final Context context;
	private String regId;
	private boolean initialized;

	private PushClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushClient getInstance(Context context) {
		if (instance == null) {
			instance = new PushClient(context);
		}
		return instance;
	}

	public void initialize() {
		initialized = true;
	}

	/** Answers listener.onStateChanged (0 when initialized) on the main thread, then sends the regId. */
	public void turnOnPush(final IPushActionListener listener) {
		final int state = initialized ? 0 : 1;
		if (initialized && regId == null) {
			regId = "vv" + UUID.randomUUID().toString().replace("-", "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(state);
				if (state == 0) {
					Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
					intent.setPackage(context.getPackageName());
					intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
					context.sendBroadcast(intent);
				}
			}
		});
	}
}
