/*
 * Shows a landscape quote screen for one stock: a header with price, change, volume and time, and
 * four tabs holding an intraday chart and day, week and month K-line charts. onCreate reads the
 * stock from the Intent and shows the intraday tab. It then starts LastInfoTask at once and
 * reposts a Runnable every 5000 ms to run it again. Each response updates the header and every
 * chart fragment already created, and stores the date and time sent with the next request. Until
 * the first valid response arrives, the K-line tabs cannot be opened and the tab requested in the
 * Intent is held back.
 */
package com.ez08.compass.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockLastAllEntity;
import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.entity.StockUrlEntity;
import com.ez08.compass.fragment.FenShiFragment;
import com.ez08.compass.fragment.HttpUtils;
import com.ez08.compass.fragment.KChartFragment;
import com.ez08.compass.parser.StockLastAllParser;
import com.ez08.compass.tools.FenShiTools;
import com.ez08.compass.tools.UtilTools;

import java.util.Random;

public class ChartActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	private FenShiFragment mFenshiFragment;
	/**
	 * Created lazily by setTabSelection and kept after that, so switching tabs only hides and
	 * shows them.
	 */
	private KChartFragment mDayChartFragment, mWeekFragment, mMonthFragment;

	private TextView mNameTv, mNumTv, mVolumnTv, mTimeTv;
	private String mCode;
	private int mContainerWidth, mContainerHeight;
	private int mStockType;
	private String mStockName;
	private ItemStock entity;
	/**
	 * Starts at -1 so that the first setTabSelection(0) is not skipped as a repeat.
	 */
	private int mCurrentSelect = -1;

    private RelativeLayout mChartLayout0, mChartLayout1, mChartLayout2, mChartLayout3;
    private TextView mChartTv0, mChartTv1, mChartTv2, mChartTv3;
    /**
     * The two text colours are resolved colour values, but the two background fields hold resource
     * IDs because clearSelection and setTabSelection pass them to setBackgroundResource.
     */
    private int normalTvColor, pressTvColor, normalBackguoundColor,pressBackgroundColor; 
    private int mFirstindex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.chart_layout);
	
		
		fragmentManager = getSupportFragmentManager();
		init();
		new LastInfoTask().execute();
		// The first poll runs at once, and the Runnable then repeats it every 5 seconds until
		// onDestroy removes it.
		handler.postDelayed(runnable, 5000);

	}

	private void init() {
		mChartLayout0 = (RelativeLayout) findViewById(R.id.chart_fenshi);
		mChartLayout1 = (RelativeLayout) findViewById(R.id.chart_day);
		mChartLayout2 = (RelativeLayout) findViewById(R.id.chart_week);
		mChartLayout3 = (RelativeLayout) findViewById(R.id.chart_month);
		
		mChartTv0 = (TextView) findViewById(R.id.chart_fenshi_tv);
		mChartTv1 = (TextView) findViewById(R.id.chart_day_tv);
		mChartTv2 = (TextView) findViewById(R.id.chart_week_tv);
		mChartTv3 = (TextView) findViewById(R.id.chart_month_tv);
		// chart_layout labels these two tabs as StockHorizontalActivity opens them (60分, 30分);
		// here they open the week and month K-lines.
		mChartTv2.setText("周K");
		mChartTv3.setText("月K");
		
		normalTvColor = getResources().getColor(R.color.lable_item_style);
		pressTvColor = getResources().getColor(R.color.lable_list_style);
		
		normalBackguoundColor = R.color.shadow;
		pressBackgroundColor = R.color.shadow0;
		
		mChartLayout0.setOnClickListener(this);
		mChartLayout1.setOnClickListener(this);
		mChartLayout2.setOnClickListener(this);
		mChartLayout3.setOnClickListener(this);
		
		
		
		mNameTv = (TextView) findViewById(R.id.chart_landscape_name);
		mNumTv = (TextView) findViewById(R.id.chart_landscape_num);
		mVolumnTv = (TextView) findViewById(R.id.chart_landscape_volumn);
		mTimeTv = (TextView) findViewById(R.id.chart_landscape_time);
		Intent intent = getIntent();
		mCode = intent.getStringExtra("code");
		// A type of 3 turns on the side panel of the intraday chart and the capital view of the
		// K-line charts; -1 is used when the extra is absent.
		mStockType = intent.getIntExtra("mStockType", -1);
		mStockName = intent.getStringExtra("mStockName");
		entity = (ItemStock) intent.getSerializableExtra("entity");
		// Used as the stock info for any K-line fragment created before the first response
		// replaces it.
		mEntity = (StockLastInfoEntity) intent.getSerializableExtra("stockentity"); 
		mFenShiCode = mCode;
		String code = mCode;
        // The code must be non-null and hold at least two characters: "sz000001" gives
        // "SZHQ000001", and any other prefix, such as "sh600000", gives "SHHQ600000".
        code = code.substring(2,code.length());
        if (mCode.substring(0, 2).equals("sz")) {
			mCMD = "SZHQ" + code;
        } else {
        	mCMD = "SHHQ" + code;
        }
        // This is a tab index from 0 to 3, matching the cases of setTabSelection.
        mFirstindex = intent.getIntExtra("index", 0);
        setTabSelection(0);
        if (mFirstindex != 0) {
        	// The initial non-zero tab is selected after tab 0 has already been added and shown,
        	// once the first response with date and time has arrived.
        	mNameTv.post(new Runnable() {
				@Override
				public void run() {
					if (!isFirstLoad) {
			        	setTabSelection(mFirstindex);
					}
				}
			} );
        }
        
	}

	private String mCMD, mFenShiCode;
	private StockLastInfoEntity mEntity;

	/**
	 * Rebuilds mCMD the same way init does, then fills the four header views; time must already
	 * hold the value from the same response.
	 */
	private void refreshUI(StockLastInfoEntity stock) {
		mEntity = stock;
		String code = mCode;
		code = code.substring(2, code.length());
		String codeType = mCode.substring(0, 2);
		if (codeType.equals("sz")) {
			mCMD = "SZHQ" + code;
		} else {
			mCMD = "SHHQ" + code;
		}
		mNameTv.setText(mStockName + " "+code);
		String lPrice = FenShiTools.valueFloat((float) stock.getmNew())
				+ "    ";
		// The change is rounded to 3 decimals for long-price stocks and to 2 otherwise: a new
		// price of 10.256 against a last price of 10.0 gives round(25.6)/100 = 0.26.
		double data = stock.getmNew() - stock.getmLast();
		int ltype;
		if (stock.isLongPrice()) {
			ltype = 1000;
		}else {
			ltype = 100;
		}
		data = (double) Math.round(ltype * data) / ltype;
		String lData = getZeroNum(data);
		// This is a percentage rounded to 2 decimals: 10.5 against 10.0 gives 5.0, which is shown
		// as "+5.00%" in red.
		double increase = (stock.getmNew() - stock.getmLast()) * 100 / stock.getmLast(); // 增长率
		increase = Math.round(100 * increase) / (double) 100;
		String inside = UtilTools.getFormatNum(increase + "", 2, true);
		// Only a rise gets explicit "+" signs; for a fall, the minus comes from the numbers
		// themselves.
		if (increase > 0) {
			mNumTv.setTextColor(getResources().getColor(R.color.red));
			mNumTv.setText(lPrice + "+" + lData + "    " + "+" + inside + "%");
		}else if (increase == 0){
			mNumTv.setTextColor(getResources().getColor(R.color.shadow0));
			mNumTv.setText(lPrice+ lData + "    " + inside + "%");
		}else{
			mNumTv.setTextColor(getResources().getColor(R.color.zi_green));
			mNumTv.setText(lPrice + lData + "    " + inside + "%");
		}
		
		// Volume is shown in units of ten thousand with 2 decimals: 1234567 becomes 123.4567,
		// rounds to 123.46 and is shown as "123.46万".
		double volume = stock.getmVolume();
		volume /= 10000;
		volume = (double)Math.round(type*volume)/type;
		mVolumnTv.setText(getZeroNum(volume)+"万");
		String sTime = "";
		// The colons follow elements 2 and 4 of the split; the leading space is element 0, which is
		// skipped. "093015" becomes "09:30:15".
		String[] times = (" " + time).split("");
		for(int i =1;i<times.length;i++){
			sTime += times[i];
			if(i==2||i==4){
				sTime = sTime +":";
			}
		}
		mTimeTv.setText(sTime);
	}

	private int type = 100;
	/**
	 * Pads a one-digit fraction to two digits, so "0.5" becomes "0.50". Values with no fraction,
	 * or with two or more fraction digits, come back as Double.toString produced them. The type
	 * field decides how many zeros are added.
	 */
	private String getZeroNum(double obj){
		String inside = obj+"";
		String[] drag = inside.split("\\.");
		if(drag != null&&drag.length>1){
			String lDrag = drag[1];
			if(lDrag.length()<2){
				if (type ==100) {
					lDrag = lDrag + "0";
				}else{
					lDrag = lDrag + "00";
				}
				inside = drag[0]+"."+lDrag;
			}
		}
		return inside;
		
	}
	@Override
	public void onClick(View arg0) {
		// The intraday tab can always be chosen; the K-line tabs are ignored until the first valid
		// response has set isFirstLoad to false.
		switch (arg0.getId()) {
		case R.id.chart_fenshi: 
			setTabSelection(0);
			break;
		case R.id.chart_day:
			if (!isFirstLoad) {
				setTabSelection(1);
			}
			break;
		case R.id.chart_week:
			if (!isFirstLoad) {
				setTabSelection(2);
			}
			break;
		case R.id.chart_month:
			if (!isFirstLoad) {
				setTabSelection(3);
			}
			break;
		}

	}
		
		

	/**
	 * Does nothing if the index is already selected. Otherwise it hides every fragment created so
	 * far, resets all tab styles, highlights the chosen tab, and creates its fragment on first use
	 * from the current mCMD, mEntity and mIndex.
	 */
	private void setTabSelection(int index) {
		if (index != mCurrentSelect) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			hideFragments(transaction);
			clearSelection();
			switch (index) {
			case 0:
				mChartLayout0.setBackgroundResource(pressBackgroundColor);
				mChartTv0.setTextColor(pressTvColor);
				if (mFenshiFragment == null) {
					mFenshiFragment = new FenShiFragment();
					mFenshiFragment.setUrl(mCMD);
					mFenshiFragment.SideVisibility(mStockType == 3 ? true : false);
					transaction.add(R.id.tab_content, mFenshiFragment);
				}
				transaction.show(mFenshiFragment);
				break;
			case 1:
				mChartLayout1.setBackgroundResource(pressBackgroundColor);
				mChartTv1.setTextColor(pressTvColor);
				if (mDayChartFragment == null) {
					mDayChartFragment = new KChartFragment();
					mDayChartFragment.setStockInfo(mEntity);
					// The second argument picks the period: 0 here for day, 1 for week, 2 for
					// month.
					mDayChartFragment.setUrl(mCMD,0);
					mDayChartFragment.isIndex(mIndex);
					mDayChartFragment.setCapitalIfShow(mStockType == 3 ? true : false);
					transaction.add(R.id.tab_content, mDayChartFragment);
				}
				transaction.show(mDayChartFragment);
				break;
			case 2:
				mChartLayout2.setBackgroundResource(pressBackgroundColor);
				mChartTv2.setTextColor(pressTvColor);
				if (mWeekFragment == null) {
					mWeekFragment = new KChartFragment();
					mWeekFragment.setStockInfo(mEntity);
					mWeekFragment.setUrl(mCMD,1);
					mWeekFragment.isIndex(mIndex);
					mWeekFragment.setCapitalIfShow(mStockType == 3 ? true : false);
					transaction.add(R.id.tab_content, mWeekFragment);
				}
				transaction.show(mWeekFragment);
				break;
			case 3:
				mChartLayout3.setBackgroundResource(pressBackgroundColor);
				mChartTv3.setTextColor(pressTvColor);
				if (mMonthFragment == null) {
					mMonthFragment = new KChartFragment();
					mMonthFragment.setStockInfo(mEntity);
					mMonthFragment.setUrl(mCMD,2);
					mMonthFragment.isIndex(mIndex);
					mMonthFragment.setCapitalIfShow(mStockType == 3 ? true : false);
					transaction.add(R.id.tab_content, mMonthFragment);
				}
				transaction.show(mMonthFragment);
				break;
			}
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved, for example when a poll response arrives late.
			transaction.commitAllowingStateLoss();
			mCurrentSelect = index;
		}

	}
	
	/**
	 * Hides each fragment that has been created, whichever one is shown, so the transaction then
	 * shows exactly one.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mDayChartFragment != null) {
			transaction.hide(mDayChartFragment);
		}
		if (mFenshiFragment != null) {
			transaction.hide(mFenshiFragment);
		}
		if (mMonthFragment != null) {
			transaction.hide(mMonthFragment);
		}
		if (mWeekFragment != null) {
			transaction.hide(mWeekFragment);
		}

	}	
	private void clearSelection() {
		mChartLayout0.setBackgroundResource(normalBackguoundColor);
		mChartLayout1.setBackgroundResource(normalBackguoundColor);
		mChartLayout2.setBackgroundResource(normalBackguoundColor);
		mChartLayout3.setBackgroundResource(normalBackguoundColor);
		
		mChartTv0.setTextColor(normalTvColor);
		mChartTv1.setTextColor(normalTvColor);
		mChartTv2.setTextColor(normalTvColor);
		mChartTv3.setTextColor(normalTvColor);
	}
	
	/**
	 * Runs one quote request on a background thread and hands the JSON string to onPostExecute on
	 * the main thread.
	 */
	class LastInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// An empty response is ignored, and the previous date and time stay in place for the
			// next poll.
			if (result.length() != 0) {
				// The last character of the response is removed before parsing.
				String s = result.substring(0, result.length() - 1);
				StockLastAllParser parser = new StockLastAllParser();
				StockLastAllEntity obj = parser.parserResult(s);
				StockLastInfoEntity entity = obj.getInfo();

				FenShiAllEntity fenshi = obj.getFenshi();
				// A response is applied only if it has both a current date and a current time;
				// otherwise isFirstLoad stays true.
				if (entity != null && entity.getCurDate() != null
						&& entity.getCurTime() != null) {

					if (entity != null) {
						date = entity.getCurDate();
						time = entity.getCurTime();
						// The index flag from the intraday data is passed only to K-line fragments
						// created after this point.
						mIndex = fenshi.isIndex();
						refreshUI(entity);
						if(mFenshiFragment!=null){
							mFenshiFragment.initData(fenshi);
						}
						if(mDayChartFragment!=null){
							mDayChartFragment.refreshNewData(entity);
						}
						if (mWeekFragment!=null) {
							mWeekFragment.refreshNewData(entity);
						}
						if (mMonthFragment != null) {
							mMonthFragment.refreshNewData(entity);
						}
						// This opens the tab requested in the Intent on the first valid response;
						// later polls skip it because isFirstLoad is false by then.
						if (isFirstLoad && mFirstindex != 0) {
							setTabSelection(mFirstindex);
						}
					}
					isFirstLoad = false;
				}
			}

		}
		@Override
		protected String doInBackground(String... arg0) {
			// The URL is the code, the date and time from the last valid response, a fixed 0 and a
			// random number from 0 to 99, joined by "|". The first request sends "00000000" and
			// "000000".
			mLastInfoUrl = StockUrlEntity.LastInfoUrl + mFenShiCode + "|"
					+ date + "|" + time + "|0" + "|"
					+ new Random().nextInt(100);
			String jsonString = HttpUtils.getJsonContent(mLastInfoUrl);

			return jsonString;
		}

	}
	private String mLastInfoUrl = "";

	private String date = "00000000";
	private String time = "000000";
	/**
	 * Set to false by the first response that has a date and time; it gates the K-line tabs and
	 * the opening of the tab requested in the Intent.
	 */
	private boolean isFirstLoad = true;
	private boolean mIndex = false;
	private Handler handler = new Handler();
	/**
	 * Each run starts a new task and schedules itself again, so polls keep coming every 5 seconds
	 * whether or not the previous request has finished.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
				new LastInfoTask().execute();
			handler.postDelayed(runnable, 5000);
		}
	};
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops further scheduling only; a task already started still delivers its result.
		handler.removeCallbacks(runnable);
	}
	
	
	/**
	 * Handles configuration changes with the default behaviour only.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	 
	
}
