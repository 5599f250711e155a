/*
 * Draws a price chart of open, high, low and close bars for one security at day, week or month
 * period. It loads ex-rights records and bars over HTTP, and fund-flow (capital) data through
 * NetInterface. setUrl must run before onCreateView, because onCreateView reads type and the URLs
 * and codes that setUrl builds. Once the chart is measured, DrDataTask loads the adjustment
 * records and then starts ChartDataTask. ChartDataTask parses bars into templList, adjusts them,
 * adds or updates today's bar, gives the list to the KLineView and requests capital data, which
 * mHandler2 aligns one-to-one with the bars. Live quotes passed to refreshNewData rewrite the
 * newest bar, and in the horizontal layout an indicator list and a popup choose what the lower
 * panel draws.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockMarketSortActivity;
import com.ez08.compass.entity.BaseCapitalEntity;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.StockDrEntity;
import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockCapitalParser;
import com.ez08.compass.parser.StockDayParser;
import com.ez08.compass.parser.StockDrParser;
import com.ez08.compass.parser.StockKChartParser;
import com.ez08.compass.recycleview.IndexCurvesAdapter;
import com.ez08.compass.recycleview.OnItemClickListener;
import com.ez08.compass.tools.AppUtils;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.KLineView;
import com.ez08.support.net.NetResponseHandler2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KChartFragment extends Fragment implements View.OnClickListener {

	/**
	 * Its first four characters are a market prefix, which setUrl strips to build mCode, and it is
	 * embedded in all three URLs.
	 */
	private String mCMD;
	private String mDrUrl;
	/**
	 * Holds the bar URL for every period, not only week; setUrl sets it and mHandler rewrites it
	 * when an older year of daily bars is paged in.
	 */
	private String mWeekInfoUrl;

	private String mCode;
	private String capitalType;
	/**
	 * Bars in ascending time order, so the last element is the newest and the one that live quotes
	 * update. The same instance is passed to mKline.setData and then changed in place by
	 * adjustment and quote updates.
	 */
	List<KChartEntity> templList;
	/**
	 * The last entry is treated as the newest adjustment record by both initDataDay and
	 * initWmDataDr.
	 */
	List<StockDrEntity> drList = new ArrayList<>();
	private int type;
	/**
	 * year is the year of the daily page most recently requested. orignYear is set once, to last
	 * year, so year == orignYear marks the first page.
	 */
	private int year = 0;
	private int orignYear = 0;
	/**
	 * Start date for the day capital request, as a yyyyMMdd integer for January 1 of year.
	 */
	private int date;
	/**
	 * Cleared before an older page is requested and set again only when a page brings bars, so at
	 * most one page request is outstanding.
	 */
	private boolean hasDayData = true;
	private final int GET_CAPITAL_INFO = 1;
	private final int GET_CURRENT_CAPITAL_INFO = 2;

	private StockLastInfoEntity mEntity;

	private RecyclerView mRecyclerView;// 列表recyclerview
	private IndexCurvesAdapter adapter;
	private List<IndexCurvesItemEntity> dataList;
	private View tv_sort;

	/**
	 * Capital entries kept at the same length as templList, so entry i lines up with bar i.
	 */
	private List<BaseCapitalEntity> tempCapitalEntities = new ArrayList<>();
	private List<BaseCapitalEntity> baseCapitalEntities;
	private BaseCapitalEntity mCurrentCapitalEntity = null;

	/**
	 * Receives both capital replies and merges them into tempCapitalEntities.
	 */
	NetResponseHandler2 mHandler2 = new NetResponseHandler2() {

		@Override
		public void timeout(int requestCode) {

		}

		@Override
		public void receive(int requestCode, boolean isSuccess, Intent intent) {
			switch (requestCode) {
			case GET_CAPITAL_INFO:
				baseCapitalEntities = new StockCapitalParser()
						.parserListResult(intent);

				// For daily data the first page replaces the list and later pages append to it.
				// The current entry then replaces the tail when the dates match, is appended when
				// it is newer, and is ignored when it is older.
				if (capitalType.equals("day")) {
					if (year == orignYear) {
						tempCapitalEntities.clear();
					}
					tempCapitalEntities.addAll(baseCapitalEntities);
					if (mCurrentCapitalEntity != null
							&& tempCapitalEntities.size() > 0) {
						int currentDate = mCurrentCapitalEntity.getDate();
						int lastDate = tempCapitalEntities.get(
								tempCapitalEntities.size() - 1).getDate();
						if (currentDate == lastDate) {
							tempCapitalEntities.set(
									tempCapitalEntities.size() - 1,
									mCurrentCapitalEntity);
						} else if (currentDate > lastDate) {
							tempCapitalEntities.add(mCurrentCapitalEntity);
						}
					}
				} else {
					tempCapitalEntities.clear();
					// Copies the parsed week or month entries in reverse order, walking from the
					// last index down to index 0. The entry at index 0 is copied last.
					for (int i = baseCapitalEntities.size() - 1; i >= 0; i--) {
						tempCapitalEntities.add(baseCapitalEntities.get(i));
					}
				}
				// 补齐或裁剪资金数据，使条数与K线数据一致
				int different = templList.size() - tempCapitalEntities.size();
				// Example: 250 bars and 240 entries give different = 10, so ten zero-valued
				// entries are inserted at the head and the tails still line up.
				if (different > 0) {
					for (int i = 0; i < different; i++) {
						BaseCapitalEntity baseCapitalEntity = new BaseCapitalEntity();
						baseCapitalEntity.setGan(0);
						baseCapitalEntity.setZhu(0);
						baseCapitalEntity.setDuo(0);
						tempCapitalEntities.add(0, baseCapitalEntity);
					}
				} else if (different < 0) {
					List<BaseCapitalEntity> arrLisd = new ArrayList<>();
					for (int i = 0; i < -different; i++) {
						arrLisd.add(tempCapitalEntities.get(i));
					}
					tempCapitalEntities.removeAll(arrLisd);
				}
				// The aligned list is not sent to the chart here; showPop passes it when a
				// fund-flow indicator is shown.
				break;
			case GET_CURRENT_CAPITAL_INFO:
				// parserCurrentResult may return null, which the check below skips. When no
				// history has arrived yet, the chart is given the still-empty list with the flag
				// set to true.
				mCurrentCapitalEntity = new StockCapitalParser()
						.parserCurrentResult(intent);
				if (tempCapitalEntities.size() > 0) {
					if (mCurrentCapitalEntity != null) {
						int currentDate = mCurrentCapitalEntity.getDate();
						int lastDate = tempCapitalEntities.get(
								tempCapitalEntities.size() - 1).getDate();
						if (currentDate == lastDate) {
							tempCapitalEntities.set(
									tempCapitalEntities.size() - 1,
									mCurrentCapitalEntity);
						} else if (currentDate > lastDate) {
							tempCapitalEntities.add(mCurrentCapitalEntity);
						}
					}
				} else {
					mKline.setCapitalData(tempCapitalEntities, true);
				}

				break;
			}
		}

		@Override
		public void netConnectLost(int requestCode) {
		}
	};

	/**
	 * Polls the current capital entry every 300 × 1000 ms, which is five minutes. The first run is
	 * scheduled 60 s after onCreateView, which also sends one request at once, and onDestroy
	 * cancels it.
	 */
	Runnable currentCapitalRunnable = new Runnable() {

		@Override
		public void run() {
			NetInterface.getCurrentCaptialInfo(mHandler2,
					GET_CURRENT_CAPITAL_INFO, mCode);
			mRecyclerView.postDelayed(this, 300 * 1000);
		}
	};

	/**
	 * Passed to the chart through setHandler. In day mode any message pages in the year before
	 * year, but only while hasDayData is set. For example, with year Y the URL asks for Y-1 and
	 * date becomes (Y-1)0101.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (type == 0) {
				if (hasDayData) {
					hasDayData = false;
					year--;
					mWeekInfoUrl = "http://hqdata.example/test/kline.py/data?cmd="
							+ mCMD + "|" + year + "|1";
					// Starting the task from a post keeps it on the UI thread, after the view's
					// current work.
					mKline.post(new Runnable() {

						@Override
						public void run() {
							date = Integer.parseInt(year + "0101");
							new ChartDataTask().execute();
						}
					});
				}
			}
		};
	};

	/**
	 * Chosen accumulation for each fund-flow series. Values 0, 1 and 2 belong to day mode (tv1,
	 * tv5, tv15), 3 to week and 4 to month, and showPop turns them into chart bar types.
	 */
	private int mBarStateZhu;
	private int mBarStateDuo;
	private int mBarStateGan;

	/**
	 * Read by onCreateView, so it must be set before the view is created.
	 */
	public void isIndex(boolean isIndex) {
		mIndex = isIndex;
	}

	/**
	 * Read by onCreateView and onDestroy, so it must be set before creation and must not change
	 * afterwards.
	 */
	public void isVeritical(boolean isVertical) {
		this.isVertical = isVertical;
	}

	private KLineView mKline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = null;
		// The vertical layout has no indicator list, no broadcast receiver and no capital polling.
		if (isVertical) {
			mView = View.inflate(getActivity(),
					R.layout.week_chart_layout_vertical, null);
			mKline = (KLineView) mView.findViewById(R.id.week_K_line);
			mKline.setifCanMove(true);
			mKline.setmBarType(0);
			mKline.setIndex(mIndex);
		} else {
			// Broadcasts with this action rebuild the indicator list; onDestroy unregisters the
			// receiver under the same isVertical condition.
			IntentFilter hintentFilter = new IntentFilter();
			hintentFilter.addAction("indexdataChangeReceiver");
			getActivity().registerReceiver(indexdataChangeReceiver,
					hintentFilter);
			mView = View.inflate(getActivity(), R.layout.week_chart_layout,
					null);
			mRecyclerView = (RecyclerView) mView
					.findViewById(R.id.mRecyclerView);
			// Seeds each fund-flow state with the first accumulation that the period allows, so
			// that showPop draws a valid bar type.
			switch (type) {
			case 0: // 日
				mBarStateZhu = 0;
				mBarStateDuo = 0;
				mBarStateGan = 0;
				break;
			case 1: // 周
				mBarStateZhu = 3;
				mBarStateDuo = 3;
				mBarStateGan = 3;
				break;
			case 2: // 月
				mBarStateZhu = 4;
				mBarStateDuo = 4;
				mBarStateGan = 4;
				break;
			}
			// Needs mRecyclerView assigned above, because refreshIndexUI sets its adapter.
			refreshIndexUI(type);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.HORIZONTAL, false);
			mRecyclerView.setLayoutManager(manager);
			tv_sort = mView.findViewById(R.id.tv_sort);
			tv_sort.setOnClickListener(this);
			mRightBarLayout = (RelativeLayout) mView
					.findViewById(R.id.lint_list);
			mKline = (KLineView) mView.findViewById(R.id.week_K_line);
			mKline.setifCanMove(true);
			mKline.setmBarType(0);
			mKline.setIndex(mIndex);
			NetInterface.getCurrentCaptialInfo(mHandler2,
					GET_CURRENT_CAPITAL_INFO, mCode);
			mRecyclerView.postDelayed(currentCapitalRunnable, 1000 * 60);
		}
		mKline.setHandler(mHandler);
		// The measured size is only known after layout, so setup and the DrDataTask →
		// ChartDataTask chain wait for a post. The chart is sized one pixel smaller than it
		// measures in each direction.
		mKline.post(new Runnable() {

			@Override
			public void run() {
				mContainerWidth = mKline.getMeasuredWidth();
				mContainerHeight = mKline.getMeasuredHeight();
				mKline.initData(mContainerWidth - 1, mContainerHeight - 1);
				mKline.invalidate();
				new DrDataTask().execute();
			}
		});
		return mView;
	}

	protected int mContainerWidth;
	protected int mContainerHeight;
	private boolean mIndex;
	private boolean isVertical = false;

	/**
	 * Must be called before onCreateView. If the current year is Y, orignYear becomes Y-1, and the
	 * first day URL asks for "Y-1,Y" so two years arrive in one page.
	 */
	public void setUrl(String mCMD, int type) {
		this.type = type;
		this.mCMD = mCMD;
		// The guard makes orignYear keep its first value on repeated calls.
		if (orignYear == 0) {
			orignYear = Integer.parseInt(new SimpleDateFormat("yyyy")
					.format(new Date())) - 1;
			year = orignYear;
		}
		switch (type) {
		case 0: // 日
			capitalType = "day";
			if (year == orignYear) {
				String values = year + "," + (year + 1);
				mWeekInfoUrl = "http://hqdata.example/test/kline.py/data?cmd="
						+ this.mCMD + "|" + values + "|1";
			} else {
				mWeekInfoUrl = "http://hqdata.example/test/kline.py/data?cmd="
						+ this.mCMD + "|" + year + "|1";
			}
			break;
		case 1: // 周
			capitalType = "week";
			mWeekInfoUrl = "http://hqdata.example/kline/week/" + this.mCMD
					+ ".txt";
			break;
		case 2: // 月
			capitalType = "month";
			mWeekInfoUrl = "http://hqdata.example/kline/month/" + this.mCMD
					+ ".txt";
			break;
		}

		this.mDrUrl = "http://hqdata.example/test/dr.py/dr?cmd=" + this.mCMD
				+ "|1";

		// mCMD needs at least four characters. For example, "SZHQ000001" gives mCode "SZ000001",
		// and any prefix other than SZHQ maps to SH.
		String code = mCMD.substring(4, mCMD.length());
		if (mCMD.startsWith("SZHQ")) {
			mCode = "SZ" + code;
		} else {
			mCode = "SH" + code;
		}
		date = Integer.parseInt(year + "0101");
	}

	/**
	 * Used for week and month bars. It applies only when the newest adjustment record is dated
	 * today, dividing each bar's open, high, low and close by that record's value. For example,
	 * with value 1.1 a close of 11.0 becomes 10.0.
	 */
	private void initWmDataDr() {
		int size = drList.size();
		Date date = new Date();

		long nowTime = Long.parseLong(new SimpleDateFormat("yyyyMMdd")
				.format(date));
		if (size > 0 && nowTime == drList.get(size - 1).getDateNor()
				&& drAppliedList != templList) {
			drAppliedList = templList;
			int listSize = templList.size();
			for (int i = 0; i < listSize - 0; i++) { // 除权除息
				float open = templList.get(i).getOpen();
				float high = templList.get(i).getHigh();
				float low = templList.get(i).getLow();
				float close = templList.get(i).getClose();
				templList.get(i).setOpen(
						open / drList.get(size - 1).getVaule());
				templList.get(i).setHigh(
						high / drList.get(size - 1).getVaule());
				templList.get(i).setLow(
						low / drList.get(size - 1).getVaule());
				templList.get(i).setClose(
						close / drList.get(size - 1).getVaule());
			}
		}
	}

	private List<KChartEntity> drAppliedList;

	/**
	 * The previous quote's cumulative volume (in hundreds) and amount. Each quote adds only the
	 * increase to the week or month bar. For example, bar volume 500 and quote volumes 30 then 45
	 * add 30, then 15, giving 545.
	 */
	private float preDayWeekVolumn = 0;
	private float preDayWeekAmount = 0;

	/**
	 * Keeps the newest week or month bar current. If today is outside that bar's period, it
	 * appends an empty bar and fills it from the quote; otherwise it merges the quote into the
	 * last bar.
	 */
	private void updateWMKPoint() {
		if (templList != null && templList.size() >= 1) {
			int size = templList.size();

			if (type == 1) {
				// Week mode compares full yyyy-MM-dd strings through UtilTools.isSameDate. Month
				// mode compares only the first seven characters, yyyy-MM.
				String currentWeek = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date()).substring(0, 10);
				if (!UtilTools.isSameDate(currentWeek, templList
						.get(templList.size() - 1).getTime()
						.substring(0, 10))) { // 不在同一周
					KChartEntity currentPoint = new KChartEntity();
					templList.add(currentPoint);
					// size was read before the add, so it is the index of the new bar.
					updateKPoint(size);
					return;
				}
			} else if (type == 2) {
				String currentMonth = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date()).substring(0, 7);
				if (!TextUtils.equals(currentMonth, templList
						.get(templList.size() - 1).getTime().substring(0, 7))) { // 不在同一个月
					KChartEntity currentPoint = new KChartEntity();
					templList.add(currentPoint);
					updateKPoint(size);
					return;
				}
			}

			if (mEntity == null) {
				Log.e("", "=============================");
				return;
			}
			KChartEntity currentPoint = templList.get(templList.size() - 1);
			try {
				// A non-numeric date throws here, before setTime, so neither time field changes.
				currentPoint.setlTime(Long.parseLong(mEntity.getCurDate()));
				String[] string = (" " + Long.parseLong(mEntity.getCurDate()))
						.split("");
				String date = "";
				// Builds yyyy-MM-dd from elements 1 to 8 of the split array (element 0 is the
				// leading space). A date of fewer than 8 digits gives an empty time.
				if (string != null && string.length > 8) {
					date = string[1] + string[2] + string[3] + string[4] + "-"
							+ string[5] + string[6] + "-" + string[7]
							+ string[8];
				}
				currentPoint.setTime(date);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// High keeps the larger value and low the smaller value of the bar and the quote,
			// while close always takes the latest price.
			currentPoint.setHigh((float) mEntity.getmHigh() > currentPoint.getHigh() ? (float) mEntity
					.getmHigh() : currentPoint.getHigh());
			currentPoint.setLow((float) mEntity.getmLow() < currentPoint.getLow() ? (float) mEntity
					.getmLow() : currentPoint.getLow());
			currentPoint.setClose((float) mEntity.getmNew());
			currentPoint.setVolume(UtilTools.getRoundingNum(currentPoint
					.getVolume() + ((float) mEntity.getmVolume() / 100)
					- preDayWeekVolumn, 2));
			currentPoint.setAmount(currentPoint.getAmount()
					+ (float) mEntity.getmAmount() - preDayWeekAmount);
			preDayWeekVolumn = mEntity.getmVolume() / 100;
			preDayWeekAmount = (float) mEntity.getmAmount();

			// A bar still opening at zero takes the close for open, high and low, so it is drawn
			// as a flat line rather than from zero.
			if (currentPoint.getOpen() == 0) {
				float close = currentPoint.getClose();
				currentPoint.setOpen(close);
				currentPoint.setHigh(close);
				currentPoint.setLow(close);
			}
		}
	}

	private boolean isInSameWeek(String nowDate, String lastDate) {
		Calendar cal = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			cal.setTime(DateFormat.getDateInstance().parse(nowDate));
			cal.setTime(DateFormat.getDateInstance().parse(lastDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Compares the newest bar's yyyy-MM-dd time with today's date. It overwrites that bar when
	 * they match and appends a new bar otherwise.
	 */
	private void updateDayKPoint() {

		if (templList != null && templList.size() >= 1) {
			String lDate = templList.get(templList.size() - 1).getTime();
			String cDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

			int size = templList.size();

			if (TextUtils.equals(lDate, cDate)) {
				updateKPoint(size - 1);
				return;
			} else {
				KChartEntity currentPoint = new KChartEntity();
				templList.add(currentPoint);
				updateKPoint(size);
				return;
			}
		}
	}

	/**
	 * Exceptions are printed and dropped. For example, a quote that arrives before the first bar
	 * load hits the null templList and leaves the chart unchanged.
	 */
	public void refreshNewData(StockLastInfoEntity entity) {
		try {
		this.mEntity = entity;

		if (type == 0) {
			initDataDay();
			updateDayKPoint();
			mKline.refreshNew(templList.get(templList.size() - 1));
		} else {
			initWmDataDr();
			updateWMKPoint();
			mKline.refreshNew(templList.get(templList.size() - 1));
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the quote without redrawing; the next bar update uses it.
	 */
	public void setStockInfo(StockLastInfoEntity entity) {
		this.mEntity = entity;
	}

	/**
	 * Overwrites the bar at offSet entirely from the quote, with volume divided by 100. offSet
	 * must be a valid index into templList.
	 */
	private void updateKPoint(int offSet) {
		if (mEntity == null) {
			Log.e("", "=============================");
			return;
		}
		KChartEntity currentPoint = templList.get(offSet);
		try {
			currentPoint.setlTime(Long.parseLong(mEntity.getCurDate()));
			String[] string = (" " + Long.parseLong(mEntity.getCurDate()))
					.split("");
			String date = "";
			if (string != null && string.length > 8) {
				date = string[1] + string[2] + string[3] + string[4] + "-"
						+ string[5] + string[6] + "-" + string[7] + string[8];
			}
			currentPoint.setTime(date);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		currentPoint.setOpen((float) mEntity.getmOpen());
		currentPoint.setHigh((float) mEntity.getmHigh());
		currentPoint.setLow((float) mEntity.getmLow());
		currentPoint.setClose((float) mEntity.getmNew());
		currentPoint.setVolume((float) mEntity.getmVolume() / 100);
		currentPoint.setAmount((float) mEntity.getmAmount());
		if (currentPoint.getOpen() == 0) {
			float close2 = currentPoint.getClose();
			currentPoint.setOpen(close2);
			currentPoint.setHigh(close2);
			currentPoint.setLow(close2);
		}
		if (currentPoint.getClose() < currentPoint.getOpen() && offSet > 0) {
			int i = offSet - 1;
			while (true) {
				if (i > 0) { // 寻找上一个收盘价
					if (currentPoint.getClose() == templList.get(i).getClose()) {
						i--;
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}

	}

	/**
	 * Used for daily bars when the newest adjustment record is dated after today. It rescales
	 * every record by the newest value, drops that record, then walks bars and records together,
	 * both assumed ascending by date.
	 */
	private void initDataDay() {
		Date date = new Date();
		long nowTime = Long.parseLong(new SimpleDateFormat("yyyyMMdd")
				.format(date));// 当日的时间
		int size = drList.size();
		if (drList != null && drList.size() > 0
				&& nowTime < drList.get(size - 1).getDateNor()) {
			// Example: values 2.0, 1.5 and 1.25 (newest) become 1.6 and 1.2 once the newest is
			// removed.
			for (int i = 0; i < size; i++) {
				float vaule = drList.get(i).getVaule()
						/ (drList.get(size - 1).getVaule());
				drList.get(i).setVaule(vaule);
			}
			drList.remove(size - 1);
			size--;
			// Each bar earlier than record j is divided by its value. A bar on or after record j's
			// date moves j forward, and the loop stops after the last record, leaving later bars
			// as they are.
			for (int i = 0, j = 0; size > 0 && i < templList.size() - 0;) { // 除权除息
				if (templList.get(i).getlTime() < drList.get(j).getDateNor()) {
					float open = templList.get(i).getOpen();
					float high = templList.get(i).getHigh();
					float low = templList.get(i).getLow();
					float close = templList.get(i).getClose();
					templList.get(i).setOpen(
							open / drList.get(j).getVaule());
					templList.get(i).setHigh(
							high / drList.get(j).getVaule());
					templList.get(i).setLow(low / drList.get(j).getVaule());
					templList.get(i).setClose(
							close / drList.get(j).getVaule());
					i++;
				} else if (j < size - 1) {
					j++;
				} else {
					break;
				}
			}
		}
	}

	private RelativeLayout mRightBarLayout;

	/**
	 * Fetches adjustment records off the UI thread. onPostExecute runs on the UI thread and drops
	 * the reply's last character before parsing.
	 */
	class DrDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String mJsonResult = HttpUtils.getJsonContent(mDrUrl);
			return mJsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply shorter than two characters stops the chain here, so ChartDataTask is never
			// started.
			if (!TextUtils.isEmpty(result) && result.length() >= 2) {
				String jsonData = result.substring(0, result.length() - 1);
				StockDrParser mParser = new StockDrParser();
				drList = mParser.parserResult(jsonData);
				new ChartDataTask().execute();
			}

		}

	}

	/**
	 * Day replies lose their last character before parsing, while week and month replies are
	 * parsed as they are. Each path then adjusts the bars, updates the newest bar, draws them and
	 * requests capital data.
	 */
	class ChartDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String mJsonResult = HttpUtils.getJsonContent(mWeekInfoUrl);
			return mJsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() >= 1) {
				if (type == 0) {
					String jsonData = result.substring(0,
							result.length() - 1);
					StockDayParser mParser = new StockDayParser();
					// An earlier year's bars are inserted at index 0 so the list stays
					// oldest-first. hasDayData reflects whether this page returned any bars.
					if (year != orignYear) {
						List<KChartEntity> currentList = mParser
								.parserResult(jsonData);
						if (currentList == null || currentList.size() == 0) {
							hasDayData = false;
						} else {
							hasDayData = true;
							templList.addAll(0, currentList);
						}
					} else {
						// The first page replaces templList, so later pages prepend onto this
						// list.
						templList = mParser.parserResult(jsonData);
						if (templList == null || templList.size() == 0) {
							hasDayData = false;
						}
					}
					initDataDay();
					updateDayKPoint();
					mKline.setData(templList);
					// Day capital starts at date and asks for 10000 entries. The week and month
					// path passes today's yyyyMMdd and -10000 instead.
					NetInterface.getCaptialInfo(mHandler2, GET_CAPITAL_INFO,
							capitalType, mCode, date, 10000);
				} else {
					StockKChartParser mParser = new StockKChartParser();
					templList = mParser.parserResult(result);
					initWmDataDr();
					updateWMKPoint();
					mKline.setData(templList);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					NetInterface.getCaptialInfo(mHandler2, GET_CAPITAL_INFO,
							capitalType, mCode,
							Integer.parseInt(sdf.format(new Date())), -10000);
				}
			}

		}
	}

	/**
	 * Passes the current indicator list, serialized by Gson, to the sort screen under the
	 * "indexData" extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sort:
			Intent intent = new Intent(getActivity(), StockMarketSortActivity.class);
			intent.putExtra("indexData", new Gson().toJson(dataList));
			startActivity(intent);
			break;
		}

	}

	private boolean ifShow;

	/**
	 * When true, the default indicator list built by initData leaves out the three fund-flow
	 * items.
	 */
	public void setCapitalIfShow(boolean ifShow) {
		this.ifShow = ifShow;
	}

	// 加载设置列表数据
	public void initData() {
		// A saved "indexCurvesList" JSON takes precedence over the default list. The default list
		// includes the fund-flow items only when ifShow is false and CompassApp.CUSTOMER_LEVEL is
		// at least 0.
		String indexData = AppUtils.getSharedPrefCerences(getActivity()).getString("indexCurvesList","");
		if (TextUtils.isEmpty(indexData)){
			dataList = new ArrayList<>();
			if (!ifShow&&CompassApp.CUSTOMER_LEVEL>=0){
				dataList.add(new IndexCurvesItemEntity("主力资金", false));
				dataList.add(new IndexCurvesItemEntity("多空资金", false));
				dataList.add(new IndexCurvesItemEntity("敢死队资金", false));
			}
			dataList.add(new IndexCurvesItemEntity("成交量", true));
			dataList.add(new IndexCurvesItemEntity("MACD", false));
			dataList.add(new IndexCurvesItemEntity("KDJ", false));
			dataList.add(new IndexCurvesItemEntity("RSI", false));
			dataList.add(new IndexCurvesItemEntity("BIAS", false));
			dataList.add(new IndexCurvesItemEntity("CCI", false));
			dataList.add(new IndexCurvesItemEntity("ROC", false));
			dataList.add(new IndexCurvesItemEntity("ASI", false));
			dataList.add(new IndexCurvesItemEntity("PSY", false));
		}else {
			dataList = new Gson().fromJson(indexData, new TypeToken<List<IndexCurvesItemEntity>>() {}.getType());
			// After loading, only the volume item "成交量" is selected, matching bar type 0, which
			// onCreateView sets on the chart.
			for (int i=0;i<dataList.size();i++){
				if (dataList.get(i).getName().equals("成交量")){
					dataList.get(i).setIfSelected(true);
				}else {
					dataList.get(i).setIfSelected(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!isVertical) {
			getActivity(). unregisterReceiver(indexdataChangeReceiver);
			mRecyclerView.removeCallbacks(currentCapitalRunnable);
		}
	}

	private BroadcastReceiver indexdataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent mintent) {
			refreshIndexUI(type);
		}
	};

	/**
	 * Rebuilds the adapter on each call. A click selects exactly one item, maps the indicator
	 * names to bar types 0 to 8, and opens the accumulation popup for the three fund-flow items.
	 */
	public void refreshIndexUI(final int type){
		initData();
		adapter = new IndexCurvesAdapter(getActivity(), dataList);
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				for (int i=0;i<dataList.size();i++){
					if (i==position){
						dataList.get(i).setIfSelected(true);
					}else {
						dataList.get(i).setIfSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
				switch (dataList.get(position).getName()) {
					case "成交量":
						mKline.setBarData(0);
						break;
					case "MACD":
						mKline.setBarData(1);
						break;
					case "KDJ":
						mKline.setBarData(2);
						break;
					case "RSI":
						mKline.setBarData(3);
						break;
					case "BIAS":
						mKline.setBarData(4);
						break;
					case "CCI":
						mKline.setBarData(5);
						break;
					case "ROC":
						mKline.setBarData(6);
						break;
					case "ASI":
						mKline.setBarData(7);
						break;
					case "PSY":
						mKline.setBarData(8);
						break;
					case "主力资金":
						showPop(view, "主力资金", type);
						break;
					case "多空资金":
						showPop(view, "多空资金", type);
						break;
					case "敢死队资金":
						showPop(view, "敢死队资金", type);
						break;
				}
			}
		});
	}

	/**
	 * First draws the accumulation already stored for des, then shows a popup whose entries store
	 * and draw a new one. For example, "多空资金" in state 1 gives bar type 13, and in week mode its
	 * single entry gives 19.
	 */
	private void showPop(final View v, final String des, int type) {
		final View root = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
		final TextView tv15 = (TextView) root.findViewById(R.id.tv_15_lei_ji);
		final TextView tv5 = (TextView) root.findViewById(R.id.tv_5_lei_ji);
		final TextView tv1 = (TextView) root.findViewById(R.id.tv_1_lei_ji);
		// 初始化数据
		switch (type) {
			case 0: // 日
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				break;
			case 1: // 周
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				break;
			default: // 月
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				break;
		}
		//字体颜色初始化
		tv1.setTextColor(getResources().getColor(R.color.lable_item_style));
		tv1.setTextColor(getResources().getColor(R.color.lable_item_style));
		tv1.setTextColor(getResources().getColor(R.color.lable_item_style));
		if (des.equals("主力资金")) {
			switch (mBarStateZhu) {
				case 0:
					tv1.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 9);
					mKline.setBarData(9);
					break;
				case 1:
					tv5.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 10);
					mKline.setBarData(10);
					break;
				case 2:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 11);
					mKline.setBarData(11);
					break;
				case 3:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 18);
					mKline.setBarData(18);
					break;
				case 4:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 21);
					mKline.setBarData(21);
					break;
			}
		} else if (des.equals("多空资金")) {
			switch (mBarStateDuo) {
				case 0:
					tv1.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 12);
					mKline.setBarData(12);
					break;
				case 1:
					tv5.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 13);
					mKline.setBarData(13);
					break;
				case 2:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 14);
					mKline.setBarData(14);
					break;
				case 3:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 19);
					mKline.setBarData(19);
					break;
				case 4:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 22);
					mKline.setBarData(22);
					break;
			}
		} else {
			switch (mBarStateGan) {
				case 0:
					tv1.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 15);
					mKline.setBarData(15);
					break;
				case 1:
					tv5.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 16);
					mKline.setBarData(16);
					break;
				case 2:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 17);
					mKline.setBarData(17);
					break;
				case 3:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 20);
					mKline.setBarData(20);
					break;
				case 4:
					tv15.setTextColor(getResources().getColor(R.color.black));
					mKline.setCapitalData(tempCapitalEntities, false, 23);
					mKline.setBarData(23);
					break;
			}
		}
		final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with zero specs (UNSPECIFIED) gives the popup's natural size before it is
		// shown, which is needed to position it.
		root.measure(0, 0);
		int width = root.getMeasuredWidth();
		int height = root.getMeasuredHeight();
		int[] location = new int[2];
		switch (type) {
			case 0: // 日
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (des.equals("主力资金")) {
							mBarStateZhu = 0;
							mKline.setCapitalData(tempCapitalEntities, false, 9);
							mKline.setBarData(9);
						} else if (des.equals("多空资金")) {
							mBarStateDuo = 0;
							mKline.setCapitalData(tempCapitalEntities, false, 12);
							mKline.setBarData(12);
						} else {
							mBarStateGan = 0;
							mKline.setCapitalData(tempCapitalEntities, false, 15);
							mKline.setBarData(15);
						}
						popupWindow.dismiss();
					}
				});
				tv5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (des.equals("主力资金")) {
							mBarStateZhu = 1;
							mKline.setCapitalData(tempCapitalEntities, false, 10);
							mKline.setBarData(10);
						} else if (des.equals("多空资金")) {
							mBarStateDuo = 1;
							mKline.setCapitalData(tempCapitalEntities, false, 13);
							mKline.setBarData(13);
						} else {
							mBarStateGan = 1;
							mKline.setCapitalData(tempCapitalEntities, false, 16);
							mKline.setBarData(16);
						}
						popupWindow.dismiss();
					}
				});
				tv15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (des.equals("主力资金")) {
							mBarStateZhu = 2;
							mKline.setCapitalData(tempCapitalEntities, false, 11);
							mKline.setBarData(11);
						} else if (des.equals("多空资金")) {
							mBarStateDuo = 2;
							mKline.setCapitalData(tempCapitalEntities, false, 14);
							mKline.setBarData(14);
						} else {
							mBarStateGan = 2;
							mKline.setCapitalData(tempCapitalEntities, false, 17);
							mKline.setBarData(17);
						}
						popupWindow.dismiss();
					}
				});
				break;
			case 1: // 周
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				tv15.setText("1周累积");
				tv15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (des.equals("主力资金")) {
							mBarStateZhu = 3;
							mKline.setCapitalData(tempCapitalEntities, false, 18);
							mKline.setBarData(18);
						} else if (des.equals("多空资金")) {
							mBarStateDuo = 3;
							mKline.setCapitalData(tempCapitalEntities, false, 19);
							mKline.setBarData(19);
						} else {
							mBarStateGan = 3;
							mKline.setCapitalData(tempCapitalEntities, false, 20);
							mKline.setBarData(20);
						}
						popupWindow.dismiss();
					}
				});
				break;
			default: // 月
				tv15.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				tv15.setText("1月累积");
				tv15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (des.equals("主力资金")) {
							mBarStateZhu = 4;
							mKline.setCapitalData(tempCapitalEntities, false, 21);
							mKline.setBarData(21);
						} else if (des.equals("多空资金")) {
							mBarStateDuo = 4;
							mKline.setCapitalData(tempCapitalEntities, false, 22);
							mKline.setBarData(22);
						} else {
							mBarStateGan = 4;
							mKline.setCapitalData(tempCapitalEntities, false, 23);
							mKline.setBarData(23);
						}
						popupWindow.dismiss();
					}
				});
				break;
		}
		v.getLocationOnScreen(location);
		// Centres the popup horizontally over v with its bottom at v's top edge, by subtracting
		// half the width and the full height.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - width / 2,
				location[1] - height);
		// The popup closes by itself after 2000 ms if no entry is chosen.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 2000);
	}
}
