// Stand-in for the maker's client library: makes empty named messages whose fields callers fill with getKVData(k).setValue(v).
package com.ez08.support.net;

public class EzMessageFactory {

    public static EzMessage CreateMessageObject(String msgName) {
        return new EzMessage(msgName);
    }
}
