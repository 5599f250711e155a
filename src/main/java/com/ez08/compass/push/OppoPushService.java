/*
 * Receives command, app and pass-through messages from the Oppo push SDK. Each override first
 * hands the message to the PushService base class. App and pass-through message content is then
 * logged, and nothing is forwarded to the rest of the app.
 */
package com.ez08.compass.push;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/*
* Oppo消息监听
* */
public class OppoPushService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage message) {
        super.processMessage(context, message);
    }

    @Override
    public void processMessage(Context context, AppMessage message) {
        super.processMessage(context, message);
        Log.e("oppo", "Receive AppMessage:" + message.getContent());
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        // This overload passes the application context to the base class rather than the service's
        // own context.
        super.processMessage(context.getApplicationContext(), message);
        Log.e("oppo", "processMessage:" + message.getContent());
    }
}
