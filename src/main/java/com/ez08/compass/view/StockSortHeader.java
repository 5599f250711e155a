/*
 * Renders a sort-and-edit header for a stock list. Tapping the price or range column cycles a
 * numeric sort code, redraws the arrow images and posts that code as an empty message to the
 * supplied Handler, whose receiver applies the order. Tapping the edit area either opens the stock
 * settings screen for the list type or swaps edit groups and asks the SortInterFace listener to
 * cancel sorting. Call init(int) after inflation, and call setHandler and setSortInterface before
 * any click, because the click paths use all of them without null checks.
 */
package com.ez08.compass.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.SelfStockSettingActivity;

public class StockSortHeader extends LinearLayout implements View.OnClickListener {

	private RelativeLayout mPriceSort;
	private RelativeLayout mRangeSort;
	private ImageView mPriceSortImg;
	private ImageView mRangeSortImg;

	private TextView mRangeTitle;
	private TextView mEditeName;

	private ImageView mEditeImg;
	private Handler mHandler;

	private Context mContext;

	/**
	 * Sort code: 0 unsorted, 1 and 2 price with up and down arrows, 3 and 4 range with up and down
	 * arrows. The same value is sent as the Handler message what.
	 */
	private int mSortStatus = 0;

	LinearLayout editState1, editState2;
	/**
	 * Passed as the "type" extra to the settings activity, and chooses which statistics key taps
	 * are logged under.
	 */
	int type = 0;// 0 自选股，1重点关注
	TextView defaultText;

	public interface SortInterFace {
		void setSort();

		void cancleSort();
	}

	public SortInterFace mSortInterFace;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Re-posts the current sort code unchanged, so the receiver re-applies the same order.
	 */
	public void setHandlerRefresh() {
		mHandler.sendEmptyMessage(mSortStatus);
	}

	/**
	 * Swaps the range column title between its two labels, then re-posts the current sort code so
	 * the receiver re-applies the current order.
	 */
	public void setRangeTitle(boolean change) {
		if (change) {
			mRangeTitle.setText("涨跌");
		} else {
			mRangeTitle.setText("涨幅");
		}
		mHandler.sendEmptyMessage(mSortStatus);
	}

	public int getSortStatus() {
		return mSortStatus;
	}

	public StockSortHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock_sort_edite_group:
		case R.id.stock_sort_edite_group1:
			// 0 is View.VISIBLE. While the first edit group shows, a tap opens the settings screen
			// and logs action "1". Otherwise the header calls setEditStatus(0) and the listener
			// cancels sorting.
			if (0 == editState1.getVisibility()) {
				Intent self = new Intent(mContext, SelfStockSettingActivity.class);
				self.putExtra("type", type);
				mContext.startActivity(self);
				if (type == 0) {
					CompassApp.addStatis("stock.mystock", "1", "", System.currentTimeMillis());
				} else {
					CompassApp.addStatis("stock.important", "1", "", System.currentTimeMillis());
				}
			} else {
				setEditStatus(0);
				mSortInterFace.cancleSort();
			}
			break;
		case R.id.stock_price_sort:
			// Toggles between 1 and 2, and any other code, including a range sort, starts at 1:
			// for example 3 → 1 → 2 → 1.
			if (1 == mSortStatus) {
				mSortStatus = 2;
			} else if (2 == mSortStatus) {
				mSortStatus = 1;
			} else {
				mSortStatus = 1;
			}
			setSorImg(mSortStatus);
			mHandler.sendEmptyMessage(mSortStatus);
			if (type == 0) {
				CompassApp.addStatis("stock.mystock", "2", "", System.currentTimeMillis());
			} else {
				CompassApp.addStatis("stock.important", "2", "", System.currentTimeMillis());
			}

			break;
		case R.id.stock_range_sort:

			// Same toggle for the range column, for example 1 → 3 → 4 → 3. It logs action "2", as
			// the price column does.
			if (3 == mSortStatus) {
				mSortStatus = 4;
			} else if (4 == mSortStatus) {
				mSortStatus = 3;
			} else {
				mSortStatus = 3;
			}
			setSorImg(mSortStatus);
			mHandler.sendEmptyMessage(mSortStatus);

