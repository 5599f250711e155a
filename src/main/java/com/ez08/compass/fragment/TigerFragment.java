/*
 * Shows three ranked stock sections above an optional web page and keeps them current by polling.
 * Each section is a title, up to five quote rows and a divider. getList fetches three
 * comma-separated code lists, and the handler sends the first five codes of each, fifteen in all,
 * in one quote request. When the quotes arrive, they are matched back to their sections by code,
 * and the adapter gets a sectioned list for display plus a flat list of quotes for its holders.
 * Refreshes come from the pull-down header, from setOnresume and from a background thread, with
 * the header and thread gated by isOnresume, and the web page is shown only when
 * CompassApp.CUSTOMER_LEVEL is below zero.
 */
package com.ez08.compass.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockTopActivity1;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.adapter.BaseAdapter;
import com.ez08.compass.adapter.BaseViewHolder;
import com.ez08.compass.adapter.WatchMarketHolder;
import com.ez08.compass.adapter.WatchTigerHolder;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.entity.StockTigerEntity;
import com.ez08.compass.net.H5Interface;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockMarketParser;
import com.ez08.compass.recycleview.DividerItemDecoration;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TigerFragment extends Fragment implements View.OnClickListener{
	private RecyclerView mListView;
	
	/**
	 * Request codes passed to NetInterface and handed back as type in mHandler.receive; the
	 * fund-list reply with the first code triggers the quote request tagged with the second.
	 */
	private final int WHAT_REFRESH_MARKLIST = 1000;
	private final int WHAT_GET_ALL_DETAIL = 1003;
	
	private PtrClassicFrameLayout mListViewFrame;
	private PullToRefreshHeader header;
	/**
	 * Gates fetches from the poll thread and the pull-down header; setOnresume changes it and
	 * fetches when it turns true.
	 */
	private boolean isOnresume = true;
	/**
	 * Stays true until the first setOnresume(true) starts the poll thread; after that, a recreated
	 * view starts its new thread directly in onCreateView.
	 */
	private boolean loadData = true;
	private MyThread mThread;//10s发一次请求;
	protected int redColor;
	protected int greenColor;
	
	private WebView webView;
	private TigerAdapter adapter;
	/**
	 * Raw code lists from the fund reply; the split arrays are kept because the later quote reply
	 * reads them again.
	 */
	private String top1;
	private String top2;
	private String top3;
	String[] top1Array ;
	String[] top2Array ;
	String[] top3Array ;
	
	/**
	 * Per-section quotes, the mixed-type display rows (titles, quotes, placeholders, dividers) and
	 * the flat quote list in section order.
	 */
	List<StockMarketEntity> list1;
	List<StockMarketEntity> list2;
	List<StockMarketEntity> list3;
	List<Object> totalList;
	List<StockMarketEntity> totalList1;
	
	@SuppressLint("HandlerLeak")
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void netConnectLost(int type) {
			super.netConnectLost(type);
			// Losing the network or timing out only closes the pull-down header; the rows already
			// shown stay as they are.
			mListViewFrame.refreshComplete();
		}

		@Override
		public void timeout(int type) {
			super.timeout(type);
			mListViewFrame.refreshComplete();
		}

		@Override
		public void receive(int type, boolean succ, Intent content) {
			int errcode = content.getIntExtra("errcode", 0);
			String msg = content.getStringExtra("msg");
			// A re-login reply is dropped before any branch runs; only the refresh header is closed.
			if(errcode == -1 && TextUtils.equals(msg, "请重新登录")){
				mListViewFrame.refreshComplete();
				return;
			}
			switch (type) {
			case WHAT_REFRESH_MARKLIST:
				mListViewFrame.refreshComplete();
				top1 = content.getStringExtra("top1");
				top2 = content.getStringExtra("top2");
				top3 = content.getStringExtra("top3");
				
				// If any of the three code lists is missing or empty, every section is shown as
				// title, placeholder row and divider, and no quote request is sent.
				if(TextUtils.isEmpty(top1)||TextUtils.isEmpty(top2)||TextUtils.isEmpty(top3)){
					list1.clear();
					list2.clear();
					list3.clear();
					totalList.clear();
					totalList.add(new TigerTitle("一日多空资金"));
					totalList.add(new None());
					totalList.add(new Line());
					totalList.add(new TigerTitle("三日多空资金"));
					totalList.add(new None());
					totalList.add(new Line());
					totalList.add(new TigerTitle("十三日敢死队资金"));
					totalList.add(new None());
					totalList.add(new Line());
					adapter.clearAndAddAll(totalList);
					return;
				}
			
				top1Array = top1.split(",");
				top2Array = top2.split(",");
				top3Array = top3.split(",");
				
				// Example: top1 "A,B,C" splits into three codes, fewer than five, so the reply is
				// dropped and the rows stay unchanged; from "A,B,C,D,E,F" only A to E are ever
				// requested.
				if (top1Array.length < 5 || top2Array.length < 5 || top3Array.length < 5) {
					return;
				}
				
				// Joins the first five codes of each section, in section order, so all fifteen
				// quotes come back in one reply.
				String strquotelist = top1Array[0]
						+ "," + top1Array[1]
						+ "," + top1Array[2]
						+ "," + top1Array[3]
						+ "," + top1Array[4]
						+ "," + top2Array[0]
						+ "," + top2Array[1]
						+ "," + top2Array[2]
						+ "," + top2Array[3]
						+ "," + top2Array[4]
						+ "," + top3Array[0]
						+ "," + top3Array[1]
						+ "," + top3Array[2]
						+ "," + top3Array[3]
						+ "," + top3Array[4];
				NetInterface.getStockBrief2(mHandler, WHAT_GET_ALL_DETAIL, strquotelist);
				break;
			// Reads top1Array to top3Array from the preceding fund reply, so this reply must
			// follow one that passed the five-code check; all lists are cleared first and rebuilt
			// from scratch.
			case WHAT_GET_ALL_DETAIL:
				list1.clear();
				list2.clear();
				list3.clear();
				totalList1.clear();
				totalList.clear();
				String[] array1 = {top1Array[0],top1Array[1],top1Array[2],top1Array[3],top1Array[4]};
				String[] array2 = {top2Array[0],top2Array[1],top2Array[2],top2Array[3],top2Array[4]};
				String[] array3 = {top3Array[0],top3Array[1],top3Array[2],top3Array[3],top3Array[4]};
				
				// With no list or no messages in the reply, the sections are rebuilt with titles
				// and dividers only, without placeholder rows.
				EzValue list = IntentTools.safeGetEzValueFromIntent(content, "list");
				if (list != null) {
					list.description();
					EzMessage[] items = list.getMessages();
					if (items != null)
					{
						StockMarketParser parser = new StockMarketParser();
						List<StockMarketEntity> marketlList = new ArrayList<StockMarketEntity>();
						
						for (int i = 0; i < items.length; i++)
							marketlList.add(parser.parse(items[i]));
						
						// For each of the five codes the first quote with that secucode is taken,
						// so rows follow the fund list's order, not the reply's; a code with no
						// matching quote is skipped, leaving fewer than five rows, and a code in
						// two sections puts the same quote object in both.
						for (int i = 0; i < array1.length; i++) {
							for (int j = 0; j < marketlList.size(); j++) {
								StockMarketEntity entity = marketlList.get(j);
								if(array1[i].equals(entity.getSecucode())){
									list1.add(entity);
									break;
								}
							}
						}
						for (int i = 0; i < array2.length; i++) {
							for (int j = 0; j < marketlList.size(); j++) {
								StockMarketEntity entity = marketlList.get(j);
								if(array2[i].equals(entity.getSecucode())){
									list2.add(entity);
									break;
								}
							}
						}
						for (int i = 0; i < array3.length; i++) {
							for (int j = 0; j < marketlList.size(); j++) {
								StockMarketEntity entity = marketlList.get(j);
								if(array3[i].equals(entity.getSecucode())){
									list3.add(entity);
									break;
								}
							}
						}
					}
				}
				
				// Display layout per section: title, its matched quotes, then a divider.
				totalList.add(new TigerTitle("一日多空资金"));
				totalList.addAll(list1);
				totalList.add(new Line());
				totalList.add(new TigerTitle("三日多空资金"));
				totalList.addAll(list2);
				totalList.add(new Line());
				totalList.add(new TigerTitle("十三日敢死队资金"));
				totalList.addAll(list3);
				totalList.add(new Line());
				
				// The flat list, in the same section order, is handed to the adapter for its quote
				// holders before the display rows are replaced.
				totalList1.addAll(list1);
				totalList1.addAll(list2);
				totalList1.addAll(list3);
				adapter.setList(totalList1);

				adapter.clearAndAddAll(totalList);
				break;
			default:
				break;
			}
		}
	};
	private SwipeRefreshLayout swipeRefreshLayout;
	
	class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Polls every 10 s until the thread is interrupted. Requests are sent only while
			// isOnresume is true.
			while (true) {
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					return;
				}
				if(isOnresume){
					getList();
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new thread is made for each view; it is started here only once setOnresume(true) has
		// already run, otherwise setOnresume starts it.
		mThread = new MyThread();
		if (!loadData) {
			mThread.start();
		}
		list1 = new ArrayList<StockMarketEntity>();
		list2 = new ArrayList<StockMarketEntity>();
		list3 = new ArrayList<StockMarketEntity>();
		totalList = new ArrayList<>();
		totalList1 = new ArrayList<>();
		// Both colours are resolved from resource ids in the theme's main_attrs; the TypedArray is
		// recycled once they are read.
		TypedArray attrArray = this.getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		redColor = getResources().getColor(attrArray.getResourceId(26, 0));
		greenColor = getResources().getColor(attrArray.getResourceId(3, 0));
		attrArray.recycle();

		View view = View.inflate(getActivity(),
				R.layout.tiger_main_layout, null);
		mListView = (RecyclerView) view.findViewById(R.id.market_lv);
		mListViewFrame = (PtrClassicFrameLayout) view.findViewById(R.id.market_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
		// With pull-to-refresh off, the refresh fires on release after pulling 1.2 times the
		// header height, and the header stays visible until refreshComplete.
		mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);
		header = new PullToRefreshHeader(getActivity());
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);
		// Posting defers autoRefresh until after the view is returned, so the header calls
		// onRefreshBegin and fetches on first display.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);
		webView = (WebView)view.findViewById(R.id.webview);
		initWebView();
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
		// Pulling the web area reloads the page; the spinner is cleared at once instead of waiting
		// for the load to finish.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
				webView.reload();
			}
		});
		mListViewFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				MyClassFragment.mIsAdding = false;
				// Without a network the header closes straight away after isNetworkAvailble shows
				// its toast; while isOnresume is false no request goes out, so nothing here closes
				// the header.
				boolean netAvailble = isNetworkAvailble();
				if (!netAvailble) {
					mListViewFrame.refreshComplete();
					return;
				}
				if (isOnresume) {
					getList();
				}
			}
		});
		adapter = new TigerAdapter(getContext());
		mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mListView.setAdapter(adapter);
		mListView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
		// A customer level of zero or more hides the web area; below zero shows it.
		int customer_level = CompassApp.CUSTOMER_LEVEL;
		if (customer_level >= 0) {
			setWebView(false);
		} else {
			setWebView(true);
		}

		CompassApp.mgr.getClass();
		CompassApp.addStatis("DT.stare", "0", "", System.currentTimeMillis());
		return view;
	}
	
	private void initWebView(){
		MyWebViewClientent myWebViewClientent = new MyWebViewClientent();
		
		// JavaScript, DOM storage and file access are on and caching is off, so every load and
		// reload fetches fresh content; pages decode as gb2312 unless they state otherwise.
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webSettings
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSaveFormData(false);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setWebViewClient(myWebViewClientent);
		// Mixed-content mode exists only from Lollipop, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only users who see the web area, a negative customer level, get the page reloaded on
		// resume.
		if (webView != null && CompassApp.CUSTOMER_LEVEL < 0) {
			webView.reload();
		}
	}

	@Override
	public void onDestroyView() {
		if (mThread != null) {
			mThread.interrupt();
		}
		super.onDestroyView();
	}

	/**
	 * Every true call fetches at once; the first true also starts the poll thread and, for
	 * negative customer levels, loads the intro page. A false call stops the poll thread and the
	 * header from sending requests.
	 */
	public void setOnresume(boolean isOnresume){
		this.isOnresume = isOnresume;
		if (this.isOnresume) {
			getList();
		}
		if( this.isOnresume && (this.loadData==true) ){
			this.loadData = false;
			mThread.start();
			if(CompassApp.CUSTOMER_LEVEL < 0&&webView!=null){
				webView.loadUrl(H5Interface.Tiger.intro(getContext()));
			}
		}
	}
	
	/**
	 * The reply arrives in mHandler with type WHAT_REFRESH_MARKLIST, which leads on to the quote
	 * request.
	 */
	private void getList() {
		NetInterface.getFundsData(mHandler, WHAT_REFRESH_MARKLIST);
	}

	private List<StockTigerEntity> matchArray(){
		List<StockTigerEntity> list = new ArrayList<>();
		List<String> toplist = Arrays.asList(top1Array);
		List<String> toplist1 = Arrays.asList(top2Array);
		List<String> toplist2 = Arrays.asList(top3Array);
		for (int i = 0; i < toplist.size(); i++) {
			String value =  toplist.get(i);
			if(toplist1.contains(value)&&toplist2.contains(value)){
				StockTigerEntity entity = new StockTigerEntity();
				entity.setSecucode(value);
				entity.setRank(i+"/"+toplist1.indexOf(value)+"/"+toplist2.indexOf(value));
				list.add(entity);
			}
		}
		return list;
	}
	
	
	@Override
	public void onClick(View v) {
		
		
	}
	
	/**
	 * Returns false and shows a short toast when there is no active network or it is not
	 * available.
	 */
	public boolean isNetworkAvailble() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		}
		Toast.makeText(getActivity(), "没有可用网络", Toast.LENGTH_SHORT).show();
		return false;
	}
	
	/**
	 * Does nothing while swipeRefreshLayout is still null, that is before onCreateView has found
	 * it.
	 */
	public void setWebView(boolean flag){
		if(flag){
		    if(swipeRefreshLayout!=null){
		    	swipeRefreshLayout.setVisibility(View.VISIBLE);
		    }
		}else {
			if(swipeRefreshLayout!=null){
				swipeRefreshLayout.setVisibility(View.GONE);
			}
		}
	} 
	
	public class MyWebViewClientent extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL becomes "", so the checks below run without a null and it falls
			// to the WebActivity branch.
			if (TextUtils.isEmpty(url)) {
				url = "";
			}
			if (url.startsWith("tel://")) {

				Uri uri = Uri
						.parse("tel:" + url.substring(6, url.length()));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				TigerFragment.this.startActivity(intent);
			} else if (url.contains("/pages/zjlhb/")) {
				view.loadUrl(url);

			} else {
				Log.e("zjlhb", url);
				Intent i = new Intent(getActivity(), WebActivity.class);
				ItemStock stock = new ItemStock();
				stock.setUrl(url);
				i.putExtra("type", 4);
				i.putExtra("entity", stock);
				i.putExtra("style", false);
				i.putExtra("ifFromAd", true);
				TigerFragment.this.startActivity(i);
			}
			return true;
		};
	}
	
	/**
	 * One holder can be rebound to any section, so setData rewrites type and title on each bind;
	 * the defaults match the first section. Tapping the row opens StockTopActivity1 with sortType
	 * 0, that type and title, and records a DT.stare statistic of 0, 1 or 2 for type 14, 15 or
	 * anything else.
	 */
	private static class TigerTItleHolder extends BaseViewHolder<TigerTitle>{
		TextView name ;
		LinearLayout all;
		int type = 14;
		int sortType = 0;
		
		String title = "一日多空资金";
		public TigerTItleHolder(ViewGroup parent) {
			super(parent, R.layout.holder_tiger_title);
			name = (TextView)$(R.id.name);
			all = (LinearLayout)$(R.id.all);
			all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getContext(),StockTopActivity1.class);
					SimpleEntity entity = new SimpleEntity();
					entity.setSorttype(sortType);
					entity.setType(type);
					intent.putExtra("seri", entity);
					entity.setTitleName(title);
					intent.putExtra("sort", false);
					getContext().startActivity(intent);
					
					if(type==14){
						CompassApp.mgr.getClass();
						CompassApp.addStatis("DT.stare", "0", "", System.currentTimeMillis());
					}else if(type==15){
						CompassApp.mgr.getClass();
						CompassApp.addStatis("DT.stare", "1", "", System.currentTimeMillis());
					}else{
						CompassApp.mgr.getClass();
						CompassApp.addStatis("DT.stare", "2", "", System.currentTimeMillis());
					}
				}
			});
		}

		@Override
		public void setData(TigerTitle data) {
			name.setText(data.title);
			// Any title other than the first two section titles maps to type 16.
			if(data.title.equals("一日多空资金")){
				type = 14 ;
			}else if (data.title.equals("三日多空资金")) {
				type = 15;
			}else{
				type= 16;
			}
			title = data.title;
		}
	}
	
	private static class MixHolder extends BaseViewHolder<MixTitle>{
		public MixHolder(ViewGroup parent) {
			super(parent, R.layout.holder_mix_title);
		}
	}
	
	private static class LineHolder extends BaseViewHolder<Line>{
		public LineHolder(ViewGroup parent) {
			super(parent, R.layout.holder_line);
		}
	}
	
	private static class NoneHolder extends BaseViewHolder<None>{
		public NoneHolder(ViewGroup parent) {
			super(parent, R.layout.holder_none);
		}
	}
	
	
	private  static class MixTitle{
		
	}
	public static class Line{
		
	}
	public static class None{
		
	}
	
	/**
	 * Row kind is chosen by the item's runtime class in getItemViewType and the matching holder is
	 * built in OnCreateViewHolder; TigerTitle rows use MARKET_TITLE and TigerTItleHolder, quotes
	 * use MARKET and WatchMarketHolder.
	 */
	private static class TigerAdapter extends BaseAdapter<Object>{
		public static final int MARKET = 1;//行情
		public static final int MARKET_TITLE = 2;//行情标题
		public static final int LINE = 3;
		public static final int TIGER  = 4;
		public static final int TIGER_TITLE = 5;//龙虎榜标题
		public static final int TIGER_NONE = 6;//龙虎榜无数据
		List<StockMarketEntity> list;
		public TigerAdapter(Context context) {
			super(context);
		}
		
		@Override
		public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
			case TIGER:
				return new WatchTigerHolder(parent);
			case MARKET_TITLE:
				return new TigerTItleHolder(parent);
			case LINE:
				return new LineHolder(parent);
			case MARKET:
				return new WatchMarketHolder(parent);
			case TIGER_TITLE:
				return new MixHolder(parent);
			case TIGER_NONE:
				return new NoneHolder(parent);
			default:
				break;
			}
			return null;
		}
		
		@Override
		public void OnBindViewHolder(BaseViewHolder holder, int position) {
			// Quote holders also get the flat quote list from setList in addition to their own row
			// item.
			super.OnBindViewHolder(holder, position);
			if (holder instanceof WatchTigerHolder) {
				((WatchTigerHolder) holder).setList(list);
			}if (holder instanceof WatchMarketHolder) {
				((WatchMarketHolder) holder).setList(list);
			}
		}
		public void setList(List<StockMarketEntity>list){
			this.list =  list;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (getItem(position)instanceof StockMarketEntity) {
				return MARKET;
			}else if (getItem(position)instanceof TigerTitle) {
				return MARKET_TITLE;
			}else if (getItem(position)instanceof Line) {
				return LINE;
			}else if (getItem(position)instanceof StockTigerEntity) {
				return TIGER;
			}else if (getItem(position)instanceof MixTitle) {
				return TIGER_TITLE;
			}else if (getItem(position)instanceof None) {
				return TIGER_NONE;
			}
			// An item of none of the listed classes gets view type 0, which OnCreateViewHolder
			// does not handle.
			return 0;
		}
		
	}

	/**
	 * The title text also picks the type in TigerTItleHolder.setData, so the section strings used
	 * in mHandler must match the ones compared there.
	 */
	private static class TigerTitle{
		public  TigerTitle(String title) {
			this.title = title;
		}
		public String title;
	}
}
