/*
 * Drives the Vivo push client: init initializes it for the application, and connect turns push on
 * and prints the resulting state. The registration id that serves as the token is delivered to
 * VivoPushReceiver.onReceiveRegId, so getToken does nothing here.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPush implements IPush {
    public static final String APP_ID = "YOUR_VIVO_APP_ID";
    private static final String APP_KEY = "YOUR_VIVO_APP_KEY";

    @Override
    public void init(Application application) {
        PushClient.getInstance(application).initialize();
    }

    @Override
    public void connect(Activity activity) {
        PushClient.getInstance(activity).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // 0代表成功
                if (state != 0) {
                    // Any non-zero state is only printed with its code; turnOnPush is not called
                    // again.
                    System.out.println("打开push异常[" + state + "]");
                } else {
                    System.out.println("打开push成功");
                }
            }
        });
    }

    @Override
    public String getManufacturer() {
        return "vivo";
    }

    @Override
    public void getToken() {

    }
}
