/*
 * Shows a stock's company financial summary in four groups: key indicators, income statement,
 * balance sheet and cash flow. initData sends one request for the report sections, and
 * mHandler.receive parses the returned sections into entities. It then derives extra rows from
 * them, such as the 总资产收益率 ratio and the year-on-year growth rates, and calls initView once per
 * group to inflate the label and value rows. getValue formats each value, and onClick opens
 * CompanyIndeTabActivity at the tab that matches the tapped "more" link. The firstLoad and flag
 * fields control whether a later initData call may send the request again.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.CompanyIndeTabActivity;
import com.ez08.compass.entity.CompanyBalanceSheet;
import com.ez08.compass.entity.CompanyCashFlowStatementEntity;
import com.ez08.compass.entity.CompanyEquityReportEntity;
import com.ez08.compass.entity.CompanyIncomeStatementEntity;
import com.ez08.compass.entity.CompanyKeyIndicatorsEntity;
import com.ez08.compass.entity.CompanySingleEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.text.DecimalFormat;
import java.util.List;

/*
 * 个股详情页 公司资料
 */
public class StockCompanyDesView extends LinearLayout implements View.OnClickListener {
	// 主盒子
	private LinearLayout mMainGroup;

	/**
	 * Containers for the four groups, indexed 0 to 3 in the same order as initView's mGroupType
	 * and the tab index sent by onClick.
	 */
	private LinearLayout mGroup0;
	private LinearLayout mGroup1;
	private LinearLayout mGroup2;
	private LinearLayout mGroup3;

	/**
	 * Report-period captions, one per group; all four are set to the same text from the
	 * report_date entry of the indicator data.
	 */
	private TextView mDesTv0;
	private TextView mDesTv1;
	private TextView mDesTv2;
	private TextView mDesTv3;

	/**
	 * Comma-separated section names sent with the request; receive reads each name back as an
	 * intent extra.
	 */
	private String mCompanyForm;
	private int mType;
	private String mStockCode;

	private TextView mMoreTv0;
	private TextView mMoreTv1;
	private TextView mMoreTv2;
	private TextView mMoreTv3;

	private final int WHAT_REQUEST_COMPANY_FINLIST = 1001;

	/**
	 * Row labels for group 0; each label is paired by index with key_indicatorsKey, so both arrays
	 * must keep the same order and length.
	 */
	private String[] key_indicators = { "净利润", "每股收益", "营业收入", "每股净资产", "总资产收益率",
			"扣非净利润" };
	private String[] income_statement = { "营业总收入", "营业利润", "净利润" };

	private String[] balance_sheet = { "资产合计", "负债合计", "所有者权益合计" };

	private String[] cash_flow_statement = { "经营现金流量净额", "投资现金流量净额",
			"筹资现金流量净额" };

	/**
	 * Data keys matched against entity keys in initView; every_value_compass and
	 * return_on_equity_compass are entries that receive builds itself rather than ones parsed from
	 * the response.
	 */
	private String[] key_indicatorsKey = { "net_profit",
			"basic_earnings_per_share", "operating_revenue",
			"every_value_compass", "return_on_equity_compass",
			"recurrent_net_profit" };
	private String[] income_statementKey = { "gross_revenue",
			"operating_income", "net_profit" };

	private String[] balance_sheetKey = { "total_assets", "total_liabilities",
			"total_owners_equity" };

	private String[] cash_flow_statementKey = {
			"net_cash_flows_from_operating_activities",
			"net_cash_flows_from_investing_activities",
			"net_cash_flows_from_financing_activities" };

	/**
	 * Together with flag, this gates initData: a request goes out only while both are true, and
	 * initData clears both. Only setHadData(true) sets firstLoad back to true.
	 */
	private boolean firstLoad = true;

	boolean flag = true;

	private Context mContext;

