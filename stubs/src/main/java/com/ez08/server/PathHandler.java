// Stand-in for the maker's backend: answers one plain HTTP path the app reads with HttpUtils (see Backend.onPath).
package com.ez08.server;

public interface PathHandler {
    /** The response body (UTF-8); null answers 404. */
    String handle(HttpCall call) throws Exception;
}
