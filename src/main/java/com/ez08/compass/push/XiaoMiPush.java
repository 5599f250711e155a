/*
 * Registers with Xiaomi push in init using APP_ID and APP_KEY. On Android 8.0 and later it also
 * creates the notification channel that OppoPush uses. connect and getToken do nothing, so any
 * token has to reach ThirdPushManager.saveToken from outside this class.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaoMiPush implements IPush {
    public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    @Override
    public void init(Application application) {
        // Registration happens in init, before connect, whereas OppoPush registers in connect.
        MiPushClient.registerPush(application, APP_ID, APP_KEY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel_id_compass_1", "channel_name_compass_1", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void connect(Activity activity) {

    }

    @Override
    public void getToken() {

    }

    @Override
    public String getManufacturer() {
        return "xiaomi";
    }
}