	/**
	 * Inflates the layout, finds every group, caption and "more" view, and registers this view as
	 * the click listener, so onClick can tell the four links apart by view id.
	 */
	public StockCompanyDesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		View bindView = View.inflate(context, R.layout.company_main_layout,
				null);
		addView(bindView);

		mGroup0 = (LinearLayout) bindView
				.findViewById(R.id.company_finance_group0);
		mGroup1 = (LinearLayout) bindView
				.findViewById(R.id.company_finance_group1);
		mGroup2 = (LinearLayout) bindView
				.findViewById(R.id.company_finance_group2);
		mGroup3 = (LinearLayout) bindView
				.findViewById(R.id.company_finance_group3);

		mDesTv0 = (TextView) bindView
				.findViewById(R.id.company_finance_group0_des);
		mDesTv1 = (TextView) bindView
				.findViewById(R.id.company_finance_group1_des);
		mDesTv2 = (TextView) bindView
				.findViewById(R.id.company_finance_group2_des);
		mDesTv3 = (TextView) bindView
				.findViewById(R.id.company_finance_group3_des);

		mMoreTv0 = (TextView) bindView
				.findViewById(R.id.company_finance_group0_more);
		mMoreTv1 = (TextView) bindView
				.findViewById(R.id.company_finance_group1_more);
		mMoreTv2 = (TextView) bindView
				.findViewById(R.id.company_finance_group2_more);
		mMoreTv3 = (TextView) bindView
				.findViewById(R.id.company_finance_group3_more);

