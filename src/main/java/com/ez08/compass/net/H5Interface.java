package com.ez08.compass.net;

import android.content.Context;

import com.ez08.support.net.EzNet;

/**
 * Addresses of the server's H5 pages for the paid functions: the introduction, the unlock (buy)
 * page and the page shown when the free uses are spent. Each address already carries a query
 * ("?from=<package>") so callers can append "&name=value" arguments.
 */
public class H5Interface {

    private static String page(Context context, String function, String page) {
        return EzNet.serverAddress() + "/h5/" + function + "/" + page + ".html?from=" + context.getPackageName();
    }

    public static class CXJC {
        public static String outlimite(Context context) {
            return page(context, "cxjc", "outlimit");
        }

        public static String unlock(Context context) {
            return page(context, "cxjc", "unlock");
        }
    }

    public static class QSHJ {
        public static String intro(Context context) {
            return page(context, "qshj", "intro");
        }

        public static String outlimit(Context context) {
            return page(context, "qshj", "outlimit");
        }

        public static String unlock(Context context) {
            return page(context, "qshj", "unlock");
        }
    }

    public static class Tiger {
        public static String intro(Context context) {
            return page(context, "tiger", "intro");
        }
    }

    public static class GanSiDui {
        public static String outlimit(Context context) {
            return page(context, "gansidui", "outlimit");
        }

        public static String unlock(Context context) {
            return page(context, "gansidui", "unlock");
        }
    }

    public static class DuoKong {
        public static String outlimit(Context context) {
            return page(context, "duokong", "outlimit");
        }

        public static String unlock(Context context) {
            return page(context, "duokong", "unlock");
        }
    }
}
