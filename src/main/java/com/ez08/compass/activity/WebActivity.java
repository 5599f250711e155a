/*
 * Shows a page in a FastWebView and decides what each link tapped inside it does. Ad and payment
 * pages (the ifFromAd flag) pass payment links to the WeChat or Alipay SDK and turn custom-scheme
 * links into other screens. Market pages instead open each link in a new WebActivity. onCreate
 * runs initwidget before initData, so settings and clients are attached before the first loadUrl.
 * Collect state comes from the server and is posted back to the UI thread. Full-screen video swaps
 * the page for a view inside videoview, and both the back key and the back button leave through
 * clearCache.
 */
package com.ez08.compass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ez08.compass.CompassApp;
import com.ez08.compass.Constants;
import com.ez08.compass.R;
import com.ez08.compass.entity.BaseWebEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.VideoEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.tools.DataCleanManager;
import com.ez08.compass.tools.NetWorkUtils;
import com.ez08.compass.tools.UmengShareManager;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.tools.share.LinkShare;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.FastWebView;
import com.ez08.compass.wxapi.WXPayEntryActivity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.EzMessageFactory;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The lint suppressions cover enabling JavaScript in initwidget and API-level calls;
 * setMixedContentMode is still guarded by an SDK check.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "SdCardPath" })
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private FastWebView wv;
	private ProgressBar mProgressBar;
	private RelativeLayout mWebControl;
	private LinearLayout mWebGroup;
	private LinearLayout share_btn;
	private LinearLayout share_btn1;
	private LinearLayout collect_btn;
	private LinearLayout cancel_collect_btn;
	private FrameLayout videoview;
	ImageView img_my_collect;
	ImageView img_my_service, img_my_service1;
	// Kept as a field so onKeyDown can call onHideCustomView directly to leave full-screen video.
	private xWebChromeClient xwebchromeclient;
	// Non-null exactly while a full-screen video view sits in videoview; onShowCustomView sets it,
	// onHideCustomView clears it, and onKeyDown checks it to decide what the back key does.
	private View xCustomView;
	// Must be invoked when full screen ends so the page's player knows its view was dismissed.
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private TextView txTitle;

	// Set to false on a switch to landscape and back to true on a switch to portrait in
	// onConfigurationChanged.
	private Boolean islandport = true;// 现在是横屏还是竖屏显示

	private Context mContext;
	private String content;
	private String shareurl;
	private String imgId;
	// Required intent extra: initData reads its title and url without a null check and casts it to
	// ItemStock, so callers must pass an ItemStock.
	private BaseWebEntity entity; // 用于生成股票的标题
	private String mTitle;
	// Selects the payment and custom-scheme branch in shouldOverrideUrlLoading, hides the control
	// bar and changes how page titles are shown.
	private boolean ifFromAd;
	private VideoEntity infoData;
	// Read from the "type" extra with LOAD_FROM_INFO as default; it decides which controls show,
	// whether pause and resume reach the web view, and the "type" sent when collecting.
	private int mLoadType; // 加载类型
	// These values match the "type" extra; market links open new pages with the literal 2, and
	// live rooms go to WebRoomActivity with LOAD_FROM_LIVE.
	private final int LOAD_FROM_INFO = 0;
	private final int LOAD_FROM_VIDEO = 1;
	private final int LOAD_FROM_MARKET = 2;
	private final int LOAD_FROM_LIVE = 3;
	// Static, so other classes can read it; it becomes true for a video load and is reset in
	// onDestroy.
	public static boolean isVideo;

	private String mCode;
	private String mNumber;

	private boolean mIsMyStock = false;

	private static final int WHAT_REQUEST_GET_MY_INFO = 1007;

	// The Alipay worker thread also uses this code to tag its result message to handler, and
	// mHandler treats it as a request type.
	private final int WHAT_SET_STOCK = 1000;

	private final int GET_SHARE_INFO = 10;

	private PopupWindow mPopupWindow;
	private TextView setStockTv;
	private ImageView setStockImg;

	// Taken from the "landscape" extra; onResume forces landscape when it is set, and leaving
	// full-screen video returns to landscape rather than portrait.
	private boolean mLandscape = false;
	// Becomes 1 when the title shows the video label and 2 when the intent marks the page as
	// opened from the collection; the second check wins.
	private int mStatisStyle = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// App-wide payment values are emptied on entry, so only values set by a payment link
		// handled on this screen remain in them.
		CompassApp.PAY_PERSONID = "";
		CompassApp.PAY_PWD = "";
		setContentView(R.layout.web_layout);
		wv = (FastWebView) findViewById(R.id.wv);
		wv.setBackgroundColor(mainColor);
		mWebGroup = (LinearLayout) findViewById(R.id.web_group);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebControl = (RelativeLayout) findViewById(R.id.web_control);
		share_btn = (LinearLayout) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		share_btn1 = (LinearLayout) findViewById(R.id.share_btn1);
		share_btn1.setOnClickListener(this);
		collect_btn = (LinearLayout) findViewById(R.id.collect_btn);
		collect_btn.setOnClickListener(this);
		cancel_collect_btn = (LinearLayout) findViewById(R.id.cancel_collect_btn);
		cancel_collect_btn.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		txTitle = (TextView) findViewById(R.id.page_name);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		// Order matters: initData calls loadUrl and toggles buttons, so the settings, clients and
		// views set up here must already exist.
		initwidget();
		initData();
		// Reads the title initData just set; an empty entity title on a non-info load falls back
		// to the video label checked here.
		if (txTitle.getText().toString().equals("视频")) {

			mStatisStyle = 1;
		}
		if (getIntent().getBooleanExtra("collect", false)) {
			mStatisStyle = 2;
		}

		shareManager = new UmengShareManager(this);
		// Logs a view statistic tagged with the load type, e.g. "1" for a video page.
		CompassApp.addStatis("info.detail", "0", "" + mLoadType, System.currentTimeMillis());

	}

	UmengShareManager shareManager;

	@SuppressWarnings("static-access")
	private void initData() {
		Intent intent = getIntent();
		ifFromAd = intent.getBooleanExtra("ifFromAd", false);
		entity = (BaseWebEntity) intent.getSerializableExtra("entity");
		// A null entity passes this cast but fails at getTitle below; a non-ItemStock entity
		// throws here.
		ItemStock entity2 = (ItemStock) entity;
		mLoadType = intent.getIntExtra("type", LOAD_FROM_INFO);
		mLandscape = intent.getBooleanExtra("landscape", false);

		infoData = (VideoEntity) intent.getSerializableExtra("InfoEntity");
		if (infoData != null) {
			// Asks the server whether this VideoEntity is already collected; 10 is the request
			// type passed through to the callback.
			NetInterface.iscollected(new NetResponseHandler2() {

				@Override
				public void receive(int type, boolean ok, Intent data) {
					if (data.getBooleanExtra("result", false)) {
						int retype = data.getIntExtra("retype", -1);

						Log.i("-trace", "查retype= " + retype);
						// A retype of 0 shows the cancel-collect button and any other value shows
						// collect; the changes are posted because the network callback may not run
						// on the UI thread.
						if (retype == 0) {
							post(new Runnable() {

								@Override
								public void run() {
									collect_btn.setVisibility(View.GONE);
									cancel_collect_btn
											.setVisibility(View.VISIBLE);
								}
							});
						} else {
							post(new Runnable() {

								@Override
								public void run() {
									collect_btn.setVisibility(View.VISIBLE);
									cancel_collect_btn
											.setVisibility(View.GONE);
								}
							});
						}
					}
				}
			}, 10, infoData.getId());

		} else {
			// Without a VideoEntity, collecting is impossible, so the alternate share button
			// replaces it and the bar is hidden; info and video loads re-show the bar further
			// down.
			collect_btn.setVisibility(View.GONE);
			share_btn.setVisibility(View.GONE);
			share_btn1.setVisibility(View.VISIBLE);
			mWebControl.setVisibility(View.GONE);

		}

		// 设置标题
		String title = entity.getTitle();
		String url = entity.getUrl();
		// An empty title stays blank for info pages and becomes the video label for every other
		// load type.
		if (TextUtils.isEmpty(title)) {
			if (mLoadType == LOAD_FROM_INFO) {
				txTitle.setText("");
			} else {
				txTitle.setText("视频");
			}
		} else {
			txTitle.setText(title);
		}
		Log.e("url", url);

		// The style parameter is added unless the caller passes "style" false, as the gotourl link
		// does. It is always joined with "&", so "news.php?newsid=5" becomes
		// "news.php?newsid=5&style=1" when THEME_STYLE is not 0.
		if (getIntent() != null && getIntent().getBooleanExtra("style", true)) {
			if (CompassApp.THEME_STYLE == 0) {
				url += "&style=0";
			} else {
				url += "&style=1";
			}
		}

		wv.loadUrl(url);
		// After the load, the bar ends up visible for info and video pages, keeps the earlier
		// state for market and live pages, and is hidden last for ad pages, overriding both.
		if (mLoadType != LOAD_FROM_INFO) {
			if (mLoadType == LOAD_FROM_VIDEO) // 视频
			{
				mWebControl.setVisibility(View.VISIBLE);
				imgId = intent.getStringExtra("imgId");
				// content, imgId and shareurl are what the share buttons and the share-info
				// response later pass to LinkShare.
				content = entity2.getName();
				if (infoData != null) {
					infoData.setType(1); // 视频
				}
				shareurl = intent.getStringExtra("shareurl");
				isVideo = true;
			}
		} else {
			mWebControl.setVisibility(View.VISIBLE);
			content = entity2.getName();
			imgId = intent.getStringExtra("imgId");
			shareurl = intent.getStringExtra("shareurl");
		}
		if (ifFromAd) {
			mWebControl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {

		super.onPanelClosed(featureId, menu);

	}

	// 初始化
	private void initwidget() {
		// No cache mode means each page is fetched from the network; JavaScript, DOM storage and
		// script-opened windows are enabled for the hosted pages.
		wv.getSettings().setDefaultTextEncodingName("gb2312");
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setSaveFormData(false);
		wv.getSettings().setLoadsImagesAutomatically(true);
		xwebchromeclient = new xWebChromeClient();
		wv.setWebChromeClient(xwebchromeclient);
		wv.setWebViewClient(new xWebViewClientent());
		// Mixed HTTP and HTTPS content is allowed in compatibility mode, only on API 21 and later
		// where the setting exists.
		if (Build.VERSION.SDK_INT >= 21) {
			wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		img_my_service = (ImageView) findViewById(R.id.img_my_service);
		img_my_service1 = (ImageView) findViewById(R.id.img_my_service1);
		img_my_collect = (ImageView) findViewById(R.id.img_my_collect);
		// Theme 0 takes the day icons and any other value takes the night icons, matching the
		// style parameter added to the URL.
		if (CompassApp.THEME_STYLE == 0) {
			img_my_service.setBackgroundResource(R.drawable.share_new2x);
			img_my_service1.setBackgroundResource(R.drawable.share_new2x);
			img_my_collect.setBackgroundResource(R.drawable.store_2x);
		} else {
			img_my_service.setBackgroundResource(R.drawable.share_new_night_2x);
			img_my_service1
					.setBackgroundResource(R.drawable.share_new_night_2x);
			img_my_collect.setBackgroundResource(R.drawable.store_night_2x);
		}
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only video loads forward pause and resume to the web view; the try keeps an exception
		// from the view's pause from breaking the lifecycle.
		if (mLoadType == LOAD_FROM_VIDEO) {
			if (wv != null) {
				try {
					wv.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLoadType == LOAD_FROM_VIDEO) {
			if (wv != null) {
				wv.onResume();
			}
		}

		// The orientation is requested again on every resume, so a landscape page stays landscape
		// after returning from another screen.
		if (mLandscape) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The static flag is cleared so other screens no longer see a video page as open; the
		// keep-screen-on flag added for full-screen video is dropped here.
		isVideo = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (wv != null) {
			try {
				wv.stopLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The full-screen video view is removed before the web view is destroyed.
			videoview.removeAllViews();
			if (wv != null) {
				wv.destroy();
			}
		}
	}

	// 清除缓存
	private void clearCache() {
		// Shared exit path for the back key and the back button. The web view's parent is emptied
		// first, then the view gets a blank page, has its cache and history cleared and is
		// destroyed. Setting the field to null makes onDestroy skip a second stopLoading and
		// destroy.
		if (mWebGroup != null) {
			mWebGroup.removeAllViews();
		}
		if (wv != null) {
			try {
				wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);// 加载null内容
				wv.clearCache(true);// 清除网页访问留下的缓存
				// 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
				wv.clearHistory();// 清除当前webview访问的历史记录
				// 只会webview访问历史记录里的所有记录除了当前访问记录
				wv.destroy();// 销毁webview,释放内存
			} catch (Exception e) {
				e.printStackTrace();
			}
			wv = null;
			CookieSyncManager.createInstance(mContext);
			CookieSyncManager.getInstance().startSync();
		}
		// Deletes only the files directly inside the cache directory; DataCleanManager then
		// handles the internal and external caches before the activity finishes.
		File[] files = getCacheDir().listFiles();
		for (File file : files) {
			file.delete();
		}
		DataCleanManager.cleanInternalCache(mContext);

		DataCleanManager.cleanExternalCache(mContext);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监控返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a video is full screen, back only leaves full screen; otherwise it clears
			// caches and finishes. Other keys return false untouched.
			if (xCustomView != null) {
				xwebchromeclient.onHideCustomView();
				return true;
			}
			clearCache();
		}
		return false;
	}

	// Hands a download link to whatever activity views that URI rather than downloading inside the
	// page.
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.e("progress", newProgress + "");
			mProgressBar.setProgress(newProgress);
			// The bar hides at 90 or more, so progress 95 hides it and 40 shows it again.
			if (newProgress >= 90) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 设置横屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			wv.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// Orientation returns to landscape for landscape pages and portrait otherwise; the
			// callback is told only after the view has been removed from videoview.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			// 退出全屏
			setRequestedOrientation(mLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			wv.setVisibility(View.VISIBLE);

		}

		public Bitmap getDefaultVideoPoster() {
			// Decoded once and cached in the field, so later calls return the same bitmap.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(
						getResources(), R.drawable.ketang);
			}
			return xdefaltvideo;
		}

		// 视频加载时进程loading
		public View getVideoLoadingProgressView() {
			// Inflated once without a parent and reused for every loading video.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			// Ad pages show the page title unless it contains "personid", keeping such a parameter
			// out of the header. Other pages set the activity title, and info pages opened with a
			// "category" extra also log the title.
			if (ifFromAd) {
				if (!title.contains("personid")) {
					txTitle.setText(title);
				}
			} else {
				if (mLoadType == LOAD_FROM_INFO) {
					if(getIntent()!= null && getIntent().getStringExtra("category")!=null){
						CompassApp.addStatis("info.look", "0", title, System.currentTimeMillis());
					}
				}
				setTitle(title);
			}
		}
	}

	public class xWebViewClientent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			ItemStock entity2 = (ItemStock) entity;
			if (TextUtils.isEmpty(url)) {
				url = "";
			}
			// 支付链接带有密码参数，不写入日志
			Log.e("xWebViewClientent", url.contains("pwd=") ? "(hidden)" : url);
			// The checks run in order and the first match wins, so a URL containing both
			// "paytype=wxpay" and "lockinfo" is treated as a WeChat payment.
			if (ifFromAd) {
				mWebControl.setVisibility(View.GONE);
				//微信支付
				if (url.contains("paytype=wxpay")) {
					IWXAPI msgApi = WXAPIFactory.createWXAPI(WebActivity.this, Constants.WX_APP_ID, true);
					msgApi.registerApp(Constants.WX_APP_ID);
					// Every PayReq field comes from the link's query string. personid, pwd and sl
					// are stored in app-wide statics only after the request is sent, and the link
					// is consumed even when WeChat is unavailable.
					if (msgApi.isWXAppInstalled() || msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
						PayReq req = new PayReq();
						req.appId = Uri.parse(url).getQueryParameter("appid");
						req.partnerId = Uri.parse(url).getQueryParameter("partnerid");
						req.prepayId = Uri.parse(url).getQueryParameter("prepayid");
						req.packageValue = Uri.parse(url).getQueryParameter("package");
						req.nonceStr = Uri.parse(url).getQueryParameter("noncestr");
						req.timeStamp = Uri.parse(url).getQueryParameter("timestamp");
						req.sign = Uri.parse(url).getQueryParameter("sign");

						msgApi.sendReq(req);

						CompassApp.PAY_PERSONID = Uri.parse(url).getQueryParameter("personid");
						CompassApp.PAY_PWD = Uri.parse(url).getQueryParameter("pwd");
						CompassApp.CUSTOMER_PAYED_LEVEL = Uri.parse(url).getQueryParameter("sl");
					} else {
						Toast.makeText(WebActivity.this, "请您先安装微信客户端!", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (url.contains("paytype=alipay")) {
					// The order string comes from the "sign" parameter. payV2 blocks, so it runs
					// on a new thread and its result map goes to handler tagged WHAT_SET_STOCK. An
					// empty sign starts no thread but still consumes the link.
					final String finalOrderInfo = Uri.parse(url).getQueryParameter("sign");
					CompassApp.PAY_PERSONID = Uri.parse(url).getQueryParameter("personid");
					CompassApp.PAY_PWD = Uri.parse(url).getQueryParameter("pwd");
					CompassApp.CUSTOMER_PAYED_LEVEL = Uri.parse(url).getQueryParameter("sl");

					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(WebActivity.this);

							Map<String, String> result2 = alipay.payV2(finalOrderInfo, true);

							Message msg = new Message();
							msg.what = WHAT_SET_STOCK;
							msg.obj = result2;
							handler.sendMessage(msg);

						}
					};
					if (!TextUtils.isEmpty(finalOrderInfo)) {
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
					return true;
				} else if (url.contains("openapp.jdmobile")) {
					// If no app handles the scheme, startActivity throws; a toast then appears and
					// a download page opens in the browser.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.show(mContext, "请下载京东客户端");
						Uri uri = Uri.parse("https://wqs.jd.com/downloadApp/downloadAppIOSMPage.html?channel=jd-msxotherbn&M_sourceFrom=sxbanner");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					return true;
				} else if (url.contains("downloadApp")) {
					return true;
				} else if (url.contains("lockinfo")) {
					// A missing or non-numeric "value" leaves 0, which is still written as
					// lockinfo2 before the "unlock" broadcast and finish.
					Uri uri = Uri.parse(url);
					int intValue = 0;
					try {
						intValue = Integer.parseInt(uri.getQueryParameter("value"));
					} catch (Exception e) {
					}
					Intent intent = new Intent();
					intent.putExtra("lockinfo2", intValue);
					AuthUserInfo.modifyUserInfo(intent.getExtras());
					Log.e("AuthUserLockInfo", "" + AuthUserInfo.getLockInfo());
					sendBroadcast(new Intent("unlock"));
					finish();
					return true;
				}
				//打开电话
				else if (url.startsWith("tel://")) {
					String phoneNumber = url.substring(6);
					Uri uri = Uri.parse("tel:" + phoneNumber);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					mContext.startActivity(intent);
					return true;
				}
				//打开znzapp协议链接
				else if (url.startsWith("znzapp://")) {
					Uri uri = Uri.parse(url);
					if (uri != null) {
						String action = uri.getHost();
						String id = uri.getQueryParameter("id");
						if (action.equals("gotoinfo")) {
							Intent intent1 = new Intent(
									WebActivity.this, WebActivity.class);
							entity2 = new ItemStock();
							entity2.setTitle("新闻");
							String url3 = "";
							if (uri.getQueryParameter("type").equals("0")) {
								url3 = "http://www.finance-app.example/app/news.php?newsid=" + id;
							} else {
								url3 = "http://app.finance-app.example/stock/newsidx.php?c=vstanews&id="
										+ id;
							}
							entity2.setUrl(url3);
							intent1.putExtra("type", 0);
							intent1.putExtra("entity", entity2);
							intent1.putExtra("shareurl", url3);
							startActivity(intent1);

							CompassApp.addStatis("sms.jump", "1",
									"", System.currentTimeMillis());

						} else if (action.equals("gotourl")) {
							Intent intent1 = new Intent(
									WebActivity.this, WebActivity.class);
							entity2 = new ItemStock();
							entity2.setTitle("网页");
							String url3 = uri.getQueryParameter("url");
							entity2.setUrl(url3);
							intent1.putExtra("type", 0);
							intent1.putExtra("entity", entity2);
							intent1.putExtra("shareurl", url3);
							// Style is turned off so no theme parameter is added to an outside
							// URL.
							intent1.putExtra("style", false);
							startActivity(intent1);
							CompassApp.addStatis("sms.jump",
									"4", "", System.currentTimeMillis());
						} else if (action.equals("gotoadvert")) {
							Intent intent1 = new Intent(
									WebActivity.this, WebActivity.class);
							entity2 = new ItemStock();
							entity2.setTitle("广告");
							String url3 = "http://www.finance-app.example/app/news.php?company=demo&newsid="
									+ id;
							entity2.setUrl(url3);
							// The advert page opens with ifFromAd set, so its own links go through
							// this same branch.
							intent1.putExtra("ifFromAd", true);
							intent1.putExtra("type", 0);
							intent1.putExtra("entity", entity2);
							intent1.putExtra("shareurl", url3);
							startActivity(intent1);
							CompassApp.addStatis("sms.jump",
									"4", "", System.currentTimeMillis());
						} else if (action.equals("gotostock")) {
							// The shared stock list is replaced by one entry with this code before
							// the detail screen opens with comefrompush.
							CompassApp.mStockList.clear();
							StockCodeEntity object = new StockCodeEntity();
							object.code = id;
							object.codes = new ArrayList<>();
							CompassApp.mStockList.add(object);
							Intent intent1 = new Intent(
									WebActivity.this,
									StockVertcialTabActivity.class);
							intent1.putExtra("comefrompush", true);
							startActivity(intent1);
							CompassApp.addStatis("sms.jump",
									"0", "", System.currentTimeMillis());
						} else if (action.equals("gotolive")) {
							Intent intent1 = new Intent(mContext,
									WebRoomActivity.class);
							ItemStock entity1 = new ItemStock();
							entity1.setTitle("课摘");
							entity1.setUrl("http://www.finance-app.example/app/course.php?roomid=" + id);
							entity1.setName("课摘");
							intent1.putExtra("type", LOAD_FROM_LIVE);
							intent1.putExtra("roomid", id);
							intent1.putExtra("entity", entity1);
							startActivity(intent1);
							CompassApp.addStatis("sms.jump",
									"2", "", System.currentTimeMillis());
						} else if (action.equals("gotovideo")) {
							Intent intent1 = new Intent(
									WebActivity.this, WebActivity.class);
							entity2 = new ItemStock();
							entity2.setTitle("视频");
							String url3 = "http://www.finance-app.example/app/video.php?company=demo&newsid="
									+ id;
							entity2.setUrl(url3);
							intent1.putExtra("type", LOAD_FROM_VIDEO);
							intent1.putExtra("entity", entity2);
							intent1.putExtra("shareurl", url3);
							startActivity(intent1);

							CompassApp.addStatis("sms.jump",
									"3", "", System.currentTimeMillis());
						}
					}
				} else {
					// Any other ad link loads in this same view, keeping navigation inside the
					// page.
					view.loadUrl(url);
				}
			}

			// 行情
			else {
				// Market pages: "action=blank" goes to an external viewer; "stock/shorz.php" opens
				// the landscape screen with the date appended and the code and my-stock flag
				// copied; everything else opens a new market page.
				if (url.contains("action=blank")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else if (url.contains("stock/shorz.php")) {
					ItemStock unit = new ItemStock();
					unit.setName("");
					unit.setUrl(url + "&" + UtilTools.getDate(mContext));
					unit.setPageNum(1);
					unit.setCode(entity2.getCode());
					unit.setMyStock(entity2.isMyStock());
					Intent intent = new Intent(mContext,
							WebLandScapeActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("entity", unit);
					intent.putExtra("landscape", true);
					startActivity(intent);
				} else {
					// Finds the "t" parameter by splitting on "&" and dropping anything up to "?".
					// For "a.php?id=1&t=Day%20K" the segments become "id=1" and "t=Day%20K", so
					// tValue is "Day K". If several match, the last wins.
					String[] chars = url.split("&");

					String tValue = "";

					for (int j = 0; j < chars.length; j++) {
						String seg = chars[j].substring(chars[j].indexOf('?') + 1);
						if (seg.startsWith("t=")) {
							String tString = seg.substring(2);
							try {
								tValue = URLDecoder.decode(tString, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								tValue = "";
							}
						}
					}
					// Any URL containing "exe" anywhere goes to an external viewer instead of a
					// new page.
					if (url.contains("exe")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					}

					ItemStock unit = new ItemStock();
					unit.setTitle(entity2.getName() + tValue);
					// The date is joined with "?" when the URL has no query yet and with "&"
					// otherwise, so "p.php" becomes "p.php?" plus the date.
					if (url.contains("?")) {
						url = url + "&" + UtilTools.getDate(getApplicationContext());
					} else {
						url = url + "?" + UtilTools.getDate(getApplicationContext());
					}
					unit.setUrl(url);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("entity", unit);
					startActivity(intent);
				}

			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The page is hidden on error and shown again by onPageFinished.
			wv.setVisibility(View.GONE);
			Log.e("xWebViewClientent", "onReceivedError");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("xWebViewClientent", "onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			wv.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
			Log.e("xWebViewClientent", "onPageFinished");
		}

	}

	// A shared response handler; a "log in again" error with errcode -1 first broadcasts the
	// finish action and opens the login screen, skipping the type switch.
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void netConnectLost(int type) {
		}

		@Override
		public void timeout(int type) {

		}

		@Override
		public void receive(int type, boolean ok, Intent data) {

			int errcode = data.getIntExtra("errcode", 0);
			String msg = data.getStringExtra("msg");
			if(errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
				Intent intent = new Intent();
				intent.setAction("com.compass.finish");
				mContext.sendBroadcast(intent);
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivity(i);
				return;
			}

			switch (type) {
				case GET_SHARE_INFO:
					// Each message in the list triggers its own share with its title, url and id;
					// a missing list or message array falls back to the default share built from
					// shareurl.
					if (data != null) {
						EzValue list = IntentTools.safeGetEzValueFromIntent(data, "list");
						if (list != null) {
							EzMessage[] msglist = list.getMessages();
							if (msglist != null) {
								for (int i = 0; i < msglist.length; i++) {

									EzMessage msgeasy = msglist[i];
									if (msgeasy != null) {
										int id = msgeasy.getKVData("id").getInt32();
										String url = msgeasy.getKVData("url").getStringWithDefault("");
										String title = msgeasy.getKVData("title").getStringWithDefault("");
										shareManager.share(new LinkShare(title, imgId, content, url, id + ""), null);
									}
								}

							} else {
								shareManager.share(new LinkShare("指南针分享", imgId, content, shareurl, 0 + ""), null);
							}
						} else {
							shareManager.share(new LinkShare("指南针分享", imgId, content, shareurl, 0 + ""), null);
						}
					}
					break;
				case WHAT_SET_STOCK:
					String list = data.getStringExtra("list");
					// Membership is a substring check of the returned list against mCode; the
					// label and icon then switch between delete and add.
					if (!TextUtils.isEmpty(list) && list.contains(mCode))
						mIsMyStock = true;
					else
						mIsMyStock = false;

					if (mIsMyStock) {
						setStockTv.setText("删除自选股");
						setStockImg.setBackgroundResource(R.drawable.zi_delete);
					} else {
						setStockTv.setText("添加自选股");
						setStockImg.setBackgroundResource(R.drawable.zi_add);
					}
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
					break;

				case WHAT_REQUEST_GET_MY_INFO:
					if (data != null) {
						String cid = data.getStringExtra("cid");
						if (!TextUtils.isEmpty(cid)) {
							if (cid.contains("T-")) {
								return;
							}
						}
					}
					break;

				default:
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Any click first dismisses an open popup.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		switch (v.getId()) {
			case R.id.img_back:
				// The back button uses the same cache-clearing exit as the back key.
				clearCache();
				break;
			case R.id.cancel_collect_btn:

				// Needs a VideoEntity and a network; on success the collect button returns, and on
				// failure the cancel button stays.
				if (infoData != null) {
					if (NetWorkUtils.isNetworkAvailable(mContext)) {

						NetInterface.collectdel(new NetResponseHandler2() {

							@Override
							public void receive(int type, boolean ok, Intent data) {
								if (data.getBooleanExtra("result", false)) {
									post(new Runnable() {

										@Override
										public void run() {
											collect_btn.setVisibility(View.VISIBLE);
											cancel_collect_btn
													.setVisibility(View.GONE);
											Toast.makeText(mContext, "取消收藏成功",
													Toast.LENGTH_LONG).show();
										}
									});
								} else {
									post(new Runnable() {

										@Override
										public void run() {
											collect_btn.setVisibility(View.GONE);
											cancel_collect_btn
													.setVisibility(View.VISIBLE);
											Toast.makeText(mContext, "取消收藏失败",
													Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}, 10, infoData.getId());
					} else {
						Toast.makeText(mContext, "当前网络不可用，请联网后取消收藏",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.collect_btn:
				if (infoData != null) {
					if (NetWorkUtils.isNetworkAvailable(mContext)) {
						// The collect message copies the VideoEntity fields. The type is 1 for
						// info loads and 2 for video loads, and other load types send no type.
						// Statistic 3 marks success and 4 marks failure or no network.
						EzMessage params = EzMessageFactory
								.CreateMessageObject("msg.znt.collect");
						params.getKVData("id").setValue(infoData.getId());
						params.getKVData("content").setValue(
								infoData.getContent());
						params.getKVData("imageid").setValue(
								infoData.getImageid());
						params.getKVData("title").setValue(infoData.getTitle());
						params.getKVData("time").setValue(infoData.getTime());
						params.getKVData("url").setValue(infoData.getUrl());
						params.getKVData("category").setValue(infoData.getCategory());
						if(mLoadType == 0){
							params.getKVData("type").setValue(1);
						} else if(mLoadType == 1) {
							params.getKVData("type").setValue(2);
						}

						NetInterface.addcollect(new NetResponseHandler2() {

							@Override
							public void receive(int type, boolean ok, Intent data) {
								if (data.getBooleanExtra("result", false)) {
									post(new Runnable() {

										@Override
										public void run() {
											CompassApp.addStatis("info.detail", "3", "", System.currentTimeMillis());
											collect_btn.setVisibility(View.GONE);
											cancel_collect_btn
													.setVisibility(View.VISIBLE);
											Toast.makeText(mContext, "收藏成功",
													Toast.LENGTH_LONG).show();
										}
									});
								} else {
									post(new Runnable() {

										@Override
										public void run() {
											CompassApp.addStatis("info.detail", "4", "", System.currentTimeMillis());
											collect_btn.setVisibility(View.VISIBLE);
											cancel_collect_btn
													.setVisibility(View.GONE);
											Toast.makeText(mContext, "收藏失败",
													Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}, 10, params);
					} else {
						CompassApp.addStatis("info.detail", "4", "", System.currentTimeMillis());
						Toast.makeText(mContext, "当前网络不可用，请联网后收藏",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.share_btn:
			// Both share buttons do the same thing; statistic 1 logs a share and 2 logs a share
			// blocked by no network.
			case R.id.share_btn1:
				if (NetWorkUtils.isNetworkAvailable(mContext)) {
					CompassApp.addStatis("info.detail", "1", "", System.currentTimeMillis());
					shareManager.share(new LinkShare("指南针分享", imgId, content, shareurl, 0 + ""), null);
				} else {
					CompassApp.addStatis("info.detail", "2", "", System.currentTimeMillis());
					Toast.makeText(mContext, "当前网络不可用，请联网后分享",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so share flows started through shareManager can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape adds the fullscreen and no-limits flags for edge-to-edge video; portrait
		// removes both, using &= ~ to clear the fullscreen bit only.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			Log.i("webview", "   现在是横屏1");
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏显示
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			Log.i("webview", "   现在是竖屏1");
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏设置
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			islandport = true;
		}
	}

	// Created with the activity, so messages from the Alipay thread are handled on the main
	// thread, where startActivity and Toast can run.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case WHAT_SET_STOCK:
					// 支付宝支付结果
					Map<String, String> resultObj = (Map<String, String>) msg.obj;

					if (resultObj != null){
						String resultStatus = resultObj.get("resultStatus");
						String memo = resultObj.get("memo");
						// One of two status codes counts as success and sends status 0; any other
						// non-empty status sends -1 with the memo. A null map or empty status
						// falls through to the failure statistic and toast.
						if (!TextUtils.isEmpty(resultStatus)) {
							Intent intent = new Intent(WebActivity.this, WXPayEntryActivity.class);
							intent.putExtra("type", "alipay");
							if (resultStatus.equals("9000") || resultStatus.equals("8000"))
								intent.putExtra("status", 0);
							else {
								intent.putExtra("status", -1);
								intent.putExtra("memo", memo);
							}

							startActivity(intent);
							return;
						}
					}

					CompassApp.addStatis("payment", "1", "", System.currentTimeMillis());
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();


					break;

				default:
					break;
			}
		}
	};
}