			if (type == 0) {
				CompassApp.addStatis("stock.mystock", "2", "", System.currentTimeMillis());
			} else {
				CompassApp.addStatis("stock.important", "2", "", System.currentTimeMillis());
			}
			break;

		}
	}

	public void setSortInterface(SortInterFace sort) {
		mSortInterFace = sort;
	}

	/**
	 * 0 shows the second edit group and hides the first, and any other value does the reverse.
	 * Both groups exist only after init(int).
	 */
	public void setEditStatus(int status) {
		if (status == 0) {
			editState2.setVisibility(VISIBLE);
			editState1.setVisibility(GONE);
		} else {
			editState1.setVisibility(VISIBLE);
			editState2.setVisibility(GONE);
		}
	}

	public void setSortStatus() {
		mEditeName.setText("编辑");
		mSortInterFace.setSort();
	}

	/**
	 * True when the first edit group is not VISIBLE, which covers both GONE and INVISIBLE.
	 */
	public boolean getSotrStatus() {
		return 0 != editState1.getVisibility();
	}

	/**
	 * Wires only the sort columns and the edit icon. It leaves the edit groups and default text
	 * unset, so edit taps and setEditStatus need init(int) instead.
	 */
	public void init() {
		mPriceSort = (RelativeLayout) findViewById(R.id.stock_price_sort);
		mRangeSort = (RelativeLayout) findViewById(R.id.stock_range_sort);
		mRangeTitle = (TextView) findViewById(R.id.op_new_flow_title);
		mPriceSort.setOnClickListener(this);
		mRangeSort.setOnClickListener(this);

		mPriceSortImg = (ImageView) findViewById(R.id.stock_price_sort_img);
		mRangeSortImg = (ImageView) findViewById(R.id.stock_range_sort_img);
		mEditeName = (TextView) findViewById(R.id.stock_sort_edite_name);
		mEditeImg = (ImageView) findViewById(R.id.stock_sort_edite_img);
		if (CompassApp.THEME_STYLE == 0) {
			mEditeImg.setBackgroundResource(R.drawable.stock_deite_img);
		} else {
			mEditeImg.setBackgroundResource(R.drawable.stock_deite_img_night);
		}
	}

	/**
	 * Full setup: stores the list type, makes both sort columns and both edit groups click
	 * targets, and picks drawables from CompassApp.THEME_STYLE, where 0 selects the non-night set.
	 */
	public void init(int type) {
		this.type = type;
		mPriceSort = (RelativeLayout) findViewById(R.id.stock_price_sort);
		mRangeSort = (RelativeLayout) findViewById(R.id.stock_range_sort);
		mRangeTitle = (TextView) findViewById(R.id.op_new_flow_title);
		mPriceSort.setOnClickListener(this);
		mRangeSort.setOnClickListener(this);

		mPriceSortImg = (ImageView) findViewById(R.id.stock_price_sort_img);
		mRangeSortImg = (ImageView) findViewById(R.id.stock_range_sort_img);
		mEditeName = (TextView) findViewById(R.id.stock_sort_edite_name);
		mEditeImg = (ImageView) findViewById(R.id.stock_sort_edite_img);
		defaultText = (TextView) findViewById(R.id.default_text);
		if (CompassApp.THEME_STYLE == 0) {
			mEditeImg.setBackgroundResource(R.drawable.stock_deite_img);
			defaultText.setBackgroundResource(R.drawable.round_corner_red);
		} else {
			mEditeImg.setBackgroundResource(R.drawable.stock_deite_img_night);
			defaultText.setBackgroundResource(R.drawable.round_corner_red_night);
		}

		editState1 = (LinearLayout) findViewById(R.id.stock_sort_edite_group);
		editState1.setOnClickListener(this);
		editState2 = (LinearLayout) findViewById(R.id.stock_sort_edite_group1);
		editState2.setOnClickListener(this);
	}

	/**
	 * Hides both arrows, then simulates a range tap through onClick. The code becomes 3, or 4 if
	 * it was 3, and it is then posted to the Handler and logged.
	 */
	public void setViewGone() {
		mPriceSortImg.setVisibility(GONE);
		mRangeSortImg.setVisibility(GONE);
		mRangeSort.performClick();

	}

	@TargetApi(16)
	public void setSorImg(int status) {
		mSortStatus = status;
		if (0 == mSortStatus) {
			mPriceSortImg.setBackgroundResource(R.drawable.option_vertal_img);
			mRangeSortImg.setBackgroundResource(R.drawable.option_vertal_img);
			setEditStatus(1);
		} else if (1 == mSortStatus) {
			mPriceSortImg.setBackgroundResource(R.drawable.sort_up);
			mRangeSortImg.setBackground(null);
		} else if (2 == mSortStatus) {
			mPriceSortImg.setBackgroundResource(R.drawable.sort_down);
			mRangeSortImg.setBackground(null);

		} else if (3 == mSortStatus) {
			mPriceSortImg.setBackground(null);
			mRangeSortImg.setBackgroundResource(R.drawable.sort_up);
		} else if (4 == mSortStatus) {
			mPriceSortImg.setBackground(null);
			mRangeSortImg.setBackgroundResource(R.drawable.sort_down);
		}
	}

}
