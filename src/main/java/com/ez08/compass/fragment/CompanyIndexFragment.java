/*
 * Shows a company's financial-report history for one stock as five swipeable pages, with a row of
 * five tabs and a sliding indicator bar under them. onCreateView builds the pages, tabs and bar.
 * setData picks the report form from the type and sends the request on its first call only.
 * mHandler parses the reply into entities, fills the pages in reversed order and relabels tabs 1–4
 * from the first entry's report date. Page scrolls move the bar, and page selection recolors the
 * tabs and records a statistic. The reply must arrive after onCreateView has run, because the
 * handler reads mViewlist.
 */
package com.ez08.compass.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.CompanyBalanceSheet;
import com.ez08.compass.entity.CompanyBaseEntity;
import com.ez08.compass.entity.CompanyCashFlowStatementEntity;
import com.ez08.compass.entity.CompanyIncomeStatementEntity;
import com.ez08.compass.entity.CompanyKeyIndicatorsEntity;
import com.ez08.compass.entity.CompanySingleEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.view.CompanyIndexPagerItemView;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompanyIndexFragment extends Fragment implements View.OnClickListener{
	/**
	 * Resolved color values, not resource ids, once onCreateView has run.
	 */
	private int colorNormal, colorSelected;
	private LinearLayout mHollGroup;
	private List<CompanyIndexPagerItemView> mViewlist;
	private ImageView tabBar;
	private ViewPager viewPager;
	private TextView mTabTv0;
	private TextView mTabTv1;
	private TextView mTabTv2;
	private TextView mTabTv3;
	private TextView mTabTv4;
	/**
	 * X position where the last bar animation ended; the next animation starts from here so the
	 * bar moves on without jumping.
	 */
	private int start = 0;
	/**
	 * Measured width of the tab row, not of the device screen; it stays 0 until the posted
	 * runnable in onCreateView has run.
	 */
	protected int screenWidth;
	private int pageCount = 5;
	private String mStockCode;
	private final int WHAT_REQUEST_COMPANY_FINLIST = 1001;
	/**
	 * Parsed entities, reversed before display; entry i fills page i.
	 */
	private List<CompanyBaseEntity> mList = new ArrayList<CompanyBaseEntity>();
	private int mType = 0;
	/**
	 * Used both as the form name in the request and as the key under which the reply value is
	 * read.
	 */
	private String mCompanyForm = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.company_index_item_layout, null);
		tabBar = (ImageView) view.findViewById(R.id.company_tab_bar);
		mTabTv0 = (TextView) view.findViewById(R.id.company_tab_0);
		mTabTv1 = (TextView) view.findViewById(R.id.company_tab_1);
		mTabTv2 = (TextView) view.findViewById(R.id.company_tab_2);
		mTabTv3 = (TextView) view.findViewById(R.id.company_tab_3);
		mTabTv4 = (TextView) view.findViewById(R.id.company_tab_4);
		mTabTv0.setOnClickListener(this);
		mTabTv1.setOnClickListener(this);
		mTabTv2.setOnClickListener(this);
		mTabTv3.setOnClickListener(this);
		mTabTv4.setOnClickListener(this);

		TypedArray typedArray = getActivity().obtainStyledAttributes(null,  
				R.styleable.main_attrs, 0, 0);  
		// indices into R.styleable.main_attrs
		colorNormal = typedArray.getResourceId(16, 0);  
		// Turns the resource id read at index 16 into an actual color; index 26 is handled the
		// same way below.
		colorNormal = getResources().getColor(colorNormal);  
		colorSelected = typedArray.getResourceId(26, 0);  
		typedArray.recycle();
		colorSelected = getResources().getColor(colorSelected);  

		mHollGroup = (LinearLayout) view.findViewById(R.id.company_tab_layout);
		// Posting waits for layout so the row has a measured width; the bar is then one fifth of
		// it and 5 px high, e.g. a 1080 px row gives a 216 px bar.
		view.post(new Runnable() {
			@Override
			public void run() {
				screenWidth = mHollGroup.getMeasuredWidth();
				ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 5, 5);
				tabBar.setLayoutParams(layoutParams);
			}
		});
		// Must run before the adapter is set, since getCount reads mViewlist.
		initViews();
		viewPager = (ViewPager) view.findViewById(R.id.company_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setAdapter(new PagerAdapter());
		// Page 0 is shown first, so tab 0 starts highlighted.
		mTabTv0.setTextColor(colorSelected);
		mTabTv1.setTextColor(colorNormal);
		mTabTv2.setTextColor(colorNormal);
		mTabTv3.setTextColor(colorNormal);
		mTabTv4.setTextColor(colorNormal);
		return view;
	}

	/**
	 * Type 0–3 maps to a form name, and any other type keeps the previous form. Only the first
	 * call, while mStockCode is still null, sends the request; later calls change mType and the
	 * form without fetching again.
	 */
	public void setData(String stockCode, int type){
		boolean init = mStockCode == null;
		mType = type;
		mStockCode = stockCode;
		switch (mType){
			case 0:
				mCompanyForm = "key_indicators";
				break;
			case 1:
				mCompanyForm = "income_statement";
				break;
			case 2:
				mCompanyForm = "balance_sheet";
				break;
			case 3:
				mCompanyForm = "cash_flow_statement";
				break;
		}
		if (init)
			NetInterface.getFinHistory(mHandler, WHAT_REQUEST_COMPANY_FINLIST, mStockCode, mCompanyForm, 4);
	}

	/**
	 * Handles the reply for the form chosen in setData, and casts every entity by the current
	 * mType.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int what, boolean suc, Intent intent) {
			if (what == WHAT_REQUEST_COMPANY_FINLIST) {
				EzValue ev = IntentTools.safeGetEzValueFromIntent(intent, mCompanyForm);
				if (ev != null) {
					EzMessage[] mes = ev.getMessages();
					if (mes != null) {
						for (int i = 0; i < mes.length; i++) {
							EzMessage msg = mes[i];
							switch (mType){
								case 0:
									CompanyKeyIndicatorsEntity objext = new CompanyKeyIndicatorsEntity();
									objext.parse(msg);
									mList.add(objext);
									break;
								case 1:
									CompanyIncomeStatementEntity objext1 = new CompanyIncomeStatementEntity();
									objext1.parse(msg);
									mList.add(objext1);
									break;
								case 2:
									CompanyBalanceSheet objext2 = new CompanyBalanceSheet();
									objext2.parse(msg);
									mList.add(objext2);
									break;
								case 3:
									CompanyCashFlowStatementEntity objext3 = new CompanyCashFlowStatementEntity();
									objext3.parse(msg);
									mList.add(objext3);
									break;
							}
						}

						// Appends the last parsed entity a second time, so four messages give five
						// entries, one per page; after the reverse below, pages 0 and 1 both show
						// it.
						if (mList.size() != 0) {
							CompanyBaseEntity entity = mList.get(mList.size() - 1);
							mList.add(entity);
						}
					}
				} else {
					// With no value in the reply, every page is marked as having no data.
					for (int i = 0; i < mViewlist.size(); i++) {
						mViewlist.get(i).hasNoData();
					}
				}
				Collections.reverse(mList);
				// Relies on mList holding no more entries than the five pages, since
				// mViewlist.get(i) is indexed by it.
				for (int i = 0; i < mList.size(); i++) {
					CompanyIndexPagerItemView pageViewItem = mViewlist.get(i);
					switch (mType){
						case 0:
							pageViewItem.setData(((CompanyKeyIndicatorsEntity) mList.get(i)).getDatas());
							break;
						case 1:
							pageViewItem.setData(((CompanyIncomeStatementEntity)mList.get(i)).getDatas());
							break;
						case 2:
							pageViewItem.setData(((CompanyBalanceSheet)mList.get(i)).getDatas());
							break;
						case 3:
							pageViewItem.setData(((CompanyCashFlowStatementEntity)mList.get(i)).getDatas());
							break;
					}

				}

				// The report date of the first entry after the reverse decides the tab labels; if
				// several keys contain "report_date", the last one wins.
				if (mList.size() > 0){
					CompanyBaseEntity companyBaseEntity = mList.get(0);
					List<CompanySingleEntity> datas = null;
					switch (mType){
						case 0:
							datas = ((CompanyKeyIndicatorsEntity) companyBaseEntity).getDatas();
							break;
						case 1:
							datas = ((CompanyIncomeStatementEntity)companyBaseEntity).getDatas();
							break;
						case 2:
							datas = ((CompanyBalanceSheet)companyBaseEntity).getDatas();
							break;
						case 3:
							datas = ((CompanyCashFlowStatementEntity)companyBaseEntity).getDatas();
							break;
					}
					String endTime = "";
					if (datas != null) {
						for(int i = 0; i < datas.size(); i++) {
							CompanySingleEntity entity = datas.get(i);
							if (entity.getKey().contains("report_date"))
								endTime = (String) datas.get(i).getContent();
						}
					}
					// Tab 1 gets the period of that date, and tabs 2–4 step back one quarter each.
					// For "09-30" the order is Q3 report, interim, Q1 report, annual. A date
					// matching none of the four leaves the labels as they were.
					if (!TextUtils.isEmpty(endTime)){
						if (endTime.contains("09-30")){
							mTabTv1.setText("三季报");
							mTabTv2.setText("中报");
							mTabTv3.setText("一季报");
							mTabTv4.setText("年报");
						}else if (endTime.contains("06-30")){
							mTabTv1.setText("中报");
							mTabTv2.setText("一季报");
							mTabTv3.setText("年报");
							mTabTv4.setText("三季报");
						}else if (endTime.contains("03-31")){
							mTabTv1.setText("一季报");
							mTabTv2.setText("年报");
							mTabTv3.setText("三季报");
							mTabTv4.setText("中报");
						}else if (endTime.contains("12-31")){
							mTabTv1.setText("年报");
							mTabTv2.setText("三季报");
							mTabTv3.setText("中报");
							mTabTv4.setText("一季报");
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Tab n selects page n; the indicator and colors are then updated through
		// PageChangeListener.
		switch (v.getId()){
			case R.id.company_tab_0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.company_tab_1:
				viewPager.setCurrentItem(1);
				break;
			case R.id.company_tab_2:
				viewPager.setCurrentItem(2);
				break;
			case R.id.company_tab_3:
				viewPager.setCurrentItem(3);
				break;
			case R.id.company_tab_4:
				viewPager.setCurrentItem(4);
				break;
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// The bar moves at 1/pageCount of the page scroll. For example, with screenWidth 1000,
			// position 1 and 500 offset pixels: xTemp1 = 200 and xTemp2 = 200 + 100 = 300.
			if (positionOffsetPixels != 0) {
				int currentIndex1 = position;
				int xTemp1 = (screenWidth / pageCount) * currentIndex1;
				int xTemp2 = xTemp1 + positionOffsetPixels / pageCount;
				TranslateAnimation animation = new TranslateAnimation(start, xTemp2, 0, 0);
				animation.setDuration(50);// ms
				animation.setRepeatCount(0);
				// fillAfter keeps the bar at xTemp2 after the 50 ms animation, and start records
				// that spot for the next scroll step.
				animation.setFillAfter(true);
				tabBar.setAnimation(animation);
				animation.startNow();
				start = xTemp2;

			}

		}

		@Override
		public void onPageSelected(int position) {
			// Every tab is reset first, so only the selected one ends up highlighted; the
			// statistic records the page index with "stockCode&type".
			mTabTv0.setTextColor(colorNormal);
			mTabTv1.setTextColor(colorNormal);
			mTabTv2.setTextColor(colorNormal);
			mTabTv3.setTextColor(colorNormal);
			mTabTv4.setTextColor(colorNormal);
			switch (position){
				case 0:
					CompassApp.addStatis("detail.indicator","0", mStockCode + "&" + mType, System.currentTimeMillis());
					mTabTv0.setTextColor(colorSelected);
					break;
				case 1:
					CompassApp.addStatis("detail.indicator","1", mStockCode + "&" + mType, System.currentTimeMillis());
					mTabTv1.setTextColor(colorSelected);
					break;
				case 2:
					CompassApp.addStatis("detail.indicator","2", mStockCode + "&" + mType, System.currentTimeMillis());
					mTabTv2.setTextColor(colorSelected);
					break;
				case 3:
					CompassApp.addStatis("detail.indicator","3", mStockCode + "&" + mType, System.currentTimeMillis());
					mTabTv3.setTextColor(colorSelected);
					break;
				case 4:
					CompassApp.addStatis("detail.indicator","4", mStockCode + "&" + mType, System.currentTimeMillis());
					mTabTv4.setTextColor(colorSelected);
					break;

			}

			for (int i = 0; i < mViewlist.size(); i++) {
				mViewlist.get(i).hasNoData();
			}
		}

	}

	/**
	 * Serves the five fixed views from mViewlist. Each page object is the view itself, so
	 * isViewFromObject compares by identity, and destroyItem only detaches the view so it can be
	 * added again later.
	 */
	private class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

		@Override
		public int getCount() {
			return mViewlist.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewlist.get(position));// 删除页卡
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
			container.addView(mViewlist.get(position));// 添加页卡
			return mViewlist.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Builds five pages to match the five tabs and pageCount; each view is initialized before it
	 * is stored.
	 */
	private void initViews() {
		mViewlist = new ArrayList<CompanyIndexPagerItemView>();
		for (int i = 0; i < 5; i++) {
			CompanyIndexPagerItemView companyIndexPagerItemView =  (CompanyIndexPagerItemView) View.inflate(getActivity(), R.layout.company_pager_item, null);
			companyIndexPagerItemView.init();
			mViewlist.add(companyIndexPagerItemView);
		}

	}
}
