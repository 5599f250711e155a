/*
 * Contract for one kind of shareable content sent to a chosen platform.
 */
package com.ez08.compass.tools.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface Share {

    public void invoke(Activity activity, SHARE_MEDIA media,String platName);
}
