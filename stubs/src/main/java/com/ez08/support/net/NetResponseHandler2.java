// Stand-in for the maker's client library: a main-thread Handler that turns EzNet's deliveries into receive/timeout/netConnectLost/cancel calls.
package com.ez08.support.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ez08.tools.IntentTools;

public abstract class NetResponseHandler2 extends Handler {

    private static final String TAG = "NetResponseHandler2";

    public NetResponseHandler2() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj == null || msg.obj.getClass() != EzNetRequest.class) {
            super.handleMessage(msg);
            return;
        }
        EzNetRequest req = (EzNetRequest) msg.obj;
        switch (msg.what) {
            case EzNet.ANSWER:
                Intent data = IntentTools.messageToIntent(req.reqMsg);
                receive(req.mWhat, msg.arg1 != 0, data != null ? data : new Intent());
                break;
            case EzNet.TIMEOUT:
                timeout(req.mWhat);
                break;
            case EzNet.CONNECT_LOST:
                netConnectLost(req.mWhat);
                break;
            case EzNet.CANCELLED:
                cancel(req.mWhat);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /** The answer to the request sent with this what; data is never null. */
    public abstract void receive(int what, boolean isok, Intent data);

    /** No answer came within the request's time limit. */
    public void timeout(int what) {
        Log.w(TAG, "request " + what + ": no answer in time");
    }

    /** The server could not be reached or the connection broke. */
    public void netConnectLost(int what) {
        Log.w(TAG, "request " + what + ": connection to the server lost");
    }

    /** The request was cancelled with EzNet.cancelRequest before its answer came. */
    public void cancel(int what) {
        Log.i(TAG, "request " + what + ": cancelled");
    }
}
