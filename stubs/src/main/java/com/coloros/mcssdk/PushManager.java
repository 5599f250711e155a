// Stand-in for OPPO's push SDK (com.coloros.mcssdk.PushManager): push is supported, and register answers the callback with code 0 and a register id.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushAdapter;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private String registerId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public static boolean isSupportPush(Context context) {
		return true;
	}

	/** Answers callback.onRegister(0, registerId) on the main thread. */
	public void register(Context context, String appKey, String appSecret, final PushAdapter callback) {
		synchronized (this) {
			if (registerId == null) {
				registerId = "op" + UUID.randomUUID().toString().replace("-", "");
			}
		}
		final String id = registerId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegister(0, id);
			}
		});
	}
}
