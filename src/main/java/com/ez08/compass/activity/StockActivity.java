/*
 * Shows the detail screen for one stock or index: a quote panel, tabbed intraday and day, week and
 * month chart fragments, capital-flow pie and bar charts, and a news, notice and research-report
 * list. initData takes the code from the launching intent, builds the market command and every
 * request URL from it, and starts AsyncTasks that fetch JSON from those URLs. The tasks parse the
 * JSON into fields (stockInfo, tq, pieChartEntity, list, stockNewsEntity) that refreshUI,
 * refreshNewsUI and the click handlers read later, so any view can show zeros or stay empty until
 * its task has finished. A Handler loop repeats the quote and capital requests every five seconds;
 * LastInfoTask sends back the date and time of the previous reply and passes each new quote to
 * whichever chart fragments exist. Watchlist state, push dialogs and the basic info for push
 * launches go through NetInterface, whose replies arrive in mHandler.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.BarChartEntity;
import com.ez08.compass.entity.BaseWebEntity;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PieChartEntity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.entity.StockInfo;
import com.ez08.compass.entity.StockLastAllEntity;
import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.entity.StockNews;
import com.ez08.compass.entity.StockNewsEntity;
import com.ez08.compass.entity.StockNotice;
import com.ez08.compass.entity.StockReport;
import com.ez08.compass.entity.StockUrlEntity;
import com.ez08.compass.fragment.FenShiFragment;
import com.ez08.compass.fragment.HttpUtils;
import com.ez08.compass.fragment.KChartFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockBaseInfoParser;
import com.ez08.compass.parser.StockHistoryCapticalParser;
import com.ez08.compass.parser.StockInfoParser;
import com.ez08.compass.parser.StockLastAllParser;
import com.ez08.compass.parser.StockLastCapitalParser;
import com.ez08.compass.parser.StockNewsParser;
import com.ez08.compass.tools.NetWorkUtils;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.BarView;
import com.ez08.compass.view.PieChartView;
import com.ez08.compass.view.PushMessageDialog;
import com.ez08.compass.view.StockPieView;
import com.ez08.compass.view.StockTabContentView;
import com.ez08.support.net.NetResponseHandler2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 
 * 个股详细信息页面
 */

