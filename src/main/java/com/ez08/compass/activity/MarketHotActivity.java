/*
 * Shows the stocks of one hot topic, chosen by the name, type, day and num extras of the launching
 * Intent, with each stock's hot value and live quote, and keeps the quotes current. A
 * pull-to-refresh, also started automatically on open, calls NetInterface.getHotPlate. mHandler
 * parses that reply into mTempList, may order it by hot value, then asks getStockBrief for quotes
 * of four index codes plus a slice of rows. A TOUCH_TASK_STOCK quote reply is applied to
 * mTempList, copied into mStockList and handed to the adapter. After the first non-empty load a
 * thread posts a quote request every three seconds while the activity is resumed, and each finger
 * lift on the list requests the rows then on screen.
 */
package com.ez08.compass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockDetailListParser;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class MarketHotActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mOptionalGroup;
	private PullToRefreshHeader header;
	private PtrClassicFrameLayout mListViewFrame; // 头部刷新框架 
	private RecyclerView mListView;
	private MarketHotAdapter adapter;
	/**
	 * Request tag for the hot-list call; receive() parses the list and starts quote polling on
	 * this branch.
	 */
	private final int WHAT_REFRESH_VIDEO = 1000;
	/**
	 * Refilled from mTempList on each quote reply. The adapter keeps its own copy, so changes here
	 * appear only after adapter.setList.
	 */
	private ArrayList<ItemStock> mStockList = new ArrayList<ItemStock>();
	/**
	 * Working list: parse() fills it, quote replies are parsed against it, and the three request
	 * builders pick codes from it by position. It therefore has to stay in the displayed order,
	 * which is why the sort handler replaces it with the sorted list.
	 */
	private ArrayList<ItemStock> mTempList = new ArrayList<ItemStock>();
	/**
	 * Scratch list used only by mSortHandler while reordering.
	 */
	private ArrayList<ItemStock> mSortList = new ArrayList<ItemStock>();
	private boolean mIsFirstLoad = true;
	private TextView tipsView;
	private RelativeLayout tipsLayout;
	private Context mContext;
	private final int WHAT_GET_SELF_STOCK = 1002;
	/**
	 * Every quote-request builder uses this tag, so every quote reply goes through the same branch
	 * of receive().
	 */
	private final int TOUCH_TASK_STOCK = 1001;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * First visible adapter position, updated on scroll and on finger lift; 0 until then.
	 */
	private int startIndex;
	
	/**
	 * Not an index but the span from first to last visible row: rows 3 to 10 on screen give 7.
	 */
	private int endIndex;
	public  static final String ACTION_NOTIFY_REFHRESH = "im.action.message.received.stock";
	private boolean mSetPriceValue = false; // 是否按照股价涨幅排序
	private boolean onResumeSort = false;
	/**
	 * receive() handles this tag like TOUCH_TASK_STOCK but without calling adapter.setList.
	 */
	private final int AUTO_TASK_STOCK = 1003;
	/**
	 * Created in onCreate, started at most once by receive(), and interrupted in onDestroy.
	 */
	private MyThread mThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mThread = new MyThread();
		setContentView(R.layout.optionalshare_layout_search);
		mOptionalGroup = (LinearLayout) findViewById(R.id.optional_group);

		mListViewFrame = (PtrClassicFrameLayout) this.findViewById(R.id.optional_share_lv_frame);

		mListView = (RecyclerView) findViewById(R.id.optional_share_lv);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		// 摩擦系数，移动时候的阻力系数
		mListViewFrame.setResistance(1.7f);
		// 在Ratio * 刷新高度位置释放当前view
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		// 关闭时候的时间
		mListViewFrame.setDurationToClose(200);
		// 关闭header时候的时间
		mListViewFrame.setDurationToCloseHeader(1000);
		// 松手后才刷新，而不是下拉到位即刷新
		mListViewFrame.setPullToRefresh(false);
		// 刷新时保持头部显示
		mListViewFrame.setKeepHeaderWhenRefresh(true);

		// The header is both the view and a UI handler, so it receives the pull and refresh state
		// changes it animates.
		header = new PullToRefreshHeader(this);
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);
		tipsView = (TextView) findViewById(R.id.tips);
		tipsLayout = (RelativeLayout) findViewById(R.id.tips_layout);
		// Posting defers autoRefresh until onCreate has returned. By then the PtrHandler below is
		// installed and name and type have been read from the Intent, so the refresh sends a valid
		// getHotPlate request.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);

		/** 开始下拉刷新和载入更多 */
		mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
			
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// The list has no paging, so a load-more is closed at once.
				mListViewFrame.refreshComplete();
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				MyClassFragment.mIsAdding = false; 
				// With no network no reply will arrive to close the header, so it is closed here.
				if(!isNetworkAvailble()){
					mListViewFrame.refreshComplete();
					return;
				}				
				// The reply comes back to mHandler with WHAT_REFRESH_VIDEO.
				NetInterface.getHotPlate(mHandler, WHAT_REFRESH_VIDEO,type,name);				
			}
		});
		// The adapter copies mStockList, which is empty here; rows arrive later through setList.
		adapter = new MarketHotAdapter(
				MarketHotActivity.this, mStockList);
		mLinearLayoutManager = new LinearLayoutManager(this); 
		mListView.setLayoutManager(mLinearLayoutManager);
		mListView.setAdapter(adapter);

		findViewById(R.id.add_stock).setOnClickListener(this);
		
		// Keeps startIndex and endIndex current for onlyStockGet, which reads them without
		// querying the layout manager.
		mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				startIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
				endIndex = mLinearLayoutManager.findLastVisibleItemPosition() - mLinearLayoutManager.findFirstVisibleItemPosition();
			}
		});

		// Returning false leaves the gesture to the pull frame; each finger lift also requests
		// quotes for the visible rows.
		mListViewFrame.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					touckStockGet();					
					break;
				}				
				return false;
			}
		});
		// name is the title and request key. type 0 hides the tip row and skips hot-value
		// ordering. day labels the hot column. The sign of num picks the tip and the sort order,
		// and num 0 blanks every hot cell.
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		type=intent.getIntExtra("type",0);
		day=intent.getStringExtra("day");
		num=intent.getIntExtra("num",0);
		// This direct request runs in addition to the automatic refresh posted above.
		NetInterface.getHotPlate(mHandler, WHAT_REFRESH_VIDEO,type,name);	
		TextView textView = (TextView) findViewById(R.id.page_name);
		textView.setText(name);
		
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLinearLayoutManager.scrollToPositionWithOffset(0, 0);	
		// For example num -3 gives the three-day risk tip in greenColor; num 0 gives the gray
		// neutral tip.
		if(num > 0){
			tipsView.setText("所涉及的股票近" + Math.abs(num) + "日积极特征显著，请注意关注");
			tipsView.setTextColor(redColor);
		}else if(num < 0){
			tipsView.setText("所涉及的股票近" + Math.abs(num) + "日风险特征显著，请注意回避");
			tipsView.setTextColor(greenColor);
		}else{
			tipsView.setText("所涉及的股票近期热点特征不显著");
			tipsView.setTextColor(Color.GRAY);
		}
		// type 0 hides the tip row whatever num is.
		if(type==0){
			tipsLayout.setVisibility(View.GONE);
		}
		// For a negative customer level, parse() zeroes every hot value. The tip becomes a prompt
		// whose dialog records a "stock.hotwords" statistic when confirmed.
		if(CompassApp.CUSTOMER_LEVEL<0){
			tipsView.setText("点击计算热度值");
			tipsView.setTextColor(Color.BLACK);
			tipsView.setBackgroundResource(R.drawable.btn_corners_bg);
			tipsView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder   = new AlertDialog.Builder(MarketHotActivity.this);
					builder
					.setTitle("消息龙虎榜2.0")
					.setMessage("热度分析属于正式版功能，如有疑问请联系你的专属客服。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CompassApp.mgr.addStatis("stock.hotwords", "5", "", System.currentTimeMillis());
						}
					}).show();
				}
			});
		}
	}

	/**
	 * Re-enables polling and asks at once for the stored window, so quotes are fresh when the
	 * screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mOnlyRefresh = true;
		onResumeSort = true;
		onlyStockGet();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_stock :
		    Intent intentSearch = new Intent(
                    mContext,
                    SearchStockActivity.class);
    		startActivity(intentSearch);
			break;
		// The first tap from SORT_NATIVE picks the ascending mode, and later taps alternate
		// between the two modes. A tap on the other column from any mode except SORT_NATIVE starts
		// that column's non-inverted mode.
		case R.id.stock_list_prate_layout :
			if(mNativeSort == SORT_NATIVE){
				mNativeSort = SORT_RANGE;
			}else if(mNativeSort == SORT_RANGE){
				mNativeSort = SORT_RANGE_INVERTED;
			}else{
				mNativeSort = SORT_RANGE;
			}
			setRangeImg();
			break;
			
		case R.id.stock_list_price_layout :
			if(mNativeSort == SORT_NATIVE){
				mNativeSort = SORT_CHANGE;
			}else if(mNativeSort == SORT_CHANGE){
				mNativeSort = SORT_CHANGE_INVERTED;
			}else{
				mNativeSort = SORT_CHANGE;
			}
			setRangeImg();
		break;
		default :
			break;
		}

	}
	
	@Override
	public void onPause() {
		// MyThread keeps looping while paused but posts nothing while this is false.
		mOnlyRefresh = false;
		super.onPause();
	}


	@Override
	public void onDestroy() {
		// The interrupt makes the thread's sleep throw, which ends run().
		mThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Polling gate read by MyThread on every cycle; onResume and onPause set it.
	 */
	private boolean mOnlyRefresh = true;
	/**
	 * Always requests the four index codes first, then the rows in the visible window. With
	 * startIndex 5 and endIndex 4, i runs from 5 to 9, so the string ends with
	 * ",code5,code6,code7,code8,code9". When the list is no longer than the window, every row is sent.
	 */
	private void touckStockGet(){
		String code = "SHHQ000001,SZHQ399001,SZHQ399006,SZHQ399005";
		onlyList.clear();
		int first = mLinearLayoutManager.findFirstVisibleItemPosition();
		// NO_POSITION means no rows are laid out, and then the previous window is kept.
		if(first != RecyclerView.NO_POSITION){
			startIndex = first;
			endIndex = mLinearLayoutManager.findLastVisibleItemPosition() - first;
		}
		try{
			// The size check ensures index startIndex+endIndex exists. For example, 20 rows with
			// start 5 and span 4 send rows 5 to 9.
			if(mTempList.size() > startIndex+endIndex){
				for(int i = startIndex;i <= startIndex+endIndex;i++){
					onlyList.add(mTempList.get(i));
				}
			}else{
				onlyList.addAll(mTempList);
			}
			// The codes are built in a local and assigned only at the end, so if anything throws,
			// the request still goes out with just the four index codes.
			String codes = code;
			if(onlyList.size() != 0){
				codes += ",";
			}
			// Commas go only between codes, so there is no trailing separator.
			for(int k = 0;k < onlyList.size();k++){
				codes += onlyList.get(k).getCode().toUpperCase();
				if(k != onlyList.size()-1){
					codes += ",";
				}
			} 	
			code = codes;
		}catch(Exception e){ 
			e.printStackTrace();
		}

		NetInterface.getStockBrief(mHandler, TOUCH_TASK_STOCK, code);
	}
	
	private void onlyStockGet(){
		String code = "SHHQ000001,SZHQ399001,SZHQ399006,SZHQ399005";
		onlyStockGetButton = false;
		onlyList.clear();
		try{
			// start+end-1+3 equals start+end+2. With start 5 and span 4 this sends rows 5 to 10,
			// the visible rows plus the next one, when the list has more than 11 rows; otherwise
			// it sends every row.
			if(mTempList.size() > startIndex+endIndex-1+3){
				for(int i = startIndex;i < startIndex+endIndex-1+3;i++){
					if(mTempList.size() > i){
						onlyList.add(mTempList.get(i));
					}
				}
			}else{
				onlyList.addAll(mTempList);
			}
			String codes = code;
			if(onlyList.size() != 0){
				codes += ",";
			}
			for(int k = 0;k < onlyList.size();k++){
				codes += onlyList.get(k).getCode().toUpperCase();
				if(k != onlyList.size()-1){
					codes += ",";
				}
			} 	
			code = codes;
		}catch(Exception e){ 
			e.printStackTrace();
		}		
		NetInterface.getStockBrief(mHandler, TOUCH_TASK_STOCK, code);
	}

	private void autoStockGet(){
		String code = "SHHQ000001,SZHQ399001,SZHQ399006,SZHQ399005";
		onlyStockGetButton = false;
		onlyList.clear();
		try{
			// Used after each hot-list load, where the stored window may not fit the new list.
			// Exactly 12 rows takes the else branch with the same result.
			if(mTempList.size() > 12){
				for(int i = 0;i < 12;i++){
					onlyList.add(mTempList.get(i));
				}
			}else{
				onlyList.addAll(mTempList);
			}
			String codes = code;
			if(onlyList.size() != 0){
				codes += ",";
			}
			for(int k = 0;k < onlyList.size();k++){
				codes += onlyList.get(k).getCode().toUpperCase();
				if(k != onlyList.size()-1){
					codes += ",";
				}
			} 	
			code = codes;
		}catch(Exception e){ 
			e.printStackTrace();
		}		
		NetInterface.getStockBrief(mHandler, TOUCH_TASK_STOCK, code);
	}
	
	/**
	 * Posting through mSortHandler runs onlyStockGet on the thread that created that handler, so
	 * the list reads and the request happen there rather than on this thread.
	 */
	class MyThread extends Thread{
		 @Override
		 public void run() {
			  super.run();
			  while(true){
				  try {
					  sleep(3000);
				  } catch (InterruptedException e) {
					  return;
				  }
				  if(mOnlyRefresh){
					  mSortHandler.post(new Runnable() {
						  @Override
						  public void run() {
							  onlyStockGet();
						  }
					  });
				  }
			  }
		}
	}
	
	/**
	 * A Thread may be started only once, and a second start throws IllegalThreadStateException.
	 * This flag limits the start to the first non-empty hot-list reply.
	 */
	private boolean loadData = true;
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean sucess, Intent intent) {
			int errorCode = intent.getIntExtra("errcode", 0);
			String errMsg = intent.getStringExtra("msg");
			// A re-login reply stops here before any tag is processed: a finish broadcast is sent,
			// then LoginActivity opens.
			if (errorCode == -1 && TextUtils.equals(errMsg, "请重新登录")) {
				Intent reLogIntent = new Intent();
				reLogIntent.setAction("com.compass.finish");
				mContext.sendBroadcast(reLogIntent);
				Intent intent2 = new Intent(mContext,
						LoginActivity.class);
				startActivity(intent2);
				return;
			}

			switch (what) {
				case WHAT_REFRESH_VIDEO:
					// parse() appends rows, so the old ones are cleared first.
					mTempList.clear();
					String result = intent.getStringExtra("list");
					parse(result);
					// On an empty list the header closes and only the index quotes are requested;
					// polling does not start.
					if (mTempList.isEmpty()) {
						mListViewFrame.refreshComplete();
						adapter.notifyDataSetChanged();
						autoStockGet();
					} else {	
						mListViewFrame.refreshComplete();
						autoStockGet();
						
						if(loadData){
							loadData = false;
							mThread.start();
						}
					}
					break;
				case TOUCH_TASK_STOCK :
					mListViewFrame.refreshComplete();
					// The parser works on the reply with mTempList. mTempList is then copied into
					// mStockList and the adapter, so rows show in mTempList's order.
					StockDetailListParser onlyParser = new StockDetailListParser(
							mTempList);
					onlyParser.parserResult(intent);
					mStockList.clear();
					mStockList.addAll(mTempList);
					adapter.setList(mStockList);
					mListViewFrame.refreshComplete();
					adapter.notifyDataSetChanged();
					break;
				case AUTO_TASK_STOCK :
					// Same as the branch above, except the adapter's own copy is not replaced.
					StockDetailListParser parser1 = new StockDetailListParser(
							mTempList);
					parser1.parserResult(intent);
					mStockList.clear();
					mStockList.addAll(mTempList);
					mListViewFrame.refreshComplete();
					adapter.notifyDataSetChanged();
					break;
			}
		}

		@Override
		public void timeout(int what) {
			// Closing the header on timeout or lost connection keeps the refresh spinner from
			// staying open.
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}

		@Override
		public void netConnectLost(int what) {
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}
	};
	
	@Override
	public boolean isNetworkAvailble() {

		ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(mContext, "没有可用网络", 0).show();
		}
		return false;
	}


	private String name;
	private int type;
	String day;
	int num;
	/**
	 * Keeps its own copy, arr, filled by the constructor and by setList. Binding and the row click
	 * read only arr, not the activity's lists.
	 */
	class MarketHotAdapter extends
			RecyclerView.Adapter<MarketHotAdapter.MarketHotHolder> {
		ArrayList<ItemStock> arr = new ArrayList<ItemStock>();

		private LayoutInflater inflater;
		public MarketHotAdapter(Context contenxt, ArrayList<ItemStock> list) {
			inflater = LayoutInflater.from(contenxt);
			arr.addAll(list);
		}
		
		public void setList(ArrayList<ItemStock> list) {
			arr.clear();
			arr.addAll(list);
		}

		@Override
		public MarketHotHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return new MarketHotHolder(LayoutInflater.from(MarketHotActivity.this).inflate(
	                      R.layout.market_list_layout_hot, parent, false));
		}

		@Override
		public void onBindViewHolder(MarketHotHolder holder, final int position) {
			ItemStock stock = arr.get(position);
			holder.stockName.setText(stock.getName());
			// Drops the first four characters, the market prefix, so "SHHQ000001" shows as
			// "000001".
			holder.stockCode.setText(stock.getCode().substring(4));
			// A non-zero getIsLongPrice gives three decimals, otherwise two.
			int scale = stock.getIsLongPrice();
			int prec = 2;
			if (scale == 0) {
				prec = 2;
			} else {
				prec = 3;
			}
			String value = UtilTools.getFormatNum(stock.getValue(), prec);

			holder.stockValue.setText(value);
			holder.stockValue.setTextColor(textContentColor);
			
			// num 0 or a zero hot value blanks the hot cell. Otherwise hotFlag 1 is red, -1 is
			// green, and any other flag gray with the day label hidden.
			if(num==0){
				holder.stockHotValue.setText("— —");
				holder.stockHotValue.setTextColor(shadow0Color);
				holder.stockHotDay.setVisibility(View.GONE);
			}else if (stock.hotValue==0) {
				holder.stockHotValue.setText("— —");
				holder.stockHotValue.setTextColor(shadow0Color);
				holder.stockHotDay.setVisibility(View.GONE);
			} else {
				holder.stockHotValue.setText(UtilTools.format2Num((float)(stock.hotValue)));
				holder.stockHotDay.setText(day);
				holder.stockHotDay.setVisibility(View.VISIBLE);
				if (stock.hotFlag == 1) {
					holder.stockHotDay.setTextColor(redColor);
					holder.stockHotValue.setTextColor(redColor);
				} else if (stock.hotFlag == -1) {
					holder.stockHotDay.setTextColor(greenColor);
					holder.stockHotValue.setTextColor(greenColor);
				} else {
					holder.stockHotDay.setVisibility(View.GONE);
					holder.stockHotValue.setTextColor(shadow0Color);
				}
			}

			// An empty increase is treated as "0.0000" and written back into the item.
			if(TextUtils.isEmpty(stock.getIncrease())){
				stock.setIncrease("0.0000");
			}
			// The increase is a fraction, so "0.0123" becomes 1.23. Positive values get red and a
			// "+", zero gets gray, and negative values get green.
			float increase = UtilTools.getRoundingNum(
					Float.parseFloat(stock.getIncrease()) * 100, 2);
			String increaseValue = UtilTools.getFormatNum(increase + "", 2,
					true);

			if (increase > 0) {
				holder.stockValue.setTextColor(redColor);
				holder.changeValue.setTextColor(redColor);
				increaseValue = "+" + increaseValue + "%";
			} else if (increase == 0) {
				increaseValue = increaseValue + "%";
				holder.stockValue.setTextColor(shadow0Color);
				holder.changeValue.setTextColor(shadow0Color);
			} else {
				increaseValue = increaseValue + "%";
				holder.changeValue.setTextColor(greenColor);
				holder.stockValue.setTextColor(greenColor);
			}

			// Left-pads to at least seven characters so the column aligns; "+1.23%" (six
			// characters) gets one space.
			while (true) {
				if (increaseValue.length() < 7) {
					increaseValue = " " + increaseValue;
				} else {
					break;
				}
			}

			if(mSetPriceValue){
				holder.changeValue.setText(stock.getIncresePrice()+"  ");				
			}else{
				holder.changeValue.setText(increaseValue);			
			}
			// When isInTotalTrade() returns true, both values are blanked. Otherwise they are
			// blanked only if the amount or price is empty or a zero string.
			if(TimeTool.isInTotalTrade()){
				holder.changeValue.setText("— —");	
				holder.stockValue.setText("— —");
				holder.changeValue.setTextColor(shadow0Color);	
				holder.stockValue.setTextColor(shadow0Color);
			}else{
				if (TextUtils.isEmpty(stock.getAmount())||"0".equalsIgnoreCase(stock.getAmount())||"0.0".equalsIgnoreCase(stock.getAmount())||"0.00".equalsIgnoreCase(stock.getAmount())||TextUtils.isEmpty(stock.getValue())||"0".equalsIgnoreCase(stock.getValue())||"0.0".equalsIgnoreCase(stock.getValue())||"0.00".equalsIgnoreCase(stock.getValue())){
					holder.changeValue.setText("— —");	
					holder.stockValue.setText("— —");
					holder.changeValue.setTextColor(shadow0Color);	
					holder.stockValue.setTextColor(shadow0Color);
				}
			}

			String tradeState=stock.getValue();
			// Runs last, so it overrides the above: any state other than 0 or 2, or a price of
			// "0.00" or "0.000", blanks both values.
			if((stock.getState() != 0&&stock.getState() != 2)||"0.00".equals(tradeState)||"0.000".equals(tradeState)){
				holder.changeValue.setText("— —");	
				holder.stockValue.setText("— —");
				holder.changeValue.setTextColor(shadow0Color);	
				holder.stockValue.setTextColor(shadow0Color);
			}
			
			
			// The position is fixed at bind time. The click leaves one entry in
			// CompassApp.mStockList, holding the clicked code and every code in arr order, before
			// the detail screen opens.
			holder.market_hot_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					CompassApp.mStockList.clear();
					String stockCode = arr.get(position).getCode();
					StockCodeEntity enyity = new StockCodeEntity();
					enyity.code = stockCode;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < arr.size(); i++) {
						list.add(arr.get(i).getCode());
					}
					enyity.codes = list;
					CompassApp.mStockList.add(enyity);
					Intent intent = new Intent(mContext,
							StockVertcialTabActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return arr.size();
		}

		public class MarketHotHolder extends RecyclerView.ViewHolder {
			public TextView stockName;
			public TextView stockCode;
			public TextView stockValue;
			public TextView changeValue;
			public LinearLayout market_hot_item;
			public TextView stockHotValue;
			public TextView stockHotDay;

			public MarketHotHolder(View itemView) { 
				super(itemView);
				stockName = (TextView) itemView.findViewById(R.id.stock_top_name);
				stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);
				stockValue = (TextView) itemView.findViewById(R.id.stock_top_value);
				changeValue = (TextView) itemView
						.findViewById(R.id.stock_top_increase);
				market_hot_item = (LinearLayout) itemView.findViewById(R.id.market_hot_item);
				stockHotValue = (TextView) itemView.findViewById(R.id.stock_hot_value);
				stockHotDay = (TextView) itemView.findViewById(R.id.stock_hot_day);
			}
		}
	}

	/**
	 * onClick cycles mNativeSort through these values.
	 */
	private static final int SORT_NATIVE = -1;
	private static final int SORT_RANGE = 0;
	private static final int SORT_RANGE_INVERTED = 1;
	private static final int SORT_CHANGE = 4;
	private static final int SORT_CHANGE_INVERTED = 5;

	/**
	 * Scratch list rebuilt by each quote-request builder.
	 */
	private List<ItemStock> onlyList = new ArrayList<ItemStock>();
	private int mNativeSort = SORT_NATIVE;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the activity.
	 * MyThread posts through it, and messages 1 to 4 re-sort mStockList.
	 */
	private Handler mSortHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 按涨幅升序

				mSortList.clear();
				mSortList.addAll(mStockList);
				// Pairwise swap sort: each later row that compares smaller is swapped into slot i.
				// Increases 0.02, -0.01, 0.05 end as -0.01, 0.02, 0.05.
				for (int i = 0; i < mSortList.size() - 1; i++) {

					for (int k = i + 1; k < mSortList.size(); k++) {
						if(mSetPriceValue){
							if (Float.parseFloat(mSortList.get(i).getIncresePrice()) > Float
									.parseFloat(mSortList.get(k).getIncresePrice())) {

								ItemStock temp = mSortList.get(i);
								ItemStock temp1 = mSortList.get(k);
								mSortList.set(i, temp1);
								mSortList.set(k, temp);
							}
						}else{
							if (Float.parseFloat(mSortList.get(i).getIncrease()) > Float
									.parseFloat(mSortList.get(k).getIncrease())) {

								ItemStock temp = mSortList.get(i);
								ItemStock temp1 = mSortList.get(k);
								mSortList.set(i, temp1);
								mSortList.set(k, temp);
							}
						}
					}
				}
				// Inactive rows are pushed to the end, then mTempList takes the new order so later
				// quote requests pick codes by what is displayed.
				sort(mSortList);
				
				mTempList.clear();
				mTempList.addAll(mSortList);
				adapter.setList(mSortList);
				adapter.notifyDataSetChanged();
				break;

			case 3:// 按涨幅降序

				mSortList.clear();
				mSortList.addAll(mStockList);
				for (int i = 0; i < mSortList.size() - 1; i++) {

					for (int k = i + 1; k < mSortList.size(); k++) {
						if(mSetPriceValue){
							if (Float.parseFloat(mSortList.get(i).getIncresePrice()) < Float
									.parseFloat(mSortList.get(k).getIncresePrice())) {

								ItemStock temp = mSortList.get(i);
								ItemStock temp1 = mSortList.get(k);
								mSortList.set(i, temp1);
								mSortList.set(k, temp);
							}
						}else{
							// A pair whose increase fails to parse is left unswapped.
							try{
								if (Float.parseFloat(mSortList.get(i).getIncrease()) < Float
									.parseFloat(mSortList.get(k).getIncrease())) {

								ItemStock temp = mSortList.get(i);
								ItemStock temp1 = mSortList.get(k);
								mSortList.set(i, temp1);
								mSortList.set(k, temp);
								}
							}catch(Exception e){
								
							}
							
						}
					}
				}

				sort(mSortList);
				
				mTempList.clear();
				mTempList.addAll(mSortList);
				adapter.setList(mSortList);
				adapter.notifyDataSetChanged();
				
				break;
				
			case 1:// 按股价降序
				mSortList.clear();
				mSortList.addAll(mStockList);
				for (int i = 0; i < mSortList.size() - 1; i++) {

					for (int k = i + 1; k < mSortList.size(); k++) {
						
						// A pair with an empty price is left unswapped, so such rows keep their
						// place relative to that pair.
						if(TextUtils.isEmpty(mSortList.get(i).getValue()) || TextUtils.isEmpty(mSortList.get(k).getValue())){
							continue;
						}
						if (Float.parseFloat(mSortList.get(i).getValue()) < Float
								.parseFloat(mSortList.get(k).getValue())) {

							ItemStock temp = mSortList.get(i);
							ItemStock temp1 = mSortList.get(k);
							mSortList.set(i, temp1);
							mSortList.set(k, temp);
						}
						
					}
				}
				sort(mSortList);
				
				mTempList.clear();
				mTempList.addAll(mSortList);
				adapter.setList(mSortList);
				adapter.notifyDataSetChanged();
				break;
				
			case 2:// 按股价升序
				mSortList.clear();
				mSortList.addAll(mStockList);
				for (int i = 0; i < mSortList.size() - 1; i++) {

					for (int k = i + 1; k < mSortList.size(); k++) {
						
						if(TextUtils.isEmpty(mSortList.get(i).getValue()) || TextUtils.isEmpty(mSortList.get(k).getValue())){
							continue;
						}
						if (Float.parseFloat(mSortList.get(i).getValue()) > Float
								.parseFloat(mSortList.get(k).getValue())) {

							ItemStock temp = mSortList.get(i);
							ItemStock temp1 = mSortList.get(k);
							mSortList.set(i, temp1);
							mSortList.set(k, temp);
						}
					}
				}

				sort(mSortList);
				
				mTempList.clear();
				mTempList.addAll(mSortList);
				adapter.setList(mSortList);
				adapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
			// 滚到顶部
			mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
		}
	};
	
	private boolean onlyStockGetButton = true;
	
	private void setRangeImg(){
		
	}
	
	/**
	 * Rows with a zero hot value go last, the rest by descending hot value: 3, 0, 5 becomes 5, 3,
	 * 0. Collections.sort is stable, so ties keep the server order.
	 */
	public static class OrderComparator implements Comparator<ItemStock> {

		@Override
		public int compare(ItemStock lhs, ItemStock rhs) {
			if(lhs.hotValue==0&&rhs.hotValue==0){
				return 0;
			}else if (lhs.hotValue==0) {
				return 1;
			}else if (rhs.hotValue==0) {
				return -1;
			}else {
				if(lhs.hotValue>rhs.hotValue){
					return -1;
				}else if(lhs.hotValue<rhs.hotValue){
					return 1;
				}else {
					return 0;
				}
			}
		}
	}
	
	/**
	 * Rows with a zero hot value go last, the rest by ascending hot value: 3, 0, 5 becomes 3, 5,
	 * 0.
	 */
	public static class DescendingComparator implements Comparator<ItemStock> {

		@Override
		public int compare(ItemStock lhs, ItemStock rhs) {
			if(lhs.hotValue==0&&rhs.hotValue==0){
				return 0;
			}else if (lhs.hotValue==0) {
				return 1;
			}else if (rhs.hotValue==0) {
				return -1;
			}else {
				if(lhs.hotValue>rhs.hotValue){
					return 1;
				}else if(lhs.hotValue<rhs.hotValue){
					return -1;
				}else {
					return 0;
				}
			}
		}
	}
	
	// 把价格（非交易时段还有成交额）为空或为0、以及状态为1或3的股票移到列表末尾
	private void sort(List<ItemStock> list){
		// The first loop counts matching rows, and each pass then moves matching rows to the end.
		// Removing at k shifts the next row into k, which k++ then skips, and moved rows are met
		// again at the tail. The pass is therefore repeated count times. Rows that never match
		// keep their relative order.
		if(TimeTool.isInTotalTrade()){
			
			int count = 0;
			for(int i = 0;i < list.size();i++){
				if(TextUtils.isEmpty(list.get(i).getValue())||
						"0".equalsIgnoreCase(list.get(i).getValue())||
						"0.0".equalsIgnoreCase(list.get(i).getValue())||
						"0.00".equalsIgnoreCase(list.get(i).getValue())||
						list.get(i).getState() == 1||
						list.get(i).getState() == 3){
					count += 1;
				}
			}
			
			for(int j = 0;j < count;j++){
				for(int k = 0;k < list.size();k++){
					if(TextUtils.isEmpty(list.get(k).getValue())||
							"0".equalsIgnoreCase(list.get(k).getValue())||
							"0.0".equalsIgnoreCase(list.get(k).getValue())||
							"0.00".equalsIgnoreCase(list.get(k).getValue())||
							list.get(k).getState() == 1||
							list.get(k).getState() == 3){
						ItemStock stock = list.get(k);
						list.remove(k);
						list.add(stock);
					}
				}
			}
		}else{
			int count = 0;
			 
			for(int i = 0;i < list.size();i++){
				if(TextUtils.isEmpty(list.get(i).getAmount()) ||
						"0".equalsIgnoreCase(list.get(i).getAmount())||
						"0.0".equalsIgnoreCase(list.get(i).getAmount())||
						"0.00".equalsIgnoreCase(list.get(i).getAmount())||
						TextUtils.isEmpty(list.get(i).getValue())||
						"0".equalsIgnoreCase(list.get(i).getValue())||
						"0.0".equalsIgnoreCase(list.get(i).getValue())||
						"0.00".equalsIgnoreCase(list.get(i).getValue())||
						list.get(i).getState() == 1||
						list.get(i).getState() == 3){
					count += 1;
				}
			}
			
			for(int j = 0;j < count;j++){
				for(int k = 0;k < list.size();k++){
					if(TextUtils.isEmpty(list.get(k).getAmount()) ||
							"0".equalsIgnoreCase(list.get(k).getAmount())||
							"0.0".equalsIgnoreCase(list.get(k).getAmount())||
							"0.00".equalsIgnoreCase(list.get(k).getAmount())||
							TextUtils.isEmpty(list.get(k).getValue())||
							"0".equalsIgnoreCase(list.get(k).getValue())||
							"0.0".equalsIgnoreCase(list.get(k).getValue())||
							"0.00".equalsIgnoreCase(list.get(k).getValue())||
							list.get(k).getState() == 1||
							list.get(k).getState() == 3){
						ItemStock stock = list.get(k);
						list.remove(k);
						list.add(stock);
					}
				}
			}
		}	
	}
	
	public void parse(String string){
		if(string!=null){
			try {
				// The reply is URL-encoded JSON and must decode to an array of exactly two
				// elements; any other length adds nothing.
				String result=URLDecoder.decode(string, "UTF-8");
	    		JSONArray array=new JSONArray(result);
	    		if (array.length() == 2) {
	    			// 第二项为股票列表，每项中[1]为代码，[3]为热度标志，[4]为热度值
	    			JSONArray stocks=array.getJSONArray(1);
		    		for (int j = 0; j < stocks.length(); j++) {
		    			if (stocks.get(j) instanceof JSONArray) {
							JSONArray array2=stocks.getJSONArray(j);
							ItemStock stock=new ItemStock();
							// Rows that are not arrays, or that have fewer than five entries, are
							// skipped.
							if(array2!=null&&array2.length()>4){
								stock.setCode(array2.optString(1));
								stock.hotFlag=array2.optInt(3, 0);
								// A negative level zeroes every hot value, so every hot cell shows
								// "— —" and the comparators treat all rows as equal.
								if (CompassApp.CUSTOMER_LEVEL<0) {
									stock.hotValue=0;
								}else {
									stock.hotValue=array2.optDouble(4, 0);
								}
								mTempList.add(stock);
							} 
		    			}
					}
	    		}
				// Ordering is applied only for a non-zero type and a non-negative level; num 0
				// keeps the server order.
				if( type!=0&&CompassApp.CUSTOMER_LEVEL >= 0){
					if(num>0){
						Collections.sort(mTempList, new OrderComparator());  
					}else if(num<0){
						Collections.sort(mTempList, new DescendingComparator());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any decoding or JSON failure clears the list, so a partly parsed list is never
				// shown.
				mTempList.clear();
			}
		}
	}
	
}
