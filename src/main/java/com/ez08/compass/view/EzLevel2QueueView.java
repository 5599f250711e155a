/*
 * Shows the level-2 order queue of one stock as buy and sell sides, either as summary rows or as
 * grids of single order volumes. Control enters through setContentData: a StockNewDetailEntity
 * stores the stock and starts a network request, whose reply comes back through mHandler, is
 * turned into a JSON string and fed into setContentData again. That string may hold a param block,
 * which sizes the layout and picks the mode, and queue data, which is parsed into entity and drawn
 * by setBriefData. The stock must be set before a reply arrives, since mHandler hands it to the
 * parser.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.EzLevel2QueueActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.attachemen.EzCustomView;
import com.ez08.compass.entity.EzLevel2QueueDetailEntity;
import com.ez08.compass.entity.EzLevel2QueueEntity;
import com.ez08.compass.entity.EzLevel2QueueItemEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.EzLevel2QueueParser;
import com.ez08.compass.parser.QueueParser;
import com.ez08.support.net.NetResponseHandler2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EzLevel2QueueView extends LinearLayout implements EzCustomView, View.OnClickListener {


	private Context mContext;
	private StockNewDetailEntity mStockEntity;
	/**
	 * 0 shows the summary groups and lets a tap open the full queue screen; any other value shows
	 * the grids.
	 */
	private int mBrief;

	private View view;
	private LinearLayout mQueueGroup;

	private GridView mSellGridView;
	private GridAdapter sellAdapter;
	private GridView mBuyGridView;
	private GridAdapter buyAdapter;
	
	private LinearLayout mSellGroup;
	private LinearLayout mBuyGroup;
	
	private TextView mSellTv1;
	private TextView mSellTv2;
	private TextView mSellTv3;
	
	
	private TextView mButTv1;
	private TextView mButTv2;
	private TextView mButTv3;
	
	
	
	private EzLevel2QueueEntity entity;
	private String mCMD;
	private double mLastClose;
	
	public EzLevel2QueueView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Inflated without a parent and then added here, so its LayoutParams become LinearLayout
		// ones, which the JSON setParams casts to.
		view = inflate(mContext, R.layout.level2_queue_layout, null);
		mQueueGroup = (LinearLayout) view.findViewById(R.id.queue_group);
		
		mSellGridView = (GridView) view.findViewById(R.id.level_queue_sell_grid);
		sellAdapter = new GridAdapter();
		mSellGridView.setAdapter(sellAdapter);
		
		mBuyGridView = (GridView) view.findViewById(R.id.level_queue_buy_grid);
		buyAdapter = new GridAdapter();
		mBuyGridView.setAdapter(buyAdapter);

		this.addView(view);
		
		
		mSellGroup = (LinearLayout) view.findViewById(R.id.level_queue_sell_group);
		mBuyGroup = (LinearLayout) view.findViewById(R.id.level_queue_buy_group);

		
		mSellTv1 = (TextView) view.findViewById(R.id.queue_sell_tv1);
		mSellTv2 = (TextView) view.findViewById(R.id.queue_sell_tv2);
		mSellTv3 = (TextView) view.findViewById(R.id.queue_sell_tv3);
		
		mButTv1 = (TextView) view.findViewById(R.id.queue_buy_tv1);
		mButTv2 = (TextView) view.findViewById(R.id.queue_buy_tv2);
		mButTv3 = (TextView) view.findViewById(R.id.queue_buy_tv3);
		
		
	}
		
	/**
	 * The cast assumes the parent is a FrameLayout; any other parent throws ClassCastException.
	 */
	public void setParams(int width, int height){
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}
	
	
	/**
	 * Reads width, height and brief as numeric strings from the param child; all three are read
	 * before anything changes, so a missing key throws JSONException and leaves the old size and
	 * mode.
	 */
	private void setParams(JSONObject param){
		
		try {
			JSONObject json = param.getJSONObject("param");
			
			int canvas_width = Integer.parseInt(json.getString("width"));
			int canvas_height = Integer.parseInt(json.getString("height"));
			mBrief = Integer.parseInt(json.getString("brief"));
			
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.width = canvas_width;
			params.height = canvas_height;
			view.setLayoutParams(params);
			
			if(mBrief == 0){
				mSellGroup.setVisibility(View.VISIBLE);
				mBuyGroup.setVisibility(View.VISIBLE);
				
				mSellGridView.setVisibility(View.GONE);
				mBuyGridView.setVisibility(View.GONE);
				
			}else{
				mSellGroup.setVisibility(View.GONE);
				mBuyGroup.setVisibility(View.GONE);
				
				mSellGridView.setVisibility(View.VISIBLE);
				mBuyGridView.setVisibility(View.VISIBLE);
				
				mSellTv1.setTextSize(13);
				mSellTv2.setTextSize(13);
				mSellTv3.setTextSize(13);
				mButTv1.setTextSize(13);
				mButTv2.setTextSize(13);
				mButTv3.setTextSize(13);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Neither requestCode nor success is checked, so every reply except the re-login error is
	 * parsed.
	 */
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int requestCode, boolean success, Intent intent) {
			
			int errcode = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");
			// A missing errcode reads as 0; only -1 with the re-login message ends the screens by
			// broadcast and opens login instead of parsing.
			if (errcode == -1) {
				if (TextUtils.equals(msg, "请重新登录")) {
					Intent brocast = new Intent();
					brocast.setAction("com.compass.finish");
					mContext.sendBroadcast(brocast);
					Intent intent1 = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent1);
					return;
				}
			}
			// The parsed string re-enters setContentData through its String branch.
			String data = new QueueParser().parse(intent, mStockEntity);
			setContentData(data);
		}
	};
	
	
	/**
	 * In the String branch param is applied before the queue is drawn, so a reply carrying both
	 * draws in the mode it sets; objects of other types are ignored.
	 */
	@Override
	public void setContentData(Object obj) {
		
		if(obj instanceof String) {
			String data = (String) obj;
			
			try {
				JSONObject root = new JSONObject(data);
				if (!root.isNull("data")) {
					JSONObject jsron = root.getJSONObject("data");
					
					if (jsron != null && !jsron.isNull("param")) {
						setParams(jsron);
					}
					
					if (jsron != null && !jsron.isNull("overall_buy")) {
						entity = new EzLevel2QueueParser().parse(jsron.toString());
						setBriefData();
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(obj instanceof StockNewDetailEntity) {
			mStockEntity = (StockNewDetailEntity) obj;
			if (mStockEntity != null) {
				// Indexes hide the group with GONE and get no request.
				if(!mStockEntity.isIndex()){
					// Other states request the queue by security code and install the tap handler.
					if(!(mStockEntity.getShares().getState() == 1 || mStockEntity.getShares().getState() == 3)) {
						mCMD = mStockEntity.getShares().getSecucode();
						NetInterface.getLevel2Queue(mHandler, WHAT_REQUEST_QUEUE, mCMD);
						// Set through super, it opens the detail screen only in summary mode,
						// logging a detail.chart statistic first; the empty onClick of this class
						// is not what runs.
						super.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(mBrief == 0){
									CompassApp.mgr.addStatis("detail.chart", "15", mCMD, System.currentTimeMillis());
									Intent intent = new Intent(mContext, EzLevel2QueueActivity.class);
									intent.putExtra("stock", mStockEntity);
									mContext.startActivity(intent);
								}
							}
						});
						return;
					}
				}else{
					mQueueGroup.setVisibility(View.GONE);
					return;
				}
			}
			// States 1 or 3 end here, so the group is left INVISIBLE and keeps
			// its space.
			mQueueGroup.setVisibility(View.INVISIBLE);
			
		}
	}
	
	
	/**
	 * Fills both sides from entity. Each TextView child of a group takes the volume at its own
	 * child index, so non-text children still use up an index and rows beyond the list are
	 * blanked. The average is the volume sum over the list length to one decimal: volumes 100, 200
	 * and 50 give 350 / 3 = 116.7, shown as 116.7手/笔; an empty or missing list or a side volume of
	 * 0 shows 0.
	 */
	private void setBriefData() {
		
		int mGroupWidth = getMeasuredWidth();
		int mGirdWidth = mSellGroup.getMeasuredWidth();
		int mSellWdith = mQueueGroup.getMeasuredWidth();
		// The group is made visible before the null and time checks, so it shows even when those
		// return early.
		mQueueGroup.setVisibility(View.VISIBLE);
		if(entity == null){
			return;
		}
		
		// No queue data is shown between 09:00:00 and 09:15:00
		SimpleDateFormat fm = new SimpleDateFormat("HH:mm:ss");
		String date = fm.format(new Date());
		// HH:mm:ss is packed into an integer, so 09:05:30 becomes 90530; the bounds are strict, so
		// exactly 09:00:00 and 09:15:00 still draw.
		int current = Integer.parseInt(date.substring(0, 2) + date.substring(3, 5) + date.substring(6));
		if(current > 90000 && current < 91500){
			return;
		}
		
		EzLevel2QueueDetailEntity sell = entity.getSellEntity();
		EzLevel2QueueDetailEntity buy = entity.getBuyEntity();
		
		for (int i = 0; i < mSellGroup.getChildCount(); i++) {
			View v = mSellGroup.getChildAt(i);
			if(v instanceof TextView){
				if(sell.getList() != null && sell.getList().size() > i ){
					((TextView)v).setText("" + sell.getList().get(i).getVolume());
				}else{
					((TextView)v).setText("");
				}
			}
		}
		
		
		long sellAvg = 0;
		if(sell.getList() != null){
			for (int k = 0; k < sell.getList().size(); k++) {
				sellAvg += sell.getList().get(k).getVolume();
			}
		}
		String des = "0";
		if(sell.getList() != null && !sell.getList().isEmpty() && sell.getVolume() != 0){
			double d = (double) sellAvg / sell.getList().size();
			des = String.format("%.1f", d);
		}
		
		mSellTv2.setText(sell.getCount() + "笔");
		mSellTv3.setText(des + "手/笔");
		
		
		
		
		for (int i = 0; i < mBuyGroup.getChildCount(); i++) {
			View v = mBuyGroup.getChildAt(i);
			if(v instanceof TextView){
				if(buy.getList() != null && buy.getList().size() > i ){
					((TextView)v).setText("" + buy.getList().get(i).getVolume());
				}else{
					((TextView)v).setText("");
				}
			}
		}

		long buyAvg = 0;
		if(buy.getList() != null){
			for (int k = 0; k < buy.getList().size(); k++) {
				buyAvg += buy.getList().get(k).getVolume();
			}
		}
		String buy_des = "0";
		if(buy.getList() != null && !buy.getList().isEmpty() && buy.getVolume() != 0){
			double buy_d = (double) buyAvg / buy.getList().size();
			buy_des = String.format("%.1f", buy_d);
		}
		mButTv2.setText(buy.getCount() + "笔");
		mButTv3.setText(buy_des + "手/笔");
		
		// A null list skips its adapter, so that grid keeps its previous cells.
		if(buy.getList() != null){
			buyAdapter.setData(buy.getList());
			buyAdapter.notifyDataSetChanged();
		}
		if(sell.getList() != null){
			sellAdapter.setData(sell.getList());
			sellAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	

	/**
	 * Each getView inflates a fresh cell showing the volume at that position, ignoring
	 * convertView.
	 */
	private class GridAdapter extends BaseAdapter{
		
		private ArrayList<EzLevel2QueueItemEntity> mList = new ArrayList<>(); 
		
		/**
		 * Copies the items, so later changes to the source list reach the grid only through
		 * another setData and notifyDataSetChanged.
		 */
		public void setData(ArrayList<EzLevel2QueueItemEntity> list) {
			mList.clear();
			mList.addAll(list);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflate(mContext, R.layout.level_queue_item, null);
			TextView mTextView = (TextView) view.findViewById(R.id.queue_item_tv);
			mTextView.setText(mList.get(position).getVolume() + "");
			
			// A full list of 50 ends with an ellipsis
			if(mList.size() >= 50){
				// The check is >=, so longer lists also end in the ellipsis and every earlier cell
				// keeps its volume.
				if(position == mList.size() - 1){
					mTextView.setText("...");
				}
			}
			
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
	}
	

	/**
	 * Sent as the request code; mHandler does not read it.
	 */
	private final int WHAT_REQUEST_QUEUE = 1001;
	
}
