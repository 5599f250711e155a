// Stand-in for the maker's backend: accounts (SMS codes, registration, login by password or code, password reset and change, logout, user info).
package com.ez08.server;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in has no SMS gateway: every code it "sends" is logged as "[backend] SMS to <mobile>:
 * ..." and kept in Store.lastSms. Passwords are kept as the MD5 hex the app sends (registration
 * by SMS gives an initial password, sent by the same SMS). Every account is unpaid: level -1,
 * no auths, nothing unlocked; only tests change that (Store.Account fields).
 *
 * A login (password, code, registration, profile completion) answers "ez08.auth.login.response"
 * with the user's fields: cid, tid, token (the session key), mobile, realname, sex, email,
 * imageid, level, auths, lockinfo2, kefuid, kefuname. A login ends the account's sessions on
 * other clients, which get a force_logout push.
 */
public final class AccountApi {

    static final String LOGIN_REPLY = "ez08.auth.login.response";

    private AccountApi() {
    }

    /** The accounts, the codes awaiting use and the sessions each account is logged in on. */
    public static final class Store {
        private final Backend backend;
        private final Map<String, Account> byMobile = new ConcurrentHashMap<String, Account>();
        private final Map<String, Account> byCid = new ConcurrentHashMap<String, Account>();
        private final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();
        private final Map<String, String> lastSms = new ConcurrentHashMap<String, String>();
        private final Map<String, Set<Session>> sessions = new ConcurrentHashMap<String, Set<Session>>();
        private final AtomicInteger nextCid = new AtomicInteger(80000001);
        private final Random random = new Random();

        public Store(Backend backend) {
            this.backend = backend;
        }

        public Account byMobile(String mobile) {
            return mobile == null ? null : byMobile.get(mobile);
        }

        public Account byCid(String cid) {
            return cid == null ? null : byCid.get(cid);
        }

        /** The last SMS text sent to a mobile, or null. */
        public String lastSms(String mobile) {
            return lastSms.get(mobile);
        }

        /** The code last sent to a mobile and not yet used, or null. */
        public String lastCode(String mobile) {
            Code c = codes.get(mobile);
            return c == null ? null : c.code;
        }

        /** Ends every session of the account (a kick-out or an expired login). */
        public void dropSessions(String cid) {
            Set<Session> set = sessions.remove(cid);
            if (set != null) {
                for (Session s : set) {
                    backend.dropSession(s);
                }
            }
        }

        /** A new account for the mobile, without a password. */
        public synchronized Account create(String mobile) {
            Account a = new Account(String.valueOf(nextCid.getAndIncrement()), mobile);
            byMobile.put(mobile, a);
            byCid.put(a.cid, a);
            return a;
        }

        synchronized Code issue(String mobile) {
            Code c = new Code(String.format("%06d", random.nextInt(1000000)),
                    Long.toString(Math.abs(random.nextLong()), 36));
            codes.put(mobile, c);
            return c;
        }

        /** True and the code used up when code and randno are the ones last sent to the mobile. */
        synchronized boolean use(String mobile, String code, String randno) {
            Code c = mobile == null ? null : codes.get(mobile);
            if (c == null || !c.code.equals(code) || !c.randno.equals(randno)) {
                return false;
            }
            codes.remove(mobile);
            return true;
        }

        void sms(String mobile, String text) {
            lastSms.put(mobile, text);
            Backend.log("SMS to " + mobile + ": " + text);
        }

        /**
         * Binds the session to the account; the account's other sessions still open (a login on
         * another client) end, and each of those clients gets a force_logout push.
         */
        void bind(Session s, Account a) {
            Set<Session> set = sessions.get(a.cid);
            if (set == null) {
                set = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Session, Boolean>());
                Set<Session> old = sessions.putIfAbsent(a.cid, set);
                if (old != null) {
                    set = old;
                }
            }
            for (Session other : set) {
                if (other == s) {
                    continue;
                }
                set.remove(other);
                if (backend.live(other) && a.cid.equals(other.account())) {
                    backend.dropSession(other);
                    PushApi.store(backend).sendTo(other.token(), "登出提示", "您的账号已在其他设备登录，请重新登录",
                            "force_logout");
                }
            }
            set.add(s);
        }

