// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, not served by any registry): nothing reaches Alipay, so every order ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's status for an order that was not paid. */
    public static final String STATUS_FAILED = "4000";
    /** Alipay's status for an order string it cannot read. */
    public static final String STATUS_BAD_ORDER = "4001";

    /** The activity the real SDK shows its pay screens over; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order (blocking; the callers run it off the main thread) and answers
     * Alipay's result map: resultStatus, result and memo. Here the order is never paid: an order
     * string without app_id, method and sign gets 4001, any other 4000, both with an empty memo and
     * result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        boolean readable = orderInfo != null && orderInfo.contains("app_id=") && orderInfo.contains("method=")
                && orderInfo.contains("sign=");
        result.put("resultStatus", readable ? STATUS_FAILED : STATUS_BAD_ORDER);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
