package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;

/**
 * ThirdPushManager.init picks one implementation per ROM. OtherPush stands for no vendor push.
 */
public interface IPush {
    String TAG = "IPush";

    /**
     * 初始化推送
     *
     * @param application
     */
    void init(Application application);

    /**
     * 连接PushKit
     *
     * @param activity
     */
    void connect(Activity activity);

    /**
     * 获取token
     */
    void getToken();

    /**
     * 获取厂商
     *
     * @return String
     */
    String getManufacturer();
}
