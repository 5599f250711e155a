package com.ez08.compass.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ez08.compass.CompassApp;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The local store of the two self-selected lists: type 0 自选 (ordinary) and type 1 重点关注
 * (important), each in display order, kept in the "selfcodes" preferences. A code (cmd form,
 * e.g. SHHQ600000) is in at most one list. Adding, reordering and moving between the lists are
 * also sent to the account's server list (the callers send the server delete themselves); their
 * answers are not waited for.
 */
public class SelfCodesManager {

    /** The most stocks 重点关注 takes. */
    public static final int IMPORTANT_MAX = 30;

    private static final String PREFS = "selfcodes";
    private static final int SYNC = 1;

    /** One ItemStock per code, so quotes parsed into a list survive the next getSelfCodes. */
    private static final Map<String, ItemStock> items = new HashMap<>();
    private static List<String>[] lists;
    /** The application the lists were read for; another one (a new process) reads them anew. */
    private static Context loadedFor;
    private static NetResponseHandler2 syncHandler;

    /** A new list of the stocks of list type (0 or 1), their category set to it. */
    public static synchronized List<ItemStock> getSelfCodes(int type) {
        List<ItemStock> r = new ArrayList<>();
        for (String code : list(type)) {
            r.add(item(code, type));
        }
        return r;
    }

    /** Whether the code is in either list. */
    public static synchronized boolean isExsit(String code) {
        code = cmd(code);
        return list(0).contains(code) || list(1).contains(code);
    }

    /** Puts the code at the head of 自选, unless a list already holds it. */
    public static synchronized void addSelfCode(String code) {
        add(cmd(code), 0);
    }

    /** Puts the code at the head of 重点关注, unless a list holds it or 重点关注 is full. */
    public static synchronized void addImportantSelfCode(String code) {
        if (list(1).size() >= IMPORTANT_MAX) {
            return;
        }
        add(cmd(code), 1);
    }

    /** Takes the code out of both lists. */
    public static synchronized void deleteSelfCode(String code) {
        code = cmd(code);
        list(0).remove(code);
        list(1).remove(code);
        save();
    }

    /** Moves the code to position (clamped to the list) of list type, and sends the new order. */
    public static synchronized void sortSelfCode(int type, int position, String code) {
        code = cmd(code);
        List<String> l = list(type);
        if (!l.remove(code)) {
            return;
        }
        l.add(Math.max(0, Math.min(position, l.size())), code);
        save();
        sync(new Intent("ez08.selfstock.sort.q").putExtra("group", type == 1 ? 1 : 0)
                .putExtra("codes", TextUtils.join(",", l)));
    }

    /** Moves the code from list fromType to the head of the other list, unless that is a full 重点关注, and tells the server. */
    public static synchronized void turnSelfCode(String code, int fromType) {
        code = cmd(code);
        int from = fromType == 1 ? 1 : 0;
        if (from == 0 && list(1).size() >= IMPORTANT_MAX) {
            return;
        }
        if (!list(from).remove(code)) {
            return;
        }
        list(1 - from).add(0, code);
        save();
        sync(new Intent("ez08.selfstock.turn.q").putExtra("code", code).putExtra("group", from));
    }

    private static void add(String code, int type) {
        if (TextUtils.isEmpty(code) || list(0).contains(code) || list(1).contains(code)) {
            return;
        }
        list(type).add(0, code);
        save();
        sync(new Intent("ez08.selfstock.manage.q").putExtra("code", code).putExtra("operate", "+")
                .putExtra("group", type));
    }

    private static ItemStock item(String code, int type) {
        ItemStock s = items.get(code);
        if (s == null) {
            s = new ItemStock();
            s.setCode(code);
            s.setName(prefs().getString("name_" + code, ""));
            // Empty value and increase mark the row as unquoted until a quote reply is parsed.
            s.setValue("");
            s.setIncrease("");
            items.put(code, s);
        }
        s.category = type;
        return s;
    }

    /** The cmd form of a code: sh600000 and SH600000 give SHHQ600000. */
    private static String cmd(String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (c.length() == 8 && (c.startsWith("SH") || c.startsWith("SZ"))) {
            c = c.substring(0, 2) + "HQ" + c.substring(2);
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(int type) {
        if (lists == null || loadedFor != CompassApp.getmContext()) {
            loadedFor = CompassApp.getmContext();
            items.clear();
            lists = new List[2];
            for (int i = 0; i < 2; i++) {
                lists[i] = new ArrayList<>();
                String stored = prefs().getString("type" + i, "");
                if (!TextUtils.isEmpty(stored)) {
                    for (String c : stored.split(",")) {
                        lists[i].add(c);
                    }
                }
            }
        }
        return lists[type == 1 ? 1 : 0];
    }

    /** Writes both lists, and the names the stocks have got from quotes so far. */
    private static void save() {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < 2; i++) {
            e.putString("type" + i, TextUtils.join(",", list(i)));
        }
        for (ItemStock s : items.values()) {
            if (!TextUtils.isEmpty(s.getName())) {
                e.putString("name_" + s.getCode(), s.getName());
            }
        }
        e.apply();
    }

    private static SharedPreferences prefs() {
        return CompassApp.getmContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sync(Intent request) {
        if (syncHandler == null) {
            syncHandler = new NetResponseHandler2() {
                @Override
                public void receive(int what, boolean isok, Intent data) {
                    if (!isok) {
                        Log.w("SelfCodesManager", "server kept the old list: " + data.getStringExtra("msg"));
                    }
                }
            };
        }
        NetInterface.Request(request, syncHandler, SYNC, 2, 0);
    }
}
