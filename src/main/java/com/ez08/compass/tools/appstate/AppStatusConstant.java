/*
 * Holds integer codes for the app's run state: -1 means it was unexpectedly killed, and 2 means it
 * is normal.
 */
package com.ez08.compass.tools.appstate;

public class AppStatusConstant {

    /**
     * 应用意外被杀
     */
    public static final int STATUS_FORCE_KILLED = -1;

    /**
     * 应用正常
     */
    public static final int STATUS_NORMAL = 2;

}
