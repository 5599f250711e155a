// Stand-in for the maker's client library: stops and restarts EzNet's connection to the server.
package com.ez08.support.net;

public class NetManager {

    /** Drops the connection: pending requests end in netConnectLost, new ones are refused (-1). */
    public static void stopNet() {
        EzNet.stop();
    }

    /** Lets EzNet send requests again. */
    public static void startNet() {
        EzNet.start();
    }
}
