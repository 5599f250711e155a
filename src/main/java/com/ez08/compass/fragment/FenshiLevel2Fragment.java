/*
 * Shows an intraday price chart with level-2 detail and queue panels, and turns incoming history
 * batches into the price, volume-bar and average series that FenShiView draws. Views are built in
 * onCreateView and sized in a runnable posted after layout, so setVer and setUrl must be called
 * before the view is created. initData merges each batch into cached lists, derives bars from
 * rises in the running column total, sets the price axis through adjustMinMa, adds an average
 * line, then hands everything to the chart. The chart reports touches back through mHandler, which
 * swaps the header between a crosshair readout and the summary built by setStockInfo. clearData
 * resets the merge state for a new series.
 */
package com.ez08.compass.fragment;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenShiDesEntity;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.parser.FenShiHistoryEntity;
import com.ez08.compass.tools.FenShiTools;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.EzLevel2DetailView;
import com.ez08.compass.view.EzLevel2QueueView;
import com.ez08.compass.view.FenShiView;
import com.ez08.compass.view.StockTabContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时图
 */
public class FenshiLevel2Fragment extends Fragment {
	// 分时
	private LinearLayout mFenShiGroup;
	/**
	 * Summary strings built by setStockInfo for the fenshi_normal header line.
	 */
	String open, close, vol, rate;
	private int mainColor;
	private FenShiView fenShiView;
	private double mLastClose;
	/**
	 * Chart drawing area, measured in a runnable posted after layout; initData on FenShiView
	 * receives each value minus one.
	 */
	protected int mContainerWidth;
	protected int mContainerHeight;
	/**
	 * Merged series kept between calls; initData rebuilds them from the temp lists, and
	 * mEntityList also receives the average-price text.
	 */
	private List<Float> mFenshiList;
	private List<Float> mAverageList;
	private List<ColumnValuesDataModel> mBarList;
	private List<FenShiDesEntity> mEntityList;
	// 临时数组
	private List<Float> tempFenshiList;
	private List<Float> tempAverageList;
	private List<ColumnValuesDataModel> tempBarList;
	private List<FenShiDesEntity> tempEntityList;
	/**
	 * Price axis bounds set by adjustMinMa; drawNonIndexAvg may widen them when an average point
	 * falls outside.
	 */
	private float mMaxValue;
	private float mMinValue;
	private int shadow0Color;
	private TextView mFenshiDetailTv, mFenshiFiveTv;
	private boolean isFive = true;
	/**
	 * Must be set before onCreateView: it picks which tabs are shown, and when true the handler
	 * ignores chart messages.
	 */
	private boolean isVer = false;
	private int redcolor;
	private int graycolor;
	private int greencolor;
	private String mUrl = "";
	/**
	 * Largest bar seen so far, shown on the chart as a label in 手.
	 */
	private int sTurnValue;
	private String mTurnDes = "";
	private StockNewDetailEntity detail;
	private boolean isFirstLoad = true;
	/**
	 * Running column total of the last processed point; the next point's bar is measured against
	 * it.
	 */
	private long beforeColumn = 0;
	/**
	 * Price of the previous point across batches; it decides whether the next bar is red, gray or
	 * green.
	 */
	private float beforeValue = 0;
	/**
	 * Base that the previous point's bar was measured from. It is reused when a new batch starts
	 * by repeating that point.
	 */
	private long lastBarBase = 0;
	private boolean mFirstLoadIndex = true;
	RelativeLayout lViewPro;
	LinearLayout mGroupPro;

