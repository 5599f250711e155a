/*
 * Registers the app with the Oppo push SDK. init only creates a notification channel on Android
 * 8.0 and later; registration happens in connect. On success the returned register id is passed to
 * ThirdPushManager.saveToken as the token, which is why getToken does nothing. ThirdPushManager
 * picks this class only when PushManager.isSupportPush reports support.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;

public class OppoPush implements IPush {
    /**
     * APP_ID is public; only APP_KEY and App_SECRET are passed to register below.
     */
    public static final String APP_ID = "YOUR_OPPO_APP_ID";
    private static final String APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String App_SECRET = "YOUR_OPPO_APP_SECRET";

    @Override
    public void init(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // XiaoMiPush creates a channel with the same id and name, so both vendors post to one
            // high-importance channel.
            NotificationChannel mChannel = new NotificationChannel("channel_id_compass_1", "channel_name_compass_1", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void connect(Activity activity) {
        try {
            PushManager.getInstance().register(activity, APP_KEY, App_SECRET, new PushAdapter() {
                @Override
                public void onRegister(int i, String s) {
                    // A result code of 0 is treated as success. Any other code is logged along
                    // with its message, and no token is saved.
                    if (i == 0) {
                        //注册成功
                        Log.e("oppo注册成功", "registerId:" + s);
                        ThirdPushManager.getInstance().saveToken(s);
                    } else {
                        Log.e("oppo注册失败", "code=" + i + ",msg=" + s);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from register are printed and swallowed, so connect does not throw them
            // to ThirdPushManager.
            e.printStackTrace();
        }
    }

    @Override
    public String getManufacturer() {
        return "oppo";
    }

    @Override
    public void getToken() {

    }
}
