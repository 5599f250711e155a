// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the per-app entry the activities hand their results to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** A platform app has returned: every share still waiting is reported to its listener now. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction.reportPending();
    }
}