	public void setVer(boolean isVer) {
		this.isVer = isVer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Colors come from the theme attribute array by fixed index. The array is recycled at
		// once, so every lookup must happen before the recycle call.
		TypedArray array = getActivity().obtainStyledAttributes(null,
				R.styleable.main_attrs, 0, 0);
		redcolor = getResources().getColor(array.getResourceId(26, 0));
		greencolor = getResources().getColor(array.getResourceId(3, 0));
		shadow0Color = getResources().getColor(array.getResourceId(29, 0));
		mainColor = getResources().getColor(array.getResourceId(17, 0));
		array.recycle();
		// Unchanged-price bars use the shadow color.
		graycolor = shadow0Color;
		mFenshiList = new ArrayList<Float>();
		mAverageList = new ArrayList<Float>();
		mBarList = new ArrayList<ColumnValuesDataModel>();
		mEntityList = new ArrayList<FenShiDesEntity>();
		tempFenshiList = new ArrayList<Float>();
		tempAverageList = new ArrayList<Float>();
		tempBarList = new ArrayList<ColumnValuesDataModel>();
		tempEntityList = new ArrayList<FenShiDesEntity>();
		view = View.inflate(getActivity(), R.layout.times_chart_layout_level2, null);
		tradeTab = ((StockTabContentView) view.findViewById(R.id.trade10_tab));
		tradeTab.setTouchEvent(false);
		mQueueTab = ((StockTabContentView) view
				.findViewById(R.id.fenshi_queue_tab));
		mFenShiGroup = (LinearLayout) view.findViewById(R.id.fenshi_group);
		// Stays hidden until the runnable posted by SideVisibility reveals it.
		mFenShiGroup.setVisibility(View.INVISIBLE);
		fenShiView = ((FenShiView) view.findViewById(R.id.fenshi));
		detailView = (EzLevel2DetailView) view.findViewById(R.id.fenshi_detail);
		fenshi_char_view = (RelativeLayout) view
				.findViewById(R.id.fenshi_char_view);
		fenshi_chart_text = (TextView) view
				.findViewById(R.id.fenshi_chart_text);
		fenshi_normal = (TextView) view.findViewById(R.id.fenshi_normal);
		// Vertical mode disables touch on the k-line tab and hides the chart header. Otherwise the
		// queue tab is hidden and the detail list does not auto-scroll.
		if (isVer) {
			StockTabContentView kView = (StockTabContentView) view
					.findViewById(R.id.kline_frame_content);
			kView.setTouchEvent(false);
			fenshi_char_view.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.fenshi_queue_tab).setVisibility(View.GONE);
			detailView.setAutoScroll(false);
			fenshi_char_view.setVisibility(View.VISIBLE);
		}
		lViewPro = (RelativeLayout) view.findViewById(R.id.fenshi_pro);
		mGroupPro = (LinearLayout) view.findViewById(R.id.fenshi_group);
		queueView = (EzLevel2QueueView) view.findViewById(R.id.fenshi_queue);
		// isShow comes from setUrl or SideVisibility before creation and hides the side
		// description and queue panels.
		if (isShow) {
			view.findViewById(R.id.fenshi_des).setVisibility(View.GONE);
			view.findViewById(R.id.fenshi_queue_tab)
					.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.fenshi_des).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fenshi_queue_tab).setVisibility(
					View.VISIBLE);
		}

		// 针对不同的分辨率设置对应的宽高，这里的宽高即x轴，y轴的显示长度
		fenShiView.post(new Runnable() {

			@Override
			public void run() {
				// Runs after the layout pass so measured sizes are non-zero. With side panels
				// hidden, the chart width is taken from the whole group less 10dp.
				if (isShow) {
					mContainerWidth = (mGroupPro.getMeasuredWidth() - UtilTools
							.dip2px(getActivity(), 10));
					mContainerHeight = (lViewPro.getMeasuredHeight());
				} else {
					mContainerWidth = (fenShiView.getMeasuredWidth());
					mContainerHeight = (fenShiView.getMeasuredHeight());
				}
				fenShiView.initData(mContainerWidth - 1,
						mContainerHeight - 1);
				fenShiView.setVer(isVer);
				// Connects the chart's touch messages to mHandler.
				fenShiView.setHandler(mHandler);
				int topHeight = tradeTab.getMeasuredHeight();
				int topWidth = tradeTab.getMeasuredWidth();
				detailView.setParams(topWidth, topHeight);

				int topQHeight = mQueueTab.getMeasuredHeight();
				int topQWidth = mQueueTab.getMeasuredWidth();
				queueView.setParams(topQWidth, topQHeight);
				// Builds
				// {"mime":"level2/minute_queue","data":{"param":{"width","height","brief":"0"}}}
				// for the queue view. data is attached before it is filled, which works because
				// org.json stores the object itself.
				JSONObject ob = new JSONObject();
				try {
					ob.put("mime", "level2/minute_queue");
					JSONObject params = new JSONObject();
					JSONObject data = new JSONObject();
					ob.put("data", data);
					params.put("width", topQWidth);
					params.put("height", topQHeight);
					params.put("brief", "0");
					data.put("param", params);
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed build leaves ob null, so no request is sent.
					ob = null;
				}
				if (ob != null) {
					queueView.setContentData(ob.toString());
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	RelativeLayout fenshi_char_view;
	TextView fenshi_chart_text, fenshi_normal;
	private TextView sellLabel5;
	private TextView buyV5;
	private TextView buyP5;
	private TextView buyLabel5;
	private TextView sellV5;
	private TextView sellP5;
	private TextView sellLabel4;
	private TextView buyV4;
	private TextView buyP4;
	private TextView buyLabel4;
	private TextView sellV4;
	private TextView sellP4;
	private TextView sellLabel3;
	private TextView buyV3;
	private TextView buyP3;
	private TextView buyLabel3;
	private TextView sellV3;
	private TextView sellP3;
	private TextView sellLabel2;
	private TextView buyV2;
	private TextView buyP2;
	private TextView buyLabel2;
	private TextView sellV2;
	private TextView sellP2;
	private TextView sellLabel1;
	private TextView buyV1;
	private TextView buyP1;
	private TextView buyLabel1;
	private TextView sellV1;
	private TextView sellP1;
	private StockTabContentView mQueueTab;
	private EzLevel2QueueView queueView;
	private boolean isShow = false;
	private int beforeDate = 0;
	private boolean isHalt = false;

	public void setFenshi2Type() {
		detailView.setFenshiType();
	}

	/**
	 * The entity goes to both panels only once they exist. The header text is rebuilt for indexes
	 * and for shares separately.
	 */
	public void setStockInfo(StockNewDetailEntity detail) {
		this.detail = detail;
		if (detailView != null && queueView != null) {
			detailView.setContentData(detail);
			queueView.setContentData(detail);
		}
		try {
			if (detail.isIndex()) {
				open = UtilTools.format2Num(UtilTools.getPriceInt2Float(detail
						.getIndex().getOpen(), detail.getIndex().getBase()
						.getDecm()));
				close = UtilTools.format2Num(UtilTools.getPriceInt2Float(detail
						.getIndex().getLastclose(), detail.getIndex().getBase()
						.getDecm()));

				{
					// The amount is scaled to 万, and switches to 亿 at 10000 万. For example, 3.5e9
					// gives 350000 万, shown as 35.00亿.
					float volb = detail.getIndex().getAmount();
					double volt = volb / 10000.0;
					if (volt >= 10000) {
						vol = String.format("%.2f", volt / 10000) + "亿";
					} else {
						vol = String.format("%.2f", volt) + "万";
					}
				}
				// Amplitude is |high − low| / lastclose as a percent, rounded to two decimals. For
				// example, high 3100, low 3000 and lastclose 3050 give round(327.87) = 328, shown
				// as 3.28%.
				double h = Math.round(Math.abs((double) detail.getIndex().getHigh()
						- detail.getIndex().getLow()) * 100
						/ detail.getIndex().getLastclose() * 100);
				rate = (h / 100) + "%";
				if (fenshi_normal != null)
					fenshi_normal.setText("今开 " + open + "  昨收 " + close
							+ "  成交额 " + vol + "  振幅 " + rate);
			} else {
				open = UtilTools.format2Num(UtilTools.getPriceInt2Float(detail
						.getShares().getOpen(), detail.getShares().getBase()
						.getDecm()));
				close = UtilTools.format2Num(UtilTools.getPriceInt2Float(detail
						.getShares().getLastclose(), detail.getShares()
						.getBase().getDecm()));
				vol = UtilTools.formatDouble(detail.getShares().getVolume());
				// The turnover ratio is scaled down by 10000 and rounded to two decimals. For
				// example, 12345 gives 1.23%.
				double t = detail.getShares().getToratio() / 10000.0;
				rate = (Math.round(t * 100) / 100.0) + "%";
				if (fenshi_normal != null)
					fenshi_normal.setText("今开 " + open + "  昨收 " + close
							+ "  成交量 " + vol + "  换手率 " + rate);
			}
		} catch (Exception e) {
			// Any failure, such as a missing index or shares block, shows dashes.
			if (fenshi_normal != null)
				fenshi_normal
						.setText("今开 - -  作收 - -  成交量 - -  换手率 - -");
		}
	}

	/**
	 * Receives messages from FenShiView: 3 carries the point under the finger, 2 shows the
	 * crosshair header and 1 restores the summary header.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isVer) {
				return;
			}
			switch (msg.what) {
			case 3:
				if (msg.obj == null)
					break;
				// Values are red when the point is at or above the last close and dark green
				// otherwise. The average text is white on a nonzero theme and black otherwise.
				if (msg.obj instanceof FenShiDesEntity) {
					FenShiDesEntity entity = (FenShiDesEntity) msg.obj;
					String time = entity.getTime();
					String value = entity.getValue();
					String aver = entity.getValueAverage();
					String valueRate = entity.getValueRate();
					boolean isHigh = entity.isHigh();
					String text = null;
					String textColor = (CompassApp.THEME_STYLE != 0) ? "FFFFFF"
							: "000000";
					text = isHigh ? "价格&thinsp <font color='#FF0000'>"
							+ value + "&thinsp </font>涨跌&thinsp <font color='#FF0000'>"
							+ valueRate
							+ "&thinsp </font>均价&thinsp <font color='#"
							+ textColor + "'>" + aver
							+ "&thinsp </font> &thinsp  &thinsp " + time
							: "价格&thinsp  <font color='#006400'>" + value
									+ "&thinsp</font>      涨跌 &thinsp <font color='#006400'>"
									+ valueRate
									+ "&thinsp</font>      均价&thinsp  <font color='#"
									+ textColor + "'>" + aver
									+ "&thinsp</font> &thinsp  &thinsp " + time;
					fenshi_chart_text.setText(Html.fromHtml(text));
				}
				break;
			// Swaps the summary for the crosshair line, applies a pink background for the current
			// theme and records a statistic tagged with mCmd.
			case 2: {
				fenshi_chart_text.setVisibility(View.VISIBLE);
				fenshi_normal.setVisibility(View.GONE);
				if (CompassApp.THEME_STYLE == 0) {
					fenshi_char_view.setBackgroundColor(ContextCompat.getColor(
							getContext(), R.color.pink));
				} else {
					fenshi_char_view.setBackgroundColor(ContextCompat.getColor(
							getContext(), R.color.pink_night));
				}
				CompassApp.addStatis("detail.main", "6", mCmd,
						System.currentTimeMillis());
			}
				break;
			// Restores the summary line and the main background color.
			case 1: {
				fenshi_chart_text.setVisibility(View.GONE);
				fenshi_normal.setVisibility(View.VISIBLE);
				fenshi_char_view.setBackgroundColor(mainColor);
			}
				break;
			}
		}
	};
	private EzLevel2DetailView detailView;

	public void setLastClose(double lastClose) {
		this.mLastClose = lastClose;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Raw command passed to setUrl, reused as the statistics tag in mHandler.
	 */
	String mCmd;

	/**
	 * 设置url
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		mCmd = url;
		// Only commands longer than nine characters build mUrl. The loop keeps every split element
		// except those at positions 0, 3 and 4.
		if (!TextUtils.isEmpty(url)) {
			if (url.length() > 9) {
				String da = "";
				String cds[] = url.split("");
				for (int i = 0; i < cds.length; i++) {
					if (i != 0 && i != 3 && i != 4) {
						da = da + cds[i];
					}
				}
				mUrl = "http://hqdata.example/test/data.py/quick.znzDo?cmd="
						+ da + "|00000000|000000|0|0";
				Log.i("-i", "mUrl = " + mUrl);
			}
		}
		// A command containing "BR" switches the side panels off. Nothing here switches them back
		// on.
		if (url.contains("BR")) {
			isShow = true;
		}
	}

	public void SideVisibility(final boolean isMove) {
		// Updates the panel visibility at once, then re-measures after layout. The sizing uses the
		// captured isMove, matching the logic in onCreateView.
		this.isShow = isMove;
		if (view != null) {
			if (isShow) {
				view.findViewById(R.id.fenshi_des).setVisibility(View.GONE);
				view.findViewById(R.id.fenshi_queue_tab).setVisibility(
						View.GONE);
			} else {
				view.findViewById(R.id.fenshi_des).setVisibility(View.VISIBLE);
				view.findViewById(R.id.fenshi_queue_tab).setVisibility(
						View.VISIBLE);
			}

			// 针对不同的分辨率设置对应的宽高，这里的宽高即x轴，y轴的显示长度
			fenShiView.post(new Runnable() {

				@Override
				public void run() {
					if (isMove) {
						mContainerWidth = (mGroupPro.getMeasuredWidth() - UtilTools
								.dip2px(getActivity(), 10));
						mContainerHeight = (lViewPro.getMeasuredHeight());
					} else {
						mContainerWidth = (fenShiView.getMeasuredWidth());
						mContainerHeight = (fenShiView.getMeasuredHeight());
					}
					fenShiView.initData(mContainerWidth - 1,
							mContainerHeight - 1);

					int topHeight = tradeTab.getMeasuredHeight();
					int topWidth = tradeTab.getMeasuredWidth();
					int topQHeight = mQueueTab.getMeasuredHeight();
					int topQWidth = mQueueTab.getMeasuredWidth();

					detailView.setParams(topWidth, topHeight);
					queueView.setParams(topQWidth, topQHeight);
					JSONObject ob = new JSONObject();
					try {
						ob.put("mime", "level2/minute_queue");
						JSONObject params = new JSONObject();
						JSONObject data = new JSONObject();
						ob.put("data", data);
						params.put("width", topQWidth);
						params.put("height", topQHeight);
						params.put("brief", "0");
						data.put("param", params);
					} catch (JSONException e) {
						e.printStackTrace();
						ob = null;
					}
					if (ob != null) {
						queueView.setContentData(ob.toString());
					}
					// Reveals the chart group the first time sizing has completed.
					if (mFenShiGroup != null) {
						if (mFenShiGroup.getVisibility() == View.INVISIBLE) {
							mFenShiGroup.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	public void initDetail(List<FenshiReportEntity> fenshiInfoLists) {
		// Ignored until onCreateView has created the detail view.
		if (detailView == null)
			return;
		detailView.initDetail(fenshiInfoLists);
		if (isHalt) {
			if (isVer) {
			}
		}
	}

	private float lastClosePrice;
	private StockTabContentView tradeTab;

	public int getHistoryCount() {
		// Number of merged chart points currently held.
		return tempFenshiList == null ? 0 : (tempFenshiList.size());
	}

	public void isHalt(boolean isHalt) {
		this.isHalt = isHalt;
	}

	FenShiAllEntity mEntity;
	private float mPriceSpan;
	private View view;

	/**
	 * 走势初始化以及刷新
	 * 
	 * @param mEntity
	 */
	public void initData(FenShiAllEntity mEntity) {

		// With no data or no view yet, the chart is told to stop refreshing and redraw.
		if (mEntity == null || fenShiView == null) {
			if (fenShiView != null) {
				fenShiView.setCanRefresh(false);
				fenShiView.invalidate();
			}
			return;
		}
		this.mEntity = mEntity;

		mEntity.getStart();
		List<String> list = mEntity.getInstans();
		// adjustMinMa reads indexes 0, 5 and 6 of this list. With fewer than 26 entries the chart
		// is hidden and nothing is merged.
		if (list.size() < 26) {
			fenShiView.setVisibility(View.INVISIBLE);
			return;
		} else {
			fenShiView.setVisibility(View.VISIBLE);
		}
		List<FenShiHistoryEntity> historys = mEntity.getHistory();
		// Sets lastClosePrice, the axis bounds and mPriceSpan, which the next lines send to the
		// chart.
		adjustMinMa(list);
		fenShiView.setMaxValue(mMaxValue);
		fenShiView.setMinusValue(mMinValue);
		fenShiView.setLastClosePrice(lastClosePrice);
		fenShiView.setDecm(mEntity.getDecm());
		// Span label: 0 gives "0.0", exactly 1 uses valueFloat, and any other value is shown as a
		// percent. For example, 0.03 is passed as 3.0.
		if (mPriceSpan == 0f) {
			fenShiView.setSpan(String.valueOf(mPriceSpan));
		} else if (mPriceSpan == 1f) {
			fenShiView.setSpan(FenShiTools.valueFloat(mPriceSpan));
		} else {
			String des = FenShiTools.sTwoDecimal(mPriceSpan * 100.0f);
			fenShiView.setSpan(des);
		}
		// 分时线数据
		List<Float> fenshiList = new ArrayList<Float>();
		// 实时成交量
		List<ColumnValuesDataModel> columnList = new ArrayList<ColumnValuesDataModel>();
		// 实时成交量描述
		List<FenShiDesEntity> entityList = new ArrayList<FenShiDesEntity>();
		// An empty batch skips the merge, but the previous temp lists are still copied back and
		// redrawn.
		if (historys != null && historys.size() > 0) {
			// A batch that starts on an earlier date than the last merged point is dropped.
			int currentDate = historys.get(0).getDate();
			if (beforeDate > currentDate) {
				return;
			}
			for (int i = 0; i < historys.size(); i++) {
				FenShiDesEntity entity = new FenShiDesEntity();
				// 价格
				float price = (float) historys.get(i).getValue();
				float c = 0;
				long column = historys.get(i).getColumn();
				// isFirstLoad is cleared on the first point seen after creation or clearData.
				// column is treated as a running total, so c is the rise since
				// the previous point; 1200 then 1500 gives a bar of 300. sTurnValue keeps the
				// largest bar.
				if (isFirstLoad && i == 0) {
					// The first point ever has no predecessor, so its bar is its whole column
					// value and the base resets to 0.
					isFirstLoad = false;
					beforeValue = price;
					beforeColumn = column;
					sTurnValue = (int) (column);
					c = column;
					lastBarBase = 0;
				} else {
					// When the batch's first date equals that of the previous batch's last point,
					// this point replaces that point. Its bar is therefore measured from the same
					// base as before, not from its own earlier total. For example, base 1200 and
					// an updated total of 1600 give 400.
					long base = (i == 0 && beforeDate == currentDate) ? lastBarBase
							: beforeColumn;
					c = (column - base);
					lastBarBase = base;
					beforeColumn = column;
					if (c > sTurnValue) {
						sTurnValue = (int) c;
					}
				}
				fenshiList.add(price);
				ColumnValuesDataModel temp;
				/**
				 * 设置柱状图颜色跟当前时间点分时价格有关系
				 */
				if (price - beforeValue > 0) {
					temp = new ColumnValuesDataModel(redcolor, redcolor, c);
				} else if (price - beforeValue == 0) {
					temp = new ColumnValuesDataModel(graycolor, graycolor, c);
				} else {
					temp = new ColumnValuesDataModel(greencolor, greencolor, c);
				}
				beforeValue = price;
				columnList.add(temp);

				float last = lastClosePrice;
				// Raw turnover and the running column are stored unrounded because the
				// average-line methods read them. Rounded copies are used only for display, with
				// the column shown in 万手.
				float turnRate = (float) historys.get(i).getTurn();
				entity.setCount(turnRate);
				float acolumn = historys.get(i).getColumn();
				entity.setAcolumn(acolumn);
				turnRate = (float) (Math.round((double) turnRate * 100) / 100.0);
				acolumn = (float) (Math.round((acolumn / 10000) * 100) / 100.0);
				// Change from the last close as a percent to two decimals. For example, price 10.5
				// and last close 10 give 5.0%.
				float chr = (float) (Math
						.round(((price - last) * 100 / last) * 100) / 100.0);
				entity.setHigh(chr >= 0);
				// The price is scaled up by 1000 when decm is 5 and by 100 otherwise before
				// formatting.
				price *= mEntity.getDecm() == 5 ? 1000f : 100f;
				String value = UtilTools.getDecmPrice(price,
						mEntity.getDecm(), mEntity.getCode());
				String column1 = UtilTools.getTransFormNum1((int) c) + "手";
				String columnAll = (acolumn) + "万手";
				// For indexes, turnover is scaled down by 10000 and labelled 亿元; for example,
				// 123456 becomes 12.35亿元. For shares it is shown as 万元.
				if (mEntity.isIndex()) {
					turnRate = turnRate / 10000f;
					Log.i("-jj", "?? = " + FenShiTools.valueFloat(turnRate));
					turnRate = (float) (Math.round(turnRate * 100) / 100.0);
					entity.setCountAll(turnRate + "亿元");
				} else {
					entity.setCountAll(turnRate + "万元");
				}
				float chr1 = chr;
				String valueRate = chr1 + "%";
				entity.setValue(value);
				entity.setColumn(column1);
				entity.setColumnAll(columnAll);
				entity.setValueRate(valueRate);
				entityList.add(entity);
			}

			// Rebuilds the working lists from the master lists before merging the new batch.
			tempFenshiList.clear();
			tempAverageList.clear();
			tempBarList.clear();
			tempEntityList.clear();
			for (int i = 0; i < mFenshiList.size(); i++) {
				tempFenshiList.add(mFenshiList.get(i));
				tempEntityList.add(mEntityList.get(i));
				tempBarList.add(mBarList.get(i));
			}
			// Same date: the first incoming point overwrites the last stored point and the rest
			// are appended. Otherwise the whole batch is appended.
			if (beforeDate == currentDate) {
				tempFenshiList.set(tempFenshiList.size() - 1, fenshiList.get(0));
				tempEntityList
						.set(tempEntityList.size() - 1, entityList.get(0));
				tempBarList.set(tempFenshiList.size() - 1, columnList.get(0));
				for (int i = 1; i < fenshiList.size(); i++) {
					tempFenshiList.add(fenshiList.get(i));
					tempEntityList.add(entityList.get(i));
					tempBarList.add(columnList.get(i));
				}
			} else {
				for (int i = 0; i < fenshiList.size(); i++) {
					tempFenshiList.add(fenshiList.get(i));
					tempEntityList.add(entityList.get(i));
					tempBarList.add(columnList.get(i));
				}
			}
			// Remembers the batch's last date for the drop check and the overwrite decision on the
			// next call.
			beforeDate = historys.get(historys.size() - 1).getDate();
		}
		// Copies the merged series into the master lists, which are separate list objects from
		// those the chart receives.
		mFenshiList.clear();
		mBarList.clear();
		mEntityList.clear();
		mFenshiList.addAll(tempFenshiList);
		mBarList.addAll(tempBarList);
		mEntityList.addAll(tempEntityList);
		if (tempFenshiList.size() - 2 > 0) {
			String last = "" + tempFenshiList.get(tempFenshiList.size() - 1);
		}
		if (mEntityList.size() - 2 > 0) {
			double acolumn = mEntityList.get(mEntityList.size() - 1)
					.getAcolumn()
					- mEntityList.get(mEntityList.size() - 2).getAcolumn();
			String str = String.valueOf(new Double(acolumn).intValue());
		}
		// The largest bar so far becomes the chart's volume-axis label.
		mTurnDes = UtilTools.getTransFormNum1(sTurnValue);
		fenShiView.setmTurnDes(mTurnDes + "手");
		/**
		 * 指数均线跟非指数均线要区别进行处理
		 */
		List<Float> averageList = mEntity.isIndex() ? drawIndexAvg()
				: drawNonIndexAvg();
		// Sent again because drawNonIndexAvg may have widened the bounds.
		fenShiView.setMaxValue(mMaxValue);
		fenShiView.setMinusValue(mMinValue);
		mAverageList.clear();
		mAverageList.addAll(averageList);

		// Each merged point gets its average as text. The loop follows the average list's size,
		// which can be shorter if its computation stopped early.
		for (int i = 0; i < mAverageList.size(); i++) {
			float temp = mAverageList.get(i);
			mEntityList.get(i).setValueAverage(
					"" + FenShiTools.TwoDecimal(temp, mEntity.getDecm(), mEntity.getCode()));
		}

		// The chart receives the working lists and the master average list, then is allowed to
		// redraw.
		fenShiView.setRealTimePriceData(tempFenshiList);
		fenShiView.setmDesEntityList(tempEntityList);
		fenShiView.setaverageLineData(mAverageList);
		fenShiView.setBarData(tempBarList);
		fenShiView.setCanRefresh(true);
	}

	/**
	 * 获取指数均值
	 * 
	 * @return
	 */
	private List<Float> drawIndexAvg() {
		// Running volume-weighted average from cumulative column totals: avg = (p·(total − prev) +
		// prev·previousAvg) / total. For example, average 10 over 1000, then price 11 with total
		// 1500, gives 15500 / 1500 = 10.33.
		List<Float> averageList = new ArrayList<Float>();
		try {
			averageList.add(tempFenshiList.get(0));
			for (int index = 1; index < tempFenshiList.size(); index++) {
				float p = tempFenshiList.get(index);
				long total = (long) tempEntityList.get(index).getAcolumn();
				long previous = (long) tempEntityList.get(index - 1).getAcolumn();
				averageList.add((p * (total - previous) + previous
						* averageList.get(index - 1))
						/ total);
			}
		} catch (Exception e) {
			// An exception ends the loop early, and the partial list is returned.
			Log.i("-i", e.getMessage());
		}
		return averageList;
	}

	/**
	 * 获取非指数均值
	 * 
	 * @return
	 */
	private List<Float> drawNonIndexAvg() {
		// The first point is its price. Each later point is cumulative turnover over cumulative
		// column × 100; for example, turn 10.5 and column 100 give 10.5.
		List<Float> averageList = new ArrayList<Float>();
		try {
			averageList.add(tempFenshiList.get(0));
			for (int i = 1; i < tempEntityList.size(); i++) {
				float column = tempEntityList.get(i).getAcolumn();
				float turn = tempEntityList.get(i).getCount();
				float value = (turn / column) * 100;
				// 均线跟当前最大值比较 ,当前值大于最大值
				if (value > mMaxValue) {
					mMaxValue = FenShiTools.valueFloats(value);
				}// 当前值小于最小值
				else if (value < mMinValue) {
					mMinValue = FenShiTools.valueFloats(value);
				}
				averageList.add(value);
			}
		} catch (Exception e) {
		}
		return averageList;
	}

	private void adjustMinMa(List<String> temps) {
		try {
			// Reads the last close from index 0, the high from index 5 and the low from index 6,
			// each rounded with the entity's decimals.
			lastClosePrice = FenShiTools.TwoDecimal(Double
					.parseDouble(temps.get(0)), mEntity.getDecm(),
					mEntity.getCode());
			float max = FenShiTools.TwoDecimal(Double.parseDouble(temps
					.get(5)), mEntity.getDecm(), mEntity.getCode());
			float min = FenShiTools.TwoDecimal(Double.parseDouble(temps
					.get(6)), mEntity.getDecm(), mEntity.getCode());
			float main = Math.abs(max - lastClosePrice);
			float sub = Math.abs(lastClosePrice - min);
			float span = Math.max(main, sub);
			// per is the larger deviation from the last close as a fraction. It is 0 when the last
			// close is 0, which lands in the 1% band.
			float per = lastClosePrice == 0 ? 0 : (span / lastClosePrice);
			// Picks the smallest band among 1, 2, 3, 4, 5, 7 and 10% that covers per. For example,
			// last 10, high 10.25 and low 9.9 give per 0.025, so the axis is 9.7 to 10.3 with span
			// 0.03.
			if (per < 0.01) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.01f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.01f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.01f;
			} else if (per < 0.02) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.02f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.02f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.02f;
			} else if (per < 0.03) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.03f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.03f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.03f;
			} else if (per < 0.04) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.04f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.04f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.04f;
			} else if (per < 0.05) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.05f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.05f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.05f;
			} else if (per < 0.07) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.07f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.07f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.07f;
			} else if (per < 0.10) {
				mMaxValue = FenShiTools.TwoDecimal(
						(1.0f + 0.10f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mMinValue = FenShiTools.TwoDecimal(
						(1.0f - 0.10f) * lastClosePrice, mEntity.getDecm(),
						mEntity.getCode());
				mPriceSpan = 0.10f;
			} else {
				// 最大值
				float tempMax = lastClosePrice + sub;
				if (tempMax > max) {
					mMaxValue = tempMax;
				} else {
					mMaxValue = max;
				}
				float tempMin = 0;
				// The bottom mirrors the top around the last close. The formula-based minimum is
				// kept only if the mirrored value is not positive.
				if (mMaxValue != 0) {
					tempMin = mMaxValue - lastClosePrice;
					tempMin = FenShiTools.valueFloats(lastClosePrice - tempMin);
				}
				float effectiveMin = lastClosePrice - lastClosePrice
						/ (100 * per);
				effectiveMin = FenShiTools.valueFloats(effectiveMin);
				mMinValue = effectiveMin;
				if (tempMin > 0) {
					mMinValue = tempMin;
				}
				mPriceSpan = per;
			}
		} catch (Exception e) {
			// On a parse or index failure, the bounds from the previous call stay in effect.
			Log.i("-i", e.getMessage() + "=====");
		}
	}

	/**
	 * 重置本地缓存数据
	 */
	public void clearData() {
		// Resets the merge state so the next batch starts fresh: no date check, and the first
		// point's bar uses its full column.
		beforeDate = 0;
		isFirstLoad = true;
		beforeColumn = 0;
		beforeValue = 0;
		sTurnValue = 0;
		lastBarBase = 0;
		// New list instances are created, so the lists already handed to the chart are not cleared
		// in place.
		mFenshiList = new ArrayList<Float>();
		mAverageList = new ArrayList<Float>();
		mBarList = new ArrayList<ColumnValuesDataModel>();
		mEntityList = new ArrayList<FenShiDesEntity>();
		tempFenshiList = new ArrayList<Float>();
		tempAverageList = new ArrayList<Float>();
		tempBarList = new ArrayList<ColumnValuesDataModel>();
		tempEntityList = new ArrayList<FenShiDesEntity>();
	}
}