        String random(int digits) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                sb.append(random.nextInt(10));
            }
            return sb.toString();
        }
    }

    /** One account. */
    public static final class Account {
        public final String cid;
        public final String mobile;
        public final String tid;
        /** MD5 hex of the password, "" for none. */
        public volatile String pwd = "";
        public volatile String name = "";
        public volatile String realname = "";
        public volatile int sex;
        public volatile String email = "";
        public volatile String imageid = "";
        /** -1 unpaid. */
        public volatile int level = -1;
        /**
         * JSON rows [imei, auth id, name, state, days, start, end]; state "1" is in force, auth id
         * "level2" (CompassApp.level2ID) grants level-2 quotes.
         */
        public volatile String auths = "[]";
        public volatile int lockinfo;
        public volatile String kefuid = "kf001";
        public volatile String kefuname = "客服小罗";

        Account(String cid, String mobile) {
            this.cid = cid;
            this.mobile = mobile;
            this.tid = "T" + cid;
        }
    }

    static final class Code {
        final String code;
        final String randno;

        Code(String code, String randno) {
            this.code = code;
            this.randno = randno;
        }
    }

    static void register(Backend b) {
        b.on("ez08.auth.sms.send.q", AccountApi::smsSend);
        b.on("ez08.auth.sms.login", AccountApi::smsLogin);
        b.on("ez08.auth.sms.reg", AccountApi::smsReg);
        b.on("ez08.auth.login", AccountApi::login);
        b.on("ez08.auth.logout.q", AccountApi::logout);
        b.on("ez08.znt.resetpwd.sendcode.q", AccountApi::resetCode);
        b.on("ez08.znt.resetpwd.commit", AccountApi::resetCommit);
        b.on("ez08.znt.changepwd", AccountApi::changePwd);
        b.on("ez08.auth.pinyin.q", AccountApi::pinyin);
        b.on("ez08.auth.setinfo.q", AccountApi::setInfo);
        b.on("ez08.znt.myinfo.q", AccountApi::myInfo);
        b.on("ez08.znt.setuserinfo.q", AccountApi::setUserInfo);
    }

    public static Store store(Backend b) {
        return b.state(Store.class);
    }

    private static Store store(Call call) {
        return call.backend().state(Store.class);
    }

    /** The logged-in account of the call, or null after answering "请重新登录". */
    public static Account me(Call call) {
        if (call.needLogin()) {
            return null;
        }
        Account a = store(call).byCid(call.account());
        if (a == null) {
            call.fail(-1, Call.RELOGIN_MSG);
        }
        return a;
    }

    private static boolean mobileOk(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * {mobile}: sends a login/registration code; answers randno. A registered mobile gets the code
     * too (for SMS login) but errcode -100 "该手机号已注册".
     */
    static void smsSend(Call call) {
        String mobile = call.req().str("mobile", "");
        if (!mobileOk(mobile)) {
            call.fail(-102, "手机号码格式不正确");
            return;
        }
        Store st = store(call);
        Code c = st.issue(mobile);
        st.sms(mobile, "验证码 " + c.code);
        call.reply().put("randno", c.randno);
        if (st.byMobile(mobile) != null) {
            call.fail(-100, "该手机号已注册");
        }
    }

    /** {mobile, code, randno}: logs a registered mobile in by its code. */
    static void smsLogin(Call call) {
        Msg r = call.req();
        String mobile = r.str("mobile", "");
        Store st = store(call);
        if (!st.use(mobile, r.str("code", ""), r.str("randno", ""))) {
            call.fail(-101, "验证码错误");
            return;
        }
        Account a = st.byMobile(mobile);
        if (a == null) {
            call.fail(-102, "该手机号未注册");
            return;
        }
        loggedIn(call, a);
    }

    /** {mobile, code, randno}: registers the mobile, SMSes an initial password, logs it in. */
    static void smsReg(Call call) {
        Msg r = call.req();
        String mobile = r.str("mobile", "");
        Store st = store(call);
        if (st.byMobile(mobile) != null) {
            call.fail(-100, "该手机号已注册");
            return;
        }
        if (!st.use(mobile, r.str("code", ""), r.str("randno", ""))) {
            call.fail(-101, "验证码错误");
            return;
        }
        Account a = st.create(mobile);
        String pwd = st.random(6);
        a.pwd = md5(pwd);
        st.sms(mobile, "注册成功, 初始密码 " + pwd);
        loggedIn(call, a);
    }

    /** {mobile, pwd (MD5)}. */
    static void login(Call call) {
        Account a = store(call).byMobile(call.req().str("mobile", ""));
        if (a == null) {
            call.fail(-102, "该手机号未注册");
            return;
        }
        if (a.pwd.isEmpty() || !a.pwd.equalsIgnoreCase(call.req().str("pwd", ""))) {
            call.fail(-103, "密码错误");
            return;
        }
        loggedIn(call, a);
    }

    static void logout(Call call) {
        call.logout();
    }

    /** {id = mobile}: sends a reset code; answers uid and randno. */
    static void resetCode(Call call) {
        String mobile = call.req().str("id", "");
        Store st = store(call);
        Account a = st.byMobile(mobile);
        if (a == null) {
            call.fail(-102, "该手机号未注册");
            return;
        }
        Code c = st.issue(mobile);
        st.sms(mobile, "找回密码验证码 " + c.code);
        call.reply().put("uid", a.cid).put("randno", c.randno);
    }

    /** {code, randno, uid, newpwd (MD5)}. */
    static void resetCommit(Call call) {
        Msg r = call.req();
        Store st = store(call);
        Account a = st.byCid(r.str("uid", ""));
        if (a == null || !st.use(a.mobile, r.str("code", ""), r.str("randno", ""))) {
            call.fail(-101, "验证码错误");
            return;
        }
        String pwd = r.str("newpwd", "");
        if (pwd.isEmpty()) {
            call.fail(-104, "请输入新密码");
            return;
        }
        a.pwd = pwd;
        call.reply().put("msg", "密码已重置");
    }

    /** {oldpwd, newpwd} (MD5), for the logged-in account. */
    static void changePwd(Call call) {
        Account a = me(call);
        if (a == null) {
            return;
        }
        if (!a.pwd.equalsIgnoreCase(call.req().str("oldpwd", ""))) {
            call.fail(-103, "原密码错误");
            return;
        }
        a.pwd = call.req().str("newpwd", "");
        call.reply().put("msg", "密码修改成功");
    }

    /** {name}: a login name made from a user name (ASCII lower-cased, other characters as hex). */
    static void pinyin(Call call) {
        StringBuilder sb = new StringBuilder();
        String name = call.req().str("name", "");
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch < 128) {
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(Character.toLowerCase(ch));
                }
            } else {
                sb.append(Integer.toHexString(ch));
            }
        }
        call.reply().put("name", sb.toString());
    }

    /** {name, password (plain), sex, realname, email, ...}: completes the logged-in account's profile. */
    static void setInfo(Call call) {
        Account a = me(call);
        if (a == null) {
            return;
        }
        Msg r = call.req();
        a.name = r.str("name", a.name);
        String pwd = r.str("password", "");
        if (!pwd.isEmpty()) {
            a.pwd = md5(pwd);
        }
        a.sex = r.i32("sex", a.sex);
        a.realname = r.str("realname", a.realname);
        a.email = r.str("email", a.email);
        a.imageid = r.str("imageid", a.imageid);
        loggedIn(call, a);
    }

    /** The logged-in account's profile, level and auths. */
    static void myInfo(Call call) {
        Account a = me(call);
        if (a != null) {
            userFields(call.reply(), a);
        }
    }

    /** {email | realname | sex | imageid}: sets the fields given and echoes them. */
    static void setUserInfo(Call call) {
        Account a = me(call);
        if (a == null) {
            return;
        }
        Msg r = call.req();
        if (r.has("email")) {
            a.email = r.str("email");
            call.reply().put("email", a.email);
        }
        if (r.has("realname")) {
            a.realname = r.str("realname");
            call.reply().put("realname", a.realname);
        }
        if (r.has("sex")) {
            a.sex = r.i32("sex", a.sex);
            call.reply().put("sex", a.sex);
        }
        if (r.has("imageid")) {
            a.imageid = r.str("imageid");
            call.reply().put("imageid", a.imageid);
        }
    }

    private static void loggedIn(Call call, Account a) {
        call.login(a.cid);
        store(call).bind(call.session(), a);
        call.action(LOGIN_REPLY);
        userFields(call.reply(), a);
        call.reply().put("token", call.session().token());
    }

    private static void userFields(Msg m, Account a) {
        m.put("cid", a.cid).put("tid", a.tid).put("mobile", a.mobile).put("name", a.name)
                .put("realname", a.realname).put("sex", a.sex).put("email", a.email).put("imageid", a.imageid)
                .put("level", a.level).put("auths", a.auths).put("lockinfo2", a.lockinfo)
                .put("kefuid", a.kefuid).put("kefuname", a.kefuname);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
