// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the screen WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {

    /** WeChat has returned: the shares still waiting are reported to their listeners, and the screen closes. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
        finish();
    }
}