		mMoreTv0.setOnClickListener(this);
		mMoreTv1.setOnClickListener(this);
		mMoreTv2.setOnClickListener(this);
		mMoreTv3.setOnClickListener(this);

	}

	/**
	 * Shows or hides all four groups together. Passing true also re-arms firstLoad; the request
	 * still needs flag to be true.
	 */
	public void setHadData(boolean isHad) {

		// Guards against a call before the constructor has looked up the views.
		if (mGroup0 == null)
			return;

		if (isHad) {
			firstLoad = true;
			mGroup0.setVisibility(View.VISIBLE);
			mGroup1.setVisibility(View.VISIBLE);
			mGroup2.setVisibility(View.VISIBLE);
			mGroup3.setVisibility(View.VISIBLE);
		} else {
			mGroup0.setVisibility(View.GONE);
			mGroup1.setVisibility(View.GONE);
			mGroup2.setVisibility(View.GONE);
			mGroup3.setVisibility(View.GONE);
		}
	}

	/*
	 * mType=0 指标 mType=1 三大major报表
	 */
	public void initData(String code, int type) {

		// A second call while firstLoad is false returns before anything changes, so mType and
		// mStockCode keep their earlier values.
		if (!firstLoad)
			return;

		if (!flag)
			return;

		this.mType = type;

		this.mStockCode = code;

		if (type == 0) {

		} else if (type == 1) {
			mCompanyForm = "key_indicators,income_statement,balance_sheet,cash_flow_statement,equity_report";
		}

		// Both guards are cleared around the request, so repeated calls made before the response
		// arrives do not send duplicate requests.
		flag = false;
		NetInterface.getFinHistory(mHandler, WHAT_REQUEST_COMPANY_FINLIST,
				mStockCode, mCompanyForm, 2);
		firstLoad = false;

	}

	/**
	 * The only consumer of the request; what and isOn are not examined, and every response
	 * triggers a full rebuild.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean isOn, Intent intent) {
			// The rows are removed first so that a repeated response replaces the groups instead
			// of appending a second set of rows.
			mGroup0.removeAllViews();
			mGroup1.removeAllViews();
			mGroup2.removeAllViews();
			mGroup3.removeAllViews();

			// 指标
			if (mType == 0)
				;
			else if (mType == 1) {// //三大major报表
				EzValue key_indicatorsValue = IntentTools
						.safeGetEzValueFromIntent(intent, "key_indicators");
				EzValue income_statement = IntentTools
						.safeGetEzValueFromIntent(intent, "income_statement");
				EzValue balance_sheet = IntentTools
						.safeGetEzValueFromIntent(intent, "balance_sheet");
				EzValue cash_flow_statement = IntentTools
						.safeGetEzValueFromIntent(intent, "cash_flow_statement");
				EzValue equity_report = IntentTools
						.safeGetEzValueFromIntent(intent, "equity_report");
				// 最近报告期的各项指标
				EzMessage[] data = null;
				CompanyKeyIndicatorsEntity newEntity = null;
				CompanyKeyIndicatorsEntity lastEntity = null;
				// Message index 1 supplies the displayed period and index 0 the base for growth
				// rates. With exactly one message, both entities parse data[0], so every growth
				// rate computes to 0.
				if (key_indicatorsValue != null) {
					data = key_indicatorsValue.getMessages();
					if (data != null) {
						newEntity = new CompanyKeyIndicatorsEntity();
						if (data.length > 1) {
							newEntity.parse(data[1]);
						} else if (data.length > 0) {
							newEntity.parse(data[0]);
						}
					} else {
						newEntity = new CompanyKeyIndicatorsEntity();
					}

					if (data != null && data.length > 0) {
						lastEntity = new CompanyKeyIndicatorsEntity();
						lastEntity.parse(data[0]);
					}
				}
				// 最近报告期的各项指标
				data = null;
				CompanyIncomeStatementEntity newEntity1 = null;
				CompanyIncomeStatementEntity lastEntity1 = null;
				if (income_statement != null) {
					data = income_statement.getMessages();
					if (data != null) {
						// The income, balance and cash-flow entities exist only when their
						// sections carry at least two messages; otherwise the condition at 276
						// fails and no group is filled.
						if (data.length > 1) {
							newEntity1 = new CompanyIncomeStatementEntity();
							newEntity1.parse(data[1]);
						}
					}
					if (data != null && data.length > 0) {
						lastEntity1 = new CompanyIncomeStatementEntity();
						lastEntity1.parse(data[0]);
					}

				}
				// 最近报告期的各项指标
				data = null;
				CompanyBalanceSheet newEntity2 = null;
				if (balance_sheet != null) {
					data = balance_sheet.getMessages();
					if (data != null) {
						if (data.length > 1) {
							newEntity2 = new CompanyBalanceSheet();
							newEntity2.parse(data[1]);
						}
					}
				}
				// 最近报告期的各项指标
				data = null;
				CompanyCashFlowStatementEntity newEntity3 = null;
				if (cash_flow_statement != null) {
					data = cash_flow_statement.getMessages();
					if (data != null) {
						if (data.length > 1) {
							newEntity3 = new CompanyCashFlowStatementEntity();
							newEntity3.parse(data[1]);
						}
					}
				}
				// 权益分配
				data = null;
				// The equity report is optional; when it is missing, basicPerShare stays 0.
				CompanyEquityReportEntity newEntity4 = null;
				if (equity_report != null) {
					data = equity_report.getMessages();
					if (data != null) {
						if (data.length > 1) {
							newEntity4 = new CompanyEquityReportEntity();
							newEntity4.parse(data[1]);
						}
					}
				}

				// Rendering requires all four statement entities; newEntity4 is not part of this
				// check.
				if (newEntity != null && newEntity1 != null
						&& newEntity2 != null && newEntity3 != null

				) {
					// Accumulators filled from the balance sheet and equity report.
					// totalOwerEquity receives total_assets and is the denominator of the asset
					// ratio below.
					double totalLiabilities = 0;
					double totalOwerEquity = 0;
					double basicPerShare = 0;

					// 收益扣除
					if (newEntity1.getDatas() != null
							&& newEntity1.getDatas().size() > 0) {
						// Copies the recurrent_net_profit entry from the income statement into the
						// indicators, so the 扣非净利润 row in group 0 has a match.
						for (int i = 0; i < newEntity1.getDatas().size(); i++) {
							CompanySingleEntity tempEntity = newEntity1
									.getDatas().get(i);
							if (tempEntity.getKey().equals(
									"recurrent_net_profit")) {
								newEntity.setEntity(tempEntity);
							}
						}
					}
					// 每股净资产
					if (newEntity2.getDatas() != null
							&& newEntity2.getDatas().size() > 0) {
						for (int i = 0; i < newEntity2.getDatas().size(); i++) {
							CompanySingleEntity tempEntity = newEntity2
									.getDatas().get(i);
							if (tempEntity.getKey().equals("total_liabilities")) {
								// Content is turned into a string and parsed, so a non-numeric or
								// null content throws NumberFormatException, and the exception is
								// not caught here.
								totalLiabilities = Double
										.parseDouble(tempEntity.getContent()
												+ "");
							}

							if (tempEntity.getKey().equals("total_assets")) {
								totalOwerEquity = Double
										.parseDouble(tempEntity.getContent()
												+ "");
							}
						}
					}

					if (newEntity4 != null) {
						if (newEntity4.getDatas() != null
								&& newEntity4.getDatas().size() > 0) {
							for (int i = 0; i < newEntity4.getDatas().size(); i++) {
								CompanySingleEntity tempEntity = newEntity4
										.getDatas().get(i);
								if (tempEntity.getKey()
										.equals("total_shares")) {
									basicPerShare = Double
											.parseDouble(tempEntity.getContent()
													+ "");
								}
							}
						}
					}

					// 每股净资产
					double myPerShare = 0.00;
					if (basicPerShare == 0) {
						myPerShare = 0.00;
					} else {
						myPerShare = (totalOwerEquity - totalLiabilities)
								/ basicPerShare;
					}

					DecimalFormat decimalFormat = new DecimalFormat("#.00");

					if (myPerShare != 0) {
						decimalFormat.format(myPerShare);
					}

					// The every_value_compass row shows the raw book_value_per_share from the
					// indicator data. It is stored with type 1, so getValue formats it as an
					// amount with 元.
					Object book_value_per_share = null;// 原始的每股净资产

					for (int i = 0; i < newEntity.getDatas().size(); i++) {
						CompanySingleEntity tempEntity = newEntity.getDatas()
								.get(i);
						if (tempEntity.getKey().equals("book_value_per_share")) {
							book_value_per_share = tempEntity.getContent();
						}
					}

					CompanySingleEntity temp = new CompanySingleEntity();
					temp.setKey("every_value_compass");
					temp.setType(1);
					temp.setContent(book_value_per_share);
					temp.setName("每股净资产");

					newEntity.setEntity(temp);

					DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
					double mNetProfit = 0.00;
					double mOriNetProfit = 0.00;

					double mProfitRate = 0.00;
					double mBenifitRate = 0.00;

					double mRtnPerAseet = 0.00;

					if (newEntity.getDatas() != null
							&& newEntity.getDatas().size() > 0) {
						// Reads the current net_profit and operating_revenue. If a key is absent,
						// its value stays 0.00.
						for (int i = 0; i < newEntity.getDatas().size(); i++) {
							CompanySingleEntity tempEntity = newEntity
									.getDatas().get(i);
							if (tempEntity.getKey().equals("net_profit")) {
								mNetProfit = Double.parseDouble(tempEntity
										.getContent() + "");
							}

							if (tempEntity.getKey()
									.equals("operating_revenue")) {
								mProfitRate = Double.parseDouble(tempEntity
										.getContent() + "");
							}

						}

						// Example: net_profit 5e8 and total_assets 1e10 give 5e8 / 1e10 * 100 = 5,
						// shown as "5.00%" through the "0.00" pattern. Zero total_assets yields
						// 0.00 instead of dividing.
						mRtnPerAseet = totalOwerEquity == 0 ? 0.00
								: (mNetProfit / totalOwerEquity * 100);

						CompanySingleEntity temp3 = new CompanySingleEntity();
						temp3.setKey("return_on_equity_compass");
						temp3.setType(0);
						temp3.setContent(decimalFormat2.format(mRtnPerAseet) + "%");
						temp3.setName("总资产收益率");
						newEntity.setEntity(temp3);

					}

					if (lastEntity != null && lastEntity.getDatas() != null
							&& lastEntity.getDatas().size() > 0) {
						for (int i = 0; i < lastEntity.getDatas().size(); i++) {
							CompanySingleEntity tempEntity = lastEntity
									.getDatas().get(i);
							if (tempEntity.getKey().equals("net_profit")) {
								mOriNetProfit = Double.parseDouble(tempEntity
										.getContent() + "");
							}

							if (tempEntity.getKey()
									.equals("operating_revenue")) {
								mBenifitRate = Double.parseDouble(tempEntity
										.getContent() + "");
							}

						}

						// 营业收益同比增长率
						double tempBenifitRate = mBenifitRate == 0 ? 0.00
								: (mProfitRate - mBenifitRate) * 100
										/ mBenifitRate;
						String tempStringBenifitRate = decimalFormat
								.format(tempBenifitRate);
						// 营业收益同比增长率
						CompanySingleEntity temp2 = new CompanySingleEntity();
						temp2.setKey("operating_revenue_rate");
						temp2.setType(0);
						temp2.setContent(tempStringBenifitRate + "%");
						temp2.setName("营业收入同比增长");
						newEntity1.setEntity(temp2);

						// 净利润同比增长
						double tempProfitRate = mOriNetProfit == 0 ? 0.00
								: (mNetProfit - mOriNetProfit) * 100
										/ mOriNetProfit;

						String tempStringProfitRate = decimalFormat
								.format(tempProfitRate);

						// 净利润同比增长
						CompanySingleEntity temp3 =

						new CompanySingleEntity();
						temp3.setKey("net_profit_rate");
						temp3.setType(0);
						temp3.setContent(tempStringProfitRate + "" + "%");
						temp3.setName("净利润同比增长");
						newEntity1.setEntity(temp3);

						CompanySingleEntity temp4 = new CompanySingleEntity();
						temp4.setKey("return_on_equity_compass");
						temp4.setType(0);
						temp4.setContent(decimalFormat2.format(mRtnPerAseet) + "%");
						temp4.setName("总资产收益率");
						newEntity.setEntity(temp4);
					}

					// Each group is filled only when its entity has data, so a group with no data
					// keeps its rows cleared and its caption unchanged.
					if (newEntity != null && newEntity.getDatas() != null
							&& newEntity.getDatas().size() > 0) {
						initView(newEntity.getDatas(), 0);
					}

					if (newEntity1 != null && newEntity1.getDatas() != null
							&& newEntity1.getDatas().size() > 0) {
						initView(newEntity1.getDatas(), 1);
					}

					if (newEntity2 != null && newEntity2.getDatas() != null
							&& newEntity2.getDatas().size() > 0) {
						initView(newEntity2.getDatas(), 2);
					}

					if (newEntity3 != null && newEntity3.getDatas() != null
							&& newEntity3.getDatas().size() > 0) {
						initView(newEntity3.getDatas(), 3);
					}
				}
			}
		}

	};

	/**
	 * For each label of the selected group, inflates one row and sets its title. It then scans the
	 * whole list for the paired key; if several entries match, the last one wins, and with no
	 * match the content keeps the layout's default text.
	 */
	private void initView(List<CompanySingleEntity> list, int mGroupType) {

		switch (mGroupType) {
		case 0:
			for (int i = 0; i < key_indicators.length; i++) {
				View bindView1 = View.inflate(mContext,
						R.layout.company_des_list_item1, null);
				// The row is attached before its texts are set; the order does not change the
				// result, because the TextViews are found within this row.
				mGroup0.addView(bindView1);

				TextView titleTv = (TextView) bindView1
						.findViewById(R.id.company_des_title);
				TextView contentTv = (TextView) bindView1
						.findViewById(R.id.company_des_content);

				titleTv.setText(key_indicators[i]);

				for (int j = 0; j < list.size(); j++) {
					CompanySingleEntity entity = list.get(j);
					String key = entity.getKey();
					if (key.equals(key_indicatorsKey[i])) {
						contentTv.setText(getValue(entity));
					}
				}

			}

			// The report period is read only for group 0, and the caption is written to all four
			// groups. The content must be a String of at least four characters; the first four
			// become the year in the caption.
			for (int i = 0; i < list.size(); i++) {
				CompanySingleEntity entity = list.get(i);
				String key = entity.getKey();
				if ("report_date".equals(key)) {
					String entityValue = (String) entity.getContent();
					// Checks run in this order; a report_date matching none of the four suffixes
					// leaves the captions unchanged.
					if (entityValue.contains("09-30")) {
						mDesTv0.setText("("
								+ entityValue.substring(0, 4) + "三季报)");
						mDesTv1.setText("("
								+ entityValue.substring(0, 4) + "三季报)");
						mDesTv2.setText("("
								+ entityValue.substring(0, 4) + "三季报)");
						mDesTv3.setText("("
								+ entityValue.substring(0, 4) + "三季报)");
					} else if (entityValue.contains("06-30")) {
						mDesTv0.setText("("
								+ entityValue.substring(0, 4) + "中报)");
						mDesTv1.setText("("
								+ entityValue.substring(0, 4) + "中报)");
						mDesTv2.setText("("
								+ entityValue.substring(0, 4) + "中报)");
						mDesTv3.setText("("
								+ entityValue.substring(0, 4) + "中报)");
					} else if (entityValue.contains("03-31")) {
						mDesTv0.setText("("
								+ entityValue.substring(0, 4) + "一季报)");
						mDesTv1.setText("("
								+ entityValue.substring(0, 4) + "一季报)");
						mDesTv2.setText("("
								+ entityValue.substring(0, 4) + "一季报)");
						mDesTv3.setText("("
								+ entityValue.substring(0, 4) + "一季报)");
					} else if (entityValue.contains("12-31")) {
						mDesTv0.setText("("
								+ entityValue.substring(0, 4) + "年报)");
						mDesTv1.setText("("
								+ entityValue.substring(0, 4) + "年报)");
						mDesTv2.setText("("
								+ entityValue.substring(0, 4) + "年报)");
						mDesTv3.setText("("
								+ entityValue.substring(0, 4) + "年报)");
					}
				}
			}
			break;
		// Groups 1 to 3 repeat the row-building loop of group 0 with their own label and key
		// arrays, but set no caption.
		case 1:
			for (int i = 0; i < income_statement.length; i++) {
				View bindView1 = View.inflate(mContext,
						R.layout.company_des_list_item1, null);
				mGroup1.addView(bindView1);

				TextView titleTv = (TextView) bindView1
						.findViewById(R.id.company_des_title);
				TextView contentTv = (TextView) bindView1
						.findViewById(R.id.company_des_content);

				titleTv.setText(income_statement[i]);

				for (int j = 0; j < list.size(); j++) {
					CompanySingleEntity entity = list.get(j);
					String key = entity.getKey();
					if (key.equals(income_statementKey[i])) {
						contentTv.setText(getValue(entity));
					}
				}

			}
			break;
		case 2:
			for (int i = 0; i < balance_sheet.length; i++) {
				View bindView1 = View.inflate(mContext,
						R.layout.company_des_list_item1, null);
				mGroup2.addView(bindView1);

				TextView titleTv = (TextView) bindView1
						.findViewById(R.id.company_des_title);
				TextView contentTv = (TextView) bindView1
						.findViewById(R.id.company_des_content);

				titleTv.setText(balance_sheet[i]);

				for (int j = 0; j < list.size(); j++) {
					CompanySingleEntity entity = list.get(j);
					String key = entity.getKey();
					if (key.equals(balance_sheetKey[i])) {
						contentTv.setText(getValue(entity));
					}
				}

			}
			break;
		case 3:

			for (int i = 0; i < cash_flow_statement.length; i++) {
				View bindView1 = View.inflate(mContext,
						R.layout.company_des_list_item1, null);
				mGroup3.addView(bindView1);

				TextView titleTv = (TextView) bindView1
						.findViewById(R.id.company_des_title);
				TextView contentTv = (TextView) bindView1
						.findViewById(R.id.company_des_content);
				titleTv.setText(cash_flow_statement[i]);

				for (int j = 0; j < list.size(); j++) {
					CompanySingleEntity entity = list.get(j);
					String key = entity.getKey();
					if (key.equals(cash_flow_statementKey[i])) {
						contentTv.setText(getValue(entity));
					}
				}
			}
			break;

		}
	}

	/**
	 * Every row value goes through this method. The branches are checked in order: the
	 * return_on_equity key, then type 1 amounts, then plain text. In each branch, a content of 0,
	 * 0.0 or 0.00 is shown as "--".
	 */
	private String getValue(CompanySingleEntity entity) {

		String value = "--";

		if (entity.getKey().equals("return_on_equity")) {

			// A content of 0.0 becomes "0.0%", which the next check turns into "--".
			value = (entity.getContent() + "%");

			if (value.equals("0%") || value.equals("0.0%")
					|| value.equals("0.00%"))
				value = "--";

		} else if (entity.getType() == 1) {
			// 金额类型，需要添加“元”
			String strValue = "" + entity.getContent();

			// This branch returns directly, while the other branches fall through to the shared
			// return.
			if (strValue.equals("0") || strValue.equals("0.0")
					|| strValue.equals("0.00"))
				return "--";

			// A string in scientific notation, such as 1.2E9, is parsed and truncated to a whole
			// number before formatting. Other strings are passed to UtilTools.getTransFormNum as
			// they are, with different arguments.
			if (strValue.contains("E")) {
				double tempDouble = Double.parseDouble(strValue);
				value = UtilTools.getTransFormNum((long) tempDouble + "", 3, 2)
						+ "元";
			} else {
				value = UtilTools.getTransFormNum(entity.getContent() + "", 1, 2)
						+ "元";
			}

		} else {

			// Content that is null becomes the text "null", because string concatenation is used.
			value = "" + entity.getContent();

			if (value.equals("0") || value.equals("0.0")
					|| value.equals("0.00"))
				value = "--";
		}

		return value;
	}

	@Override
	public void onClick(View v) {

		// Each "more" link opens the detail activity for the current mStockCode, with index equal
		// to the group number. Before initData has run, the code extra is null.
		switch (v.getId()) {
		case R.id.company_finance_group0_more:
			Intent intent = new Intent(mContext, CompanyIndeTabActivity.class);
			intent.putExtra("code", mStockCode);
			intent.putExtra("index", 0);
			mContext.startActivity(intent);
			break;
		case R.id.company_finance_group1_more:
			Intent intent1 = new Intent(mContext, CompanyIndeTabActivity.class);
			intent1.putExtra("code", mStockCode);
			intent1.putExtra("index", 1);
			mContext.startActivity(intent1);
			break;

		case R.id.company_finance_group2_more:
			Intent intent2 = new Intent(mContext, CompanyIndeTabActivity.class);
			intent2.putExtra("code", mStockCode);
			intent2.putExtra("index", 2);
			mContext.startActivity(intent2);
			break;

		case R.id.company_finance_group3_more:
			Intent intent3 = new Intent(mContext, CompanyIndeTabActivity.class);
			intent3.putExtra("code", mStockCode);
			intent3.putExtra("index", 3);
			mContext.startActivity(intent3);
			break;

		}

	}
}
