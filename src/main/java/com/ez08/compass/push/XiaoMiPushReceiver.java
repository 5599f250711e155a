package com.ez08.compass.push;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/*
 * Xiaomi message listener: the regId of a successful registration is the push token.
 * */
public class XiaoMiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d("XiaoMiPushReceiver", "onReceiveRegisterResult " + message.getResultCode());
        List<String> arguments = message.getCommandArguments();
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && arguments != null && !arguments.isEmpty()) {
            // Stored and reported by ThirdPushManager, as the other vendors' tokens.
            ThirdPushManager.getInstance().saveToken(arguments.get(0));
        }
    }
}
