// Stand-in for OPPO's push message service (com.coloros.mcssdk.PushService): the three message kinds reach processMessage.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

	public void processMessage(Context context, CommandMessage message) {
		Log.i("PushService", "command message");
	}

	public void processMessage(Context context, AppMessage message) {
		Log.i("PushService", "app message " + message.getContent());
	}

	public void processMessage(Context context, SptDataMessage message) {
		Log.i("PushService", "data message " + message.getContent());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
