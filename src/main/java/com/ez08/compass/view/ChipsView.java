/*
 * Shows CMFB bar data for one K-line page, one entry per candle. setKlineData stores the candles,
 * and mHandler2 appends fetched CMFB records to mTmpCMFBList. Each path then calls setCMFBAction,
 * which joins both lists by date into mCMFBList and hands the chosen entry to BarListView. setDate
 * and setIndex later move the selection, and setDes shows the selected entry's date. setBoarder
 * must be called before data arrives, because the high/low bounds are copied onto the entry only
 * when it is selected.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.CMFBEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.CMFBParser;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * 筹码 K线分页
 *
 */
public class ChipsView extends LinearLayout {

	private TextView mProfitTv;
	private TextView mTieUpTv;
	private TextView mTimeTv;
	private BarListView mBarListView;
	private LinearLayout mDesLayout;
	private TextView mTotalDesTv;
	private TextView mTotalDesTieTv;
	private List<KChartEntity> mKlineList;
	private List<CMFBEntity> mCMFBList;
	private List<CMFBEntity> mTmpCMFBList;
	private final int WHAT_REQUEST_CMFB = 1007;
	private int mCurrentIndex = 0;
	private float mHighest;
	private float mLowest;

	public ChipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.chips_layout, null);
		addView(view);
		mBarListView = (BarListView) view.findViewById(R.id.bar_list_chart);
		mTimeTv = (TextView) view.findViewById(R.id.chips_time);
		mProfitTv = (TextView) view.findViewById(R.id.chips_profit);
		mTieUpTv = (TextView) view.findViewById(R.id.chips_tie);
		mTotalDesTv = (TextView) view.findViewById(R.id.chips_total_profit);
		mTotalDesTieTv = (TextView) view.findViewById(R.id.chips_total_tie);

		mBarListView.setDesTv(mProfitTv, mTieUpTv, mTotalDesTv, mTotalDesTieTv);
		mCMFBList = new ArrayList<>();
		mTmpCMFBList = new ArrayList<>();
		mKlineList = new ArrayList<>();

		mDesLayout = (LinearLayout) view
				.findViewById(R.id.chips_bottom_layout);
		// Runs after the first layout pass, so the measured size is known. The value named width
		// is this view's measured height. The bottom layout gets 5/18 of it plus 2, so a 360 px
		// height gives 100 + 2 = 102 px. The cast assumes the bottom layout sits in a
		// RelativeLayout.
		mDesLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = getMeasuredHeight();
				int height = (width * 5 / 18);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDesLayout
						.getLayoutParams();
				params.height = height + 2;
				mDesLayout.setLayoutParams(params);

				requestLayout();
			}
		});
	}

	/**
	 * 翻页加载数据
	 */
	public void setNextPagerData(int page, String startTime) {
		// Uses the last stock in the global list, so that list must not be empty. The reply comes
		// back asynchronously through mHandler2 with WHAT_REQUEST_CMFB.
		String code = CompassApp.mStockList
				.get(CompassApp.mStockList.size() - 1).code;
		NetInterface.getCMFB(mHandler2, WHAT_REQUEST_CMFB, code, startTime,
				page, -200);
	}

	public void setKlineData(List<KChartEntity> list) {
		mKlineList.clear();
		mKlineList.addAll(list);

		setCMFBAction();
	}

	/**
	 * 筹码分布的网络拉取回调
	 */
	NetResponseHandler2 mHandler2 = new NetResponseHandler2() {

		@Override
		public void receive(int requestCode, boolean success, Intent intent) {
			// The success flag is not checked. The parsed records are appended and never cleared
			// here, so records from every fetched page build up, and the later join uses the first
			// record found for each date.
			List<CMFBEntity> cmfbList = new CMFBParser().parse(intent);
			mTmpCMFBList.addAll(cmfbList);

			setCMFBAction();
		}
	};

	public void setBoarder(float mHigh, float mLow) {
		mHighest = mHigh;
		mLowest = mLow;
	}

	/**
	 * 根据日期选择需要显示的筹码
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		// Dashes are removed so the text can be compared with each entry's integer date written as
		// a decimal string. Only the first match is selected, and nothing changes when there is no
		// match.
		date = date.replaceAll("-", "");
		for (int i = 0; i < mCMFBList.size(); i++) {
			CMFBEntity cmfbEntity = mCMFBList.get(i);
			if (("" + cmfbEntity.getDate()).equals(date)) {
				mCurrentIndex = i;
				setDes();

				// 设置高点低点
				CMFBEntity entity = mCMFBList.get(mCurrentIndex);
				entity.setHighValue((int) mHighest);
				entity.setLowValue((int) mLowest);
				mBarListView.setData(entity);
				break;
			}
		}
	}

	/**
	 * Unlike setDate, this does not apply the high/low bounds. The index must lie within mCMFBList
	 * whenever that list is not empty.
	 */
	public void setIndex(int index) {
		mCurrentIndex = index;
		if (mCMFBList.size() > 0) {
			mBarListView.setData(mCMFBList.get(mCurrentIndex));

			setDes();
		}
	}

	/**
	 * 设置筹码的绘制
	 */
	private void setCMFBAction() {
		// Until both candles and CMFB records exist, BarListView gets an empty placeholder with
		// decm -1, the same marker used for dates that have no data.
		if (mKlineList.size() == 0 || mTmpCMFBList.size() == 0) {
			CMFBEntity init = new CMFBEntity();
			init.setDecm(-1);
			mBarListView.setData(init);
			return;
		}

		// This is only the default selection. The backward scan below replaces it with the newest
		// entry whose decm is 0 or more, and it stays on the last candle if no entry has data.
		mCurrentIndex = mKlineList.size() - 1;
		mCMFBList.clear();
		for (int i = 0; i < mKlineList.size(); i++) {
			CMFBEntity entity = new CMFBEntity();
			String date = mKlineList.get(i).getTime().replaceAll("-", "");
			boolean isFind = false;
			for (int j = 0; j < mTmpCMFBList.size(); j++) {
				CMFBEntity entity2 = mTmpCMFBList.get(j);
				if (date.equals("" + entity2.getDate())) {
					entity.setHigh(entity2.getHigh());
					entity.setLow(entity2.getLow());
					entity.setDecm(entity2.getDecm());
					entity.setDate(entity2.getDate());
					entity.setWeights(entity2.getWeights());

					float closeV = 0;
					if (i != 0) {
						closeV = mKlineList.get(i).getClose();
					} else {
						closeV = mKlineList.get(0).getClose();
					}

					// The close is kept as an int scaled by 10000, so a close of 12.5 becomes
					// 125000.
					entity.setCloseValue((int) (closeV * 10000));
					isFind = true;
					break;
				}
			}

			if (!isFind) {
				// Candles with no matching record still get an entry, so indexes in mCMFBList line
				// up with mKlineList. parseInt throws if the date still holds non-digits after the
				// dashes are removed.
				entity.setDate(Integer.parseInt(date));
				entity.setDecm(-1);
			}

			mCMFBList.add(entity);
		}

		for (int i = mCMFBList.size() - 1; i >= 0; i--) {
			if (mCMFBList.get(i).getDecm() >= 0) {
				mCurrentIndex = i;
				break;
			}
		}

		// 设置高点低点
		CMFBEntity entity = mCMFBList.get(mCurrentIndex);
		entity.setHighValue((int) mHighest);
		entity.setLowValue((int) mLowest);
		mBarListView.setData(mCMFBList.get(mCurrentIndex));

		setDes();
	}

	/**
	 * 显示当前筹码的日期
	 */
	private void setDes() {
		// An eight-digit date is split 4-2-2 with dashes between the parts. Any other length shows
		// empty text.
		String date = "" + mCMFBList.get(mCurrentIndex).getDate();
		String des = "";
		if (date.length() == 8) {
			des = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
					+ date.substring(6, 8);
		}
		mTimeTv.setText(des);
	}
}
