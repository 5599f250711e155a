// Stand-in for the maker's backend: one EzNet request being answered (request, reply, session, login helpers).
package com.ez08.server;

/**
 * The reply starts as errcode 0, msg "" and is named after the request (".q" becomes ".p";
 * other names get ".p" appended); action(...) renames it, e.g. "ez08.auth.login.response".
 * isok defaults to errcode == 0 unless isok(...) sets it.
 */
public final class Call {

    public static final String RELOGIN_MSG = "请重新登录";

    private final Backend backend;
    private final Msg req;
    private final Msg reply;
    private Session session;
    private boolean sessionChanged;
    private Boolean isok;

    Call(Backend backend, Msg req, Session session) {
        this.backend = backend;
        this.req = req;
        this.session = session;
        String n = req.name();
        this.reply = new Msg(n.endsWith(".q") ? n.substring(0, n.length() - 2) + ".p" : n + ".p");
        reply.put("errcode", 0).put("msg", "");
    }

    public Backend backend() {
        return backend;
    }

    public Market market() {
        return backend.market();
    }

    /** The request name, e.g. "ez08.quote.brief.q". */
    public String name() {
        return req.name();
    }

    public Msg req() {
        return req;
    }

    public Msg reply() {
        return reply;
    }

    /** The account logged in on this client's session, or null. */
    public String account() {
        return session == null ? null : session.account();
    }

    /** This client's session; made (and its token sent back) on first use. */
    public Session session() {
        if (session == null) {
            session = backend.newSession();
            sessionChanged = true;
        }
        return session;
    }

    /** Binds the account to this client's session. */
    public void login(String accountId) {
        session().account(accountId);
    }

    /** Ends this client's session; the client forgets its token. */
    public void logout() {
        if (session != null) {
            backend.dropSession(session);
            session = null;
            sessionChanged = true;
        }
    }

    /**
     * For requests that need a login: when the session has no account, answers errcode -1,
     * msg "请重新登录" (the app then opens its login screen) and returns true.
     */
    public boolean needLogin() {
        if (account() != null) {
            return false;
        }
        fail(-1, RELOGIN_MSG);
        return true;
    }

    /** Answers an error: errcode, msg, isok false. */
    public void fail(int errcode, String msg) {
        reply.put("errcode", errcode).put("msg", msg == null ? "" : msg);
        isok = false;
    }

    public void isok(boolean ok) {
        isok = ok;
    }

    /** Renames the reply (the Intent action the app sees). */
    public void action(String replyName) {
        reply.name(replyName);
    }

    boolean isok() {
        return isok != null ? isok : reply.i32("errcode", 0) == 0;
    }

    /** The token to hand the client: the new one, "" after logout, null when unchanged. */
    String tokenOut() {
        if (!sessionChanged) {
            return null;
        }
        return session == null ? "" : session.token();
    }
}
