// Stand-in for the maker's backend: one plain HTTP request (method, path, decoded query/form parameters, body).
package com.ez08.server;

import java.util.Collections;
import java.util.Map;

public final class HttpCall {

    public final Backend backend;
    public final String method;
    public final String path;
    /** Query parameters, and for a form POST (application/x-www-form-urlencoded) the form fields too. */
    public final Map<String, String> params;
    public final String body;
    /** Set by the handler when it answers something other than 200 / JSON. */
    public int status = 200;
    public String contentType = "application/json; charset=utf-8";
    /** Set by the handler to answer these bytes (e.g. an image) instead of its returned text. */
    public byte[] bytes;

    HttpCall(Backend backend, String method, String path, Map<String, String> params, String body) {
        this.backend = backend;
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
    }

    public String param(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }
}
