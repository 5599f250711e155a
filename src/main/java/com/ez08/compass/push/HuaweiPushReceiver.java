/*
 * Handles callbacks from the Huawei push service. A new token is passed to ThirdPushManager, which
 * stores it and reports it to the server; pass-through messages and events are only logged.
 */
package com.ez08.compass.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

/*
* 华为推送消息监听
* */
public class HuaweiPushReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        Log.e("HuaweiPushReceiver",s);
        // saveToken ignores the value when no vendor push was chosen, and stores it only after
        // ThirdPushManager.init has created a TokenStore.
        ThirdPushManager.getInstance().saveToken(s);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // new String(bytes) decodes the payload with the platform default charset.
        Log.e("HuaweiPushReceiver","onPushMsg" + new String(bytes));
        return true;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context,event,extras);
        Log.e("HuaweiPushReceiver","onEvent");
    }
}
