/*
 * Custom LinearLayout that shows one stock's company profile in three sections: key financial
 * indicators, basic company information, and share capital with shareholder figures. initData
 * sends two network requests, and both responses come back to mHandler. For the finance response,
 * mHandler turns the named report sections into entity lists and passes them to initView, which
 * fills mGroup0 when the type is 0 and mGroup2 when it is 1. For the profile response, it parses
 * into mList and calls initProfile, which fills mGroup1. Each section pairs a fixed label array
 * with a parallel key array and takes each row's text from the entity whose key matches. The three
 * "more" links open detail screens for mStockCode, which is only set once initData has run.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.CompanyDataActivity;
import com.ez08.compass.activity.CompanyIndeTabActivity;
import com.ez08.compass.activity.StockTopTenActivity;
import com.ez08.compass.entity.CompanyAllShareHoldersEntity;
import com.ez08.compass.entity.CompanyDataEntity;
import com.ez08.compass.entity.CompanyKeyIndicatorsEntity;
import com.ez08.compass.entity.CompanySingleEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.CompanyDataParser;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class StockCompanyProfileView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	/**
	 * Request ids. mHandler switches on them to tell the finance response from the profile
	 * response.
	 */
	private final int WHAT_REQUEST_COMPANY_FINLIST = 1001;
	private final int WHAT_REQUEST_COMPANY_PROFILE = 1002;
	/**
	 * Parallel to key_indicatorsKey: the label at index i is shown for the entity whose key equals
	 * the key at index i. Both arrays must keep the same length and order.
	 */
	private String[] key_indicators = {"每股收益","每股净值","营业收入","净利润","资产负债率"};
	private String[] key_indicatorsKey = {"basic_earnings_per_share", "book_value_per_share", "operating_revenue", "net_profit", "debt_asset_ratio"};
	
	/**
	 * Labels for the profile section, matched by index to company_profileKey.
	 */
	private String[] company_profile = {"公司名称","公司简称","法人代表","主营业务","成立日期","所属区域","总经理"};
	private String[] company_profileKey = {"company_name","company_name_abbreviation","legal_representative","main_business","date_of_establishment","province","general_manager"};
	
	/**
	 * Labels for the shareholder section, matched by index to company_shareholdersKey. Some keys
	 * get special formatting in initView.
	 */
	private String[] company_shareholders = {"总股本","流通股本","股东人数","第一大股东","前十大股东占比"};
	private String[] company_shareholdersKey = {"total_shares","circulating_shares","total_shareholders","shareholder_name","rate_of_share_holding"};
	
	
	/**
	 * Output list for mParser. It is handed to the parser in the constructor and filled again on
	 * every profile response.
	 */
	private List<CompanyDataEntity> mList;
	private CompanyDataParser mParser;
	private String mStockCode;
	private String mCompanyForm;
	private LinearLayout mGroup0,mGroup1,mGroup2;
	private LinearLayout mMainGroup;
	private TextView mDesTv1,mDesTv2;
	private TextView mDesTv0,mMoreTv0,mMoreTv1,mMoreTv2;
	private int mType;
	/**
	 * setHadData(true) sets firstLoad back to true. Nothing in this class resets flag, so initData
	 * stays blocked by flag after its first run unless other code changes flag.
	 */
	private boolean firstLoad = true;//只加载一次数据
	boolean flag = true;//同上
	/**
	 * Inflates the layout, binds the section groups and their title and "more" views, sends all
	 * three "more" clicks to onClick, and gives mList to the parser.
	 */
	public StockCompanyProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = View.inflate(context, R.layout.company_profile_view, null);
		addView(view);
		mGroup0 = (LinearLayout) view.findViewById(R.id.company_finance_group0);
		mGroup1 = (LinearLayout) view.findViewById(R.id.company_finance_group1);
		mGroup2 = (LinearLayout) view.findViewById(R.id.company_finance_group2);
		mDesTv0 = (TextView) view.findViewById(R.id.company_finance_group0_des);
		mDesTv1 = (TextView) view.findViewById(R.id.company_finance_group1_des);
		mDesTv2 = (TextView) view.findViewById(R.id.company_finance_group2_des);
		mMoreTv0 = (TextView) view.findViewById(R.id.company_finance_group0_more);
		mMoreTv1 = (TextView) view.findViewById(R.id.company_finance_group1_more);
		mMoreTv2 = (TextView) view.findViewById(R.id.company_finance_group2_more);
		mMoreTv0.setOnClickListener(this);
		mMoreTv1.setOnClickListener(this);
		mMoreTv2.setOnClickListener(this);
		mList = new ArrayList<>();
		mParser = new CompanyDataParser();
		mParser.setName(mList);
	}
	
	public void setHadData(boolean hasData){
		 // Returns early if the group view was not found in the layout, so the visibility calls
		 // below never run on a null reference.
		 if(mGroup0 == null){
			 return;
		 }else {
			 if (hasData) {
				firstLoad = true;
				mGroup0.setVisibility(VISIBLE);
				mGroup1.setVisibility(VISIBLE);
				mGroup2.setVisibility(VISIBLE); 
			}else {
				mGroup0.setVisibility(GONE);
				mGroup1.setVisibility(GONE);
				mGroup2.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Sends nothing unless both firstLoad and flag are true. After sending, it clears both flags
	 * so repeated calls do nothing.
	 */
	public void initData(String stockCode,int type) {
		
		if (!firstLoad) {
			return;
		}
		if (!flag) {
			return;
		}
		mType = type;
		mStockCode = stockCode;
		// Comma-separated section names. mHandler reads the same names back as keys of the
		// response intent.
		mCompanyForm = "key_indicators,equity_report,shareholders_report,top_ten_shareholders,top_ten_shareholders";
		NetInterface.getFinHistory(mHandler,WHAT_REQUEST_COMPANY_FINLIST,mStockCode,mCompanyForm, 1, 10);
		NetInterface.getCompanyProfile(mHandler,WHAT_REQUEST_COMPANY_PROFILE,mStockCode);
		flag = false;
		firstLoad = false;
	}
	
	/**
	 * Turns one entity into display text. For return_on_equity a content of 12.5 gives "12.5%",
	 * and a zero written as 0, 0.0 or 0.00 gives "--". For numeric entities (type 1), a value in
	 * scientific notation such as "1.5E9" is parsed, cut to the long 1500000000, and formatted
	 * with getTransFormNum(…, 3, 2). Other numbers use (…, 1, 2). Both then get the 元 suffix.
	 * Non-numeric content is shown as is. In every branch a zero string becomes "--".
	 */
	private String getValue(CompanySingleEntity entity) {
		String value = "--";
		if (entity.getKey().equals("return_on_equity")) {//净资产收益率特殊处理
			value = "" + entity.getContent() + "%";
			if (value.equals("0%")|| value.equals("0.0%")|| value.equals("0.00%")) {
				value = "--";
			}
		}else {
			if (entity.getType() == 1){//判断内容是否为数字
				String temp = "" + entity.getContent();
				if (temp.equals("0")|| temp.equals("0.0")|| temp.equals("0.00")) {//是数字类型是否为0
					value = "--";
				}else {
					if (temp.contains("E")) {
						temp = "" + (long)(Double.parseDouble(temp));
						temp = UtilTools.getTransFormNum("" + temp, 3, 2) + "元";
					}else {
						temp = UtilTools.getTransFormNum("" + entity.getContent(), 1, 2) + "元";
					}
					value = temp;
				}
			}else{
				value = "" + entity.getContent();
			    if (value.equals("0")|| value.equals("0.0")|| value.equals("0.00")) {
				  value = "--";
		    	}
			}
		}
		return value;
	}
	
	/**
	 * Type 0 rebuilds mGroup0 and type 1 rebuilds mGroup2; any other type changes nothing.
	 * removeAllViews makes a repeated response replace the rows instead of adding to them. If
	 * several entities share a key, the last one wins. If none matches, the row keeps the layout's
	 * default text.
	 */
	private void initView(List<CompanySingleEntity> datas,int Type) {
		switch (Type) {
		case 0://财务指标
			mGroup0.removeAllViews();
			for (int i = 0; i < key_indicators.length; i++) {
				View view = View.inflate(mContext, R.layout.company_des_list_item1, null);
				mGroup0.addView(view);
				TextView title = (TextView) view.findViewById(R.id.company_des_title);
				TextView content = (TextView) view.findViewById(R.id.company_des_content);
				title.setText(key_indicators[i]);
				for (int j = 0; j < datas.size(); j++) {
					CompanySingleEntity entity = datas.get(j);
					if (entity.getKey().equals(key_indicatorsKey[i])) {
						String value = getValue(entity);
						content.setText(value);
					}
				}
			}
			
			//显示报告类型
			for (int i = 0; i < datas.size(); i++) {
				if ("report_date".equals(datas.get(i).getKey())) {
					// The content for report_date must be a String here, or the cast throws.
					String originDate = (String) datas.get(i).getContent();
					if (originDate.contains("09-30")) {
						mDesTv0.setText("(" + originDate.substring(0, 4) + "三季报)");
					}else if (originDate.contains("06-30")) {
						mDesTv0.setText("(" + originDate.substring(0, 4) + "中报)");
					}else if (originDate.contains("03-31")) {
						mDesTv0.setText("(" + originDate.substring(0, 4) + "一季报)");
					}else if (originDate.contains("12-31")) {
						mDesTv0.setText("(" + originDate.substring(0, 4) + "年报)");
					}
				}
			}
			
			break;
		case 1://股东列表（股本结构）
			
			mGroup2.removeAllViews();
			for (int i = 0; i < company_shareholders.length; i++) {
				View view = View.inflate(mContext, R.layout.company_des_list_item1, null);	
				mGroup2.addView(view);
				TextView title = (TextView) view.findViewById(R.id.company_des_title);
				TextView content = (TextView) view.findViewById(R.id.company_des_content);
				title.setText(company_shareholders[i]);
				for (int j = 0; j < datas.size(); j++) {
					CompanySingleEntity entity = datas.get(j);
					if (entity.getKey().equals(company_shareholdersKey[i])) {
						// Shareholder count uses the same zero and scientific-notation rules as
						// getValue, but without checking the type, and with the 户 suffix instead
						// of 元.
						if (company_shareholdersKey[i].equals("total_shareholders")) {
							String temp = "" + entity.getContent();
							if (temp.equals("0")|| temp.equals("0.0")|| temp.equals("0.00")) {
								temp = "--";
							}else {
								if (temp.contains("E")) {
									temp = "" + (long)(Double.parseDouble(temp));
									temp = UtilTools.getTransFormNum("" + temp, 3, 2) + "户";
								}else {
									temp = UtilTools.getTransFormNum("" + entity.getContent(), 1, 2) + "户";
								}
								
							}
							content.setText(temp);
						}else if (company_shareholdersKey[i].equals("rate_of_share_holding")) {
							// The holding rate has % appended directly, with no zero-to-"--" rule.
							content.setText(entity.getContent() + "%");
						}else {
							String value = getValue(entity);
							// Share counts reuse getValue's number formatting and swap 元 for 股.
							// Any result without 元, such as "--" or non-numeric text, is shown as
							// "--".
							if (company_shareholdersKey[i].equals("total_shares") || company_shareholdersKey[i].equals("circulating_shares")) {
								if (value.contains("元")) {
									content.setText(value.replace("元", "股"));
								}else {
									content.setText("--");
								}
								
							}else {
								content.setText(getValue(entity));
							}
						}
						
					}
				}
			}
			break;
		}
	}
	
	//显示基本信息
	private void initProfile(List<CompanyDataEntity> datas) {
		
		// Rebuilds mGroup1 on every call, one row per profile label. Each row's text is the value
		// of the last entity with the matching key.
		mGroup1.removeAllViews();
		for (int i = 0; i < company_profile.length; i++) {
			View view = View.inflate(mContext, R.layout.company_des_list_item1, null);	
			mGroup1.addView(view);
			TextView title = (TextView) view.findViewById(R.id.company_des_title);
			TextView content = (TextView) view.findViewById(R.id.company_des_content);
			title.setText(company_profile[i]);
			for (int j = 0; j < datas.size(); j++) {
				CompanyDataEntity entity = datas.get(j);
				if (entity.getKey().equals(company_profileKey[i])) {
					content.setText(entity.getValue()+"");
				}
			}
		}
	}

	
	/**
	 * Runs the response for whichever request id arrives. The finance branch draws indicators from
	 * the first key_indicators message only. It parses equity_report, shareholders_report and
	 * top_ten_shareholders one after another into a single CompanyAllShareHoldersEntity. A section
	 * is drawn only when its entity ends up with data.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		
		@Override
		public void receive(int what, boolean timeout, Intent data) {
			switch (what) {
			case WHAT_REQUEST_COMPANY_FINLIST:
				EzValue value = IntentTools.safeGetEzValueFromIntent(data, "key_indicators");//财务指标
				if (value != null) {
					EzMessage[] ms = value.getMessages();
					if (ms != null && ms.length > 0) {
						CompanyKeyIndicatorsEntity keyEntity = new CompanyKeyIndicatorsEntity();
						keyEntity.parse(ms[0]);
						if (keyEntity.getDatas() != null && keyEntity.getDatas().size() > 0) {
							initView(keyEntity.getDatas(), 0);
						}
					}
				}
				CompanyAllShareHoldersEntity entity = new CompanyAllShareHoldersEntity();
				EzValue value2 = IntentTools.safeGetEzValueFromIntent(data,"equity_report");
				if (value2 != null) {
					EzMessage[] ms = value2.getMessages();
					if (ms != null && ms.length > 0) {
						entity.parse(ms[0]);
					}
				}
				EzValue value3 = IntentTools.safeGetEzValueFromIntent(data,"shareholders_report");
				if (value3 != null) {
					EzMessage[] ms = value3.getMessages();
					if (ms != null && ms.length > 0) {
						entity.parse(ms[0]);
					}
				}
				EzValue value4 = IntentTools.safeGetEzValueFromIntent(data,"top_ten_shareholders");
				if (value4 != null) {
					EzMessage[] ms = value4.getMessages();
					if (ms != null && ms.length > 0) {
						entity.parse(ms);
						entity.parse(ms[0]);
					}
				}
				if (entity.getDatas() != null && entity.getDatas().size() > 0) {
					initView(entity.getDatas(), 1);
				}
				
				break;
			case WHAT_REQUEST_COMPANY_PROFILE:
				EzValue v = IntentTools.safeGetEzValueFromIntent(data, "profile");//公司简介
				if (v != null) {
					EzMessage m = v.getMessage();
					// Fills the shared mList before initProfile reads it.
					mParser.parse(m, mList);
					initProfile(mList);
				}
			default:
				break;
			}
		}
	};

	/**
	 * All three targets receive mStockCode. The indicator screen opens at index 0 and the top-ten
	 * screen at index 2. The company-data link also records a statistics event with the current
	 * time before it starts its activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_finance_group0_more://指标
			Intent intent = new Intent(mContext, CompanyIndeTabActivity.class);
			intent.putExtra("code", mStockCode);
			intent.putExtra("index", 0);
			mContext.startActivity(intent);
			break;
		case R.id.company_finance_group1_more://资料
			CompassApp.addStatis("detail.company", "0", mStockCode, System.currentTimeMillis());
			Intent intent1 = new Intent(mContext, CompanyDataActivity.class);
			intent1.putExtra("code", mStockCode);
			mContext.startActivity(intent1);
			break;
		case R.id.company_finance_group2_more:

			Intent intent2 = new Intent(mContext, StockTopTenActivity.class);
			intent2.putExtra("code", mStockCode);
			intent2.putExtra("index", 2);
			mContext.startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
