/*
 * The variant chosen when the device matches no supported vendor ROM. init, connect and getToken
 * do nothing, and getManufacturer returns null; ThirdPushManager checks for this type to skip
 * token storage and reporting.
 */
package com.ez08.compass.push;

import android.app.Activity;
import android.app.Application;

/*
* 不接入第三方推送
* */
public class OtherPush implements IPush{
    @Override
    public void init(Application application) {

    }

    @Override
    public void connect(Activity activity) {

    }

    @Override
    public void getToken() {

    }

    @Override
    public String getManufacturer() {
        return null;
    }
}