public class StockActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Date of the latest parsed quote, sent back in every quote request. This is the starting
	 * placeholder; LastInfoTask replaces it after each reply that has a date and time, and
	 * onNewIntent restores it.
	 */
	private String date = "00000000";
	/**
	 * Time of the latest parsed quote, paired with date. It is updated and reset together with
	 * date.
	 */
	private String time = "000000";
	private TextView txTitle; // 标题
	private TextView mStockUrlTv;
	private FragmentManager fragmentManager;
	/**
	 * Request code passed to pushResultNotify. mHandler has no case for it, so its replies fall
	 * through to the default branch.
	 */
	private static final int WHAT_PUSH_RESULT = 20;
	/**
	 * Code with a two-letter market prefix followed by the number, such as "sz123456". initData
	 * slices off the first two characters for the prefix and keeps the rest as the number, so the
	 * code needs at least two characters.
	 */
	private String mCode;
	private String mTitle;
	/**
	 * Market command built from the prefix and number, such as "SZHQ123456". It is passed to the
	 * chart fragments and added as qcode to report links.
	 */
	private String mCMD;
	private TextView txtMore;
	private BaseWebEntity entity;
	/**
	 * Type from the launching entity or from the push info reply. Type 3 hides the profile,
	 * finance and shareholder menu entries and is passed to each chart fragment as a flag.
	 */
	private int mStockType;
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Whether mCode appears in the watchlist string of the latest WHAT_IS_SELFSTOCK or
	 * WHAT_SET_STOCK reply. It chooses the menu label and the "+" or "-" sent when the entry is
	 * tapped.
	 */
	private boolean mIsMyStock = false;

	/**
	 * Static flag that is true between onResume and onPause. pushReceiver reads it to decide
	 * whether a push dialog may appear over this screen.
	 */
	public static boolean IS_ONRESUME = false;
	private String mLastInfoUrl;
	/**
	 * Copy of mCode that LastInfoTask uses when it rebuilds the quote URL on each poll.
	 */
	private String mFenShiCode;
	private String mStockInfoUrl;
	private String mLastCapitalUrl;
	private String mHistoryCapitalUrl;
	private String mNewsUrl;// 新闻url
	private String mNumber;
	private StockPieView mStockPieView;
	private StockLastInfoEntity mEntity;
	/**
	 * Rounding scale, either 100 or 1000, set from isLongPrice in refreshNowUI. Values are rounded
	 * as Math.round(type * x) / type, and getZeroNum shows 3 decimals when it is 1000 and 2
	 * otherwise.
	 */
	private int type = 100;


	private PieChartView pieChartView; // 读秒饼状图
	private TextView tv_capital_description; // 饼状图描述
	private TextView tv_danwei;// 饼状图描述/单位
	private BarView barChartView; // 净流量柱状图
	private PieChartEntity pieChartEntity; // 饼图实体类
	/**
	 * Also read by LastCapitalTask and HistoryCapitalTask, so charts redrawn after a poll keep the
	 * series the user last chose.
	 */
	private int flag = 0; // 三个标示，flag不同，每行数据对应不同的数据
							// 0：主力，1：敢死队，2：多空

	
	private TextView mStockRange;
	private TextView mLastPrice;
	private TextView mOpenPrice;
	private TextView mStockAmount;
	private TextView mTurnRate;
	private TextView mStockHigh;
	private TextView mStocckLow;
	private TextView mStocckVolume;
	private TextView mStocckVolumeDes;
	private TextView mStocckIn;
	private TextView mStocckOut;
	private TextView mStockMarket;
	private TextView mStockMarketRate;
	private TextView mStockSwing;
	private TextView mStockSolidMarket;
	private TextView mStocckInDes;
	private TextView mStocckOutDes;
	private TextView mStocckMarketDes;
	private TextView mNowPrice;
	private TextView mTime;

	private RelativeLayout rl_mStockMarketRate;
	private RelativeLayout rl_mStockSolidMarket;
	private RelativeLayout rl_mStockSwing;

	private TextView mStockAmountDes;
	private TextView mTurnRateDes;
	private ImageView setStockImg;
	private TextView setStockTv;
	private StockTabContentView mTabContent;

	private LinearLayout ll_stock_main_capital;

	ProgressDialog pDialog;

	// 股票展示布局
	private TextView mStockCap1;
	private TextView mStockCap2;
	private TextView mStockCap3;
	private LinearLayout mStockSchemeView;

	// 分时+K线布局
	private RelativeLayout rl_k_fenshi; // 展示分时
	private RelativeLayout rl_k_daychart; // 展示日线
	private RelativeLayout rl_k_weekchart; // 展示周线
	private RelativeLayout rl_k_monthchart; // 展示月线
	private TextView tv_k_fenshi; // 分时
	private TextView tv_k_daychart; // 日线
	private TextView tv_k_weekchart; // 周线
	private TextView tv_k_monthchart; // 月线

	private LinearLayout ll_news_report;
	private RelativeLayout rl_news;
	private RelativeLayout rl_notice;
	private RelativeLayout rl_research_report;
	private TextView tv_news;
	private TextView tv_notice;
	private TextView tv_research_report;

	private LinearLayout ll_news_list;
	private LinearLayout ll_news_list_1;
	private LinearLayout ll_news_list_2;
	private LinearLayout ll_news_list_3;

	private RelativeLayout rl_load_more;

	private TextView tv_news_list_1_title;
	private TextView tv_news_list_1_date;
	private TextView tv_news_list_2_title;
	private TextView tv_news_list_2_date;
	private TextView tv_news_list_3_title;
	private TextView tv_news_list_3_date;
	private TextView tv_load_more;
	/**
	 * Original text of the load-more label, captured once in initUI so a list with three or more
	 * items can restore it after an empty list has replaced it with a "none" message.
	 */
	private CharSequence mLoadMoreText;

	/**
	 * Raw body of the latest quote reply. It is handed to the intraday fragment as an argument
	 * when that fragment is created; it is null until the first reply arrives and again after
	 * onNewIntent.
	 */
	private String stocklastinfojsonstring;

	/** 分时 */
	private FenShiFragment mFenshiFragment;
	/** 日线图 */
	private KChartFragment mDayChartFragment;
	/** 周线图 */
	private KChartFragment mWeekFragment;
	/** 月线图 */
	private KChartFragment mMonthFragment;

	private final int LOAD_FROM_MARKET = 2;
	private final int WHAT_SET_STOCK = 1000;
	private final int WHAT_IS_SELFSTOCK = 50;
	private final int WHAT_GET_BASE_STOCK_INFO = 10;
	/**
	 * Index of the chart tab now shown, from 0 to 3; -1 means none. setTabSelection does nothing
	 * when asked for the tab already shown, so -1 forces the first call through.
	 */
	private int mCurrentSelect = -1;

	private RelativeLayout mStockCapital;
	private RelativeLayout mStockSpace;
	private RelativeLayout mStockSpace2;
	private RelativeLayout mStockSpace3;

	private String mCustomerLevel;
	/**
	 * Capital-history rows from HistoryCapitalTask. When any value of the scanned series reaches
	 * ten thousand in magnitude, every series is divided by 10000 in place. The bar chart is
	 * redrawn from this list whenever the user switches series.
	 */
	private List<BarChartEntity> list;

	// 股票新闻
	private StockNewsEntity stockNewsEntity;
	/**
	 * NewsTask also reads this, so when the list arrives it opens on the tab the user last chose,
	 * which is the notice tab by default.
	 */
	private int currentSelect = 1; // 当前新闻标志，0为新闻，1为公告，2为研报
	/**
	 * Value parsed by StockBaseInfoTask and used as the divisor for turnover in refreshUI. While
	 * it is null, turnover shows as 0.00%.
	 */
	public Double tq;
	/**
	 * Equity data from StockInfoTask. While it is null, market value, the price ratio and the
	 * second market value all stay 0 in refreshUI.
	 */
	public StockInfo stockInfo;
	
	private boolean mIndex;
	private Boolean isStockSuspended;

	/**
	 * True when the intent carries "comefrompush"; the name and type then come from a server reply
	 * instead of an entity extra.
	 */
	private boolean isComeFromPush ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this call has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_layout);
		// 获取当前的fragmentManager
		fragmentManager = getSupportFragmentManager();
		// 初始化布局元素
		initUI();

		// Called after initUI, which builds mCMD and finds the tab views that setTabSelection
		// needs.
		setTabSelection(0);
		
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			new LastInfoTask().execute();
			new LastCapitalTask().execute();
		}
		// The first periodic refresh runs after five seconds; infoRunnable then schedules itself
		// again each time it runs.
		handler.postDelayed(infoRunnable, 5000);

		// The dialog is dismissed only when HistoryCapitalTask finishes. It is cancelable, so the
		// user can also close it.
		showBusyDialog();
		
		// Registration is paired with unregisterReceiver in onDestroy.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.compass.push.dialog");
		registerReceiver(pushReceiver, filter1);

		// 得到客户等级
		SharedPreferences preferences = getSharedPreferences("kefu", 0);
		// Customer level stored under "level", defaulting to "0" when nothing has been saved.
		mCustomerLevel = preferences.getString("level", "0");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that initData, which reads getIntent(), sees the extras of
		// the new stock.
		this.setIntent(intent);

		// Reloads for the new stock. Fragments created for the previous stock are removed, and
		// date and time restart, so setTabSelection(0) builds the intraday tab again.
		date = "00000000";
		time = "000000";
		mEntity = null;
		stocklastinfojsonstring = null;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mFenshiFragment != null)
			transaction.remove(mFenshiFragment);
		if (mDayChartFragment != null)
			transaction.remove(mDayChartFragment);
		if (mWeekFragment != null)
			transaction.remove(mWeekFragment);
		if (mMonthFragment != null)
			transaction.remove(mMonthFragment);
		// commitAllowingStateLoss lets the removal run even after the state has been saved,
		// accepting that it may be lost if the state is restored later.
		transaction.commitAllowingStateLoss();
		mFenshiFragment = null;
		mDayChartFragment = null;
		mWeekFragment = null;
		mMonthFragment = null;
		// Without -1 the next setTabSelection(0) would be skipped whenever intraday was already
		// the selected tab.
		mCurrentSelect = -1;
		initData();

		setTabSelection(0);
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			new LastInfoTask().execute();
			new LastCapitalTask().execute();
		}
		handler.postDelayed(infoRunnable, 5000);

		showBusyDialog();
	}

	protected void showBusyDialog() {
		// A new dialog is built on each call and only the latest is kept in pDialog, so
		// dismissBusyDialog closes only the most recent one.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");
		pDialog.setCancelable(true);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// show() must run on the main thread, so calls from other threads are posted through
		// runOnUiThread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			pDialog.show();
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.show();
				}
			});
		}
	}

	protected void dismissBusyDialog() {
		// pDialog is null only when showBusyDialog has never run.
		if (pDialog != null)
			pDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the push receiver and stops the polling loop. A task that is already running
		// still delivers its onPostExecute.
		unregisterReceiver(pushReceiver);
		handler.removeCallbacks(infoRunnable);
	}

	private void initUI() {
		// Set first because initData, called at the end of this method, passes mContext to the
		// network check.
		mContext = this;
		txTitle = (TextView) findViewById(R.id.page_name);
		mStockUrlTv = (TextView) findViewById(R.id.stock_main_url);
		// Underlines the link text and turns on anti-aliasing on the view's own Paint.
		mStockUrlTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mStockUrlTv.getPaint().setAntiAlias(true);
		mStockUrlTv.setOnClickListener(this);

		mStockPieView = (StockPieView) findViewById(R.id.stock_main_pie);

		// 圆饼图读秒
		pieChartView = (PieChartView) mStockPieView
				.findViewById(R.id.pie_chart_view);
		tv_capital_description = (TextView) mStockPieView
				.findViewById(R.id.tv_capital_description);
		tv_danwei = (TextView) mStockPieView.findViewById(R.id.tv_danwei);
		barChartView = (BarView) mStockPieView.findViewById(R.id.bar_chart_view);

		mStockSchemeView = (LinearLayout) findViewById(R.id.stock_main_scheme);
		mStockCap1 = (TextView) findViewById(R.id.stock_cap1);
		mStockCap2 = (TextView) findViewById(R.id.stock_cap2);
		mStockCap3 = (TextView) findViewById(R.id.stock_cap3);

		// 分时+K线布局初始化
		rl_k_fenshi = (RelativeLayout) findViewById(R.id.rl_k_fenshi);
		rl_k_daychart = (RelativeLayout) findViewById(R.id.rl_k_daychart);
		rl_k_weekchart = (RelativeLayout) findViewById(R.id.rl_k_weekchart);
		rl_k_monthchart = (RelativeLayout) findViewById(R.id.rl_k_monthchart);

		tv_k_fenshi = (TextView) findViewById(R.id.tv_k_fenshi);
		tv_k_daychart = (TextView) findViewById(R.id.tv_k_daychart);
		tv_k_weekchart = (TextView) findViewById(R.id.tv_k_weekchart);
		tv_k_monthchart = (TextView) findViewById(R.id.tv_k_monthchart);

		// 股票新闻/公告/研报布局初始化
		ll_news_report = (LinearLayout) findViewById(R.id.ll_news_report);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_research_report = (RelativeLayout) findViewById(R.id.rl_research_report);

		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_research_report = (TextView) findViewById(R.id.tv_research_report);

		ll_news_list = (LinearLayout) findViewById(R.id.ll_news_list);
		ll_news_list_1 = (LinearLayout) findViewById(R.id.ll_news_list_1);
		ll_news_list_2 = (LinearLayout) findViewById(R.id.ll_news_list_2);
		ll_news_list_3 = (LinearLayout) findViewById(R.id.ll_news_list_3);

		tv_news_list_1_title = (TextView) findViewById(R.id.tv_news_list_1_title);
		tv_news_list_1_date = (TextView) findViewById(R.id.tv_news_list_1_date);
		tv_news_list_2_title = (TextView) findViewById(R.id.tv_news_list_2_title);
		tv_news_list_2_date = (TextView) findViewById(R.id.tv_news_list_2_date);
		tv_news_list_3_title = (TextView) findViewById(R.id.tv_news_list_3_title);
		tv_news_list_3_date = (TextView) findViewById(R.id.tv_news_list_3_date);

		rl_load_more = (RelativeLayout) findViewById(R.id.rl_load_more);
		tv_load_more = (TextView) findViewById(R.id.tv_load_more);
		// Saved before any list refresh can overwrite the label text.
		mLoadMoreText = tv_load_more.getText();

		ll_stock_main_capital = (LinearLayout) findViewById(R.id.ll_stock_main_capital);
		mStockSpace = (RelativeLayout) findViewById(R.id.stock_main_space);
		mStockSpace2 = (RelativeLayout) findViewById(R.id.stock_main_space2);
		mStockCapital = (RelativeLayout) findViewById(R.id.stock_main_capital);
		mNowPrice = (TextView) findViewById(R.id.stock_main_last);
		mTime = (TextView) findViewById(R.id.stock_main_date);
		mStockRange = (TextView) findViewById(R.id.stock_main_range);
		mLastPrice = (TextView) findViewById(R.id.stock_main_last_price);
		mOpenPrice = (TextView) findViewById(R.id.stock_main_open_price);
		mStockAmount = (TextView) findViewById(R.id.stock_main_amount);
		mTurnRate = (TextView) findViewById(R.id.stock_main_turn);
		mStockHigh = (TextView) findViewById(R.id.stock_main_high);
		mStocckLow = (TextView) findViewById(R.id.stock_main_low);
		mStocckVolumeDes = (TextView) findViewById(R.id.stock_main_volume_des);
		mStocckVolume = (TextView) findViewById(R.id.stock_main_volume);
		mStocckIn = (TextView) findViewById(R.id.stock_main_in);
		mStocckOut = (TextView) findViewById(R.id.stock_main_out);
		mStockMarket = (TextView) findViewById(R.id.stock_main_market);
		mStockMarketRate = (TextView) findViewById(R.id.stock_main_market_rate);
		mStockSwing = (TextView) findViewById(R.id.stock_main_swing);
		mStockSolidMarket = (TextView) findViewById(R.id.stock_main_solid_market);
		mStocckInDes = (TextView) findViewById(R.id.stock_main_in_des);
		mStocckOutDes = (TextView) findViewById(R.id.stock_main_out_des);
		mStocckMarketDes = (TextView) findViewById(R.id.stock_main_market_des);
		// 网股市率隐藏布局
		rl_mStockMarketRate = (RelativeLayout) findViewById(R.id.rl_stock_main_market);
		// 振幅隐藏布局
		rl_mStockSwing = (RelativeLayout) findViewById(R.id.rl_stock_main_swing);
		// 实股市值隐藏布局
		rl_mStockSolidMarket = (RelativeLayout) findViewById(R.id.rl_stock_main_solid_market);

		mStockAmountDes = (TextView) findViewById(R.id.stock_main_amount_des);
		mTurnRateDes = (TextView) findViewById(R.id.stock_main_turn_des);
		mTabContent = (StockTabContentView) findViewById(R.id.tab_content);
		mTabContent.setTouchEvent(true);

		mStockSpace.setOnClickListener(this);
		mStockSpace2.setOnClickListener(this);
		mStockCapital.setOnClickListener(this);

		rl_k_fenshi.setOnClickListener(this);
		rl_k_daychart.setOnClickListener(this);
		rl_k_weekchart.setOnClickListener(this);
		rl_k_monthchart.setOnClickListener(this);

		mTabContent.setOnClickListener(this);

		// 股票新闻/公告/研报设置点击监听事件
		rl_news.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		rl_research_report.setOnClickListener(this);

		findViewById(R.id.img_back).setOnClickListener(this);
		txtMore = (TextView) findViewById(R.id.txt_more);
		txtMore.setOnClickListener(this);

		// Runs last because it writes into the title and the capital views found above.
		initData();
	}

	private void initData() {
		Intent i = getIntent();
		// A push launch brings only the stock code; any other launch must carry an ItemStock under
		// "entity".
		isComeFromPush = i.getBooleanExtra("comefrompush", false);

		if(isComeFromPush){
			mCode = i.getStringExtra("stockcode");
			// Asynchronous: mTitle and mStockType stay unset until the WHAT_GET_BASE_STOCK_INFO
			// reply reaches mHandler, which then rewrites the title.
			NetInterface.getBaseStockInfo(mHandler, WHAT_GET_BASE_STOCK_INFO, mCode);
		} else {
			entity = (BaseWebEntity) i.getSerializableExtra("entity"); // 传入的股票实体
			// The extra is cast to ItemStock, so another BaseWebEntity type under "entity" would
			// throw ClassCastException here.
			ItemStock mEntity = (ItemStock) entity;
			mCode = mEntity.getCode();
			mTitle = mEntity.getName();
			mStockType = mEntity.getType();
		}
		
		// The reply sets mIsMyStock, which decides the popup label later.
		NetInterface.requestOptionalShareList(mHandler, WHAT_IS_SELFSTOCK);
		// Splits the code at index 2: "sz123456" gives the number "123456" and mCMD "SZHQ123456".
		// Any prefix other than "sz" produces an SHHQ command.
		String code = mCode.substring(2, mCode.length());
		if (mCode.substring(0, 2).equals("sz")) {
			mCMD = "SZHQ" + code;
		} else {
			mCMD = "SHHQ" + code;
		}

		// URL fields are joined with "|". A random number from 0 to 99 is appended as the last
		// field, so consecutive URLs usually differ.
		mLastInfoUrl = StockUrlEntity.LastInfoUrl + mCode + "|" + date + "|"
				+ time + "|0|" + new Random().nextInt(100);
		mStockInfoUrl = StockUrlEntity.StockInfoUrl + mCode;
		mStockBaseInfoUrl = StockUrlEntity.BaseInfoUrl + mCMD + "|" + new Random().nextInt(100);
		// The capital panel stays visible only when the code contains "sh6", "sz3" or "sz0", or
		// equals "sh000001". This is a contains test on the whole code, not a prefix test.
		if(!mCode.contains("sh6")&&!mCode.contains("sz3")&&!mCode.contains("sz0")&&!mCode.equals("sh000001")){
			mStockPieView.setVisibility(View.GONE);
			ll_stock_main_capital.setVisibility(View.GONE);
		}
		if (mCode.equals("sz399006")) {// sz399006取sh000001的资金数据
			mLastCapitalUrl = StockUrlEntity.LastCaptialUrl + "sh000001|"
					+ new Random().nextInt(100);
			mHistoryCapitalUrl = StockUrlEntity.HistoryInfoUrl
					+ "sh000001|0|0|" + new Random().nextInt(100);
		} else {
			mLastCapitalUrl = StockUrlEntity.LastCaptialUrl + mCode + "|"
					+ new Random().nextInt(100);
			mHistoryCapitalUrl = StockUrlEntity.HistoryInfoUrl + mCode
					+ "|0|0|" + new Random().nextInt(100);
		}
		mNewsUrl = StockUrlEntity.NewsInfoUrl + mCode;
		mFenShiCode = mCode;
		mNumber = mCode.substring(2);
		// The title shows the number in brackets, such as "Name(123456)".
		if (TextUtils.isEmpty(mCode))
			txTitle.setText(mTitle);
		else
			txTitle.setText(mTitle + "(" + mNumber + ")");

		// 获取股票基础信息和新闻列表
		if (mCode.equals("sh000001") || mCode.equals("sz399001")
				|| mCode.equals("sz399006")) {// 这三个指数不请求基础信息与新闻列表
			txtMore.setVisibility(View.GONE);
		} else {
			txtMore.setVisibility(View.VISIBLE);
			if (NetWorkUtils.isNetworkAvailable(mContext)) {
				new StockBaseInfoTask().execute();
				new NewsTask().execute();
				// 得到股票的基本信息，如total_equity和inpersecdr
				new StockInfoTask().execute();
			}
		}

		// Quote and capital data are requested for every code, indices included, whenever a
		// network is available.
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			new LastInfoTask().execute();
			new LastCapitalTask().execute();
			new HistoryCapitalTask().execute();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches taps on the back button, the menu, the chart area, the four chart tabs, the
		// three capital buttons, the link and the three list tabs.
		switch (arg0.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_more:
			onTxtMoreClick(arg0);
			break;
		case R.id.tab_content:
			// Opens the full chart screen, passing the current tab as "index" and the latest quote
			// entity, which is null before the first quote arrives.
			Intent chart = new Intent(this, ChartActivity.class);
			chart.putExtra("code", mCode);
			chart.putExtra("mStockType", mStockType);
			chart.putExtra("mStockName", mTitle);
			chart.putExtra("stock", mLastInfoUrl);
			chart.putExtra("entity", entity);
			chart.putExtra("index", mCurrentSelect);
			chart.putExtra("stockentity", mEntity);
			startActivity(chart);
			break;
		case R.id.rl_k_fenshi:
			setTabSelection(0);
			break;
		case R.id.rl_k_daychart:
			setTabSelection(1);
			break;
		case R.id.rl_k_weekchart:
			setTabSelection(2);
			break;
		case R.id.rl_k_monthchart:
			setTabSelection(3);
			break;
		case R.id.stock_main_capital:
			// The main-flow button always shows the pie chart. The other two buttons show the
			// scheme view instead when the customer level is below 0.
			mStockPieView.setVisibility(View.VISIBLE);
			mStockSchemeView.setVisibility(View.GONE);
			mStockCap2.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap3.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap1.setTextColor(getResources().getColor(R.color.red));

			// 主力净流向饼图
			flag = 0;

			// Redraws both charts from cached data, which is null if the capital tasks have not
			// finished yet.
			pieChartView.setData(pieChartEntity, flag);
			tv_capital_description.setText("近五日主力资金净流向");

			// 主力净流向柱线图
			barChartView.setData(list, flag);
			break;

		case R.id.stock_main_space:
			// Customers with a level below 0 see the scheme view instead of the charts for this
			// series.
			if (CompassApp.CUSTOMER_LEVEL < 0) {
				mStockPieView.setVisibility(View.GONE);
				mStockSchemeView.setVisibility(View.VISIBLE);
			} else {
				mStockPieView.setVisibility(View.VISIBLE);
				mStockSchemeView.setVisibility(View.GONE);
			}
			mStockCap1.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap3.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap2.setTextColor(getResources().getColor(R.color.red));

			// 敢死队饼图
			flag = 1;
			pieChartView.setData(pieChartEntity, flag);
			tv_capital_description.setText("近五日敢死队资金净流向");

			// 敢死队柱线图
			barChartView.setData(list, flag);
			break;
		case R.id.stock_main_space2:

			if (CompassApp.CUSTOMER_LEVEL < 0) {
				mStockPieView.setVisibility(View.GONE);
				mStockSchemeView.setVisibility(View.VISIBLE);
			} else {
				mStockPieView.setVisibility(View.VISIBLE);
				mStockSchemeView.setVisibility(View.GONE);
			}
			mStockCap1.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap2.setTextColor(getResources().getColor(
					R.color.lable_list_style));
			mStockCap3.setTextColor(getResources().getColor(R.color.red));

			// 多空饼图
			flag = 2;
			pieChartView.setData(pieChartEntity, flag);
			tv_capital_description.setText("近五日多空资金净流向");

			// 多空柱线图
			barChartView.setData(list, flag);

			break;
		case R.id.stock_main_url:
			// ACTION_VIEW hands the URI to whatever app handles web links, usually a browser.
			Uri uri = Uri.parse("http://pc.quoteservice.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		// 股票新闻/公告/研报点击后刷新列表
		case R.id.rl_notice:
			// Each list tab sets currentSelect and redraws from the cached entity without a new
			// request.
			currentSelect = 1;
			refreshNewsUI(stockNewsEntity, currentSelect);
			break;
		case R.id.rl_news:
			currentSelect = 0;
			refreshNewsUI(stockNewsEntity, currentSelect);
			break;
		case R.id.rl_research_report:
			currentSelect = 2;
			refreshNewsUI(stockNewsEntity, currentSelect);
			break;
		}
	}

	// 右上角popupwindow
	private void onTxtMoreClick(View view) {
		// Toggles the popup: a tap while it is showing closes it, and any other tap builds a new
		// one.
		ItemStock entity = (ItemStock) this.entity;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// The popup is rebuilt on each opening, so its watchlist label reflects the current
			// mIsMyStock.
			mPopupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			View v = LayoutInflater.from(this).inflate(
					R.layout.stock_detail_more, null);
			LinearLayout lStart = (LinearLayout) v.findViewById(R.id.zi_start);
			LinearLayout lCaiwu = (LinearLayout) v.findViewById(R.id.zi_caiwu);
			LinearLayout lGudong = (LinearLayout) v
					.findViewById(R.id.zi_gudong);
			LinearLayout lDelete = (LinearLayout) v
					.findViewById(R.id.zi_delete);
			// These views are stored in fields so that mHandler can update the label after a
			// watchlist change.
			setStockTv = (TextView) v.findViewById(R.id.set_stock_tv);
			setStockImg = (ImageView) v.findViewById(R.id.set_stock_img);

			// 自选股添加/删除
			if (mIsMyStock) {
				setStockTv.setText("删除自选股");
				setStockImg.setBackgroundResource(R.drawable.zi_delete);
			} else {
				setStockTv.setText("添加自选股");
				setStockImg.setBackgroundResource(R.drawable.zi_add);
			}

			lStart.setOnClickListener(MarketClick);
			lCaiwu.setOnClickListener(MarketClick);
			lGudong.setOnClickListener(MarketClick);
			lDelete.setOnClickListener(MarketClick);

			// A background combined with setOutsideTouchable lets a tap outside the popup dismiss
			// it.
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent_background));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(v);
			mPopupWindow.showAsDropDown(view);

			// Type 3 leaves only the watchlist entry visible.
			if (mStockType == 3) {
				lStart.setVisibility(View.GONE);
				lCaiwu.setVisibility(View.GONE);
				lGudong.setVisibility(View.GONE);
			}
		}
	}

	private OnClickListener MarketClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The popup is closed before acting, so it is not left open over a newly started
			// screen.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}

			switch (arg0.getId()) {
			case R.id.zi_start:
				// Each page URL adds the code and the string from UtilTools.getDate; the title is
				// "Name(number)".
				startWebActivity("http://app.quoteservice.example/stock/profile.php?code=" + mCode + "&"
						+ UtilTools.getDate(getApplicationContext()), mTitle
						+ "(" + mNumber + ")");
				break;
			case R.id.zi_caiwu:
				startWebActivity("http://app.quoteservice.example/stock/finance.php?code=" + mCode + "&"
						+ UtilTools.getDate(getApplicationContext()), mTitle
						+ "(" + mNumber + ")");
				break;
			case R.id.zi_gudong:
				startWebActivity("http://app.quoteservice.example/stock/shareholders.php?code=" + mCode + "&"
						+ UtilTools.getDate(getApplicationContext()), mTitle
						+ "(" + mNumber + ")");
				break;
			case R.id.zi_delete:// 将该股票或指数添加或删除自选
				// Sends "-" when the code is already in the watchlist and "+" otherwise; the reply
				// arrives as WHAT_SET_STOCK.
				NetInterface.selfStockManagment(mCode, mIsMyStock ? "-" : "+",
						0, mHandler, WHAT_SET_STOCK);
				break;
			}
		}
	};

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The dialog appears only when this screen is resumed or a push flag is set, and only
			// while MainActivity.canShow is false. The push flag is cleared so it is used once.
			if ((IS_ONRESUME||BaseActivity.IS_FROM_PUSH)&& !MainActivity.canShow) {
				BaseActivity.IS_FROM_PUSH = false;
				PushMessageEntity homeEntity = (PushMessageEntity)arg1.getSerializableExtra("pushentity");
				new PushMessageDialog(StockActivity.this,homeEntity).show();
				// Reports the push as shown, passing LOAD_FROM_MARKET as the source.
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT ,homeEntity.getPushid(),LOAD_FROM_MARKET);
			}
		}
	};

	/**
	 * 刷新股票详细的ui
	 * 
	 * @param entity
	 */
	private void refreshUI(StockLastInfoEntity entity) {
		// Kept for ChartActivity and for chart fragments created later.
		mEntity = entity;
		// Must run first: refreshNowUI sets type, which the rounding and getZeroNum calls below
		// depend on.
		refreshNowUI(entity);
		mLastPrice.setText(getZeroNum(entity.getmLast()));
		mOpenPrice.setText(getZeroNum(entity.getmOpen()));
		mStockHigh.setText(getZeroNum(entity.getmHigh()));
		mStocckLow.setText(getZeroNum(entity.getmLow()));
		
		// Amplitude as a percentage of the last close: high 10.5, low 9.8 and last 10 give 0.7 ×
		// 100 / 10 = 7.0, rounded to 2 or 3 places by type.
		double rate = (Math.abs(entity.getmHigh() - entity.getmLow()) * 100 / entity
				.getmLast());
		rate = (double) Math.round(type * rate) / type;
		double volume = entity.getmVolume();
		double ammount = entity.getmAmount();
		// Indices and stocks fill the same slots with different labels and values.
		boolean index = entity.isIndex();
		if (index) { // 指数
			mStockAmountDes.setText("成交额");
			// The amount is treated as already counted in ten-thousands: 25000 becomes 2.50 with
			// the hundred-million suffix, and 800 shows as 800.00 with the ten-thousand suffix.
			if (ammount >= 10000) {
				ammount = ammount / 10000;
				mStockAmount.setText(String.format("%.2f", ammount) + "亿");
			} else {
				mStockAmount.setText(String.format("%.2f", ammount) + "万");
			}
			mStocckVolumeDes.setText("成交量");
			// 成交量控制单位
			if (volume > 10000 && volume < 100000000) {
				volume = volume / 10000;
				volume = (double) Math.round(type * volume) / type;
				mStocckVolume.setText(getZeroNum(volume) + "万");
			} else if (volume >= 100000000) {
				volume = volume / 100000000;
				volume = (double) Math.round(type * volume) / type;
				mStocckVolume.setText(getZeroNum(volume) + "亿");
			} else {
				volume = (double) Math.round(type * volume) / type;
				mStocckVolume.setText(getZeroNum(volume));
			}
			// 指数只有涨家数、平家数、跌家数
			mTurnRateDes.setText("振    幅");
			mTurnRate.setText(getZeroNum(rate) + "%");
			mStocckInDes.setText("涨家数");
			mStocckIn.setTextColor(getResources().getColor(R.color.red));
			mStocckIn.setText(String.valueOf(entity.getRisenum()));
			mStocckOutDes.setText("平家数");
			mStocckOut.setTextColor(getResources().getColor(R.color.lable_list_style));
			mStocckOut.setText(String.valueOf(entity.getEqualnum()));
			mStocckMarketDes.setText("跌家数");
			mStockMarket.setTextColor(getResources().getColor(R.color.green));
			mStockMarket.setText(String.valueOf(entity.getFallnum()));

			// 网股市率、振幅、实股市值、新闻和研报隐藏
			rl_mStockMarketRate.setVisibility(View.GONE);
			rl_mStockSolidMarket.setVisibility(View.GONE);
			rl_mStockSwing.setVisibility(View.GONE);
			ll_news_list.setVisibility(View.GONE);
			ll_news_report.setVisibility(View.GONE);
		} else { // 个股
			double turnRate = 0;
			// Turnover is volume divided by tq and stays 0 until StockBaseInfoTask has parsed a
			// value.
			if(tq != null)
				turnRate = volume / tq;

			double stockMarket = 0;
			double stockMarketRate = 0;
			double stockSolidMarket = 0;
			if (stockInfo != null) {
				// A current price of 0 is read as suspended, so the last close is used as the
				// price for all three derived values.
				if (entity.getmNew() == 0) { // 停牌
					// Equity times 10000 times price gives a value in yuan, which the display
					// below scales by ten-thousands or hundred-millions.
					stockMarket = (stockInfo.getTotalEquity() * 10000)
							* entity.getmLast();
					// Price divided by getInPerSecDr(), shown with two decimals.
					stockMarketRate = entity.getmLast()
							/ stockInfo.getInPerSecDr();
					stockSolidMarket = (stockInfo.getTq() * 10000)
							* entity.getmLast();
				} else { // 非停牌
					stockMarket = (stockInfo.getTotalEquity() * 10000)
							* entity.getmNew();
					stockMarketRate = entity.getmNew()
							/ stockInfo.getInPerSecDr();
					stockSolidMarket = (stockInfo.getTq() * 10000)
							* entity.getmNew();
				}

			}
			// For stocks the slots swap: volume goes into mStockAmount and the traded amount into
			// mStocckVolume.
			mStockAmountDes.setText("成交量");

			// 成交量控制单位
			if (volume > 10000 && volume < 100000000) {
				volume = volume / 10000;
				volume = (double) Math.round(type * volume) / type;
				mStockAmount.setText(getZeroNum(volume) + "万");
			} else if (volume >= 100000000) {
				volume = volume / 100000000;
				volume = (double) Math.round(type * volume) / type;
				mStockAmount.setText(getZeroNum(volume) + "亿");
			} else {
				volume = (double) Math.round(type * volume) / type;
				mStockAmount.setText(getZeroNum(volume));
			}
			mStocckVolumeDes.setText("成交额");

			if (ammount >= 10000) {
				ammount = ammount / 10000;
				mStocckVolume.setText(String.format("%.2f", ammount) + "亿");
			} else {
				mStocckVolume.setText(String.format("%.2f", ammount) + "万");
			}
			mTurnRateDes.setText("换手率");
			mTurnRate.setText(String.format("%.2f", turnRate) + "%");
			mStocckInDes.setText("内盘");
			
			// 增加万、亿作为单位
			if(entity.getmIn() >= 10000 && entity.getmIn() <100000000){
				double lIn = entity.getmIn()/10000;
				lIn = (double) Math.round(type * lIn) / type;
				mStocckIn.setText(getZeroNum(lIn)+"万");
			}else if(entity.getmIn()>=100000000){
				double lIn = entity.getmIn()/100000000;
				lIn = (double) Math.round(type * lIn) / type;
				mStocckIn.setText(getZeroNum(lIn)+"亿");
			}else{
				double lIn = entity.getmIn();
				lIn = (double) Math.round(type * lIn) / type;
				mStocckIn.setText(getZeroNum(lIn));
			}

			mStocckOutDes.setText("外盘");
			
			if(entity.getmOut() >= 10000 && entity.getmOut() <100000000){
				double lOut = entity.getmOut()/10000;
				lOut = (double) Math.round(type * lOut) / type;
				mStocckOut.setText(getZeroNum(lOut)+"万");
			}else if(entity.getmOut()>=100000000){
				double lOut = entity.getmOut()/100000000;
				lOut = (double) Math.round(type * lOut) / type;
				mStocckOut.setText(getZeroNum(lOut)+"亿");
			}else{
				double lOut = entity.getmOut();
				lOut = (double) Math.round(type * lOut) / type;
				mStocckOut.setText(getZeroNum(lOut));
			}

			mStocckMarketDes.setText("市值");
			// Below 10000 the value is shown in plain yuan with two decimals.
			if (stockMarket >= 100000000) {
				stockMarket /= 100000000;
				mStockMarket.setText(String.format("%.2f", stockMarket) + "亿");
			} else if (stockMarket >= 10000 && stockMarket < 100000000) {
				stockMarket /= 10000;
				mStockMarket.setText(String.format("%.2f", stockMarket) + "万");
			} else {
				mStockMarket.setText(String.format("%.2f", stockMarket) + "元");
			}

			// 网股市率、振幅、实股市值
			rl_mStockMarketRate.setVisibility(View.VISIBLE);
			rl_mStockSolidMarket.setVisibility(View.VISIBLE);
			rl_mStockSwing.setVisibility(View.VISIBLE);

			// 显示股票新闻和研报列表
			ll_news_list.setVisibility(View.VISIBLE);
			ll_news_report.setVisibility(View.VISIBLE);

			// Printed with a fixed two decimals rather than through getZeroNum, so type does not
			// change it.
			mStockMarketRate.setText(String.format("%.2f", stockMarketRate));
			mStockSwing.setText(getZeroNum(rate) + "%");

			if (stockSolidMarket >= 100000000) {
				stockSolidMarket /= 100000000;
				mStockSolidMarket.setText(String.format("%.2f", stockSolidMarket)
						+ "亿");
			} else if (stockSolidMarket >= 10000
					&& stockSolidMarket < 100000000) {
				stockSolidMarket /= 10000;
				mStockSolidMarket.setText(String.format("%.2f", stockSolidMarket)
						+ "万");
			} else {
				mStockSolidMarket.setText(String.format("%.2f", stockSolidMarket)
						+ "元");
			}

		}
	}

	/**
	 * 刷新股票详细现在的行情
	 * 
	 * @param entity
	 */

	private void refreshNowUI(StockLastInfoEntity entity) {
		// Price change against the last close, rounded by the scale that the next line chooses.
		double data = entity.getmNew() - entity.getmLast();
		// Setting type here makes the following rounding and each getZeroNum call in refreshUI use
		// 3 decimals for long prices.
		type = entity.isLongPrice()?1000:100;
		data = (double) Math.round(type * data) / type;
		mNowPrice.setText(""+getZeroNum(entity.getmNew()));
		String lData = getZeroNum(data);
		
		// Percent change: new 10.5 and last 10 give 5.0. It is rounded to two places and formatted
		// by UtilTools.getFormatNum into inside.
		double increase = (entity.getmNew() - entity.getmLast()) * 100
				/ entity.getmLast();
		increase = (double) Math.round(100 * increase) / 100;
		String inside = UtilTools.getFormatNum("" + increase, 2, true);
		// Red for a rise, shadow0 for no change, zi_green for a fall. The time windows below can
		// override these colors with the flat color.
		if (increase > 0) {
			mNowPrice.setTextColor(getResources().getColor(R.color.red));
			mStockRange.setTextColor(getResources().getColor(R.color.red));
			mStockRange.setText("+" + lData + "    +" + inside + "%");
		} else if (increase == 0) {
			mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
			mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
			mStockRange.setText(lData + "    " + inside + "%");
		} else {
			mNowPrice.setTextColor(getResources().getColor(R.color.zi_green));
			mStockRange.setTextColor(getResources().getColor(R.color.zi_green));
			mStockRange.setText(lData + "    " + inside + "%");
		}
		
		// Uses the device clock and time zone, not the quote's own time.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(new Date());
		// "HH:mm:ss" becomes one integer: "09:25:30" gives 92530, which is then compared against
		// window bounds such as 91500.
		int curTime = Integer.parseInt(time.substring(0, 2)
				+ time.substring(3, 5) + time.substring(6));
		
		// The window 9:00 to 9:15 is exclusive at both ends. Exactly 90000 matches none of the
		// earlier branches and falls to the final else.
		if (curTime > 90000 && curTime < 91500) {
			mTime.setVisibility(View.VISIBLE);
			// With no volume and no price the quote is shown as flat at the last close. An index
			// gets the not-open text and a stock the suspended text.
			if (entity.getmVolume() ==0 && entity.getmNew() == 0) { // 未开盘停牌股不显示集合竞价
				mTime.setText(entity.isIndex()?"未开盘":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			}else{
				mTime.setText("未开盘" + " " + getDate(entity.getCurDate()) + " "
						+ getTime(entity.getCurTime()));
			}
		} else if (curTime > 80000 && curTime < 90000) {
			mTime.setText("未开盘" + " " + getDate(entity.getCurDate()) + " "
					+ getTime(entity.getCurTime()));
			mNowPrice.setText(getZeroNum(entity.getmLast()));
			mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
			mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
			mStockRange.setText("0.00    0.00%");
		} else if (curTime >= 91500 && curTime < 93000) {
			if (entity.getmNew() == 0) { // 停牌
				mTime.setText(entity.isIndex()?"未开盘":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			} else {
				mTime.setText("集合竞价" + " " + getDate(entity.getCurDate())
						+ " " + getTime(entity.getCurTime()));
			}
		} else if (curTime >= 93000 && curTime < 113000) {
			if (entity.getmNew() == 0) { // 停牌
				mTime.setText(entity.isIndex()?"未开盘":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			} else {
				mTime.setText("交易中" + " " + getDate(entity.getCurDate()) + " "
						+ getTime(entity.getCurTime()));
			}
		} else if (113000 <= curTime && curTime <= 130000) {
			if (entity.getmVolume() == 0) {
				mTime.setText(entity.isIndex()?"未开盘":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			} else {
				// The midday status shows the device's current date and time, not the quote's.
				mTime.setText("午间休市" + " "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
			}
		} else if (curTime >= 130000 && curTime < 150000) {
			if (entity.getmNew() == 0) { // 停牌
				mTime.setText(entity.isIndex()?"未开盘":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			} else {
				mTime.setText("交易中" + " " + getDate(entity.getCurDate()) + " "
						+ getTime(entity.getCurTime()));
			}
		} else {
			// Reached before 8:00, at exactly 80000 or 90000, and from 15:00 on. Zero volume is
			// shown as flat at the last close.
			if (entity.getmVolume() == 0) { // 交易结束停牌
				mTime.setText(entity.isIndex()?"交易结束":"停牌");
				mNowPrice.setText(getZeroNum(entity.getmLast()));
				mNowPrice.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setTextColor(getResources().getColor(R.color.shadow0));
				mStockRange.setText("0.00    0.00%");
				
			} else {
				mTime.setText("交易结束" + " " + getDate(entity.getCurDate()) + " "
						+ getTime(entity.getCurTime()));
			}
		}
	}

	/**
	 * Joins elements 1 to 8 of the per-character split as four, two and two characters, separated
	 * by dashes; the leading space is element 0. If the split yields 8 or fewer elements, the input
	 * is returned unchanged.
	 */
	private String getDate(String inside) {
		// For example "12345678" becomes "1234-56-78".
		String[] lTime = (" " + inside).split("");
		if (lTime == null || lTime.length <= 8) {
			return inside;
		}
		return lTime[1] + lTime[2] + lTime[3] + lTime[4] + "-" + lTime[5]
				+ lTime[6] + "-" + lTime[7] + lTime[8];
	}

	/**
	 * Joins elements 1 to 6 of the per-character split as pairs separated by colons; the leading
	 * space is element 0. If the split yields 6 or fewer elements, the input is returned unchanged.
	 */
	private String getTime(String inside) {
		// For example "093015" becomes "09:30:15".
		String[] lTime = (" " + inside).split("");
		if (lTime == null || lTime.length <= 6) {
			return inside;
		}
		return lTime[1] + lTime[2] + ":" + lTime[3] + lTime[4] + ":" + lTime[5]
				+ lTime[6];
	}

	/**
	 * 返回一个要显示的字符串
	 * 
	 * @param obj
	 * @return
	 */
	private String getZeroNum(double obj) {
		// The double goes through string concatenation before formatting, so 12.5 is passed to
		// UtilTools as "12.5".
		String inside = obj + "";
		return UtilTools.getFormatNum(inside, type == 1000?3:2);
	}

	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts a quote and a capital request, then schedules itself five seconds later, forming a
	 * loop that only removeCallbacks in onDestroy stops.
	 */
	private Runnable infoRunnable = new Runnable() {
		@Override
		public void run() {
			new LastInfoTask().execute();
			new LastCapitalTask().execute();
			handler.postDelayed(infoRunnable, 5000);
		}
	};
	/**
	 * Built in initData from the base-info URL, mCMD and a random suffix.
	 */
	private String mStockBaseInfoUrl;

	/**
	 * 异步请求，获得最新的Info
	 * 
	 */
	class LastInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The URL is rebuilt on each run so it carries the date and time of the previous
			// reply, starting from the placeholders.
			mLastInfoUrl = StockUrlEntity.LastInfoUrl + mFenShiCode + "|"
					+ date + "|" + time + "|0|" + new Random().nextInt(100);
			Log.i("-gang", "mLastInfoUrl = " + mLastInfoUrl);
			String jsonString = HttpUtils.getJsonContent(mLastInfoUrl);
			// Stored so that an intraday fragment created later can start from this body.
			stocklastinfojsonstring = jsonString;
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("-m", "result = " + result);
			if (result == null || result.length() <= 0) {
				return;
			}
			// The last character is dropped before parsing, as in the other capital and base-info
			// tasks.
			result = result.substring(0, result.length() - 1);
			Log.i("-gang", "result = " + result);
			StockLastAllParser parser = new StockLastAllParser();
			StockLastAllEntity obj = parser.parserResult(result);
			StockLastInfoEntity entity = obj.getInfo();
			FenShiAllEntity mFenshi = obj.getFenshi();
			// A reply without date or time changes nothing, so date and time keep their previous
			// values for the next poll.
			if (entity == null || entity.getCurDate() == null || entity.getCurTime() == null) {
				return;
			}
			// date and time are stored before refreshUI so that the next poll asks from this point
			// even if the UI update fails.
			date = entity.getCurDate();
			time = entity.getCurTime();
			refreshUI(entity);
			// Each existing fragment gets the update, including hidden ones, so switching tabs
			// shows current data.
			if (mFenshiFragment != null) {
				mFenshiFragment.initData(mFenshi);
			}
			if (mDayChartFragment != null) {
				mDayChartFragment.refreshNewData(entity);
			}
			if (mWeekFragment != null) {
				mWeekFragment.refreshNewData(entity);
			}
			if (mMonthFragment != null) {
				mMonthFragment.refreshNewData(entity);
			}
		}
	}

	/**
	 * 异步请求，获得最新的资金数据
	 * 
	 */

	class LastCapitalTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = HttpUtils.getJsonContent(mLastCapitalUrl);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				// The parsed entity is stored for later series switches, and the pie is redrawn
				// for the current flag.
				result = result.substring(0, result.length() - 1);
				StockLastCapitalParser parser = new StockLastCapitalParser();
				pieChartEntity = parser.parserResult(result);
				pieChartView.setData(pieChartEntity, flag);

			}
		}
	}

	/**
	 * 异步请求，获得流向
	 * 
	 */

	class HistoryCapitalTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = HttpUtils.getJsonContent(mHistoryCapitalUrl);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Replies ending in "403" are skipped, but the busy dialog below is still dismissed.
			if (result != null && result.length() > 0 && !result.endsWith("403")) {
				System.out.println("HistoryCapitalresult========================"
						+ result);
				result = result.substring(0, result.length() - 1);
				StockHistoryCapticalParser parser = new StockHistoryCapticalParser();
				list = parser.parserResult(result);

				// Scans only the series chosen by flag for its largest and smallest values.
				double maxNet = Double.MIN_VALUE;
				double minNet = Double.MAX_VALUE;
				if (list == null)
					return;

				// Because of else-if, a value that sets a new maximum is never also tested against
				// the minimum.
				for (int i = 0; i < list.size(); i++) {
					switch (flag) {
					case 0:
						if (list.get(i).getNet() >= maxNet)
							maxNet = list.get(i).getNet();
						else if (list.get(i).getNet() <= minNet)
							minNet = list.get(i).getNet();
						break;

					case 1:
						if (list.get(i).getGSDnet() >= maxNet)
							maxNet = list.get(i).getGSDnet();
						else if (list.get(i).getGSDnet() <= minNet)
							minNet = list.get(i).getGSDnet();
						break;

					case 2:
						if (list.get(i).getDKnet() >= maxNet)
							maxNet = list.get(i).getDKnet();
						else if (list.get(i).getDKnet() <= minNet)
							minNet = list.get(i).getDKnet();
						break;

					default:
						break;
					}
				}

				// If the scanned series reaches 10000 or -10000 in either direction, every row's
				// three series are divided by 10000 and the unit label changes. For example 25000
				// becomes 2.5.
				for (int i = 0; i < list.size(); i++) {
					// 数值过大时以亿元为单位显示
					if (maxNet >= 10000 || minNet <= -10000) {
						list.get(i).setNet(list.get(i).getNet() / 10000);
						list.get(i).setGSDnet(list.get(i).getGSDnet() / 10000);
						list.get(i).setDKnet(list.get(i).getDKnet() / 10000);
						tv_danwei.setText("单位: 亿元");
					}
				}
				// Redraws with the current flag; a later series switch reuses this scaled list.
				barChartView.setData(list, flag);
			}
			// Runs on every outcome, including null, empty and "403" replies.
			dismissBusyDialog();

		}
	}

	/**
	 * 异步请求，获得总股本累积求实股市值
	 */
	class StockInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = HttpUtils.getJsonContent(mStockInfoUrl);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("stockinfo======================" + result);
			if (result != null && result.length() > 0) {
				// Stored only; refreshUI uses it the next time a quote arrives.
				stockInfo = new StockInfoParser().parserResult(result);
			}
		}
	}

	/**
	 * 异步请求，获得总流通股求换手率
	 */
	class StockBaseInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = HttpUtils.getJsonContent(mStockBaseInfoUrl);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				// The last character is dropped before the parser reads the value.
				result = result.substring(0, result.length() - 1);
				System.out.println("BASERESULT==============" +result);
				try {
					// The parser runs twice, once to test for null and once to parse. A null
					// result or a NumberFormatException leaves tq unchanged.
					if(new StockBaseInfoParser().parserResult(result) != null)
					tq = Double.parseDouble(new StockBaseInfoParser().parserResult(result));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 异步请求，获得最新的新闻数据
	 * 
	 */
	class NewsTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = HttpUtils.getJsonContent(mNewsUrl);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// This body is parsed without dropping a final character, unlike the other tasks. A
			// null reply leaves the lists untouched.
			if (result != null) {
				StockNewsParser stockNewsParser = new StockNewsParser();
				stockNewsEntity = stockNewsParser.parserResult(result);
				// Redraws using the tab the user last chose, or the notice tab if none was chosen.
				refreshNewsUI(stockNewsEntity, currentSelect); // 默认刷新公告
			}
		}
	}

	// 显示股票新闻/公告/研报
	public void refreshNewsUI(StockNewsEntity stockNewsEntity,
			int index) {
		// A null entity leaves the whole block unchanged, including the tab colors.
		if (stockNewsEntity != null) {
			switch (index) {
			// 新闻
			case 0:
				tv_news.setTextColor(getResources().getColor(R.color.red));
				tv_notice.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				tv_research_report.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				final List<StockNews> stockNewsList = stockNewsEntity.getNews();
				// With no items the rows are hidden and the load-more label shows a "none" message
				// and is made unclickable.
				if (stockNewsList == null || stockNewsList.size() == 0) {
					ll_news_list.setVisibility(View.GONE);
					ll_news_list_1.setVisibility(View.GONE);
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);

					tv_load_more.setVisibility(View.VISIBLE);
					rl_load_more.setClickable(false);
					tv_load_more.setText("暂无新闻");

				} else if (stockNewsEntity.getNews().size() == 1) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					// Each listener captures the final list from this call, and redrawing sets a
					// new listener on the same row.
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(0).getId(), mTitle
									+ "-新闻");
						}
					});
					tv_news_list_1_title.setText(stockNewsList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNewsList.get(0).getDate());
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);
					tv_load_more.setVisibility(View.GONE);
				} else if (stockNewsEntity.getNews().size() == 2) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockNewsList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNewsList.get(0).getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(0).getId(), mTitle
									+ "-新闻");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockNewsList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockNewsList.get(1).getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(1).getId(), mTitle
									+ "-新闻");
						}
					});
					ll_news_list_3.setVisibility(View.GONE);
					tv_load_more.setVisibility(View.GONE);
				} else {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockNewsList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNewsList.get(0).getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(0).getId(), mTitle
									+ "-新闻");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockNewsList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockNewsList.get(1).getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(1).getId(), mTitle
									+ "-新闻");
						}
					});
					ll_news_list_3.setVisibility(View.VISIBLE);
					tv_news_list_3_title.setText(stockNewsList.get(2)
							.getTitle());
					tv_news_list_3_date.setText(stockNewsList.get(2).getDate());
					ll_news_list_3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/news.php?id="
									+ stockNewsList.get(2).getId(), mTitle
									+ "-新闻");
						}
					});
					tv_load_more.setVisibility(View.VISIBLE);
					tv_load_more.setText(mLoadMoreText);
					rl_load_more.setClickable(true);
					rl_load_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity(
									"http://app.quoteservice.example/stock/infolist.php?code=" + mCode
											+ "&type=news", "全部新闻");
						}
					});

				}
				break;
			// 公告
			case 1:
				// Same layout rules as the news tab, using the notice list and notice page URLs.
				tv_notice.setTextColor(getResources().getColor(R.color.red));
				tv_news.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				tv_research_report.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				final List<StockNotice> stockNoticeList = stockNewsEntity
						.getNotice();
				if (stockNoticeList == null || stockNoticeList.size() == 0) {
					ll_news_list.setVisibility(View.GONE);
					ll_news_list_1.setVisibility(View.GONE);
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);
					tv_load_more.setVisibility(View.VISIBLE);
					rl_load_more.setClickable(false);
					tv_load_more.setText("暂无公告");

				} else if (stockNoticeList.size() == 1) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockNoticeList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNoticeList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(0).getId(), mTitle
									+ "-公告");
						}
					});
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);
					tv_load_more.setVisibility(View.GONE);
				} else if (stockNoticeList.size() == 2) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockNoticeList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNoticeList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(0).getId(), mTitle
									+ "-公告");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockNoticeList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockNoticeList.get(1)
							.getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(1).getId(), mTitle
									+ "-公告");
						}
					});
					ll_news_list_3.setVisibility(View.GONE);
					tv_load_more.setVisibility(View.GONE);
				} else {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockNoticeList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockNoticeList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(0).getId(), mTitle
									+ "-公告");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockNoticeList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockNoticeList.get(1)
							.getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(1).getId(), mTitle
									+ "-公告");
						}
					});
					ll_news_list_3.setVisibility(View.VISIBLE);
					tv_news_list_3_title.setText(stockNoticeList.get(2)
							.getTitle());
					tv_news_list_3_date.setText(stockNoticeList.get(2)
							.getDate());
					ll_news_list_3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/notice.php?id="
									+ stockNoticeList.get(2).getId(), mTitle
									+ "-公告");
						}
					});
					rl_load_more.setVisibility(View.VISIBLE);
					tv_load_more.setText(mLoadMoreText);
					rl_load_more.setClickable(true);
					rl_load_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity(
									"http://app.quoteservice.example/stock/infolist.php?code=" + mCode
											+ "&type=notice", "全部公告");
						}
					});
				}

				break;
			// 研报
			case 2:
				// Same layout rules again; report links also pass mCMD as qcode.
				tv_research_report.setTextColor(getResources().getColor(
						R.color.red));
				tv_notice.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				tv_news.setTextColor(getResources().getColor(
						R.color.lable_list_style));
				final List<StockReport> stockReportList = stockNewsEntity.getReport();
				if (stockReportList == null || stockReportList.size() == 0) {
					ll_news_list.setVisibility(View.GONE);
					ll_news_list_1.setVisibility(View.GONE);
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);
					rl_load_more.setVisibility(View.VISIBLE);
					rl_load_more.setClickable(false);
					tv_load_more.setText("暂无研报");

				} else if (stockNewsEntity.getReport().size() == 1) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockReportList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockReportList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(0).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					ll_news_list_2.setVisibility(View.GONE);
					ll_news_list_3.setVisibility(View.GONE);
					rl_load_more.setVisibility(View.GONE);
				} else if (stockNewsEntity.getReport().size() == 2) {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockReportList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockReportList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(0).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockReportList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockReportList.get(1)
							.getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(1).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					ll_news_list_3.setVisibility(View.GONE);
					rl_load_more.setVisibility(View.GONE);
				} else {
					ll_news_list.setVisibility(View.VISIBLE);
					ll_news_list_1.setVisibility(View.VISIBLE);
					tv_news_list_1_title.setText(stockReportList.get(0)
							.getTitle());
					tv_news_list_1_date.setText(stockReportList.get(0)
							.getDate());
					ll_news_list_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(0).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					ll_news_list_2.setVisibility(View.VISIBLE);
					tv_news_list_2_title.setText(stockReportList.get(1)
							.getTitle());
					tv_news_list_2_date.setText(stockReportList.get(1)
							.getDate());
					ll_news_list_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(1).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					ll_news_list_3.setVisibility(View.VISIBLE);
					tv_news_list_3_title.setText(stockReportList.get(2)
							.getTitle());
					tv_news_list_3_date.setText(stockReportList.get(2)
							.getDate());
					ll_news_list_3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity("http://app.quoteservice.example/stock/report.php?id="
									+ stockReportList.get(2).getId()
									+ "&qcode=" + mCMD, mTitle
									+ "-研报");
						}
					});
					rl_load_more.setVisibility(View.VISIBLE);
					tv_load_more.setText(mLoadMoreText);
					rl_load_more.setClickable(true);
					rl_load_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startWebActivity(
									"http://app.quoteservice.example/stock/infolist.php?code=" + mCode
											+ "&type=report", "全部研报");
						}
					});
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Wraps the URL, page title and stock name in an ItemStock and starts WebActivity with type 2.
	 */
	protected void startWebActivity(String url, String title) {
		Intent intent = new Intent(mContext, WebActivity.class);
		ItemStock lEntity = new ItemStock();
		lEntity.setUrl(url);
		lEntity.setTitle(title);
		lEntity.setName(mTitle);
		intent.putExtra("entity", lEntity);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// A result carrying "finish" set to true closes this screen as well.
		if (arg2 != null) {
			boolean finish = arg2.getBooleanExtra("finish", false);
			if (finish)
				finish();
		}
	}

	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		if (index != mCurrentSelect) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// Every existing fragment is hidden and every tab label reset before the chosen one is
			// shown and turned red.
			hideFragments(transaction);
			clearSelection();
			switch (index) {
			case 0:
				ItemStock entity = (ItemStock) this.entity;
				tv_k_fenshi.setTextColor(getResources().getColor(R.color.red));
				// Fragments are created on first selection and reused afterwards, so each chart
				// keeps its data while hidden.
				if (mFenshiFragment == null) {
					// 如果mFenshiFragment为空，则创建一个并添加到界面上
					mFenshiFragment = new FenShiFragment();

					mFenshiFragment.setUrl(mCMD);
					mFenshiFragment.SideVisibility(mStockType == 3);
					Bundle bundle = new Bundle();
					// The body is null if no quote reply has arrived yet.
					bundle.putString("jsonString", stocklastinfojsonstring);
					mFenshiFragment.setArguments(bundle);
					transaction.add(R.id.tab_content, mFenshiFragment);
				}
				transaction.show(mFenshiFragment);
				break;

			case 1:
				tv_k_daychart.setTextColor(getResources().getColor(R.color.red));
				if (mDayChartFragment == null) {
					mDayChartFragment = new KChartFragment();
					// The second argument is 0 for day, 1 for week and 2 for month.
					mDayChartFragment.setUrl(mCMD, 0);
					mDayChartFragment.isVeritical(true);
					// mEntity may still be null on an early tap; later quotes reach the fragment
					// through refreshNewData.
					mDayChartFragment.setStockInfo(mEntity);
					mDayChartFragment.setCapitalIfShow(mStockType == 3);
					transaction.add(R.id.tab_content, mDayChartFragment);
				}
				transaction.show(mDayChartFragment);
				break;

			case 2:
				tv_k_weekchart.setTextColor(getResources().getColor(R.color.red));
				if (mWeekFragment == null) {
					mWeekFragment = new KChartFragment();
					mWeekFragment.setUrl(mCMD, 1);
					mWeekFragment.isVeritical(true);
					mWeekFragment.setStockInfo(mEntity);
					mWeekFragment.setCapitalIfShow(mStockType == 3);
					transaction.add(R.id.tab_content, mWeekFragment);
				}
				transaction.show(mWeekFragment);
				break;

			case 3:
				tv_k_monthchart.setTextColor(getResources().getColor(R.color.red));
				if (mMonthFragment == null) {
					mMonthFragment = new KChartFragment();
					mMonthFragment.setUrl(mCMD, 2);
					mMonthFragment.isVeritical(true);
					mMonthFragment.setStockInfo(mEntity);
					mMonthFragment.setCapitalIfShow(mStockType == 3);
					transaction.add(R.id.tab_content, mMonthFragment);
				}
				transaction.show(mMonthFragment);
				break;
			}
			transaction.commitAllowingStateLoss();
			// Recorded only after the commit, so a call for the same tab is ignored from then on.
			mCurrentSelect = index;
		}
	}

	/**
	 * Each fragment that exists is hidden in the given transaction; ones not yet created are
	 * skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mDayChartFragment != null) {
			transaction.hide(mDayChartFragment);
		}
		if (mFenshiFragment != null) {
			transaction.hide(mFenshiFragment);
		}
		if (mMonthFragment != null) {
			transaction.hide(mMonthFragment);
		}
		if (mWeekFragment != null) {
			transaction.hide(mWeekFragment);
		}

	}

	/**
	 * Puts all four tab labels back to the plain color before one of them is made red.
	 */
	private void clearSelection() {
		tv_k_weekchart.setTextColor(getResources().getColor(R.color.lable_list_style));
		tv_k_daychart.setTextColor(getResources().getColor(R.color.lable_list_style));
		tv_k_fenshi.setTextColor(getResources().getColor(R.color.lable_list_style));
		tv_k_monthchart.setTextColor(getResources().getColor(R.color.lable_list_style));
	}

	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int what, boolean complete, Intent msg) {
			// A missing errcode reads as 0.
			int errcode = msg.getIntExtra("errcode", 0);
			String str = msg.getStringExtra("msg");
			// Error -1 with the re-login message broadcasts "com.compass.finish" and opens
			// LoginActivity instead of handling the reply.
			if (errcode == -1 && TextUtils.equals(str, "请重新登录")) {
				Intent intent2 = new Intent();
				intent2.setAction("com.compass.finish");
				mContext.sendBroadcast(intent2);
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivity(i);
			} else {
				switch (what) {
				case WHAT_IS_SELFSTOCK:
					String str_list1 = msg.getStringExtra("list");
					// A substring test on the lowercased list string decides membership.
					if (!TextUtils.isEmpty(str_list1)
							&& str_list1.toLowerCase().contains(mCode)) {
						mIsMyStock = true;
					} else {
						mIsMyStock = false;
					}
					break;
				case WHAT_SET_STOCK:
					// On failure the server's message is shown if present, and the watchlist state
					// and labels stay as they are.
					if (errcode != 0) {
						if (!TextUtils.isEmpty(str))
							Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
						break;
					}
					// 获取list字段，为了判断当前股票是否为自选股
					String str_list = msg.getStringExtra("list");
					if (!TextUtils.isEmpty(str_list)
							&& str_list.toLowerCase().contains(mCode)) {
						mIsMyStock = true;
					} else {
						mIsMyStock = false;
					}
					// Updates the popup views kept from the last onTxtMoreClick, which built them
					// before this request could be sent.
					if (mIsMyStock) {
						setStockTv.setText("删除自选股");
						setStockImg.setBackgroundResource(R.drawable.zi_delete);
					} else {
						setStockTv.setText("添加自选股");
						setStockImg.setBackgroundResource(R.drawable.zi_add);
					}
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
					break;
				case WHAT_GET_BASE_STOCK_INFO:
					String str_info = msg.getStringExtra("info");
					// The info string is split on "-": "x-Name-3" gives the title "Name" and type
					// 3.
					String[] strs = str_info.split("-");
					mTitle = strs[1];
					mStockType = Integer.parseInt(strs[2]);
					txTitle.setText(mTitle
							+ "(" + mNumber + ")");
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void netConnectLost(int what) {
			// Both a lost connection and a timeout show the same network error toast.
			Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
		}

		@Override
		public void timeout(int what) {
			Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag stops pushReceiver from showing dialogs over a paused screen.
		IS_ONRESUME = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_ONRESUME = true;
		// Sets MainActivity.isTopActivity to false each time this screen resumes.
		MainActivity.isTopActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the change to portrait; the layout is not rebuilt here.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.e("", "现在是竖屏");
		}
	}

}
