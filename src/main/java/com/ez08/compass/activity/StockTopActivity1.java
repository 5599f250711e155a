/*
 * Shows a server-ranked stock list for one board and keeps it current. A list request
 * (getSortStockList2) returns stock codes, which the handler turns into placeholder rows in
 * stocklistAll; it then asks getStockBrief for details and merges the parsed details back by code
 * before copying the list into the adapter. Pull-down reloads from startindex and pull-up appends
 * a page at offset stocklistAll.size(). Releasing a touch, and a background thread every 5 s,
 * re-fetch the rows from the first visible one. startindex, sorttype, mCanNotify and isOnresume
 * are shared by the UI callbacks, the polling thread and the response handler.
 */
package com.ez08.compass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockMarketParser;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StockTopActivity1 extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private RecyclerView mListView;
	private LinearLayoutManager mLinearLayoutManager;

	private PtrClassicFrameLayout mListViewFrame;
	private PullToRefreshHeader header;
	private StockAdapter mAdapter;
	private ImageView mRateImg;
	private ImageView mPriceImg;
	private LinearLayout mRateImgLayout;
	private LinearLayout mPriceImgLayout;
	/**
	 * The two toggles are combined into sorttype by refresh().
	 */
	ToggleButton checkBox1, checkBox2;
	/**
	 * type, boardcode and sorttype come from the SimpleEntity extra and are sent unchanged with
	 * every list request; only refresh() rewrites sorttype later.
	 */
	private int type = 0;
	private Button add_stock;
	private String boardcode = "";
	private int sorttype = 0;
	/**
	 * Kept equal to the first visible adapter position by the scroll listener, and used as the
	 * offset for reloads, touch refreshes and polling.
	 */
	private int startindex = 0;
	/**
	 * Page size for list requests; touch below is the smaller row count fetched when a finger
	 * lifts.
	 */
	private int num = 20;
	private int touch = 15;

	/**
	 * Started at most once by the first non-empty list reply, which is guarded by loadData;
	 * onResume replaces it only if it is no longer alive.
	 */
	private MyThread mThread;

	// netifc
	private final int WHAT_REFRESH_STOCK_LIST = 1000;
	private final int WHAT_REFRESH_STOCK_MORE = 1002;
	private final int WHAT_REFRESH_STOCK_DETAIL = 1001;
	private final int WHAT_REFRESH_STOCK_DETAIL_MORE = 1003;
	private final int WHAT_REFRESH_STOCK_TIMER = 1004;
	private boolean mCanNotify = true;
	/**
	 * Read by MyThread on every cycle so it skips requests while the activity is paused.
	 */
	private boolean isOnresume = true;
	/**
	 * Stays true until the first non-empty list reply starts the polling thread.
	 */
	private boolean loadData = true;

	@SuppressWarnings("unused")
	private String REQUESTURL = "http://app.quotes.example/stock/s.php?code=";// 数据
	/**
	 * Set when the "sort" extra is false; each row then shows its 1-based rank.
	 */
	private boolean mHasTop = false;
	private ArrayList<StockMarketEntity> stocklistAll;// 普通股票数据
	private ArrayList<StockMarketEntity> stocklistTmp;// 包括即时列表以及实时信息

	/**
	 * -1 means none, 0 and 1 mean rate ascending or descending, and 4 and 5 mean price ascending
	 * or descending. It only drives the arrow icons.
	 */
	private int mNativeSort = -1;

	@TargetApi(23)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mThread = new MyThread();
		setContentView(R.layout.stock_top_layout1);
		stocklistAll = new ArrayList<StockMarketEntity>();
		stocklistTmp = new ArrayList<StockMarketEntity>();
		Intent mi = getIntent();
		// A missing "seri" extra leaves et null, and getType then throws NullPointerException.
		SimpleEntity et = (SimpleEntity) mi.getSerializableExtra("seri");
		type = et.getType();
		boardcode = et.getBoardcode();
		sorttype = et.getSorttype();
		View mView = findViewById(R.id.edit_list);
		mView.setOnClickListener(this);
		TextView mTxtClass =(TextView) findViewById(R.id.txt_class);
		mTxtClass.setText(et.getTitleName());
		mPriceImg = (ImageView) findViewById(R.id.stock_list_price);
		mRateImg = (ImageView) findViewById(R.id.stock_list_prate);
		// The extra defaults to true. False hides both sort arrows and shows the rank column.
		if (!mi.getBooleanExtra("sort", true)) {
			mHasTop = true;
			mPriceImg.setVisibility(View.GONE);
			mRateImg.setVisibility(View.GONE);
			findViewById(R.id.stock_list_top_layout).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.stock_list_top)).setText("排名");
		} else {
			findViewById(R.id.stock_list_top_layout).setVisibility(View.GONE);
		}

		mRateImgLayout = (LinearLayout) findViewById(R.id.stock_list_prate_layout);
		mPriceImgLayout = (LinearLayout) findViewById(R.id.stock_list_price_layout);
		mPriceImgLayout.setOnClickListener(this);
		mRateImgLayout.setOnClickListener(this);

		add_stock = (Button) findViewById(R.id.add_stock);
		add_stock.setOnClickListener(this);

		checkBox1 = (ToggleButton) findViewById(R.id.no_new);
		checkBox2 = (ToggleButton) findViewById(R.id.no_level_new);
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		    @Override
		    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				refresh();
				CompassApp.mgr.addStatis("DT.stare", "4", "",System.currentTimeMillis());
		    }
		});
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				refresh();
				CompassApp.mgr.addStatis("DT.stare", "5", "",System.currentTimeMillis());
			}
		});

		mListView = (RecyclerView) findViewById(R.id.personal_stock_lv);
		mListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.personal_stock_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
		// Refresh starts when the pull is released, not while pulling. The header is kept until
		// refreshComplete is called.
		mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);
		header = new PullToRefreshHeader(this);
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);
		// Posted so it runs after layout; autoRefresh plays the header animation and invokes
		// onRefreshBegin.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);
		mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
						// Every early exit must call refreshComplete, or the load-more footer
						// stays shown.
						if (!isNetworkAvailble()) {
							mListViewFrame.refreshComplete();
							return;
						}
						// Under 10 rows counts as nothing more to load. Otherwise the next page
						// starts at the current count, e.g. 20 rows requests rows 20 to 39.
						if (stocklistAll.size() < 10) {
							mListViewFrame.refreshComplete();
						} else {
							NetInterface.getSortStockList2(mHandler,
									WHAT_REFRESH_STOCK_MORE, sorttype, type,
									boardcode, stocklistAll.size(), num);
						}
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				MyClassFragment.mIsAdding = false;
				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				// Reloads from the first visible row rather than from row 0.
				NetInterface.getSortStockList2(mHandler,
						WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode,
						startindex, num);
			}
		});

		mAdapter = new StockAdapter();
		mLinearLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLinearLayoutManager);
		// The observer fires on any scroll in the window, and each time it re-reads the first
		// visible position.
		mListView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						startindex = mLinearLayoutManager
								.findFirstVisibleItemPosition();
					}
				});
		mListView.setAdapter(mAdapter);
		mListViewFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按下时暂停刷新界面，抬起时重新拉取当前可见位置的数据
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// On release (or a pull that cancels the touch), the latest `touch` rows (15)
					// are fetched starting at the first visible row.
					mCanNotify = true;
					Log.e("", "startindextttttttttttttttttt=" + startindex);
					NetInterface.getSortStockList2(mHandler,
							WHAT_REFRESH_STOCK_TIMER, sorttype, type,
							boardcode, startindex, touch);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// While a finger is down, incoming details update only stocklistAll, and the
					// adapter keeps its rows so they don't jump under the drag.
					mCanNotify = false;
				}
				// Returning false leaves the gesture to the pull-to-refresh frame as well.
				return false;
			}
		});
		// With mNativeSort still -1, both icons get the neutral drawable.
		setRangeImg();
		NetInterface.getSortStockList2(mHandler, WHAT_REFRESH_STOCK_LIST,
				sorttype, type, boardcode, startindex, num);
	}
	// 根据两个开关计算排序类型并重新加载列表
	private void refresh(){
		// Mapping: both toggles on gives 3, only the first gives 1, only the second gives 2, and
		// neither gives 0. A checked toggle's text turns red.
		if(checkBox1.isChecked()){
			if(checkBox2.isChecked()){
				sorttype = 3;
				checkBox2.setTextColor(redColor);
			}else{
				sorttype = 1;
				checkBox2.setTextColor(textContentColor);
			}
			checkBox1.setTextColor(redColor);
		}else{
			if(checkBox2.isChecked()){
				sorttype = 2;
				checkBox2.setTextColor(redColor);
			}else{
				sorttype = 0;
				checkBox2.setTextColor(textContentColor);
			}
			checkBox1.setTextColor(textContentColor);
		}
		// startindex is read inside the delayed task, after the scroll to row 0 has had 300 ms to
		// update it through the scroll listener.
		mListView.scrollToPosition(0);
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				NetInterface.getSortStockList2(mHandler,
						WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode,
						startindex, num);
			}
		},300);
	}

	/**
	 * Every request in this activity reports back here keyed by its request code. Lost connections
	 * and timeouts only end the pull animation.
	 */
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void netConnectLost(int code) {
			super.netConnectLost(code);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void timeout(int code) {
			super.timeout(code);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void receive(int code, boolean success, Intent intent) {

			int errcode = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");

			// A login failure broadcasts the finish action, opens LoginActivity and skips all
			// other handling.
			if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
				Intent mIntent = new Intent();
				mIntent.setAction("com.compass.finish");
				mContext.sendBroadcast(mIntent);
				Intent mIntent1 = new Intent(mContext, LoginActivity.class);
				startActivity(mIntent1);
				return;
			}

			switch (code) {
			case WHAT_REFRESH_STOCK_LIST:
				// The list is rebuilt from scratch. Each placeholder carries only a code, so rows
				// show "--" until the details arrive.
				stocklistAll.clear();
				String[] listcode1 = intent.getStringArrayExtra("list");
				String boardStocks1 = "";
				if (listcode1 != null && listcode1.length > 0) {
					for (int i = 0; i < listcode1.length; i++) {
						StockMarketEntity setmp = new StockMarketEntity();
						setmp.setSecucode(StockUtils.getStockCode(listcode1[i]));
						stocklistAll.add(setmp);
					}
					// Joins the codes with commas, e.g. codes A, B and C become "A,B,C", which is
					// the format getStockBrief receives.
					for (int i = 0; i < listcode1.length; i++) {
						boardStocks1 += StockUtils
								.getStockCode(listcode1[i]);
						if (i != listcode1.length - 1) {
							boardStocks1 += ",";
						}
					}
					if (loadData) {
						loadData = false;
						mThread.start();
					}
					NetInterface.getStockBrief(mHandler,
							WHAT_REFRESH_STOCK_DETAIL, boardStocks1);
				} else {
					// An empty reply shows an empty list and ends the pull.
					mListViewFrame.refreshComplete();
					mAdapter.setData(stocklistAll);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_REFRESH_STOCK_DETAIL:
				stocklistTmp.clear();
				// Each detail reply rebuilds stocklistTmp and ends any running pull animation.
				mListViewFrame.refreshComplete();
				EzValue list = IntentTools.safeGetEzValueFromIntent(intent,
						"list");
				if (list != null) {
					EzMessage[] mss = list.getMessages();
					if (mss != null) {
						StockMarketParser mp = new StockMarketParser();
						for (int i = 0; i < mss.length; i++) {
							StockMarketEntity entity = mp.parse(mss[i]);
							if (entity != null) {
								stocklistTmp.add(entity);
							}
						}
					}
					String secucode;
					// Every entry in stocklistAll whose code matches a parsed entity is replaced
					// by it. Parsed entities with no matching code are dropped, and unmatched
					// placeholders remain.
					for (int i = 0; i < stocklistTmp.size(); i++){
						secucode = stocklistTmp.get(i).getSecucode();
						for (int j = 0; j < stocklistAll.size(); j++) {
							if(stocklistAll.get(j).getSecucode().equals(secucode)){
								stocklistAll.set(j,stocklistTmp.get(i));
							}
						}
					}
					// setData copies into the adapter's own list. Later changes to stocklistAll
					// are not visible to the adapter until the next setData, which waits with the
					// notify for the finger to lift.
					if (mCanNotify) {
						mAdapter.setData(stocklistAll);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			case WHAT_REFRESH_STOCK_MORE:
				// New codes are appended after the current rows.
				String[] listcode2 = intent.getStringArrayExtra("list");
				String boardStocks3 = "";
				if (listcode2 != null && listcode2.length > 0) {
					for (int i = 0; i < listcode2.length; i++) {
						StockMarketEntity setmp1 = new StockMarketEntity();
						setmp1.setSecucode(StockUtils.getStockCode(listcode2[i]));
						stocklistAll.add(setmp1);
					}
					// Scrolls to the first appended row, e.g. 20 old rows plus 20 new ones targets
					// position 20.
					mListView.smoothScrollToPosition(stocklistAll.size()
							- listcode2.length);
					for (int i = 0; i < listcode2.length; i++) {
						boardStocks3 += StockUtils
								.getStockCode(listcode2[i]);
						if (i != listcode2.length - 1) {
							boardStocks3 += ",";
						}
					}

					NetInterface.getStockBrief(mHandler,
							WHAT_REFRESH_STOCK_DETAIL_MORE, boardStocks3);
				} else {
					mListViewFrame.refreshComplete();
				}
				break;
			// Merges the same way as the detail case, but notifies even when the reply has no
			// list.
			case WHAT_REFRESH_STOCK_DETAIL_MORE:
				stocklistTmp.clear();
				EzValue list2 = IntentTools.safeGetEzValueFromIntent(intent, "list");
				mListViewFrame.refreshComplete();
				if (list2 != null) {
					EzMessage[] mss1 = list2.getMessages();
					if (mss1 != null) {
						StockMarketParser mp1 = new StockMarketParser();
						for (int i = 0; i < mss1.length; i++) {
							StockMarketEntity entity = mp1.parse(mss1[i]);
							if (entity != null) {
								stocklistTmp.add(entity);
							}
						}
					}
					String secucode1;
					for (int i = 0; i < stocklistTmp.size(); i++){
						secucode1 = stocklistTmp.get(i).getSecucode();
						for (int j = 0; j < stocklistAll.size(); j++) {
							if(stocklistAll.get(j).getSecucode().equals(secucode1)){
								stocklistAll.set(j,stocklistTmp.get(i));
							}
						}
					}
				}
				if (mCanNotify) {
					mAdapter.setData(stocklistAll);
					mAdapter.notifyDataSetChanged();
				}
				// Nudges the list up by 25 dp so the newly loaded rows come into view.
				mListView.scrollBy(0, UtilTools.dip2px(mContext, 25));
				break;
			case WHAT_REFRESH_STOCK_TIMER:
				// Serves both the touch refresh and the polling thread.
				String[] listcodetouch = intent.getStringArrayExtra("list");
				if (listcodetouch == null) {
					return;
				}
				String brIndex = "";
				// The reply's own "startindex" gives the offset, so rows are placed where the
				// server says even if the user has scrolled since.
				int allstrartIndex = intent.getIntExtra("startindex", 0);
				for (int i = 0; i < listcodetouch.length; i++) {
					brIndex += StockUtils.getStockCode(listcodetouch[i]);
					if (i != listcodetouch.length - 1) {
						brIndex += ",";
					}
				}

				// Overwrites codes in place from that offset and clears the names. Codes past the
				// end of the list are skipped, e.g. offset 30, 20 codes and 40 rows update
				// positions 30 to 39 only, while all 20 codes are still requested.
				for (int i = 0; i < listcodetouch.length; i++) {
					if (stocklistAll.size() > (i + allstrartIndex)) {
						// mse is the same object the adapter's copy holds, so a rebind before the
						// details arrive shows the new code with a "--" name.
						StockMarketEntity mse = stocklistAll.get(i+ allstrartIndex);
						mse.setSecucode(StockUtils.getStockCode(listcodetouch[i]));
						mse.setSecuname("");
					}
				}
				// The details come back through the detail case, which merges them and notifies
				// only when no finger is down.
				NetInterface.getStockBrief(mHandler,
						WHAT_REFRESH_STOCK_DETAIL, brIndex);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Holds its own copy of the list, so the screen changes only through setData.
	 */
	class StockAdapter extends RecyclerView.Adapter<StockAdapter.StockHolder> {

		private ArrayList<StockMarketEntity> uiList = new ArrayList<>();

		public void setData(ArrayList<StockMarketEntity> list){
			uiList.clear();
			uiList.addAll(list);
		}

		public ArrayList<StockMarketEntity> getData(){
			return uiList;
		}

		@Override
		public StockAdapter.StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new StockHolder(
					LayoutInflater.from(StockTopActivity1.this).inflate(R.layout.stock_top_item, parent, false));
		}

		@Override
		public void onBindViewHolder(StockHolder holder, final int position) {
			final StockMarketEntity entity = uiList.get(position);
			// The rank is the adapter position plus one.
			if (mHasTop) {
				holder.stockTopLayout.setVisibility(View.VISIBLE);
				holder.stockTop.setText(String.valueOf(position + 1));
			} else {
				holder.stockTopLayout.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(entity.getSecuname())) {
				holder.stockName.setText("--");
			} else {
				holder.stockName.setText(entity.getSecuname());
			}
			if (TextUtils.isEmpty(entity.getSecucode())) {
				holder.stockCode.setText("--");
			} else {
				String code = entity.getSecucode();
				// Drops the first four characters when either market tag appears in the code.
				if (code.contains("SZHQ") || code.contains("SHHQ")) {
					code = code.substring(4);
				}
				holder.stockCode.setText(code);
			}
			// A price is shown only when the last close and the current price are nonzero and
			// state is 0; otherwise both columns show dashes.
			if (entity.getLastclose() != 0 && entity.getCurrent() != 0
					&& entity.getState() == 0) {
				// exp 5 divides by 1000, and every other value divides by 100, e.g. current 1234
				// with exp 4 gives 12.34.
				double price = ((double) entity.getCurrent()) / (double) (entity
						.getExp() == 4 ? 100 : (entity.getExp() == 5 ? 1000
						: 100));
				holder.stockPrice.setText(UtilTools.getFormatNum(
						price + "", 2, true));
				holder.stockPrice
						.setTextColor(textContentColor);
				double step = entity.getCurrent() - entity.getLastclose();
				// Change percent rounded to two decimals, e.g. current 1100 and last close 1000
				// give 100 / 1000 * 10000 = 1000, rounded and divided by 100, which is 10.0.
				double step1 = Math.round(step / entity.getLastclose() * 100 * 100) / 100.00;
				String altrat = UtilTools.getFormatNum(step1 + "", 2, true);
				String showRange = "";
				if (step1 > 0) {
					holder.stockRate
							.setTextColor(getResources().getColor(R.color.red));
					holder.stockPrice.setTextColor(getResources().getColor(R.color.red));
					showRange = "+" + altrat + "%";
				} else if (step1 == 0) {
					showRange = altrat + "%";
					holder.stockRate
							.setTextColor(shadow0Color);
					holder.stockPrice
							.setTextColor(shadow0Color);
				} else {
					showRange = altrat + "%";
					holder.stockRate
							.setTextColor(getResources().getColor(R.color.green));
					holder.stockPrice.setTextColor(getResources().getColor(R.color.green));
				}

				// Left-pads with spaces to 7 characters, e.g. "+1.23%" becomes " +1.23%".
				while(showRange.length() < 7){
					showRange = " " + showRange;
				}

				holder.stockRate.setText(showRange);
			} else {
				holder.stockPrice.setText("— —");
				holder.stockPrice
						.setTextColor(shadow0Color);
				holder.stockRate.setText("— —");
				holder.stockRate
						.setTextColor(shadow0Color);
			}
			// Whenever TimeTool.isInTotalTrade() is true, the rate is replaced by dashes and both
			// columns are greyed, whatever was set above.
			if(TimeTool.isInTotalTrade()){
				holder.stockRate.setText("— —");
				holder.stockRate
						.setTextColor(shadow0Color);
				holder.stockPrice.setTextColor(shadow0Color);
			}
			holder.stock_top_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time. It stores the clicked code plus
					// every adapter code, upper-cased, as the sole entry of CompassApp.mStockList
					// for StockVertcialTabActivity to read.
					StockMarketEntity mmmmm = mAdapter.getData().get(position);
					CompassApp.mStockList.clear();
					String stock = mmmmm.getSecucode().toUpperCase();// 获取点击的那一个股票代码
					StockCodeEntity sce = new StockCodeEntity();
					sce.code = stock;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < mAdapter.getData().size(); i++) {
						list.add(mAdapter.getData().get(i).getSecucode()
								.toUpperCase());
					}
					sce.codes = list;
					CompassApp.mStockList.add(sce);
					Intent mIntent = new Intent(mContext, StockVertcialTabActivity.class);
					mContext.startActivity(mIntent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return uiList.size();
		}

		/**
		 * Caches the row's views once, when the holder is created.
		 */
		public class StockHolder extends RecyclerView.ViewHolder {

			public TextView stockName;
			public TextView stockCode;
			public TextView stockPrice;
			public TextView stockRate;
			public TextView stockTop;
			public RelativeLayout stockTopLayout;
			public LinearLayout stock_top_item;

			public StockHolder(View itemView) {
				super(itemView);
				stockName = (TextView) itemView.findViewById(R.id.stock_top_name);
				stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);
				stockPrice = (TextView) itemView.findViewById(R.id.stock_top_value);
				stockRate = (TextView) itemView.findViewById(R.id.stock_top_increase);
				stockTop = (TextView) itemView.findViewById(R.id.stock_top_top);
				stockTopLayout = (RelativeLayout) itemView
						.findViewById(R.id.stock_top_top_layout);
				stock_top_item = (LinearLayout) itemView
						.findViewById(R.id.stock_top_item);
			}
		}
	}

	/**
	 * Resets both arrows to neutral, then sets at most one of them from mNativeSort.
	 */
	private void setRangeImg() {
		mPriceImg.setBackgroundResource(R.drawable.option_vertal_img);
		mRateImg.setBackgroundResource(R.drawable.option_vertal_img);
		switch (mNativeSort) {
		case -1:
			break;
		case 0:
			mRateImg.setBackgroundResource(R.drawable.sort_up);
			break;
		case 1:
			mRateImg.setBackgroundResource(R.drawable.sort_down);
			break;
		case 4:
			mPriceImg.setBackgroundResource(R.drawable.sort_up);
			break;
		case 5:
			mPriceImg.setBackgroundResource(R.drawable.sort_down);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_stock:
			Intent mIntent83 = new Intent(mContext, SearchStockActivity.class);
			startActivity(mIntent83);
			break;
		case R.id.edit_list:
			finish();
			break;
		case R.id.stock_list_prate_layout:
			// Clicks cycle -1 to 0, 0 to 1, and 1 back to 0; coming from a price sort (4 or 5)
			// gives 0. These cases only change mNativeSort and the icons, and the list is not
			// reordered here.
			if (mNativeSort == -1) {
				mNativeSort = 0;
			} else if (mNativeSort == 0) {
				mNativeSort = 1;
			} else {
				mNativeSort = 0;
			}
			setRangeImg();
			break;
		case R.id.stock_list_price_layout:
			// The same cycle for the price column, using 4 and 5.
			if (mNativeSort == -1) {
				mNativeSort = 4;
			} else if (mNativeSort == 4) {
				mNativeSort = 5;
			} else {
				mNativeSort = 4;
			}
			setRangeImg();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		isOnresume = true;
		// Restarts polling only after the thread has been started once and has since ended.
		if (mThread != null && !loadData && !mThread.isAlive()) {
			mThread = new MyThread();
			mThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnresume = false;
		// The interrupt wakes the thread from its sleep. With isOnresume false, it sends no
		// request before sleeping again.
		mThread.interrupt();
	};

	/**
	 * volatile so the polling thread sees the change made on the UI thread.
	 */
	private volatile boolean mDestroyed = false;

	@Override
	protected void onDestroy() {
		// Set before the interrupt, so the woken loop sees it and exits.
		mDestroyed = true;
		mThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Every 5 s, requests `num` rows from the first visible row while isOnresume is set. An
	 * interrupt only ends the current sleep early, because the loop runs until onDestroy.
	 * isOnresume is what stops requests while paused.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!mDestroyed) {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Skipped while paused, but the loop keeps running.
				if (isOnresume) {
					Log.e("", "startindex==================" + startindex);
					NetInterface.getSortStockList2(mHandler,
							WHAT_REFRESH_STOCK_TIMER, sorttype, type,
							boardcode, startindex, num);
				}
			}
		}
	}

	// 本地排序尚未实现，各排序方式均不做处理
	private void setSortList() {
		switch (mNativeSort) {
		case 0:
			break;
		case 1:
			break;
		case 4:
			break;
		case 5:
			break;
		}
	}
}
