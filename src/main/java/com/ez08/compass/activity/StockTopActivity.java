/*
 * Shows one board's stocks as a sortable or ranked list, loading them in two steps: a sorted list
 * of codes from getSortStockList, then brief quotes for those codes from getStockBrief. Every
 * reply arrives in mHandler and is routed by its "what" constant. A pull-down reloads from
 * startindex, and a pull-up appends from the current list size. A background thread, and each
 * finger release, re-requests the rows starting at the first visible one under the TIMER tag.
 * Parsed quotes are merged into stocklistAll by secucode and copied into the adapter, which
 * formats each row and opens a detail screen on tap.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class StockTopActivity extends BaseActivity implements View.OnClickListener {

	

	
	/**
	 * Board type from the intent's SimpleEntity; it is sent unchanged, together with boardcode and
	 * sorttype, in every sort-list request.
	 */
	private int type = 0;
	
	private String boardcode = "";
	
	/**
	 * Server-side sort order. It is separate from mNativeSort, which only changes the header arrow
	 * icons and never reorders rows.
	 */
	private int sorttype = 0;
	
	
	//分页起始位置
	private int startindex = 0;
	
	//请求的个数
	private int num = 20;
	
	/**
	 * Row count requested when a finger lifts off the list, so a touch refresh asks for 15 rows
	 * where the timer and pull requests ask for num (20).
	 */
	private int touch = 15;
	
	private Button add_stock;
	
	private PullToRefreshHeader header;
	
	/**
	 * Master list in server order. Rows are first code-only placeholders and are replaced by
	 * parsed quote entities when a brief reply arrives.
	 */
	private ArrayList<StockMarketEntity> stocklistAll;
	
	/**
	 * Scratch list of the quotes parsed from one brief reply; both detail cases clear it before
	 * parsing.
	 */
	private ArrayList<StockMarketEntity> stocklistTmp;
	
	private Context mContext;
	
	
	 /**
	  * LIST and TIMER replies trigger a brief request tagged DETAIL, while MORE replies trigger
	  * one tagged DETAIL_MORE.
	  */
	 private final int WHAT_REFRESH_STOCK_LIST = 1000; // 排序-观察等
	    private final int WHAT_REFRESH_STOCK_MORE = 1002; // 排序-更多
	    private final int WHAT_REFRESH_STOCK_DETAIL = 1001; //详情
	    private final int WHAT_REFRESH_STOCK_DETAIL_MORE = 1003; //详情-更多
	    private final int WHAT_REFRESH_STOCK_TIMER = 1004; //  定时器时排序-观察等
	
	
	
	private PtrClassicFrameLayout mListViewFrame;
	
    private RecyclerView mListView;
    private StockAdapter mAdapter;
    
    
    private ImageView mPriceImg;
    private LinearLayout mPriceImgLayout;
    private ImageView mRateImg;
    private LinearLayout mRateImgLayout;
    
    /**
     * False between ACTION_DOWN and ACTION_UP on the frame. Quotes that arrive during a touch
     * still update the data, but they skip notifyDataSetChanged.
     */
    private boolean mCanNotify = true;

    
    /**
     * Cleared in onPause so that the timer thread sends no requests while the screen is not in
     * front.
     */
    private boolean isOnresume = true;
    private MyThread mThread ; 
    
    //首次加载列表时启动刷新线程
    private boolean loadData = true;
    
    
    private LinearLayoutManager mLinearLayoutManager;


    
	/**
	 * The intent must carry a SimpleEntity under "seri"; its type, boardcode and sorttype fix
	 * every later request.
	 */
	@TargetApi(23)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mThread = new MyThread();
		setContentView(R.layout.stock_top_layout);
		stocklistAll = new ArrayList<StockMarketEntity>();
		stocklistTmp= new ArrayList<StockMarketEntity>();	
		Intent intent = getIntent();
		SimpleEntity classInfo = (SimpleEntity) intent
				.getSerializableExtra("seri");
		type = classInfo.getType();
		boardcode = classInfo.getBoardcode();
		sorttype = classInfo.getSorttype();
		findViewById(R.id.edit_list).setOnClickListener(this);
		((TextView)findViewById(R.id.txt_class)).setText(classInfo.getTitleName());
		mPriceImg = (ImageView) findViewById(R.id.stock_list_price);
        mRateImg = (ImageView) findViewById(R.id.stock_list_prate);
		// When the "sort" extra is false, the screen runs in ranking mode: the sort arrows are
		// hidden, a 排名 column is shown, and mHasTop makes each row print position+1.
		boolean b = intent.getBooleanExtra("sort", true);
		if (!b) {
			
			mHasTop = true;
			mPriceImg.setVisibility(View.GONE);
			mRateImg.setVisibility(View.GONE);
			findViewById(R.id.stock_list_top_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.stock_list_top)).setText("排名");
		}else{
			findViewById(R.id.stock_list_top_layout).setVisibility(View.GONE);
		}
		
		mRateImgLayout = (LinearLayout) findViewById(R.id.stock_list_prate_layout);
        mPriceImgLayout = (LinearLayout) findViewById(R.id.stock_list_price_layout);
        mPriceImgLayout.setOnClickListener(this);
        mRateImgLayout.setOnClickListener(this);
		
		add_stock = (Button) findViewById(R.id.add_stock);
		add_stock.setOnClickListener(this);

		mListView = (RecyclerView) findViewById(R.id.personal_stock_lv);
		mListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.personal_stock_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
		// With pull-to-refresh off, the refresh starts on release after the pull passes 1.2 times
		// the header height; the header stays visible until refreshComplete.
		mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);

		header = new PullToRefreshHeader(this);
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);

		// Posting delays autoRefresh until the frame is attached, so the header shows and
		// onRefreshBegin sends a LIST request.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);

		mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				if(stocklistAll.size() < 10){
					mListViewFrame.refreshComplete();
					return;
					
				}
				NetInterface.getSortStockList(mHandler,
						WHAT_REFRESH_STOCK_MORE, sorttype, type, boardcode,
						stocklistAll.size(), num);

			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				MyClassFragment.mIsAdding = false;

				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				NetInterface.getSortStockList(mHandler,
						WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode,
						startindex, num);
				
			}
		});
		mAdapter = new StockAdapter();
		mLinearLayoutManager = new LinearLayoutManager(this); 
		// 创建默认的线性LayoutManager  
		mListView.setLayoutManager(mLinearLayoutManager);
		
		// Keeps startindex on the first visible position, so refresh, timer and touch requests all
		// follow the rows on screen.
		mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				 startindex = mLinearLayoutManager.findFirstVisibleItemPosition();
				    
			}
		});
		
		
		
		
		mListView.setAdapter(mAdapter);
		
		// Returning false leaves the event to the frame, so pulling still works while this
		// listener pauses redraws on down and asks for fresh rows on up.
		mListViewFrame.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					mCanNotify = true;
					Log.e("", "startindextttttttttttttttttt="+startindex);
					NetInterface.getSortStockList(mHandler,
							WHAT_REFRESH_STOCK_TIMER, sorttype, type, boardcode,
							startindex, touch);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					mCanNotify = false;
				}
				return false;
			}
		});
		
		setRangeImg();
		NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, sorttype, type, boardcode, startindex, num);
	}
	
	/**
	 * Resets both arrows to neutral, then marks one: 0 and 1 set the rate arrow up and down, and 4
	 * and 5 set the price arrow up and down. The value -1 leaves both neutral.
	 */
	private void setRangeImg() {
        mPriceImg.setBackgroundResource(R.drawable.option_vertal_img);
        mRateImg.setBackgroundResource(R.drawable.option_vertal_img);
        switch (mNativeSort) {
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
    }

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_stock:
				Intent in = new Intent(mContext,SearchStockActivity.class);
				startActivity(in);
				
			break;
		case R.id.edit_list:
			finish();
			break;
		
		case R.id.stock_list_prate_layout:
            // The rate header goes from -1, or from any price state, to 0, then alternates 0→1→0.
            // The price header in the next case works the same way with 4 and 5, so tapping it
            // while on 1 gives 4.
            if (mNativeSort == -1) {
                mNativeSort = 0;
            } else {
                if (mNativeSort == 0) {
                    mNativeSort = 1;
                } else {
                    mNativeSort = 0;
                }
            }
            setRangeImg();
            break;
        case R.id.stock_list_price_layout:
            if (mNativeSort == -1) {
                mNativeSort = 4;
            } else {
                if (mNativeSort == 4) {
                    mNativeSort = 5;
                } else {
                    mNativeSort = 4;
                }
            }
            setRangeImg();
            break;
			
		default:
			break;
		}
	}
	
	private String REQUESTURL = "http://quotes.example/stock/s.php?code=";

	
	/**
	 * Handles every network reply for this screen; a lost connection or a timeout only closes the
	 * refresh header.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void netConnectLost(int code) {
			super.netConnectLost(code);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void timeout(int what) {
			super.timeout(what);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void receive(int what, boolean suc, Intent data) {

			int errcode = data.getIntExtra("errcode", 0);
			String msg = data.getStringExtra("msg");
			String codes = "";
			// A -1 errcode with the 请重新登录 message broadcasts com.compass.finish and opens
			// LoginActivity instead of handling the reply.
			if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
				Intent loginout = new Intent();
				loginout.setAction("com.compass.finish");
				mContext.sendBroadcast(loginout);
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				return;
			}
			switch (what) {
			case WHAT_REFRESH_STOCK_LIST:
				// Rebuilds the list from scratch as code-only placeholders. The codes are joined
				// with commas, for example "A,B,C", for the brief request. An empty reply closes
				// the header and leaves the list cleared, but the adapter keeps its old rows.
				stocklistAll.clear();
				String[] list = data.getStringArrayExtra("list");
				if(list == null || list.length == 0){
					mListViewFrame.refreshComplete();
				}
				if (list != null && list.length > 0) {
					for (int i = 0; i < list.length; i++) {
						StockMarketEntity entity = new StockMarketEntity();
						entity.setSecucode(StockUtils.getStockCode(list[i]));
						stocklistAll.add(entity);
					}
				
					for (int i = 0; i < list.length; i++) {
						codes += StockUtils.getStockCode(list[i]);
						if(i != list.length-1)
							codes += ",";
					}
					// A Thread can be started only once, so loadData makes sure the first
					// non-empty list starts mThread and later lists do not.
					if(loadData){
						loadData = false;
						mThread.start();
					}
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, codes);
				}
				break;
			// Parses each message and drops any null results. Each quote replaces every row with
			// an equal secucode, and rows without a matching quote stay placeholders. The whole
			// list is then copied into the adapter, and it is redrawn only when no finger is down.
			case WHAT_REFRESH_STOCK_DETAIL:
				stocklistTmp.clear();
				mListViewFrame.refreshComplete();
				EzValue evalue = IntentTools.safeGetEzValueFromIntent(data, "list");

				if (evalue != null) {
					EzMessage[] msgs = evalue.getMessages();
					if (msgs != null) {
						StockMarketParser parser = new StockMarketParser();
						for (int i = 0; i < msgs.length; i++) {
							StockMarketEntity entity = parser
									.parse(msgs[i]);
							if(entity != null)
							stocklistTmp.add(entity);
						}
					}
					for(int i = 0;i<stocklistTmp.size();i++){
						String secucode = stocklistTmp.get(i).getSecucode();
						for(int j = 0 ; j < stocklistAll.size();j++){
							if(stocklistAll.get(j).getSecucode().equals(secucode))
								stocklistAll.set(j, stocklistTmp.get(i));
						}
					}

					mAdapter.setData(stocklistAll);
					if(mCanNotify)
						mAdapter.notifyDataSetChanged();
				}
				break;
			// Appends placeholders for the new page and scrolls to the first of them. For example,
			// 20 rows plus 20 new ones gives stocklistAll.size()-20 = 20.
			case WHAT_REFRESH_STOCK_MORE:
				String[] morelist = data.getStringArrayExtra("list");
				if (morelist == null || morelist.length == 0)
					mListViewFrame.refreshComplete();
				if (morelist != null && morelist.length > 0) {
					for (int i = 0; i < morelist.length; i++) {
						StockMarketEntity entity = new StockMarketEntity();
						entity.setSecucode(StockUtils.getStockCode(morelist[i]));
						stocklistAll.add(entity);
					}

					mListView.smoothScrollToPosition(stocklistAll.size()-morelist.length);
					for (int i = 0; i < morelist.length; i++) {
						codes += StockUtils.getStockCode(morelist[i]);
						if(i != morelist.length-1)
							codes += ",";
					}
					
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL_MORE, codes);
				}
				break;
			// Uses the same merge as DETAIL, but the header closes and the adapter is notified
			// even when the reply holds no list.
			case WHAT_REFRESH_STOCK_DETAIL_MORE:
				stocklistTmp.clear();
				EzValue mevalue = IntentTools.safeGetEzValueFromIntent(data, "list");
				mListViewFrame.refreshComplete();
				if (mevalue != null) {
					EzMessage[] msgs = mevalue.getMessages();
					if (msgs != null) {
						StockMarketParser parser = new StockMarketParser();
						for (int i = 0; i < msgs.length; i++) {
							StockMarketEntity entity = parser
									.parse(msgs[i]);
							if(entity != null)
							stocklistTmp.add(entity);
						}
					}
					for(int i = 0;i<stocklistTmp.size();i++){
						String secucode = stocklistTmp.get(i).getSecucode();
						for(int j = 0 ; j < stocklistAll.size();j++){
							if(stocklistAll.get(j).getSecucode().equals(secucode))
								stocklistAll.set(j, stocklistTmp.get(i));
						}
					}
					
					mAdapter.setData(stocklistAll);
				
				}
				if(mCanNotify)
					mAdapter.notifyDataSetChanged();
				
				// Shifts the list down by 25 dp after the appended quotes are shown.
				mListView.scrollBy(0, UtilTools.dip2px(mContext, 25));
				break;
			// The reply echoes "startindex" (default 0), and each returned code overwrites the
			// placeholder at startIndex+i if that row exists. For example, start 5 with 15 codes
			// over 18 rows rewrites rows 5–17. The last two codes are still included in param.
			case WHAT_REFRESH_STOCK_TIMER:
				String[] timerlist  = data.getStringArrayExtra("list");
				if(timerlist != null){
					int startIndex = data.getIntExtra("startindex", 0);
					String param = "";
					for(int i = 0 ; i<timerlist.length;i++){
						param += StockUtils.getStockCode(timerlist[i]);
						if(i != timerlist.length-1)
							param += ",";
					}
					
					for(int i = 0;i<timerlist.length;i++){
						if(stocklistAll.size() > (startIndex+i)){
							StockMarketEntity entity = stocklistAll.get((startIndex+i));
							entity.setSecucode(StockUtils.getStockCode(timerlist[i]));
							// The adapter holds the same entity objects, so clearing the name
							// shows "--" for a rewritten row until its quote is merged.
							entity.setSecuname("");
						}
					}
					NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, param);
				}
				break;
			default:
				break;
			}
		}
	};

	

	
	
	/**
	 * Keeps its own list of the entity references, so rows added to or removed from stocklistAll
	 * appear only after setData.
	 */
	class StockAdapter extends RecyclerView.Adapter<StockAdapter.StockHolder> {
		private ArrayList<StockMarketEntity> uiList = new ArrayList<StockMarketEntity>();

		public StockAdapter() {
			super();
		}

		public void setData(ArrayList<StockMarketEntity> list) {
			uiList.clear();
			uiList.addAll(list);
		}
		public ArrayList<StockMarketEntity> getData(){
			return uiList;
		}
		@Override
		public StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new StockHolder(LayoutInflater.from(StockTopActivity.this).inflate(R.layout.stock_top_item,parent, false));
		}

		@Override
		public void onBindViewHolder(StockHolder holder, final int position) {
			// The rank column is shown only in ranking mode, where it displays position+1.
			StockMarketEntity entity = uiList.get(position);
			if(mHasTop){
				holder.stockTopLayout.setVisibility(View.VISIBLE);
				holder.stockTop.setText(String.valueOf(position+1));
			}else{
				holder.stockTopLayout.setVisibility(View.GONE);
			}
		
			if (TextUtils.isEmpty(entity.getSecuname()))
				holder.stockName.setText("--");
			else
				holder.stockName.setText(entity.getSecuname());
				
				if(TextUtils.isEmpty(entity.getSecucode())){
					holder.stockCode.setText("--");

				}else{
					String code = entity.getSecucode();
					// Drops the first four characters of a code that contains SZHQ or SHHQ, for
					// example "SZHQ000001" becomes "000001".
					if(code.contains("SZHQ") || code.contains("SHHQ")){
						code = code.substring(4);
					}
					
					holder.stockCode.setText(code);
				
				}

			// A price is shown only when lastclose and current are both nonzero and state is 0;
			// otherwise both cells show dashes in shadow0Color.
			if(entity.getLastclose() !=0 && entity.getCurrent() !=0 && entity.getState() == 0){
				// The raw current value is divided by 100, or by 1000 when exp is 5. For example,
				// 1234 with exp 0 becomes 12.34.
				int divisor =100;
				double current = entity.getCurrent();
            	
            	switch(entity.getExp()){
            	case 5:
            		divisor = 1000;
            		break;
            	}
            	
            	double cur = current/divisor;
            	
                String newCur1 = UtilTools.getFormatNum(""+ cur, 2, true);
                holder.stockPrice.setText(newCur1);
                holder.stockPrice.setTextColor(textContentColor);
                
                double yestodayClose = entity.getLastclose();
                // The change is (current-lastclose)/lastclose, scaled by 10000, rounded, then
                // divided by 100, giving a percent to two places. For example, 1050 against 1000
                // gives 0.05, then 500, then 5.0. Both values are raw, so the divisor does not
                // affect this.
                double dayIncrease = entity.getCurrent()-entity.getLastclose();
                double increase = dayIncrease/yestodayClose;
                increase = Math.round(increase*100*100);
                    
                increase = increase/100;
                String newIncrease = UtilTools.getFormatNum(""+increase, 2, true);
                String r = "";
                // A rise colors price and rate red and gets a "+" prefix, a fall colors them
                // green, and zero uses shadow0Color.
                if (increase > 0) {
                    holder.stockRate.setTextColor(getResources().getColor(R.color.red));
                    holder.stockPrice.setTextColor(getResources().getColor(R.color.red));

                    r = "+" + newIncrease + "%";
                } else if (increase == 0) {
                    r = newIncrease + "%";
                    holder.stockRate.setTextColor(shadow0Color);
                    holder.stockPrice.setTextColor(shadow0Color);

                } else {
                    r = newIncrease + "%";
                    holder.stockRate.setTextColor(getResources().getColor(R.color.green));
                    holder.stockPrice.setTextColor(getResources().getColor(R.color.green));
                }
                // Left-pads the rate to seven characters, so "+5.00%" becomes " +5.00%" and the
                // rows line up.
                while (r.length() < 7) {
                    r = " " + r;
                }
                holder.stockRate.setText(r);
			}else{
            	holder.stockPrice.setText("— —");
            	holder.stockPrice.setTextColor(shadow0Color);
            	holder.stockRate.setText("— —");
            	holder.stockRate.setTextColor(shadow0Color);
			}
        	
        	// Stores one StockCodeEntity holding the tapped code and every listed code in upper
        	// case as the only entry in CompassApp.mStockList, then opens
        	// StockVertcialTabActivity.
        	holder.stock_top_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StockMarketEntity entity = mAdapter.getData().get(position);
					CompassApp.mStockList.clear();
					String code = entity.getSecucode().toUpperCase();
					StockCodeEntity e = new StockCodeEntity();
					e.code = code;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < mAdapter.getData().size(); i++) {
						list.add(mAdapter.getData().get(i).getSecucode().toUpperCase());
					}

					e.codes = list;
					CompassApp.mStockList.add(e);

					Intent mIntent = new Intent(mContext,StockVertcialTabActivity.class);
					mContext.startActivity(mIntent);

				}
			});

		}
		
		@Override
		public int getItemCount() {
			return uiList.size();
		}

		public class StockHolder extends RecyclerView.ViewHolder{
			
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
				stockPrice= (TextView) itemView.findViewById(R.id.stock_top_value);
				stockRate= (TextView) itemView.findViewById(R.id.stock_top_increase);
				stockTop= (TextView) itemView.findViewById(R.id.stock_top_top);
				stockTopLayout= (RelativeLayout) itemView.findViewById(R.id.stock_top_top_layout);
				stock_top_item = (LinearLayout) itemView.findViewById(R.id.stock_top_item);
            }
			
		}
	}
	
	/**
	 * -1 means no arrow is selected; the other values are the ones read by setRangeImg.
	 */
	private int mNativeSort = -1;
	
	private boolean mHasTop = false;

	/**
	 * Once the first list has started the thread, each resume interrupts the old thread and starts
	 * a new one, because a finished Thread cannot be started again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isOnresume = true;
		if(mThread != null)
			if(!loadData){
				mThread.interrupt();
				mThread = new MyThread();
				mThread.start();
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnresume = false;
		// The interrupt makes the sleeping thread's sleep throw, which ends its loop.
		mThread.interrupt();
	}
	
	private void setSortList() {
	}
    
	// 每 5 秒按当前位置刷新一次排序列表
	class MyThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			// The catch must return, because throwing InterruptedException clears the interrupted
			// flag, and without the return the loop would keep running. Each pass asks for num
			// rows from startindex under the TIMER tag.
			while(!isInterrupted())
			{
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				if (isOnresume) {
					Log.e("", "startindex=================="+startindex);
					NetInterface.getSortStockList(mHandler,
							WHAT_REFRESH_STOCK_TIMER, sorttype, type, boardcode,
							startindex, num);
				}
				
			}
		}
	
	};
}
