// Stand-in for the maker's backend: answers one EzNet request name (see Backend.on).
package com.ez08.server;

public interface RequestHandler {
    /** Reads call.req(), fills call.reply(); an exception answers errcode -2. */
    void handle(Call call) throws Exception;
}
