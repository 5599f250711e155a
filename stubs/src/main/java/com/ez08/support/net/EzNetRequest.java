// Stand-in for the maker's client library: what EzNet hands a Handler (Message.obj) for one request: the answer message and the caller's what.
package com.ez08.support.net;

public class EzNetRequest {

    /** The answer to the request; null when no answer came (timeout, lost connection, cancel). */
    public EzMessage reqMsg;
    /** The what the caller passed to EzNet.Request. */
    public int mWhat;

    public EzNetRequest(EzMessage reqMsg, int what) {
        this.reqMsg = reqMsg;
        this.mWhat = what;
    }
}
