/*
 * Shows a sortable, paged list of stocks for one board or market, taken from the launching intent,
 * and loads it in two steps. First a sorted code-list request runs, then a brief-quote request
 * runs for those codes, and the parsed quotes replace code-only placeholders in stocklistAll
 * before it goes to the adapter. All responses arrive in mHandler keyed by request id: list,
 * load-more and timer responses set the codes, then chain to a detail request that fills them in.
 * A background thread re-requests the window starting at the first visible row every five seconds
 * while the activity is resumed. Touching the list holds back redraws until the finger lifts.
 */
package com.ez08.compass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StockListActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private RecyclerView mListView;

	private PtrClassicFrameLayout mListViewFrame;
	private PullToRefreshHeader header;

	private StockAdapter mAdapter;

	/**
	 * Master list in display order; rows start as placeholders holding only a code and are swapped
	 * for parsed quotes matched on secucode. The adapter's setData also removes duplicates from
	 * this list in place.
	 */
	private ArrayList<StockMarketEntity> stocklistAll;
	/**
	 * Scratch list reused by both detail responses; it is cleared before each parse.
	 */
	private ArrayList<StockMarketEntity> stocklistTmp;


	private ImageView mPriceImg;
	private ImageView mRateImg;

	private LinearLayout mPriceImgLayout;
	private LinearLayout mRateImgLayout;

	private int type = 0;
	private String boardcode = "";
	/**
	 * 0 and 1 sort by the rate column, 4 and 5 by the price column; onClick toggles within each
	 * pair and setRangeImg maps each value to an up or down arrow.
	 */
	private int sorttype = 0;
	/**
	 * Index of the first visible row, written by the scroll listener and used as the offset for
	 * pull refresh, finger-up and timer requests.
	 */
	private int startindex = 0;
	private int num = 20;

	/**
	 * Number of rows re-requested when the finger lifts, against the page size num of 20.
	 */
	private int touch = 15;

	private LinearLayoutManager mLinearLayoutManager;

	private final int WHAT_REFRESH_STOCK_LIST = 1000;// 市场板块
	private final int WHAT_REFRESH_STOCK_MORE = 1002;
	private final int WHAT_REFRESH_STOCK_DETAIL = 1001;
	private final int WHAT_REFRESH_STOCK_DETAIL_MORE = 1003;
	private final int WHAT_REFRESH_STOCK_TIMER = 1004;// 定时刷新
	private Button add_stock;
	/**
	 * False between ACTION_DOWN and ACTION_UP; detail responses still merge data then but skip
	 * redrawing the list.
	 */
	private boolean mCanNotify = true;
	/**
	 * Polling thread; a Java Thread can be started only once, so onResume replaces it with a fresh
	 * instance instead of restarting it.
	 */
	private MyThread mThread;
	/**
	 * Read by the polling thread before each timed request.
	 */
	private boolean isOnresume = true;
	/**
	 * True until the first non-empty list response starts the polling thread; onResume only
	 * restarts the thread once this is false.
	 */
	private boolean loadData = true;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mThread = new MyThread();
		setContentView(R.layout.stock_list_layout);
		// Theme colors are resolved from fixed indices of the styleable, and the TypedArray must
		// be recycled after reading.
		TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		shadow0Color = getResources().getColor(ta.getResourceId(29, 0));
		textContentColor = getResources().getColor(ta.getResourceId(13, 0));
		ta.recycle();

		stocklistAll = new ArrayList<StockMarketEntity>();
		stocklistTmp = new ArrayList<StockMarketEntity>();

		Intent intent = getIntent();
		// The launching intent must carry a SimpleEntity under "seri"; its type, board code and
		// sort type go into every list request.
		SimpleEntity entity = (SimpleEntity) intent.getSerializableExtra("seri");

		type = entity.getType();
		boardcode = entity.getBoardcode();
		sorttype = entity.getSorttype();

		findViewById(R.id.edit_list).setOnClickListener(this);
		TextView txt_des = (TextView) findViewById(R.id.txt_class);
		txt_des.setText(entity.getTitleName());

		mPriceImg = (ImageView) findViewById(R.id.stock_list_price);
		mRateImg = (ImageView) findViewById(R.id.stock_list_rate);
		mRateImgLayout = (LinearLayout) findViewById(R.id.stock_list_rate_layout);
		mPriceImgLayout = (LinearLayout) findViewById(R.id.stock_list_price_layout);
		mPriceImgLayout.setOnClickListener(this);
		mRateImgLayout.setOnClickListener(this);

		add_stock = (Button) findViewById(R.id.add_stock);
		add_stock.setVisibility(View.GONE);
		add_stock.setOnClickListener(this);

		mListView = (RecyclerView) findViewById(R.id.all_stock_lv);
		mListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.all_stock_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
		mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);

		header = new PullToRefreshHeader(StockListActivity.this);
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);

		// Posted so the automatic refresh runs after the frame is attached and laid out rather
		// than during onCreate.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);

		mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {

			// 加载更多
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if (isNetworkAvailble() == false) {
					mListViewFrame.refreshComplete();
					return;
				}

				// With fewer than 10 rows loaded, loading more is skipped and the footer is closed
				// at once.
				if (stocklistAll.size() < 10) {
					mListViewFrame.refreshComplete();
					return;
				}

				// The offset is the current row count, so with 20 rows loaded the next page asks
				// for 20 rows starting at index 20; the response is appended.
				NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_MORE, sorttype, type, boardcode,
						stocklistAll.size(), num);
			}

			@Override
			// 刷新
			public void onRefreshBegin(PtrFrameLayout frame) {
				MyClassFragment.mIsAdding = false;
				if (isNetworkAvailble() == false) {
					mListViewFrame.refreshComplete();
					return;
				}

				// The refresh reuses startindex, and the list handler clears stocklistAll before
				// filling it, so after a pull the list holds the page that starts at the first
				// visible row.
				NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode,
						startindex, num);
			}
		});

		// 当滚动时判断第一条的位置
		mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Kept current on every scroll so the timer and finger-up requests target the rows
				// on screen.
				startindex = mLinearLayoutManager.findFirstVisibleItemPosition();
				Log.e("", "yy=" + startindex);
			}
		});

		mAdapter = new StockAdapter();
		mLinearLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLinearLayoutManager);
		mListView.setAdapter(mAdapter);

		// 触摸时暂停刷新列表，抬起时重新请求当前可见部分
		mListViewFrame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mCanNotify = true;// 可以刷新
					// On release, 15 rows from the first visible one are fetched through the timer
					// path, which rewrites codes in place and then loads their quotes.
					NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_TIMER, sorttype, type, boardcode,
							startindex, touch);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCanNotify = false;// 不能刷新
				}
				return false;
			}
		});

		setRangeImg();
		NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode, startindex, num);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of Back is consumed; the screen closes and the vertical tab activity
		// reopens when CompassApp.mStockList still holds entries.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			finish();
			if(CompassApp.mStockList.size()>0){
				Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
				mContext.startActivity(intent);
			}
			return true;
		}
		// Only Back is consumed here; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both icons are reset to neutral before the active column gets its arrow, so a sorttype other
	 * than 0, 1, 4 or 5 leaves both neutral. The list then jumps to the top because a new order
	 * starts at offset 0.
	 */
	private void setRangeImg() {
		mPriceImg.setBackgroundResource(R.drawable.option_vertal_img);
		mRateImg.setBackgroundResource(R.drawable.option_vertal_img);
		switch (sorttype) {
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
		}
		mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
	}

	/**
	 * 股票列表的适配器
	 */
	class StockAdapter extends RecyclerView.Adapter<StockAdapter.StockHolder> {

		private ArrayList<StockMarketEntity> uiList = new ArrayList<StockMarketEntity>();

		public StockAdapter() {
			super();
		}

		/**
		 * Removes duplicates from the caller's list in place through a LinkedHashSet, which keeps
		 * first occurrences in order by the entity's equals and hashCode, then copies the result
		 * into uiList.
		 */
		public void setData(ArrayList<StockMarketEntity> lists) {
			uiList.clear();
			Set<StockMarketEntity> set = new LinkedHashSet<StockMarketEntity>();
			set.addAll(lists);
			lists.clear();
			lists.addAll(set);
			uiList.addAll(lists);
		}

		public ArrayList<StockMarketEntity> getData() {
			return uiList;
		}

		@Override
		public StockHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new StockHolder(LayoutInflater.from(StockListActivity.this).inflate(R.layout.market_list_layout,
					viewGroup, false));
		}

		@Override
		public void onBindViewHolder(StockHolder holder, final int position) {

			StockMarketEntity entity = uiList.get(position);

			if (TextUtils.isEmpty(entity.getSecuname())) {
				holder.stockName.setText("--");
			} else {
				holder.stockName.setText(entity.getSecuname());
			}
			if (TextUtils.isEmpty(entity.getSecucode())) {
				holder.stockCode.setText("--");
			} else {
				// For codes containing SZHQ or SHHQ, the first four characters are dropped before
				// display.
				String entity_code = StockUtils.getStockCode(entity.getSecucode());
				if(entity_code.contains("SZHQ")||entity_code.contains("SHHQ")){
					entity_code = entity_code.substring(4);
				}
				holder.stockCode.setText(entity_code);
			}

			int price_total = 100;
			// Price and rate are shown only when last close and current are non-zero and state is
			// 0; otherwise both columns show dashes in the neutral color.
			if (entity.getLastclose() != 0 && entity.getCurrent() != 0 && entity.getState() == 0) {
				double price = entity.getCurrent();
				int exp = entity.getExp();
				// exp picks the divisor: 5 divides by 1000, anything else by 100, so current 1234
				// with exp 4 shows 12.34.
				switch (exp) {
				case 4:
					price_total = 100;
					break;
				case 5:
					price_total = 1000;
					break;
				default:
					price_total = 100;
					break;
				}
				price = price / price_total;
				String result = UtilTools.getFormatNum(price + "", 2, true);
				holder.stockPrice.setText(result);
				holder.stockPrice.setTextColor(textContentColor);

				// The change is a percentage rounded to two places: current 1234 and last close
				// 1200 give 34/1200 = 0.028333, times 10000 is 283.33, rounded to 283, divided by
				// 100 is 2.83, shown as "+2.83%".
				double stockRate = entity.getCurrent() - entity.getLastclose();

				stockRate = stockRate / entity.getLastclose();
				stockRate = (Math.round(stockRate * 100 * 100)) / 100d;
				result = UtilTools.getFormatNum(stockRate + "", 2, true);
				if (stockRate > 0) {
					holder.stockRate.setTextColor(redColor);
					holder.stockPrice.setTextColor(redColor);
					result = "+" + result + "%";
				} else if(stockRate==0){
					result = result + "%";
					holder.stockRate.setTextColor(shadow0Color);
					holder.stockPrice.setTextColor(shadow0Color);
				}else {
					result = result + "%";
					holder.stockRate.setTextColor(greenColor);
					holder.stockPrice.setTextColor(greenColor);
				}

				// Left-pads to seven characters so rates line up, e.g. "+2.83%" becomes " +2.83%".
				while (result.length()<7){
					result = " "+result;
				}
				holder.stockRate.setText(result);
			} else {
				holder.stockPrice.setText("— —");
				holder.stockPrice.setTextColor(shadow0Color);
				holder.stockRate.setText("— —");
				holder.stockRate.setTextColor(shadow0Color);
			}

			// On click, the row at the bound position is read again from the adapter, and a
			// StockCodeEntity holding its code plus every listed code in order is pushed onto
			// CompassApp.mStockList before the detail screen opens.
			holder.item_all_stock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StockMarketEntity dest_entity = mAdapter.getData().get(position);
					StockCodeEntity stock_entity2 = new StockCodeEntity();
					stock_entity2.code = dest_entity.getSecucode();
					List<String> mCompassStock = new ArrayList<String>();
					for (int i = 0; i < mAdapter.getData().size(); i++) {
						mCompassStock.add(mAdapter.getData().get(i).getSecucode());
					}
					stock_entity2.codes = mCompassStock;
					CompassApp.mStockList.add(stock_entity2);

					Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return uiList.size();
		}

		public class StockHolder extends RecyclerView.ViewHolder {
			public TextView stockName;// 股票名字
			public TextView stockCode;// 股票代码
			public TextView stockPrice;// 股票的价格
			public TextView stockRate;// 股票的涨幅
			public LinearLayout item_all_stock;

			public StockHolder(View view) {
				super(view);
				stockName = (TextView) view.findViewById(R.id.stock_top_name);
				stockCode = (TextView) view.findViewById(R.id.stock_top_code);
				stockPrice = (TextView) view.findViewById(R.id.stock_top_value);
				stockRate = (TextView) view.findViewById(R.id.stock_top_increase);
				item_all_stock = (LinearLayout) view.findViewById(R.id.item_all_stock);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.edit_list:
			finish();
			if(CompassApp.mStockList.size()>0){
				intent = new Intent(mContext, StockVertcialTabActivity.class);
				mContext.startActivity(intent);
			}
			break;

		// Toggles price sorting between 4 and 5; from any other sort type it switches to 4. The
		// request starts from offset 0.
		case R.id.stock_list_price_layout:
			if (sorttype == 4) {
				sorttype = 5;
			} else {
				sorttype = 4;
			}
			setRangeImg();
			NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode, 0, num);
			break;

		// Toggles rate sorting between 0 and 1; from any other sort type it switches to 0.
		case R.id.stock_list_rate_layout:
			if (sorttype == 0) {
				sorttype = 1;
			} else {
				sorttype = 0;
			}
			setRangeImg();
			NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode, 0, num);
			break;
		case R.id.add_stock:
			intent = new Intent(mContext, SearchStockActivity.class);
			startActivity(intent);
			break;
		}
	}

	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void netConnectLost(int requestId) {
			super.netConnectLost(requestId);
			// Closing the refresh header here keeps a lost or timed-out request from leaving the
			// spinner open.
			mListViewFrame.refreshComplete();
		}

		@Override
		public void timeout(int requestId) {
			super.timeout(requestId);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void receive(int requestId, boolean isLast, Intent data) {
			int errcode = data.getIntExtra("errcode", 0);
			String message = data.getStringExtra("msg");
			// An errcode of -1 with the re-login message broadcasts com.compass.finish, opens the
			// login screen and drops the response.
			if (errcode == -1 && TextUtils.equals(message, "请重新登录")) {
				Intent intent = new Intent();
				intent.setAction("com.compass.finish");
				mContext.sendBroadcast(intent);
				Intent intent_login = new Intent(mContext, LoginActivity.class);
				startActivity(intent_login);
				return;
			}
			StringBuilder buffer = null;
			String[] array = null;
			switch (requestId) {
			// 市场列表
			case WHAT_REFRESH_STOCK_LIST:
				// A list response replaces the whole list rather than appending to it.
				stocklistAll.clear();
				array = data.getStringArrayExtra("list");

				// Before trading time the codes are discarded, so the list stays empty and only
				// the header closes.
				if (TimeTool.isBeforeTotalTrade()) {
					array = null;
				}
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						StockMarketEntity entity = new StockMarketEntity();
						entity.setSecucode(StockUtils.getStockCode(array[i]));
						stocklistAll.add(entity);
					}

					// Codes are joined with commas for a single brief request, e.g. three codes
					// become "c1,c2,c3".
					buffer = new StringBuilder();
					for (int i = 0; i < array.length; i++) {
						buffer.append(StockUtils.getStockCode(array[i]));
						if (i != (array.length - 1)) {
							buffer.append(",");
						}
					}

					// The polling thread is started once, on the first non-empty list.
					if (loadData) {
						loadData = false;
						mThread.start();
					}
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, buffer.toString());
				} else {
					mListViewFrame.refreshComplete();
				}
				break;
			

			// 市场列表详细信息
			case WHAT_REFRESH_STOCK_DETAIL:

				// 临时数据
				stocklistTmp.clear();

				// This detail case also serves the timer and finger-up paths, so it closes the
				// refresh header for them as well.
				mListViewFrame.refreshComplete();

				EzValue list = IntentTools.safeGetEzValueFromIntent(data, "list");
				if (null != list) {
					EzMessage[] msgs = list.getMessages();
					if (null != msgs) {

						StockMarketParser parser = new StockMarketParser();
						StockMarketEntity entity = null;
						for (int i = 0; i < msgs.length; i++) {
							entity = parser.parse(msgs[i]);
							if (null == entity) {
								continue;
							}
							stocklistTmp.add(entity);
						}
					}

					// Every placeholder whose code matches a parsed quote is replaced by it; codes
					// with no quote keep their bare placeholder.
					for (int i = 0; i < stocklistTmp.size(); i++) {
						String tmp_code = stocklistTmp.get(i).getSecucode();
						for (int j = 0; j < stocklistAll.size(); j++) {
							if (stocklistAll.get(j).getSecucode().equals(tmp_code)) {
								stocklistAll.set(j, stocklistTmp.get(i));
							}
						}
					}

					// 可以通知刷新
					if (mCanNotify) {
						mAdapter.setData(stocklistAll);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			
			// Load-more appends placeholders to the existing rows without clearing them.
			case WHAT_REFRESH_STOCK_MORE:
				array = data.getStringArrayExtra("list");
				if (array != null && array.length > 0) {

					for (int i = 0; i < array.length; i++) {
						StockMarketEntity entity = new StockMarketEntity();
						entity.setSecucode(StockUtils.getStockCode(array[i]));
						stocklistAll.add(entity);
					}

					buffer = new StringBuilder();
					for (int i = 0; i < array.length; i++) {
						buffer.append(StockUtils.getStockCode(array[i]));
						if (i != (array.length - 1)) {
							buffer.append(",");
						}
					}
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL_MORE, buffer.toString());
				} else {
					mListViewFrame.refreshComplete();
				}
				break;

			case WHAT_REFRESH_STOCK_DETAIL_MORE:

				mListViewFrame.refreshComplete();

				stocklistTmp.clear();

				EzValue list2 = IntentTools.safeGetEzValueFromIntent(data, "list");
				if (null != list2) {
					EzMessage[] msgs = list2.getMessages();
					if (null != msgs) {
						StockMarketParser parser = new StockMarketParser();
						StockMarketEntity entity = null;
						for (int i = 0; i < msgs.length; i++) {
							entity = parser.parse(msgs[i]);
							if (null == entity) {
								continue;
							}
							stocklistTmp.add(entity);
						}
					}

					for (int i = 0; i < stocklistTmp.size(); i++) {
						String tmp_code = stocklistTmp.get(i).getSecucode();
						for (int j = 0; j < stocklistAll.size(); j++) {
							if (stocklistAll.get(j).getSecucode().equals(tmp_code)) {
								stocklistAll.set(j, stocklistTmp.get(i));
							}
						}
					}

					// Unlike the first-page case, setData runs even while touching; only the
					// redraw waits on mCanNotify.
					mAdapter.setData(stocklistAll);
				}
				if (mCanNotify) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			
			case WHAT_REFRESH_STOCK_TIMER:
				array = data.getStringArrayExtra("list");
				if (array != null) {
					// The response's startindex tells which rows the codes belong to; codes
					// falling past the list end are ignored, so the timer never grows the list.
					// With offset 10, 20 codes and 25 rows, only rows 10 to 24 are rewritten.
					int tmp_startindex = data.getIntExtra("startindex", 0);
					buffer = new StringBuilder();
					for (int i = 0; i < array.length; i++) {
						buffer.append(StockUtils.getStockCode(array[i]));
						if (i != (array.length - 1)) {
							buffer.append(",");
						}
					}
					for (int i = 0; i < array.length; i++) {

						if (stocklistAll.size() > tmp_startindex + i) {
							StockMarketEntity entity = stocklistAll.get(tmp_startindex + i);
							entity.setSecucode(StockUtils.getStockCode(array[i]));
							// The name is cleared so a row shows "--" until its quote replaces the
							// entity.
							entity.setSecuname("");
						}
					}
					// The timer reuses the first-page detail case, so its merge and touch gating
					// apply here too.
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, buffer.toString());
				} else {
					mListViewFrame.refreshComplete();
				}
				break;
			
			}
		}
	};
	private int shadow0Color;
	private int textContentColor;
	private String REQUESTURL = "http://stocks.example/stock/s.php?code=";
	private List<String> mStockCodes = new ArrayList<String>();

	/**
	 * Sleeps five seconds, then requests num rows from startindex while resumed. An interrupt
	 * during the sleep ends the loop through the catch, and one at any other time ends it at the
	 * loop check.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}
				if (isOnresume) {
					Log.e("", "startindex==================" + startindex);
					NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_TIMER, sorttype, type, boardcode,
							startindex, num);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnresume = true;
		// The thread is replaced only after the first list response has started it; before that
		// the list handler starts it.
		if(mThread!=null&&!loadData){
			mThread.interrupt();
			mThread = new MyThread();
			mThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnresume = false;
		// Interrupting ends the polling loop; onResume creates a new thread.
		mThread.interrupt();
	}

}
