/*
 * Receives callbacks from the Vivo push SDK. A registration id is passed to
 * ThirdPushManager.saveToken to be stored and reported. A notification click is only logged with
 * its message id and skip content.
 */
package com.ez08.compass.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/*
 * vivo消息监听
 * */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    // 接收regId
    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d("PushMessageReceiver", "onReceiveRegId regId = " + regId);
        // The reg id is used as the push token and follows the same saveToken path as Huawei and
        // Oppo tokens.
        ThirdPushManager.getInstance().saveToken(regId);
    }

    // 通知点击事件回调
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        String msgId = message.getMsgId();
        String customContent = message.getSkipContent();
        Log.d("PushMessageReceiver",
                "通知点击 msgId " + msgId + " ;customContent=" + customContent);
    }
}
