/*
 * Adapts the Huawei HMS agent to the IPush contract used by ThirdPushManager. init must run before
 * connect and getToken. The token is never returned from these methods; it arrives later in
 * HuaweiPushReceiver.onToken, which passes it to ThirdPushManager.saveToken.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * 华为推送
 */
public class HuaweiPush implements IPush{

    @Override
    public void init(Application application) {
        HMSAgent.init(application);
    }

    @Override
    public void connect(Activity activity) {
        // Only the connection result code is logged. connect does not wait for it, and nothing
        // else reacts to a failed connection.
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                    Log.e(IPush.TAG+"-onConnect:",rst+"");
            }
        });
    }

    @Override
    public void getToken() {
        // The token request runs on a new background thread, so getToken returns at once. The
        // handler below receives only an int code, so the token itself has to come in through the
        // receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rtnCode) {
                        Log.e(IPush.TAG+"-onResult:",rtnCode+"");
                    }
                });
            }
        }).start();
    }

    @Override
    public String getManufacturer() {
        return "huawei";
    }
}
