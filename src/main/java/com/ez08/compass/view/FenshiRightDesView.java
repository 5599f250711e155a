/*
 * Shows the right-hand panel of an intraday chart in one of two modes. In five-level mode,
 * initData fills five buy and five sell price/volume cells, and setDealDetail fills the latest
 * price. In the other mode, initDetail reuses the same eleven rows of text views as a list of
 * recent ticks. Prices are colored red or green against mLastClose, so setLastClose should run
 * before the data setters. setFontSize stores the mode flag, so it must be called before either
 * data path. The halt flag, once set, overwrites every cell with "--" after each update.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.tools.FenShiTools;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FenshiRightDesView extends LinearLayout {
	/**
	 * Eleven rows from top to bottom: sell 5 to sell 1, the deal row, then buy 1 to buy 5.
	 */
	List<NavieTv> mtvList = new ArrayList<>();
	private LinearLayout mGroupLayout;
	private boolean isHalt = false;
	protected int redColor;
	protected int greenColor;
	protected int shadow0Color;
	protected int textContentColor;
	View view;
	/**
	 * Stays 0 until setLastClose is called, so any non-negative price is colored red until then.
	 */
	private double mLastClose;
	private TextView b1, b2, b3, b4, b5, s1, s2, s3, s4, s5, sellP1, sellP2,
	sellP3, sellP4, sellP5, buyP1, buyP2, buyP3, buyP4, buyP5, sellV1,
	sellV2, sellV3, sellV4, sellV5, buyV1, buyV2, buyV3, buyV4, buyV5,new_price,volume,chengjiao;
	private boolean isFive;
	private Context mContext;
	public FenshiRightDesView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		view = View.inflate(context, R.layout.fenshi_right_des_layout, null);
		// Colors are read by index from the main_attrs style and resolved to color resources.
		TypedArray a = context.obtainStyledAttributes(null,
				R.styleable.main_attrs, 0, 0);
		redColor = getResources().getColor(a.getResourceId(
				26, 0));
		greenColor = getResources().getColor(a.getResourceId(
				3, 0));
		shadow0Color = getResources().getColor(a.getResourceId(
				29, 0));
		textContentColor = getResources().getColor(a.getResourceId(
				13, 0));
		a.recycle();
		addView(view);
		mGroupLayout = (LinearLayout) view
				.findViewById(R.id.fenshi_right_des_ll);
		s1 = (TextView) view.findViewById(R.id.s1);
		s2 = (TextView) view.findViewById(R.id.s2);
		s3 = (TextView) view.findViewById(R.id.s3);
		s4 = (TextView) view.findViewById(R.id.s4);
		s5 = (TextView) view.findViewById(R.id.s5);
		b1 = (TextView) view.findViewById(R.id.b1);
		b2 = (TextView) view.findViewById(R.id.b2);
		b3 = (TextView) view.findViewById(R.id.b3);
		b4 = (TextView) view.findViewById(R.id.b4);
		b5 = (TextView) view.findViewById(R.id.b5);

		sellP1 = (TextView) view.findViewById(R.id.sellP1);
		sellP2 = (TextView) view.findViewById(R.id.sellP2);
		sellP3 = (TextView) view.findViewById(R.id.sellP3);
		sellP4 = (TextView) view.findViewById(R.id.sellP4);
		sellP5 = (TextView) view.findViewById(R.id.sellP5);
		sellV1 = (TextView) view.findViewById(R.id.sellV1);
		sellV2 = (TextView) view.findViewById(R.id.sellV2);
		sellV3 = (TextView) view.findViewById(R.id.sellV3);
		sellV4 = (TextView) view.findViewById(R.id.sellV4);
		sellV5 = (TextView) view.findViewById(R.id.sellV5);
		buyP1 = (TextView) view.findViewById(R.id.buyP1);
		buyP2 = (TextView) view.findViewById(R.id.buyP2);
		buyP3 = (TextView) view.findViewById(R.id.buyP3);
		buyP4 = (TextView) view.findViewById(R.id.buyP4);
		buyP5 = (TextView) view.findViewById(R.id.buyP5);
		buyV1 = (TextView) view.findViewById(R.id.buyV1);
		buyV2 = (TextView) view.findViewById(R.id.buyV2);
		buyV3 = (TextView) view.findViewById(R.id.buyV3);
		buyV4 = (TextView) view.findViewById(R.id.buyV4);
		buyV5 = (TextView) view.findViewById(R.id.buyV5);
		new_price=(TextView)view.findViewById(R.id.new_price);
		volume=(TextView)view.findViewById(R.id.volume);
		chengjiao=(TextView)view.findViewById(R.id.chengjiao);

		// Each NavieTv pairs a row's label, price and volume views, so initDetail and setHalt can
		// walk rows by index.
		NavieTv tv0 = new NavieTv();
		tv0.tv1 = s5;
		tv0.tv2 = sellP5;
		tv0.tv3 = sellV5;
		NavieTv tv35 = new NavieTv();
		tv35.tv1 = s4;
		tv35.tv2 = sellP4;
		tv35.tv3 = sellV4;
		NavieTv tv = new NavieTv();
		tv.tv1 = s3;
		tv.tv2 = sellP3;
		tv.tv3 = sellV3;
		NavieTv tv2 = new NavieTv();
		tv2.tv1 = s2;
		tv2.tv2 = sellP2;
		tv2.tv3 = sellV2;
		NavieTv tv3 = new NavieTv();
		tv3.tv1 = s1;
		tv3.tv2 = sellP1;
		tv3.tv3 = sellV1;
		NavieTv tva = new NavieTv();
		tva.tv1 = chengjiao;
		tva.tv2 = new_price;
		tva.tv3 = volume;
		NavieTv tv4 = new NavieTv();
		tv4.tv1 = b1;
		tv4.tv2 = buyP1;
		tv4.tv3 = buyV1;
		NavieTv tv5 = new NavieTv();
		tv5.tv1 = b2;
		tv5.tv2 = buyP2;
		tv5.tv3 = buyV2;
		NavieTv tv6 = new NavieTv();
		tv6.tv1 = b3;
		tv6.tv2 = buyP3;
		tv6.tv3 = buyV3;
		NavieTv tv7 = new NavieTv();
		tv7.tv1 = b4;
		tv7.tv2 = buyP4;
		tv7.tv3 = buyV4;
		NavieTv tv8 = new NavieTv();
		tv8.tv1 = b5;
		tv8.tv2 = buyP5;
		tv8.tv3 = buyV5;
		mtvList.add(tv0);
		mtvList.add(tv35);
		mtvList.add(tv);
		mtvList.add(tv2);
		mtvList.add(tv3);
		mtvList.add(tva);
		mtvList.add(tv4);
		mtvList.add(tv5);
		mtvList.add(tv6);
		mtvList.add(tv7);
		mtvList.add(tv8);
	}

	/**
	 * Uses this view's own LinearLayout params, so it must already be laid out inside a
	 * LinearLayout. Height is reduced by 20dp, and the same params object is then set on the
	 * inflated child.
	 */
	public void setParams(int width, int height) {
		LayoutParams params = (LayoutParams) getLayoutParams();
		params.width = width;
		params.height = (height-UtilTools.dip2px(mContext, 20));
		view.setLayoutParams(params);
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the mode used by initDetail, initData, setDealDetail and setHalt. Outside five-level
	 * mode the two middle bars are hidden.
	 */
	public void setFontSize(final float size, boolean isFive) {
		this.isFive = isFive;
		if (!isFive) {
			view.findViewById(R.id.fenshi_right_middlebar_1).setVisibility(GONE);
			view.findViewById(R.id.fenshi_right_middlebar_2).setVisibility(GONE);
		}
		// Text sizes are applied in a runnable posted to buyP1, so they take effect on a later
		// UI-thread pass.
		buyP1.post(new Runnable() {
			@Override
			public void run() {
				chengjiao.setTextSize(size);
				new_price.setTextSize(size);
				volume.setTextSize(size);
				b1.setTextSize(size);
				b2.setTextSize(size);
				b3.setTextSize(size);
				b4.setTextSize(size);
				b5.setTextSize(size);
				s1.setTextSize(size);
				s2.setTextSize(size);
				s3.setTextSize(size);
				s4.setTextSize(size);
				s5.setTextSize(size);
				buyP1.setTextSize(size);
				buyV1.setTextSize(size);
				buyP2.setTextSize(size);
				buyV2.setTextSize(size);
				buyP3.setTextSize(size);
				buyV3.setTextSize(size);
				buyP4.setTextSize(size);
				buyV4.setTextSize(size);
				buyP5.setTextSize(size);
				buyV5.setTextSize(size);
				sellP1.setTextSize(size);
				sellV1.setTextSize(size);
				sellP2.setTextSize(size);
				sellV2.setTextSize(size);
				sellP3.setTextSize(size);
				sellV3.setTextSize(size);
				sellP4.setTextSize(size);
				sellV4.setTextSize(size);
				sellP5.setTextSize(size);
				sellV5.setTextSize(size);
			}
		});
	}

	/**
	 * Used only outside five-level mode. Fills row i from record i, so the list is expected
	 * newest-first with one extra older record.
	 */
	public void initDetail(List<FenshiReportEntity> result) {
		if (result == null) {
			return;
		}
		if(!isFive){
			for (int i = 0; i < mtvList.size(); i++) {
				// The bound keeps i + 1 inside the list. With 5 records, rows 0 to 3 are filled
				// and rows 4 to 10 are cleared.
				if (i <= result.size() - 2) {
					String time = String.valueOf(result.get(i).getDate());
					// A time such as 93005 has five digits, so it is padded to "093005" and shown
					// as "09:30".
					if(time.length()==5)
					{
						time="0"+time;
					}
					mtvList.get(i).tv1.setText(time.substring(0, 2) + ":"+time.substring(2, 4));
					// The raw price is divided by 100 only for the color comparison; the shown
					// text comes from getlPrice.
					float rate = result.get(i).getPrice() / 100f;
					mtvList.get(i).tv2.setText(result.get(i).getlPrice());
					// A row's volume is the cumulative volume minus that of the next, older
					// record.
					int v = (int) (result.get(i).getVolume() - result
							.get(i + 1).getVolume());
					// The volume is turned into hands of 100, rounded. For example, v 1500050
					// gives 15001, which is above 10000, so it becomes 1.5001 before two-place
					// rounding and the "万" suffix.
					int hand = Math.round(v / 100f);
					if (hand > 10000) {
						float a  =hand/10000f;
						a=UtilTools.getRoundingNum(a, 2);
						mtvList.get(i).tv3.setText(a+"万");
					}else{
						mtvList.get(i).tv3.setText(hand + "");
					}
					if (rate >= mLastClose) {
						mtvList.get(i).tv2.setTextColor(redColor);
					} else {
						mtvList.get(i).tv2.setTextColor(greenColor);
					}
					// Flag 1 colors the volume green, flag 2 red, and any other value the neutral
					// shadow color.
					if ((result.get(i).getFlag() == 1)) {
						mtvList.get(i).tv3.setTextColor(greenColor);
					} else if ((result.get(i).getFlag() == 2)) {
						mtvList.get(i).tv3.setTextColor(redColor);
					} else {
						mtvList.get(i).tv3.setTextColor(shadow0Color);
					}
				} else {
					mtvList.get(i).tv1.setText("");
					mtvList.get(i).tv2.setText("");
					mtvList.get(i).tv3.setText("");
				}
			}
		}
		// Runs after the data is written, so a halted state overrides the fresh values.
		setHalt();
	}
	/**
	 * One display row: tv1 is the time or label, tv2 the price and tv3 the volume.
	 */
	private class NavieTv {
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
	/**
	 * 设置是否停盘
	 */
	public void isHalt(boolean isHalt) {
		this.isHalt = isHalt;
		setHalt();
	}

	/**
	 * Does nothing when not halted. Otherwise every order-book cell and every row's price and
	 * volume become "--".
	 */
	private void setHalt() {
		if (isHalt) {
			buyP1.setText("--");
			buyV1.setText("--");
			buyP2.setText("--");
			buyV2.setText("--");
			buyP3.setText("--");
			buyV3.setText("--");
			buyP4.setText("--");
			buyV4.setText("--");
			buyP5.setText("--");
			buyV5.setText("--");
			sellP1.setText("--");
			sellV1.setText("--");
			sellP2.setText("--");
			sellV2.setText("--");
			sellP3.setText("--");
			sellV3.setText("--");
			sellP4.setText("--");
			sellV4.setText("--");
			sellP5.setText("--");
			sellV5.setText("--");
			for (int i = 0; i < mtvList.size(); i++) {
				// In five-level mode tv1 holds the row labels, which initData never writes, so
				// they are left as they are.
				if(!isFive){
					mtvList.get(i).tv1.setText("--");
				}
				mtvList.get(i).tv2.setText("--");
				mtvList.get(i).tv2.setTextColor(shadow0Color);
				mtvList.get(i).tv3.setText("--");
			}
		}
	}

	/**
	 * Used only in five-level mode, and the list is read from its fixed positions.
	 */
	public void initData(FenShiAllEntity data) {
		if (data == null) {
			return;
		}
		if(isFive){
			data.getStart();
			List<String> legal = data.getInstans();
			// indices 7..26 are read below
			if (legal.size() < 27) {
				// A short list leaves all cells unchanged, but the halt overlay below still does
				// not run because of this early return.
				return;
			}
			data.getHistory();
			String str = legal.get(7);
			// Index 7 is the buy 1 price and index 8 its volume. Each later level takes the next
			// pair: buy levels use 7 to 16 and sell levels use 17 to 26.
			if (Double.parseDouble(str) >= mLastClose) {
				buyP1.setTextColor(redColor);
			} else {
				buyP1.setTextColor(greenColor);
			}
			String value = legal.get(7 + 1);
			buyP1.setText(FenShiTools.valueString(str));
			buyV1.setText(FenShiTools.getbuyValue(value));
			String str2 = legal.get(9);
			if (Double.parseDouble(str2) >= mLastClose) {
				buyP2.setTextColor(redColor);
			} else {
				buyP2.setTextColor(greenColor);
			}
			String value2 = legal.get(10);
			buyP2.setText(FenShiTools.valueString(str2));
			buyV2.setText(FenShiTools.getbuyValue(value2));

			String str3 = legal.get(11);
			if (Double.parseDouble(str3) >= mLastClose) {
				buyP3.setTextColor(redColor);
			} else {
				buyP3.setTextColor(greenColor);
			}
			String value3 = legal.get(12);
			buyP3.setText(FenShiTools.valueString(str3));
			buyV3.setText(FenShiTools.getbuyValue(value3));

			String str4 = legal.get(13);
			if (Double.parseDouble(str4) >= mLastClose) {
				buyP4.setTextColor(redColor);
			} else {
				buyP4.setTextColor(greenColor);
			}
			String value4 = legal.get(14);
			buyP4.setText(FenShiTools.valueString(str4));
			buyV4.setText(FenShiTools.getbuyValue(value4));
			
			String str5 = legal.get(15);
			if (Double.parseDouble(str5) >= mLastClose) {
				buyP5.setTextColor(redColor);
			} else {
				buyP5.setTextColor(greenColor);
			}
			String value5 = legal.get(16);
			buyP5.setText(FenShiTools.valueString(str5));
			buyV5.setText(FenShiTools.getbuyValue(value5));

			String str6 = legal.get(17);
			if (Double.parseDouble(str6) >= mLastClose) {
				sellP1.setTextColor(redColor);
			} else {
				sellP1.setTextColor(greenColor);
			}
			String value6 = legal.get(18);
			sellP1.setText(FenShiTools.valueString(str6));
			sellV1.setText(FenShiTools.getbuyValue(value6));
			String str7 = legal.get(19);
			if (Double.parseDouble(str7) >= mLastClose) {
				sellP2.setTextColor(redColor);
			} else {
				sellP2.setTextColor(greenColor);
			}
			String value7 = legal.get(20);
			sellP2.setText(FenShiTools.valueString(str7));
			sellV2.setText(FenShiTools.getbuyValue(value7));
			String str8 = legal.get(21);
			if (Double.parseDouble(str8) >= mLastClose) {
				sellP3.setTextColor(redColor);
			} else {
				sellP3.setTextColor(greenColor);
			}
			String value8 = legal.get(22);
			sellP3.setText(FenShiTools.valueString(str8));
			sellV3.setText(FenShiTools.getbuyValue(value8));
			String str9 = legal.get(23);
			if (Double.parseDouble(str9) >= mLastClose) {
				sellP4.setTextColor(redColor);
			} else {
				sellP4.setTextColor(greenColor);
			}
			String value9 = legal.get(24);
			sellP4.setText(FenShiTools.valueString(str9));
			sellV4.setText(FenShiTools.getbuyValue(value9));
			String str10 = legal.get(25);
			if (Double.parseDouble(str10) >= mLastClose) {
				sellP5.setTextColor(redColor);
			} else {
				sellP5.setTextColor(greenColor);
			}
			String value10 = legal.get(26);
			sellP5.setText(FenShiTools.valueString(str10));
			sellV5.setText(FenShiTools.getbuyValue(value10));
			// A formatted price of "0.00" marks an empty level, which is shown as "--" in the
			// content color.
			if (sellP1.getText().toString().equals("0.00")) {
				sellP1.setTextColor(textContentColor);
				sellP1.setText("--");
			}
			if (sellP2.getText().toString().equals("0.00")) {
				sellP2.setTextColor(textContentColor);
				sellP2.setText("--");
			}
			if (sellP3.getText().toString().equals("0.00")) {
				sellP3.setTextColor(textContentColor);
				sellP3.setText("--");
			}
			if (sellP4.getText().toString().equals("0.00")) {
				sellP4.setTextColor(textContentColor);
				sellP4.setText("--");
			}
			if (sellP5.getText().toString().equals("0.00")) {
				sellP5.setTextColor(textContentColor);
				sellP5.setText("--");
			}
			if (buyP1.getText().toString().equals("0.00")) {
				buyP1.setTextColor(textContentColor);
				buyP1.setText("--");
			}
			if (buyP2.getText().toString().equals("0.00")) {
				buyP2.setTextColor(textContentColor);
				buyP2.setText("--");
			}
			if (buyP3.getText().toString().equals("0.00")) {
				buyP3.setTextColor(textContentColor);
				buyP3.setText("--");
			}
			if (buyP4.getText().toString().equals("0.00")) {
				buyP4.setTextColor(textContentColor);
				buyP4.setText("--");
			}
			if (buyP5.getText().toString().equals("0.00")) {
				buyP5.setTextColor(textContentColor);
				buyP5.setText("--");
			}
		}
		// Reapplies the halt overlay after each update.
		setHalt();
	}
	/**
	 * Has an effect only in five-level mode, where it writes the deal row.
	 */
	public void setDealDetail(String price, String vol) {
		if(isFive){
			new_price.setText(price);
			volume.setText(vol);
			// The placeholder "--" is shown but not parsed, since parseDouble would throw on it.
			if (TextUtils.equals(price, "--")) {
				return;
			}
			if (Double.parseDouble(price) >= mLastClose) {
				new_price.setTextColor(redColor);
			} else {
				new_price.setTextColor(greenColor);
			}
		}
	}
	/**
	 * Stores the reference price for later color comparisons; cells already shown keep their
	 * current colors.
	 */
	public void setLastClose(double lastClose) {
		this.mLastClose = lastClose;
		for(int i=0;i>mtvList.size();i++){
			float a =Float.parseFloat(mtvList.get(i).tv2.getText().toString());
			if(a >= mLastClose){
				mtvList.get(i).tv2.setTextColor(redColor);
				mtvList.get(i).tv3.setTextColor(redColor);
			}else{
				mtvList.get(i).tv2.setTextColor(greenColor);
				mtvList.get(i).tv3.setTextColor(greenColor);
			}
		}
	}
}
