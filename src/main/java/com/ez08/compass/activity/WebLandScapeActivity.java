/*
 * Shows a web page in a WebView. The Intent's "type" extra picks the page kind: a stock market
 * page, a video page or an info page, and each one loads the entity's URL and sets the header
 * title. Links tapped inside the page never load here: each is sent to the system viewer or
 * reopened in WebActivity with a new ItemStock. The chrome client moves HTML5 fullscreen video
 * into a separate frame and forces landscape, then restores the page when the video is hidden or
 * the back key is pressed. A "more" popup opens profile, finance and shareholder pages and adds or
 * removes the stock from a self-selected list, and the server reply, received by mHandler, updates
 * the popup's label and icon.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.entity.BaseWebEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.DataCleanManager;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.FastWebView;
import com.ez08.support.net.NetResponseHandler2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebLandScapeActivity extends BaseActivity  implements OnClickListener{
	
	private FastWebView wv;
	
	private LinearLayout mWebGroup;
	
	private ProgressBar mProgressBar;
	
	private TextView txtMore;
	
	private TextView txTitle;

	private BaseWebEntity entity;
	private Context mContext;
	
	private FrameLayout videoview;
	
	
	/**
	 * Set to true when the configuration changes to portrait and to false when it changes to
	 * landscape.
	 */
	private Boolean islandport =true;
	
    /**
     * The fullscreen video view currently attached to videoview, or null when none is shown.
     * onShowCustomView, onHideCustomView and onKeyDown all test it to tell whether video is
     * fullscreen.
     */
    private View xCustomView;
    
    private xWebChromeClient xwebchromeclient;
    
    private CustomViewCallback xCustomViewCallback;
	
    /**
     * Read from the "type" extra. Values 0, 1 and 2 choose the branch in initData, and value 1
     * (video) also makes onPause and onResume pause and resume the WebView.
     */
    private int mLoadType;
    private final int LOAD_FROM_INFO=0;
    private final int LOAD_FROM_VIDEO=1;
    private final int LOAD_FROM_MARKET=2;
    
	private PopupWindow mPopupWindow;
	
	private String mTitle;
	private String mCode;
	/**
	 * Whether the current stock is in the self-selected list. It starts from the entity, mHandler
	 * recomputes it from the server reply, and it decides the popup label and whether the request
	 * sends "-" or "+".
	 */
	private boolean mIsMyStock;
	
	private TextView setStockTv;		
	private ImageView setStockImg;

	/**
	 * mCode without its first two characters, e.g. "sh600000" gives "600000".
	 */
	private String mNumber;
	/**
	 * Tag passed to NetInterface with the stock-list request and matched again in
	 * mHandler.receive.
	 */
	private final int WHAT_SET_STOCK =1000;
	/**
	 * From the "landscape" extra. onResume forces landscape when it is set, and onHideCustomView
	 * returns to landscape instead of portrait.
	 */
	private boolean mLandscape=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.web_layout);
		wv = (FastWebView) findViewById(R.id.wv);
		mWebGroup = (LinearLayout) findViewById(R.id.web_group);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		txtMore = (TextView) findViewById(R.id.txt_more);
		txtMore.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		txTitle = (TextView) findViewById(R.id.page_name);
		videoview = (FrameLayout) findViewById(R.id.video_view);
        // Settings and both clients are installed before initData calls loadUrl, so the first load
        // already uses them.
        initwidget();
        initData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		entity = (BaseWebEntity) intent.getSerializableExtra("entity");
		mLoadType = intent.getIntExtra("type", 0);
		mLandscape = intent.getBooleanExtra("landscape", false);
		switch (mLoadType) {
		case LOAD_FROM_MARKET:
			// The market branch requires entity to be an ItemStock and mCode to have at least two
			// characters, because substring(2) runs before any emptiness check.
			ItemStock stock = (ItemStock) entity;
			int pageNum = stock.getPageNum();
			mTitle = stock.getName();
			mCode = stock.getCode();
			mNumber = mCode.substring(2);
			mIsMyStock = stock.isMyStock();

			// pageNum 0 is a stock's first page, titled "Name(600000)". Deeper pages show only the
			// name.
			if(!TextUtils.isEmpty(mCode) && pageNum==0)
				txTitle.setText(mTitle+"("+mNumber+")");
			else
				txTitle.setText(mTitle);

			// The more button is hidden for the three listed index codes and for any page deeper
			// than the first, so the popup is reachable only from an ordinary stock's first page.
			if(mCode.equals("sh000001") || mCode.equals("sz399001") || mCode.equals("sz399006") || stock.getPageNum()>0)
				txtMore.setVisibility(View.GONE);
			else
				txtMore.setVisibility(View.VISIBLE);
				
			wv.loadUrl(entity.getUrl());
			break;
		case LOAD_FROM_VIDEO:
			String vtitle = entity.getTitle();
			String vurlString = entity.getUrl();
			txTitle.setText(vtitle);
			wv.loadUrl(vurlString);
			break;
		case LOAD_FROM_INFO:
			String title = entity.getTitle();
			String urlString = entity.getUrl();
			txTitle.setText(title);
			wv.loadUrl(urlString);
			break;
		default:
			break;
		}
	}
	
	private void initwidget(){
		// gb2312 is used for pages that declare no charset. LOAD_NO_CACHE makes every load fetch
		// from the network.
		wv.getSettings().setDefaultTextEncodingName("gb2312");
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   
		wv.getSettings().setJavaScriptEnabled(true);  
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setSaveFormData(false);  
		wv.getSettings().setLoadsImagesAutomatically(true);  
		xwebchromeclient=new xWebChromeClient();
		wv.setWebChromeClient(xwebchromeclient);
		wv.setWebViewClient(new xWebViewClientent());
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	// Only video pages pause the WebView. Pages of the other types are left running while the
    	// activity is paused.
    	if(mLoadType==LOAD_FROM_VIDEO){
			if(wv!=null)
				try {
					wv.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
    	}

    }

	@Override
	protected void onResume() {
		super.onResume();
    	if(mLoadType==LOAD_FROM_VIDEO){
			if(wv!=null)
				wv.onResume();
    	}

		// The current request is checked first, so landscape is requested only when it is not
		// already in force.
		if (mLandscape && getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		if(wv!=null){
			
			try {
				wv.stopLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Detaches any fullscreen video view still held in videoview before the WebView is
			// destroyed.
			videoview.removeAllViews();
			if(wv!=null)
			{
				wv.destroy();
			}
		}
    }

	/**
	 * Detaches the web group, blanks the page, clears the WebView's cache and history and destroys
	 * it. It then deletes the files in the app cache directory, cleans the internal and external
	 * caches, and finishes the activity. Both the back key and the back image end here.
	 */
	private void clearCache() {
		if(mWebGroup!=null)
			mWebGroup.removeAllViews();
		if(wv!=null){
			try {
				wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null); 
				wv.clearCache(true);
				wv.clearHistory();  
				wv.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			CookieSyncManager.createInstance(mContext);  
			CookieSyncManager.getInstance().startSync();
		}
		File[] cacheFiles = getCacheDir().listFiles();
		for (File f : cacheFiles) {
			f.delete();
		}
		DataCleanManager.cleanInternalCache(mContext);
		DataCleanManager.cleanExternalCache(mContext);
		finish();
	}
	
	/**
	 * shouldOverrideUrlLoading returns true on every path, so no link ever navigates inside this
	 * WebView.
	 */
	public class xWebViewClientent extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ItemStock stock = (ItemStock) entity;
			url = (url==null)?"":url;
			// URLs marked "action=blank" go to the system with ACTION_VIEW, for example to an
			// external browser.
			if(url.contains("action=blank")){
				Intent intent=new Intent();
				intent.setAction("android.intent.action.VIEW");      
				intent.setData(Uri.parse(url));
				WebLandScapeActivity.this.startActivity(intent);
				return true;
			}
			
			// shorz.php links open WebActivity as an info page with an empty name, pageNum 1, the
			// parent stock's code and list flag, and "landscape" set to true.
			if(url.contains("stock/shorz.php")){
				ItemStock itemStock = new ItemStock();
				itemStock.setName("");
				url += "&"+UtilTools.getDate(mContext);
				itemStock.setUrl(url);
				itemStock.setPageNum(1);
				itemStock.setCode(stock.getCode());
				itemStock.setMyStock(stock.isMyStock());
				Intent intent = new Intent(mContext,WebActivity.class);
				intent.putExtra("type", LOAD_FROM_INFO);
				intent.putExtra("entity", itemStock);
				intent.putExtra("landscape", true);
				startActivity(intent);
				return true;
			}
			
			// Extracts a title from the "t=" parameter. The URL is split on '&' and everything up
			// to '?' is dropped from each piece. For "a.php?t=Daily%20Chart&x=1" the pieces become
			// "t=Daily%20Chart" and "x=1", giving the title "Daily Chart". If several t= pieces
			// appear the last one wins, and a decode failure leaves the title empty.
			String[] params = url.split("&");
			String title = "";
			for (int i = 0; i < params.length; i++) {
				String param = params[i].substring(params[i].indexOf('?') + 1);
				if(param.startsWith("t=")){
					String _title = param.substring(2);
					try {
						title = URLDecoder.decode(_title,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						title = "";
					}
				}
			}
			ItemStock itemStock = new ItemStock();
			itemStock.setName(title);
			// The UtilTools.getDate value is appended as one more '&' segment before the URL is
			// handed on.
			url += "&"+UtilTools.getDate(getApplicationContext());
			itemStock.setUrl(url);
			itemStock.setPageNum(1);
			itemStock.setCode(stock.getCode());
			itemStock.setMyStock(stock.isMyStock());
			Intent intent = new Intent(mContext,WebActivity.class);
			// Every other link opens as a market page with pageNum 1, carrying the parent stock's
			// code and list flag.
			intent.putExtra("type", LOAD_FROM_MARKET);
			intent.putExtra("entity", itemStock);
			startActivity(intent);
			return true;
		}
		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			wv.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			wv.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}
	
	
	public class xWebChromeClient extends WebChromeClient
	{		
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden, and no shown code makes it visible again for later loads.
			mProgressBar.setProgress(newProgress);
			if(newProgress==100)
			{
				mProgressBar.setVisibility(View.GONE);
			}
		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The orientation change and the hiding of the page happen before the duplicate check.
			// A second request while a video is already shown is declined at once through its own
			// callback, and the first video stays.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			wv.setVisibility(android.view.View.GONE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(android.view.View.VISIBLE);
		}
		
		@Override
		public void onHideCustomView() {
            // Returns early when no video is shown, so a repeated call does nothing. Otherwise the
            // orientation goes back to landscape or portrait according to mLandscape.
            if (xCustomView == null)
                return;
            setRequestedOrientation(mLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(android.view.View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(android.view.View.GONE);
            // Tells WebView the video has left fullscreen only after the view has been removed
            // from videoview.
            xCustomViewCallback.onCustomViewHidden();
            wv.setVisibility(android.view.View.VISIBLE);
          
		}
		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decodes the poster once and reuses the same bitmap on later calls. The progress view
			// below is inflated and cached the same way.
			if (xdefaltvideo == null ){
	            xdefaltvideo=BitmapFactory.decodeResource(getResources(), R.drawable.ketang );
            }
			return xdefaltvideo;
		}
		
		@Override
		public View getVideoLoadingProgressView() {
			if(xprogressvideo==null)
			{
				 LayoutInflater inflater=LayoutInflater.from(mContext);
				 xprogressvideo=inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Sets the activity's window title; the txTitle header text is left unchanged.
				setTitle(title);
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back while a video is fullscreen only leaves fullscreen. Any other back press clears
			// the caches and finishes the activity.
			if(xCustomView!=null) {
				xwebchromeclient.onHideCustomView();
				return true;
			}
			clearCache();
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		
		@Override
		public void receive(int tag, boolean isCache, Intent intent) {
			int errcode = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");
			// A -1 error with the re-login message broadcasts "com.compass.finish" and opens
			// LoginActivity. This check runs before the tag test, so it applies to any tag.
			if(errcode == -1 && TextUtils.equals(msg, "请重新登录")){
				Intent finish = new Intent();
				finish.setAction("com.compass.finish");
				mContext.sendBroadcast(finish);
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			
			if(tag == WHAT_SET_STOCK){
				if(errcode != 0){
					if(!TextUtils.isEmpty(msg))
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					return;
				}
				// "list" is the user's stock list. The stock counts as listed if any entry,
				// lower-cased, contains mCode, e.g. "SH600000" matches "sh600000". An absent or
				// empty list means the stock is not listed.
				String [] stock = intent.getStringArrayExtra("list");
				if(stock!=null && stock.length!=0){
					mIsMyStock = false;
					for (int i = 0; i < stock.length; i++) {
						if(stock[i].toLowerCase().contains(mCode)){
							mIsMyStock=true;
							break;
						}
					}
				}else{
					mIsMyStock = false;
				}
				
				// setStockTv and setStockImg belong to the most recently built popup, which is the
				// only place the request is sent from.
				if (mIsMyStock) {
					setStockTv.setText("删除自选股");
					setStockImg.setBackgroundResource(R.drawable.zi_delete);
				} else {
					setStockTv.setText("添加自选股");
					setStockImg.setBackgroundResource(R.drawable.zi_add);
				}
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void timeout(int tag) {
			
		}
		
		@Override
		public void netConnectLost(int tag) {
			
		}
	};
	@Override
	public void onClick(View v) {
		// Every click first dismisses an open popup.
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		
		switch (v.getId()) {
		case R.id.txt_more:
			onTxtMoreClick(v);
			break;
		case R.id.img_back:
			clearCache();
			break;
		default:
			break;
		}
	}
	
	private void onTxtMoreClick(View v) {
		showMoreDialog(v);
	}
	
	private void showMoreDialog(View container){
		ItemStock stock = (ItemStock) entity;
		
		// A second tap on more while the popup is open only closes it.
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			return;
		}
		
		mPopupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View v = LayoutInflater.from(this).inflate(R.layout.stock_detail_more, null);
		LinearLayout startlinear = (LinearLayout) v.findViewById(R.id.zi_start);
		LinearLayout cailinear = (LinearLayout) v.findViewById(R.id.zi_caiwu);
		LinearLayout gulinear = (LinearLayout) v.findViewById(R.id.zi_gudong);
		LinearLayout deletelinear = (LinearLayout) v.findViewById(R.id.zi_delete);
		
		setStockTv = (TextView) v.findViewById(R.id.set_stock_tv);
		setStockImg = (ImageView) v.findViewById(R.id.set_stock_img);
		
		if (mIsMyStock) {
			setStockTv.setText("删除自选股");
			setStockImg.setBackgroundResource(R.drawable.zi_delete);
		} else {
			setStockTv.setText("添加自选股");
			setStockImg.setBackgroundResource(R.drawable.zi_add);
		}
		
		startlinear.setOnClickListener(MarketClick);
		cailinear.setOnClickListener(MarketClick);
		gulinear.setOnClickListener(MarketClick);
		deletelinear.setOnClickListener(MarketClick);
		
		// The background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_background));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(v);
		mPopupWindow.showAsDropDown(container);
		
		// For stock type 3 the three page links are hidden, leaving only the add/remove row.
		if(stock.getType() == 3) {
			startlinear.setVisibility(View.GONE);
			cailinear.setVisibility(View.GONE);
			gulinear.setVisibility(View.GONE);
		}
	}
	
	
	private OnClickListener MarketClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mPopupWindow!=null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.zi_caiwu:
			{
				Intent intent = new Intent(mContext, WebActivity.class);
				ItemStock stock = new ItemStock();
				stock.setTitle(mTitle + "("+mNumber+")");
				// Each page link builds its URL from mCode plus a date segment and opens
				// WebActivity as type 0, titled "Name(number)".
				String id = "http://app.stockinfo.example/stock/finance.php?code="+mCode+"&"+UtilTools.getDate(getApplicationContext());
				stock.setUrl(id);
				intent.putExtra("type", 0);
				intent.putExtra("entity", stock);
				startActivity(intent);
				break;
			}
			case R.id.zi_start:
			{
				Intent intent = new Intent(mContext, WebActivity.class);
				ItemStock stock = new ItemStock();
				String stockname = mTitle+"(" + mNumber + ")";
				stock.setTitle(stockname);
				String id = "http://app.stockinfo.example/stock/profile.php?code=" + mCode+"&"+UtilTools.getDate(getApplicationContext());
				stock.setUrl(id);
				intent.putExtra("type", 0);
				intent.putExtra("entity", stock);
				startActivity(intent);
				break;
			}
			case R.id.zi_gudong:
			{
				Intent intent = new Intent(mContext, WebActivity.class);
				ItemStock stock = new ItemStock();
				stock.setTitle(mTitle + "("+mNumber+")");
				String id = "http://app.stockinfo.example/stock/shareholders.php?code="+ mCode+"&"+UtilTools.getDate(getApplicationContext());
				stock.setUrl(id);
				intent.putExtra("type", 0);
				intent.putExtra("entity", stock);
				startActivity(intent);
				break;
			}
			case R.id.zi_delete:
				// Sends "-" when the stock is listed and "+" otherwise. The reply reaches mHandler
				// under the WHAT_SET_STOCK tag.
				NetInterface.selfStockManagment(mCode,mIsMyStock?"-":"+", 0, mHandler, WHAT_SET_STOCK);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape adds the fullscreen and no-limits window flags, and portrait clears them
		// again.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			WindowManager.LayoutParams attr = getWindow().getAttributes();  
		    attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  			    
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			islandport =false;
		}else if(newConfig.orientation ==  Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			WindowManager.LayoutParams attr = getWindow().getAttributes();  
		    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);    
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			islandport=true;
		}
	}
	
}
