/*
 * Shows a stock's level-2 quotes as a LinearLayout with two tabs: a 20-row order book (sell 10
 * down to buy 10) and a 20-row list of recent trades. Both row sets are built once in the
 * constructor and swapped into one container by onClick, which also saves the chosen tab in
 * CompassApp.mStockFenshiType. Passing a StockNewDetailEntity to setContentData stores the code
 * and last close and sends the network request. mHandler parses the reply into a JSON string and
 * passes it back to setContentData, which fills both row sets. So the entity must arrive before
 * any string data, because setTrade10Data reads mStockEntity. initDetail fills the trade rows from
 * a separate list of minute reports.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.EzEachDetailActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.attachemen.EzCustomView;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.entity.Level2Trade10Entity;
import com.ez08.compass.entity.Level2TradeDetailEntity;
import com.ez08.compass.entity.Level2TradeEachEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.Level2TradeDetailParser;
import com.ez08.compass.parser.Trade10Parser;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.NetResponseHandler2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EzLevel2DetailView extends LinearLayout implements EzCustomView,
		View.OnClickListener {

	private Context mContext;

	/**
	 * Security code from the shares entity; used for the network request and in every statistics
	 * call.
	 */
	private String mCMD;

	private View view;
	private LinearLayout mContentLayout;
	/**
	 * Both containers hold 20 inflated rows and stay attached to this view's content only while
	 * their tab is selected.
	 */
	private LinearLayout mTrade10View;
	private LinearLayout mReportView;

	private StockNewDetailEntity mStockEntity;
	private Level2TradeDetailEntity mEntity;

	/**
	 * Read from getLastclose(); setTrade10Data divides it by 100 before comparing prices, while
	 * initDetail compares it as stored.
	 */
	private double mLastClose;

	private View chart_five_bar, chart_detail_bar;
	private TextView mFiveTv, mDetailTv;

	private InnerScrollView innerScroll;

	private int shadow0Color, redColor, greenColor, listColor;

	/**
	 * Request code sent with getLevel2Trade10 and matched again in mHandler.receive.
	 */
	private final int WHAT_REQUEST_TRADE10 = 1001;

	/**
	 * Placeholder labels for setTrade10NoData, by row index: 0–9 are sell 10 to sell 1, 10–19 are
	 * buy 1 to buy 10.
	 */
	private String trade10[] = new String[] { "卖10", "卖9", "卖8", "卖7", "卖6",
			"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5", "买6",
			"买7", "买8", "买9", "买10" };

	/**
	 * 0 when the order-book tab was last shown, 1 for the trade list; setFenshiType compares it
	 * with the global value.
	 */
	private int isFive = 0;
	/**
	 * Stays false until the order-book tab has been clicked once, so the constructor's own
	 * performClick logs nothing. If the view opens on the trade tab, trade-tab clicks log nothing
	 * until the order-book tab is used.
	 */
	private boolean statistic = false;
	
	public EzLevel2DetailView(Context context, AttributeSet atts) {
		super(context, atts);
		this.mContext = context;

		// A null attribute set means the values come from the theme; each index holds a resource
		// id that is then resolved to a color.
		TypedArray a = mContext.obtainStyledAttributes(null,
				R.styleable.main_attrs, 0, 0);

		shadow0Color = getResources().getColor(
				a.getResourceId(29, 0));
		redColor = getResources().getColor(
				a.getResourceId(26, 0));
		greenColor = getResources().getColor(
				a.getResourceId(3, 0));
		listColor = getResources().getColor(
				a.getResourceId(13, 0));
		a.recycle();
		
		view = View.inflate(context, R.layout.layout_level2_minute_detail_des,
				null);
		addView(view);

		mTrade10View = new LinearLayout(mContext);
		mTrade10View
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		mTrade10View.setOrientation(LinearLayout.VERTICAL);
		// Exactly 20 rows, which matches the trade10 labels and the loop bounds in setTrade10Data
		// and setTrade10NoData.
		for (int i = 0; i < 20; i++) {
			mTrade10View.addView(View
					.inflate(context, R.layout.level2_trade10_layout, null));
		}

		mReportView = new LinearLayout(mContext);
		mReportView
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		mReportView.setOrientation(LinearLayout.VERTICAL);
		// Same row layout as the order book; here the name column shows the trade time.
		for (int i = 0; i < 20; i++) {
			mReportView.addView(View
					.inflate(context, R.layout.level2_trade10_layout, null));
		}

		mContentLayout = (LinearLayout) view
				.findViewById(R.id.level2_des_content);

		chart_five_bar = view.findViewById(R.id.chart_five_bar);
		chart_detail_bar = view.findViewById(R.id.chart_detail_bar);

		mFiveTv = (TextView) view.findViewById(R.id.fenshi_five_tv);
		mDetailTv = (TextView) view.findViewById(R.id.fenshi_detail_tv);

		mFiveTv.setOnClickListener(this);
		mDetailTv.setOnClickListener(this);
		findViewById(R.id.level2_each_detail).setOnClickListener(this);

		innerScroll = (InnerScrollView) view.findViewById(R.id.inner_scroll);

		isFive = CompassApp.mStockFenshiType;
		
		// performClick runs onClick, which attaches the right container and colors the tabs, so
		// the views above must be found first.
		if (CompassApp.mStockFenshiType == 0) {
			mFiveTv.performClick();
		} else {
			mDetailTv.performClick();
		}

	}
	
	/**
	 * Re-syncs with the global tab choice, which another instance may have changed; does nothing
	 * if it already matches.
	 */
	public void setFenshiType(){
		if(isFive != CompassApp.mStockFenshiType){
			if (CompassApp.mStockFenshiType == 0) {
				mFiveTv.performClick();
			} else {
				mDetailTv.performClick();
			}
		}
	}

	@Override
	public void setContentData(Object obj) {
		// String input is the JSON built by mHandler. A null parse result shows placeholders,
		// while a non-null entity with a null list leaves those rows as they were.
		if (obj instanceof String) {
			Level2TradeDetailParser mParser = new Level2TradeDetailParser();
			mEntity = mParser.parse((String) obj);
			if (mEntity != null) {
				if (mEntity.getEachList() != null) {
					setDetailEacchData(mEntity.getEachList());
				}
				if (mEntity.getTrade10List() != null) {
					setTrade10Data(mEntity.getTrade10List());
				}
			} else {
				setTrade10NoData();
			}
		}

		if (obj instanceof StockNewDetailEntity) {
			mStockEntity = (StockNewDetailEntity) obj;

			// Index entities send no request. For shares in state 1 or 3 the per-trade button is
			// hidden, and setTrade10Data blanks those rows too.
			if (!mStockEntity.isIndex()) {

				mCMD = mStockEntity.getShares().getSecucode();
				mLastClose = mStockEntity.getShares().getLastclose();

				NetInterface.getLevel2Trade10(mHandler, WHAT_REQUEST_TRADE10,
						mCMD);

				if (mStockEntity.getShares().getState() == 1
						|| mStockEntity.getShares().getState() == 3) {
					findViewById(R.id.level2_each_detail).setVisibility(GONE);
				}
			}

		}
	}

	/**
	 * Assumes the parent is a FrameLayout; any other parent makes the cast throw
	 * ClassCastException.
	 */
	public void setParams(int width, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

		params.width = width;
		params.height = height;

		setLayoutParams(params);
	}

	private void setDetailEacchData(ArrayList<Level2TradeEachEntity> eachList) {

		// Caps at 20 rows; if the list is shorter, the rows after it keep their old content.
		int countDetail = 20;

		if(eachList.size() <= countDetail){
			countDetail = eachList.size();
		}
		for (int i = 0; i < countDetail; i++) {
			View view = mReportView.getChildAt(i);
			TextView date = (TextView) view.findViewById(R.id.trade10_name);
			TextView price = (TextView) view.findViewById(R.id.trade10_price);
			TextView volume_tv = (TextView) view
					.findViewById(R.id.trade10_volume);

			date.setText(eachList.get(i).getDate());
			price.setText(eachList.get(i).getPrice());

			// A volume of five or more digits is shown in units of 万, e.g. "123456" gives 12.3456
			// passed to getRoundingNum with 2 places. Integer.parseInt needs a digits-only string.
			if (eachList.get(i).getVolume().length() >= 5) {

				String volume = "" + UtilTools.getRoundingNum(
						Integer.parseInt(eachList.get(i).getVolume()) / 10000f,
						2);

				volume_tv.setText(volume + "万");
				date.setTextSize(9);
				price.setTextSize(9);
				volume_tv.setTextSize(9);
			} else {
				volume_tv.setText(eachList.get(i).getVolume());
			}
		}

	}

	/**
	 * Reads trade10.get(i) for all 20 rows, so the list must hold at least 20 entries or get()
	 * throws.
	 */
	private void setTrade10Data(ArrayList<Level2Trade10Entity> trade10) {

		for (int i = 0; i < mTrade10View.getChildCount(); i++) {
			View view = mTrade10View.getChildAt(i);

			TextView trade10_name = (TextView) view
					.findViewById(R.id.trade10_name);
			TextView trade10_price = (TextView) view
					.findViewById(R.id.trade10_price);
			TextView trade10_volume = (TextView) view
					.findViewById(R.id.trade10_volume);

			trade10_name.setText(trade10.get(i).getName());

			float price = Float.parseFloat(trade10.get(i).getPrice());

			// Converts last close to the price's scale, e.g. 1234 gives 12.34; prices at or above
			// it are red, lower ones green.
			float flag = (float) (mLastClose / 100.0);

			trade10_volume.setTextColor(listColor);

			if (price >= flag) {
				trade10_price.setTextColor(redColor);
			} else {
				trade10_price.setTextColor(greenColor);
			}

			// A zero price in either 2- or 3-decimal format shows as a gray dash instead of a
			// number.
			if (trade10.get(i).getPrice().equals("0.00")
					|| trade10.get(i).getPrice().equals("0.000")) {
				trade10_price.setText("--");
				trade10_price.setTextColor(shadow0Color);
			} else {
				trade10_price.setText(trade10.get(i).getPrice());
			}

			if (trade10.get(i).getVolume().equals("0")) {
				trade10_volume.setText("--");
				trade10_volume.setTextColor(shadow0Color);
			} else {
				trade10_volume.setText(trade10.get(i).getVolume());
			}

			// This runs after the zero check, so a large volume replaces the text just set with
			// the 万 form.
			if (trade10.get(i).getVolume().length() >= 5) {

				String volume = "" + UtilTools.getRoundingNum(
						Integer.parseInt(trade10.get(i).getVolume()) / 10000f,
						2);

				trade10_volume.setText(volume + "万");
				trade10_name.setTextSize(9);
				trade10_price.setTextSize(9);
				trade10_volume.setTextSize(9);
			}

			// Row 10 is buy 1, the first buy row; its shadow marks the line between the sell and
			// buy sides.
			if (i == 10) {
				view.findViewById(R.id.trade10_shadow).setVisibility(
						View.VISIBLE);
			}

			// For states 1 and 3, every price and volume is blanked whatever the data, and the
			// text size goes back to 11.
			if (mStockEntity.getShares().getState() == 1
					|| mStockEntity.getShares().getState() == 3) {

				trade10_price.setText("--");
				trade10_volume.setText("--");
				trade10_price.setTextColor(shadow0Color);
				trade10_volume.setTextColor(shadow0Color);

				trade10_name.setTextSize(11);
				trade10_price.setTextSize(11);
				trade10_volume.setTextSize(11);

			}

			// Hide quotes between 09:00:00 and 09:15:00
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
			String curD = sf.format(new Date());
			// "09:10:30" becomes 91030, which falls in the range and is blanked. Both ends are
			// exclusive, so exactly 09:00:00 and 09:15:00 still show data.
			int curDt = Integer.parseInt(curD.substring(0, 2)
					+ curD.substring(3, 5) + curD.substring(6));
			if (curDt > 90000 && curDt < 91500) {
				trade10_price.setText("--");
				trade10_volume.setText("--");
				trade10_price.setTextColor(shadow0Color);
				trade10_volume.setTextColor(shadow0Color);
			}
		}

	}

	/**
	 * Used when the JSON cannot be parsed: all 20 rows get their fixed labels and gray dashes.
	 */
	private void setTrade10NoData() {

		for (int i = 0; i < mTrade10View.getChildCount(); i++) {

			View view = mTrade10View.getChildAt(i);

			TextView trade10_name = (TextView) view
					.findViewById(R.id.trade10_name);
			TextView trade10_price = (TextView) view
					.findViewById(R.id.trade10_price);
			TextView trade10_volume = (TextView) view
					.findViewById(R.id.trade10_volume);

			trade10_name.setText(trade10[i]);
			trade10_price.setText("--");
			trade10_volume.setText("--");

			trade10_price.setTextColor(shadow0Color);
			trade10_volume.setTextColor(shadow0Color);

		}

	}

	/**
	 * Every reply is first checked for an expired session; the status flag is not read.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int what, boolean status, Intent intent) {
			int compass_error_code = intent.getIntExtra(
					"errcode", 0);
			String compass_error_msg = intent
					.getStringExtra("msg");

			// On error -1 with this message, other screens get a com.compass.finish broadcast and
			// the login screen opens; the reply's data is then dropped.
			if (compass_error_code == -1
					&& TextUtils.equals(compass_error_msg, "请重新登录")) {
				Intent intent1 = new Intent();
				intent1.setAction("com.compass.finish");
				mContext.sendBroadcast(intent1);
				Intent login = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(login);
				return;
			}

			switch (what) {
			case WHAT_REQUEST_TRADE10:
				Trade10Parser parser = new Trade10Parser();
				// The parser also gets mStockEntity; its string output goes back through
				// setContentData's String branch.
				String jsonStr = parser.parse(intent, mStockEntity);
				setContentData(jsonStr);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fenshi_five_tv:
			isFive = 0;
			CompassApp.mStockFenshiType = 0;
			// The container is cleared first because a view can have only one parent, and adding
			// the same row set again while attached would throw IllegalStateException.
			mContentLayout.removeAllViews();
			mContentLayout.addView(mTrade10View);
			// Dims the other tab's underline bar; the selected tab's text turns red.
			chart_detail_bar.setBackgroundResource(R.color.shadowstock1);
			if (mFiveTv != null) {
				mFiveTv.setTextColor(redColor);
			}
			if (mDetailTv != null) {
				mDetailTv.setTextColor(listColor);
			}
			
			if(statistic){
				CompassApp.addStatis("detail.chart", "12", mCMD,
						System.currentTimeMillis());
			}
			
			statistic = true;
			
			break;
		case R.id.fenshi_detail_tv:
			isFive = 1;
			CompassApp.mStockFenshiType = 1;
			mContentLayout.removeAllViews();
			mContentLayout.addView(mReportView);
			chart_five_bar.setBackgroundResource(R.color.shadowstock1);
			if (mFiveTv != null) {
				mFiveTv.setTextColor(listColor);
			}
			if (mDetailTv != null) {
				mDetailTv.setTextColor(redColor);
			}
			
			if(statistic){
				CompassApp.addStatis("detail.chart", "13", mCMD,
						System.currentTimeMillis());
			}	
			
			break;
		case R.id.level2_each_detail:

			// The button does nothing until a stock entity has been set.
			if (mStockEntity == null) {
				return;
			}

			Intent intent = new Intent(mContext, EzEachDetailActivity.class);

			intent.putExtra("stock", mStockEntity);
			mContext.startActivity(intent);
			
			CompassApp.addStatis("detail.chart", "14", mCMD,System.currentTimeMillis());
			
			break;

		default:
			break;
		}
	}

	public void setAutoScroll(boolean isScroll) {
		innerScroll.setAutoScroll(isScroll);
	}

	/**
	 * Entry i+1 holds the earlier cumulative volume, so only rows 0 to size-2 get data and the
	 * last entry is just the baseline. A list of 0 or 1 entries shows dashes in every row.
	 */
	public void initDetail(List<FenshiReportEntity> reportList) {
		
		if (reportList == null){
			return;
		}
		
		for (int i = 0; i < mReportView.getChildCount(); i++) {

			View view = mReportView.getChildAt(i);
			TextView date = (TextView) view.findViewById(R.id.trade10_name);
			TextView price = (TextView) view.findViewById(R.id.trade10_price);
			TextView volume_tv = (TextView) view
					.findViewById(R.id.trade10_volume);

			if (i <= reportList.size() - 2) {
				String da = reportList.get(i).getDate()+"";
				// The time is an integer HHMMSS, so before 10:00 it has five digits, e.g. 93005
				// becomes "093005" and shows as "09:30".
				if(da.length() == 5){
					da = "0" + da;
				}
				date.setText(da.substring(0, 2) + ":"
						+ da.substring(2, 4));
				date.setTextColor(listColor);
				float prices = reportList.get(i).getPrice();
				price.setText(reportList.get(i).getlPrice());
				
				// Volume of this tick is the difference to the next entry's cumulative volume
				int tt = (int)(reportList.get(i).getVolume() - reportList.get(i+1).getVolume());
				
				float tmpFloat = tt;

				// Volume is divided by 100 and rounded, e.g. tt 1234567 gives 12346, which is over
				// 10000 and so shown as 1.2346 passed to getRoundingNum, plus 万.
				int volume = Math.round(tmpFloat / 100);
				if (volume > 10000) {
					volume_tv.setText(UtilTools.getRoundingNum(volume / 10000f, 2) + "万");
					volume_tv.setTextSize(9);
					price.setTextSize(9);
					date.setTextSize(9);
				}else{
					volume_tv.setText(volume +"");
				}
				// Compares the float price with the undivided last close.
				if (prices >= mLastClose) {
					price.setTextColor(redColor);
				} else {
					price.setTextColor(greenColor);
				}
				
				// Flag 1 colors the volume green, flag 2 red, and any other value gray.
				if (reportList.get(i).getFlag() == 1) {
					volume_tv.setTextColor(greenColor);
				} else if (reportList.get(i).getFlag() == 2) {
					volume_tv.setTextColor(redColor);
				}else{
					volume_tv.setTextColor(shadow0Color);
				}
				

			} else {

				date.setText("--");
				price.setText("--");
				volume_tv.setText("--");
				date.setTextColor(shadow0Color);
				price.setTextColor(shadow0Color);
				volume_tv.setTextColor(shadow0Color);

			}

			// Hide quotes between 09:00:00 and 09:15:00
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
			String curD = sf.format(new Date());
			int curDt = Integer.parseInt(curD.substring(0, 2)
					+ curD.substring(3, 5) + curD.substring(6));
			if (curDt > 90000 && curDt < 91500) {
				date.setText("--");
				price.setText("--");
				volume_tv.setText("--");
				date.setTextColor(shadow0Color);
				price.setTextColor(shadow0Color);
				volume_tv.setTextColor(shadow0Color);
			}

		}

	}

}
