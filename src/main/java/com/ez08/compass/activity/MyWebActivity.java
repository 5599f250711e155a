/*
 * Shows a web page in a WebView, using the title and URL from the launching intent, and turns
 * certain links into native actions. shouldOverrideUrlLoading tests each clicked URL against
 * patterns in a fixed order: share, WeChat pay, Alipay, external view, dial and user-info refresh;
 * any other URL loads in the same view. The Alipay result comes back from a worker thread through
 * handler, which opens WXPayEntryActivity with a status. A lockinfo link calls
 * NetInterface.getMyInfo, and mHandler uses the reply to update the local user info.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ez08.compass.CompassApp;
import com.ez08.compass.Constants;
import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UmengShareManager;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.wxapi.WXPayEntryActivity;
import com.ez08.support.net.NetResponseHandler2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * 内部web
 */
public class MyWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the intent extras; url is also read again later by the share branch to rebuild
     * its "func=" statistic tag.
     */
    String title, url, action;
    TextView txTitle;
    WebView webView;
    MyWebViewClientent clientent;
    MyWebChromeClient chromeClient;
    ProgressBar progressBar;
    Context mContext;
    /**
     * Request code passed to NetInterface.getMyInfo and matched again in mHandler.receive.
     */
    private static final int WHAT_REQUEST_GET_MY_INFO = 1007;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webmy_layout);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            action = intent.getStringExtra("action");
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.img_back).setOnClickListener(this);
        txTitle = (TextView) findViewById(R.id.page_name);
        webView = (WebView) findViewById(R.id.wv);
        shareManager = new UmengShareManager(MyWebActivity.this);
        chromeClient = new MyWebChromeClient();
        clientent = new MyWebViewClientent();
        // Must run after both clients are constructed, because it installs those two fields on the
        // WebView.
        initwidget();
        if (url != null && url.contains("func=")) {
            int size = url.indexOf("func=");
            String istr = url.substring(size, url.length());
            CompassApp.mgr.addStatis("plan.exhibition", "0", istr, System.currentTimeMillis());
        }
        txTitle.setText(title);
        // Loaded last, so the clients, the title and the share manager are all ready before the
        // first callback.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void initwidget() {
        webView.setBackgroundColor(mainColor);
        // Pages rely on script to build the pay and share links intercepted below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(clientent);
        webView.setWebChromeClient(chromeClient);
    }

    public class MyWebViewClientent extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("error", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("finish", url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL becomes "" so the startsWith and contains calls below cannot
            // throw; "" then reaches the final branch.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            if (url.startsWith("znzapp://")) {
                // 点击分享的链接
                if (MyWebActivity.this.url.contains("func=")) {
                    // Uses the page URL, not the clicked one, to tag both the statistic and the
                    // share as "plan.share@func=...".
                    int size = MyWebActivity.this.url.indexOf("func=");
                    String istr = MyWebActivity.this.url.substring(size, MyWebActivity.this.url.length());
                    CompassApp.mgr.addStatis("plan.share", "0", istr, System.currentTimeMillis());
                    shareManager.shareFactory(url, "plan.share@" + istr);
                } else {
                    shareManager.shareFactory(url, null);
                }
                Log.e("znzapp", url);
                return true;
            } else if (url.contains("paytype=wxpay")) {
                // 点击了微信支付按钮
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(MyWebActivity.this, Constants.WX_APP_ID,
                        true);
                msgApi.registerApp(Constants.WX_APP_ID);

                // The toast appears only when both tests hold; in every other case the pay request
                // is built and sent.
                if (!msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                    Toast.makeText(MyWebActivity.this, "请您先安装微信客户端!", Toast.LENGTH_SHORT).show();
                } else {
                    PayReq req = new PayReq();

                    // Every field of the WeChat request is read from the query string of the
                    // intercepted link.
                    req.appId = Uri.parse(url).getQueryParameter("appid");
                    req.partnerId = Uri.parse(url).getQueryParameter("partnerid");
                    req.prepayId = Uri.parse(url).getQueryParameter("prepayid");
                    req.packageValue = Uri.parse(url).getQueryParameter("package");
                    req.nonceStr = Uri.parse(url).getQueryParameter("noncestr");
                    req.timeStamp = Uri.parse(url).getQueryParameter("timestamp");
                    req.sign = Uri.parse(url).getQueryParameter("sign");

                    msgApi.sendReq(req);
                    // Buyer id, password and level are kept in static CompassApp fields so they
                    // outlive this activity.
                    CompassApp.PAY_PERSONID = Uri.parse(url).getQueryParameter("personid");
                    CompassApp.PAY_PWD = Uri.parse(url).getQueryParameter("pwd");
                    CompassApp.CUSTOMER_PAYED_LEVEL = Uri.parse(url).getQueryParameter("sl");
                }
                return true;
            } else if (url.contains("paytype=alipay")) {
                // 点击的alipay
                final String finalOrderInfo = Uri.parse(url).getQueryParameter("sign");

                CompassApp.PAY_PERSONID = Uri.parse(url).getQueryParameter("personid");
                CompassApp.PAY_PWD = Uri.parse(url).getQueryParameter("pwd");
                CompassApp.CUSTOMER_PAYED_LEVEL = Uri.parse(url).getQueryParameter("sl");

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks, so it runs on its own thread and the result map is posted
                        // to handler with code 1000.
                        PayTask alipay = new PayTask(MyWebActivity.this);
                        Map<String, String> result = alipay.payV2(finalOrderInfo, true);

                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // With an empty order string no thread starts and nothing is posted, but the link
                // is still consumed.
                if (!TextUtils.isEmpty(finalOrderInfo)) {
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                return true;
            } else if (url.contains("action=blank")) {
                // Opens the link in whatever external app handles ACTION_VIEW instead of this
                // WebView.
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            } else if (url.contains("exe")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                return true;
            } else if (url.startsWith("tel://")) {
                Uri uri = Uri.parse("tel:" + url.substring("tel://".length(), url.length()));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
                return true;
            } else if (url.contains("lockinfo")) {
                // No page loads; the reply arrives in mHandler under WHAT_REQUEST_GET_MY_INFO.
                NetInterface.getMyInfo(mHandler, WHAT_REQUEST_GET_MY_INFO);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    /**
     * Drives the progress bar from page load progress.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("progress", newProgress + "");
            progressBar.setProgress(newProgress);
            // Hides the bar at 90 or above, e.g. 85 shows it and 95 hides it.
            if (newProgress >= 90) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and can start activities
     * and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    if (result != null) {
                        String resultStatus = result.get("resultStatus");
                        String memo = result.get("memo");

                        if (!TextUtils.isEmpty(resultStatus)) {
                            Intent i = new Intent(MyWebActivity.this, WXPayEntryActivity.class);
                            i.putExtra("type", "alipay");
                            // Status 0 for "9000" or "8000"; any other status goes as -1 along
                            // with the memo text.
                            if (resultStatus.equals("9000") || resultStatus.equals("8000")) {
                                i.putExtra("status", 0);
                            } else {
                                i.putExtra("status", -1);
                                i.putExtra("memo", memo);
                            }
                            startActivity(i);
                            return ;
                        }
                    }

                    // Reached only when the result map is null or has no resultStatus: records a
                    // payment statistic and shows a failure toast.
                    CompassApp.mgr.addStatis("payment", "1", "", System.currentTimeMillis());
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so the share SDK can finish its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    UmengShareManager shareManager;

    /**
     * Receives the getMyInfo reply.
     */
    private NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void receive(int what, boolean warn, Intent data) {
            switch (what) {
                case WHAT_REQUEST_GET_MY_INFO:
                    if (data != null) {
                        final String mCid = data.getStringExtra("cid");
                        // User info is overwritten only when cid is non-empty and has no "T-" in
                        // it.
                        if (!TextUtils.isEmpty(mCid) && !mCid.contains("T-")) {
                            // 修改本地用户信息
                            AuthUserInfo.modifyUserInfo(data.getExtras());
                        }
                    }
                    break;
            }
        }

        // Timeouts and lost connections are ignored, so a failed refresh leaves the user info as
        // it was.
        @Override
        public void timeout(int what) {
        }

        @Override
        public void netConnectLost(int what) {
        }
    };
}
