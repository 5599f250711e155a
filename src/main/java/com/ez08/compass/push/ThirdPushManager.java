/*
 * Chooses one push vendor implementation from the device ROM and keeps its token in sync with
 * local storage and the server. init must run before connect, because it picks the IPush and
 * creates the TokenStore that connect, saveToken and deleteToken use. Vendor receivers call
 * saveToken when a token arrives. With OtherPush, connect calls only its empty connect, and
 * saveToken and deleteToken return at once.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.coloros.mcssdk.PushManager;
import com.ez08.compass.CompassApp;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.Rom;

/**
 * 推送管理器
 */
public class ThirdPushManager {
    private static ThirdPushManager adsManager;
    private IPush iPush;
    private TokenStore store;
    public String token;

    /**
     * Lazily created singleton with no synchronization; the first caller creates the instance.
     */
    public static ThirdPushManager getInstance() {
        if (adsManager == null) {
            adsManager = new ThirdPushManager();
        }
        return adsManager;
    }

    public void init(Application application) {
        // The checks run in this order, so a ROM matching more than one test gets the first match.
        // Oppo is chosen only when its SDK reports push support; otherwise the Vivo check and then
        // OtherPush follow.
        if (Rom.isEmui()) {
            iPush = new HuaweiPush();
        } else if (Rom.isMiui()) {
            iPush = new XiaoMiPush();
        } else if (Rom.isOppo() && PushManager.isSupportPush(application)) {
            iPush = new OppoPush();
        } else if (Rom.isVivo()) {
            iPush = new VivoPush();
        } else {
            iPush = new OtherPush();
        }
        // With OtherPush, store stays null. saveToken and deleteToken guard against this, and
        // connect returns before using it.
        if (iPush instanceof OtherPush) {
            return;
        }
        iPush.init(application);
        this.store = new TokenStore(application, iPush.getManufacturer());
    }

    public void connect(Activity activity) {
        iPush.connect(activity);
        if (iPush instanceof OtherPush) {
            return;
        }
        token = store.getToken();
        if (!TextUtils.isEmpty(token)) {
            boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            // The online status sent with the token is 3 when the user allows notifications for
            // the app and 2 when not; deleteToken sends 1.
            int online = 2;
            if (enabled) {
                online = 3;
            }
            NetInterface.setToken(new Handler(), 1, online, token);
        } else {
            // Without a stored token a fresh one is requested. Only HuaweiPush does work here; the
            // other vendors' getToken does nothing, so their tokens reach saveToken through their
            // own callbacks.
            iPush.getToken();
        }
    }

    public void saveToken(String token) {
        if (iPush instanceof OtherPush) {
            return;
        }
        this.token = token;
        // store is null until init has run, so a token arriving earlier only updates the token
        // field and is neither stored nor sent.
        if (store != null) {
            store.saveToken(this.token);
            boolean enabled = NotificationManagerCompat.from(CompassApp.getmContext()).areNotificationsEnabled();
            int online = 2;
            if (enabled) {
                online = 3;
            }
            NetInterface.setToken(new Handler(), 1, online, token);
        }
    }

    /*
     * 删除推送Token
     * */
    public void deleteToken() {
        if (iPush instanceof OtherPush) {
            return;
        }
        if (store != null) {
            store.deleteToken();
            // Local storage is cleared, then status 1 is sent with the last known token. The token
            // field itself keeps its value.
            NetInterface.setToken(new Handler(), 1, 1, token);
        }
    }
}
