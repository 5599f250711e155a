/*
 * Hosts four tabs of company financial data for the stock code in the "code" extra. Each tab is a
 * CompanyIndexFragment, created lazily in one container and told by setData which tab type (0 to
 * 3) it shows. The "index" extra picks the opening tab. setTabSelection resets all four headers,
 * hides every created fragment, highlights the chosen header and shows its fragment in one
 * transaction; mCurrentSelect makes a repeat tap do nothing. The theme chosen from
 * CompassApp.THEME_STYLE is set before setContentView, so the styled colors read in onCreate come
 * from it.
 */
package com.ez08.compass.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.fragment.CompanyIndexFragment;

public class CompanyIndeTabActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Passed to each fragment's setData; replaced by the intent extra, which is null if the extra
	 * is absent.
	 */
	private String mStockCode = "";
	private TextView mTv0,mTv1,mTv2,mTv3;
	private View mTitleBar0,mTitleBar1,mTitleBar2,mTitleBar3;
	private LinearLayout mGroup0,mGroup1,mGroup2,mGroup3;
	private int shadow0Color;
	private int textContentColor, titlePressColor, titleNormalColor;
	private FragmentManager fragmentManager;
	private CompanyIndexFragment mKeyIndicatorsFragment,mIncomeStatementFragment,mBalanceSheetFragment,mCashFlowStatementFragment;
	
	/**
	 * Starts at -1 so the first setTabSelection call is never skipped, whatever index it gets.
	 */
	private int mCurrentSelect = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(CompassApp.THEME_STYLE == 0){
			setTheme(R.style.DayTheme);
		}else{
			setTheme(R.style.NightTheme);
		}
		setContentView(R.layout.company_index_tab_layout);
		findViewById(R.id.img_back).setOnClickListener(this);
		// Colors are read by position from the main_attrs styleable, so they depend on the order
		// of that declaration.
		TypedArray main_attr = obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		shadow0Color = getResources().getColor(main_attr.getResourceId(29, 0));
		textContentColor = getResources().getColor(main_attr.getResourceId(13, 0));
		titlePressColor = getResources().getColor(main_attr.getResourceId(43, 0));
		titleNormalColor = getResources().getColor(main_attr.getResourceId(42, 0));
		// Recycled right after reading, as TypedArray requires.
		main_attr.recycle();
		fragmentManager = getSupportFragmentManager();
		
		mTv0 = (TextView) findViewById(R.id.company_title_0);
		mTv1 = (TextView) findViewById(R.id.company_title_1);
		mTv2 = (TextView) findViewById(R.id.company_title_2);
		mTv3 = (TextView) findViewById(R.id.company_title_3);

		mTitleBar0 = findViewById(R.id.company_title_bar_0);
		mTitleBar1 = findViewById(R.id.company_title_bar_1);
		mTitleBar2 = findViewById(R.id.company_title_bar_2);
		mTitleBar3 = findViewById(R.id.company_title_bar_3);
		
		mGroup0 = (LinearLayout) findViewById(R.id.company_group0);
		mGroup1 = (LinearLayout) findViewById(R.id.company_group1);
		mGroup2 = (LinearLayout) findViewById(R.id.company_group2);
		mGroup3 = (LinearLayout) findViewById(R.id.company_group3);
		mGroup0.setOnClickListener(this);
		mGroup1.setOnClickListener(this);
		mGroup2.setOnClickListener(this);
		mGroup3.setOnClickListener(this);
		
		Intent intent = getIntent();
		mStockCode = intent.getStringExtra("code");
		//0,指标，1，损益，2，资产，3，现金
		int index = intent.getIntExtra("index", 0);
		// Builds the first fragment. An index outside 0 to 3 only resets the headers and shows
		// nothing, yet is still stored as the current selection.
		setTabSelection(index);
		
		CompassApp.mgr.addStatis("detail.indicator", "0", mStockCode, System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.company_group0:
			setTabSelection(0);
			break;
		case R.id.company_group1:
			setTabSelection(1);
			break;
		case R.id.company_group2:
			setTabSelection(2);
			break;
		case R.id.company_group3:
			setTabSelection(3);
			break;
		}
	}
	
	public void setTabSelection(int index) {
		// Choosing the same tab skips the transaction, so the shown fragment stays as it is.
		if(index == mCurrentSelect){
			return;
		}
		// All headers are reset first so only the chosen one ends up highlighted.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			mTv0.setTextSize(17);
			mTv0.setTextColor(titlePressColor);
			mTitleBar0.setVisibility(View.VISIBLE);
			// A fragment is added only the first time its tab is chosen; after that it is just
			// shown again, keeping its view.
			if (mKeyIndicatorsFragment == null) {
				mKeyIndicatorsFragment = new CompanyIndexFragment();
				transaction.add(R.id.company_tab_content, mKeyIndicatorsFragment);
			}
			// setData runs on every selection, before show, with the same code and this tab's
			// index.
			mKeyIndicatorsFragment.setData(mStockCode, 0);
			transaction.show(mKeyIndicatorsFragment);
			break;
		case 1:
			mTv1.setTextSize(17);
			mTv1.setTextColor(titlePressColor);
			mTitleBar1.setVisibility(View.VISIBLE);
			if (mIncomeStatementFragment == null) {
				mIncomeStatementFragment = new CompanyIndexFragment();
				transaction.add(R.id.company_tab_content, mIncomeStatementFragment);
			}
			mIncomeStatementFragment.setData(mStockCode, 1);
			transaction.show(mIncomeStatementFragment);
			break;
		case 2:
			mTv2.setTextSize(17);
			mTv2.setTextColor(titlePressColor);
			mTitleBar2.setVisibility(View.VISIBLE);
			if (mBalanceSheetFragment == null) {
				mBalanceSheetFragment = new CompanyIndexFragment();
				transaction.add(R.id.company_tab_content, mBalanceSheetFragment);
			}
			mBalanceSheetFragment.setData(mStockCode, 2);
			transaction.show(mBalanceSheetFragment);
			break;
		case 3:
			mTv3.setTextSize(17);
			mTv3.setTextColor(titlePressColor);
			mTitleBar3.setVisibility(View.VISIBLE);
			if (mCashFlowStatementFragment == null) {
				mCashFlowStatementFragment = new CompanyIndexFragment();
				transaction.add(R.id.company_tab_content, mCashFlowStatementFragment);
			}
			mCashFlowStatementFragment.setData(mStockCode, 3);
			transaction.show(mCashFlowStatementFragment);
			break;
		}
		// commitAllowingStateLoss lets a tab switch go through even after state is saved; the
		// change can then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
		// Recorded after the commit so the next call can detect a repeat.
		mCurrentSelect = index;
	}
	
	/**
	 * Every header gets the normal color and size 17 and loses its bar; setTabSelection then
	 * recolors the chosen one.
	 */
	private void clearSelection() {
		mTv0.setTextSize(17);
		mTv1.setTextSize(17);
		mTv2.setTextSize(17);
		mTv3.setTextSize(17);
		mTv0.setTextColor(titleNormalColor);
		mTv1.setTextColor(titleNormalColor);
		mTv2.setTextColor(titleNormalColor);
		mTv3.setTextColor(titleNormalColor);
		
		mTitleBar0.setVisibility(View.GONE);
		mTitleBar1.setVisibility(View.GONE);
		mTitleBar2.setVisibility(View.GONE);
		mTitleBar3.setVisibility(View.GONE);
	}

	/**
	 * Only fragments already created are hidden, since null ones were never added to the
	 * transaction's container.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mKeyIndicatorsFragment != null) {
			transaction.hide(mKeyIndicatorsFragment);
		}
		if (mIncomeStatementFragment != null) {
			transaction.hide(mIncomeStatementFragment);
		}
		if (mBalanceSheetFragment != null) {
			transaction.hide(mBalanceSheetFragment);
		}
		if (mCashFlowStatementFragment != null) {
			transaction.hide(mCashFlowStatementFragment);
		}
	}

}
