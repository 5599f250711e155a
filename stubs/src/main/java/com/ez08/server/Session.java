// Stand-in for the maker's backend: one client's session, keyed by the token EzNet sends with every request.
package com.ez08.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A session exists from a client's first request that needs one; account() is set by login. */
public final class Session {

    private final String token;
    private volatile String account;
    private final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

    Session(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }

    /** The logged-in account id, or null. */
    public String account() {
        return account;
    }

    void account(String id) {
        this.account = id;
    }

    /** Per-session values an area keeps between requests (e.g. an SMS code awaiting use). */
    public Map<String, Object> data() {
        return data;
    }
}
