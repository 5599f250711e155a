/*
 * A header layout that shows three ranked stock sections with live quotes, plus a combined section
 * built from JSON. The caller must call init() after the children exist and before setData(),
 * because both setData and the response handler use the views and lists that init assigns. setData
 * reads comma-separated code strings from the intent and hides the sections whose string is empty.
 * It then asks NetInterface.getStockBrief for quotes, replying to mHandler, and renders the
 * "topmix" rows. When the reply arrives, mHandler matches the quotes to each section's codes and
 * fills one row per code. Row clicks store the selection in CompassApp.mStockList and open
 * StockVertcialTabActivity; the "all" links open StockTopActivity.
 */
package com.ez08.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.StockTopActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.Mix3Entity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockMarketParser;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The three code strings and the matched entity lists are shared between setData, the response
 * handler and the row click listeners, so they must stay in step.
 */
public class Stock3Header extends LinearLayout implements View.OnClickListener{

	private RelativeLayout rl_stock_people_notice,rl_news_notice,rl_capital_notice;
	private LinearLayout ll_stock_people_notice,ll_news_notice,ll_capital_notice,ll_mix_3,ll_mix_3__description;
	private TextView tv_stock_people_notice_all,tv_capital_notice_all,tv_news_notice_all,tv_mix_3;
	
	/**
	 * The matched quote entities for each section, kept in the order their codes appear in top1,
	 * top2 and top3; click listeners read them again to build the list of codes.
	 */
	private ArrayList<StockMarketEntity> mStock_people_list,mStock_news_list,mStock_capatal_list;
	/**
	 * The rows parsed from the "topmix" JSON; the combined-section click listener reads every
	 * entry to build its list of codes.
	 */
	private ArrayList<Mix3Entity> mStock_fix_3_list;
	private Context mContext;
	private boolean mTest;
	private int textContentColor;
	/**
	 * Comma-separated code strings taken from the intent in setData; receive splits them again
	 * when the reply arrives, so they must not change in between.
	 */
	private String top1;
	private String top2;
	private String top3;
	/**
	 * Request id passed to getStockBrief; receive only renders replies whose id matches it.
	 */
	private  final int WHAT_GET_ALL_DETAIL = 1003;
	/**
	 * Theme colours resolved once in the constructor: colorNormal is the default price colour,
	 * redColor marks a rise and greenColor marks a fall.
	 */
	private int colorNormal;
	private int redColor;
	private int greenColor;
	private String REQUESTURL = "http://app.quotes.example/stock/s.php?code=";

	@SuppressLint("Recycle")
	public Stock3Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Passing a null AttributeSet reads the main_attrs values only from the context theme;
		// each fixed index gives a colour resource id, which is then resolved.
		TypedArray a = context.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		colorNormal = getResources().getColor(a.getResourceId(13,0));
		redColor = getResources().getColor(a.getResourceId(26,0)); 
		greenColor = getResources().getColor(a.getResourceId(3,0));  
		a.recycle();

	}

	//初始化方法
	public void init() {
		rl_stock_people_notice = (RelativeLayout) findViewById(R.id.rl_stock_people_notice);
		rl_news_notice = (RelativeLayout) findViewById(R.id.rl_news_notice);
		rl_capital_notice = (RelativeLayout) findViewById(R.id.rl_capital_notice);
		ll_stock_people_notice = (LinearLayout) findViewById(R.id.ll_stock_people_notice);
		ll_news_notice = (LinearLayout) findViewById(R.id.ll_news_notice);
		ll_capital_notice = (LinearLayout) findViewById(R.id.ll_capital_notice);
		ll_mix_3 = (LinearLayout) findViewById(R.id.ll_mix_3);
		ll_mix_3__description = (LinearLayout) findViewById(R.id.ll_mix_3_description);
		tv_mix_3 = (TextView) findViewById(R.id.tv_mix_3);
		tv_stock_people_notice_all = (TextView) findViewById(R.id.tv_stock_people_notice_all);
		tv_capital_notice_all = (TextView) findViewById(R.id.tv_capital_notice_all);
		tv_news_notice_all = (TextView) findViewById(R.id.tv_news_notice_all);
		tv_stock_people_notice_all.setOnClickListener(this);
		tv_capital_notice_all.setOnClickListener(this);
		tv_news_notice_all.setOnClickListener(this);
		mStock_people_list = new ArrayList<StockMarketEntity>();
		mStock_news_list = new ArrayList<StockMarketEntity>();
		mStock_fix_3_list = new ArrayList<Mix3Entity>();
		mStock_capatal_list = new ArrayList<StockMarketEntity>();
	}
	/**
	 * A null intent does nothing. An empty top1 stops before the network request and before the
	 * "topmix" handling, so the combined section keeps whatever state it had before. Hidden
	 * sections are shown again only by receive, and only once one of their rows gets a matched
	 * quote.
	 */
	public void setData(Intent intent) {
		if (intent != null) {
			top1 = intent.getStringExtra("top1");
			top2 = intent.getStringExtra("top2");
			top3 = intent.getStringExtra("top3");
			if (TextUtils.isEmpty(top1)) {
				rl_stock_people_notice.setVisibility(View.GONE);
				ll_stock_people_notice.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(top2)) {
				rl_news_notice.setVisibility(View.GONE);
				ll_news_notice.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(top3)) {
				rl_capital_notice.setVisibility(View.GONE);
				ll_capital_notice.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(top1)) {
				return;
			}
			// The three strings are joined exactly as given, with no separator added; the result
			// is the code argument of the quote request.
			String requestUrl = top1 + top2 + top3;
			NetInterface.getStockBrief(mHandler, WHAT_GET_ALL_DETAIL, requestUrl);
			// Old combined rows are removed first so that a repeated setData rebuilds the section
			// instead of appending to it.
			ll_mix_3.removeAllViews();
			initStockFixData(intent.getStringExtra("topmix"));

		}
	}
	/**
	 * Callback for the quote request. Only receive does any work; losing the connection or timing
	 * out leaves the current rows untouched.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {  
		@Override
		public void netConnectLost(int id) {
			super.netConnectLost(id);

		}
		@Override
		public void timeout(int what) {
			super.timeout(what);
		}
		@SuppressLint("Recycle")
		@Override
		public void receive(int id, boolean isSuccess, Intent i) {
			// errcode defaults to 0 when absent. A -1 paired with the re-login message broadcasts
			// "com.compass.finish", opens LoginActivity and skips all rendering.
			int code = i.getIntExtra("errcode", 0);
			String msg = i.getStringExtra("msg");
			if (code == -1 && TextUtils.equals(msg, "请重新登录")) {
				Intent it = new Intent();
				it.setAction("com.compass.finish");
				mContext.sendBroadcast(it);

				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(loginIntent);
				return;
			}
			switch (id) {
			case WHAT_GET_ALL_DETAIL://初始化数据
				// Lists and row containers are emptied so that each reply replaces the previous
				// content rather than adding to it.
				mStock_people_list.clear();
				mStock_news_list.clear();
				mStock_capatal_list.clear();
				ll_stock_people_notice.removeAllViews();
				ll_news_notice.removeAllViews();
				ll_capital_notice.removeAllViews();
				// String.split never returns null, and an empty string gives one empty element. So
				// an empty top string still produces one row, which stays hidden because setData
				// set its section to GONE.
				String[] ts = top1.split(",");
				String[] tsnew = top2.split(",");
				String[] tscap = top3.split(",");
				// When the reply has no "list" value, the sections stay cleared and no rows are
				// built.
				EzValue listev = IntentTools.safeGetEzValueFromIntent(i, "list");
				if (listev != null) {
					listev.description();
					EzMessage[] msgs = listev.getMessages();
					if (msgs != null) {
						// Each message is parsed into a StockMarketEntity; the casts below depend
						// on the parser returning that type.
						StockMarketParser parser = new StockMarketParser();
						List list = new ArrayList();
						for (int j = 0; j < msgs.length; j++) {
							list.add(parser.parse(msgs[j]));
						}
						// For each code in order, the first quote with an equal secucode is taken;
						// codes with no quote are skipped. For example, codes [A,B,C] with quotes
						// for A and C only give the list [A,C].
						if (ts != null) {
							for (int j = 0; j < ts.length; j++) {
								for (int k = 0; k < list.size(); k++) {
									StockMarketEntity entity = (StockMarketEntity) list.get(k);
									if (ts[j].equals(entity.getSecucode())) {
										mStock_people_list.add(entity);
										break;
									}
								}
							}
						}
						if (tsnew != null) {
							for (int j = 0; j < tsnew.length; j++) {
								for (int k = 0; k < list.size(); k++) {
									StockMarketEntity entity = (StockMarketEntity) list.get(k);
									if (tsnew[j].equals(entity.getSecucode())) {
										mStock_news_list.add(entity);
										break;
									}
								}
							}
						}
						if (tscap != null) {
							for (int j = 0; j < tscap.length; j++) {
								for (int k = 0; k < list.size(); k++) {
									StockMarketEntity entity = (StockMarketEntity) list.get(k);
									if (tscap[j].equals(entity.getSecucode())) {
										mStock_capatal_list.add(entity);
										break;
									}
								}
							}
						}
					}
					//初始化添加各个列表的内容。代码名称。
					if (ts != null) {
						for (int j = 0; j < ts.length; j++) {
							View itemView = View.inflate(mContext, R.layout.market_list_layout, null);
							TextView stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);
							stockCode.setText(ts[j]);
							ll_stock_people_notice.addView(itemView);
							if (j == ts.length-1) {
								itemView.findViewById(R.id.watch_line).setVisibility(GONE);
							}
						}
					}

					if (tsnew != null) {
						for (int j = 0; j < tsnew.length; j++) {
							View itemView = View.inflate(mContext, R.layout.market_list_layout, null);
							TextView stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);
							stockCode.setText(tsnew[j]);
							ll_news_notice.addView(itemView);
							if (j == tsnew.length-1) {
								itemView.findViewById(R.id.watch_line).setVisibility(GONE);
							}
						}
					}

					if (tscap != null) {
						for (int j = 0; j < tscap.length; j++) {
							View itemView = View.inflate(mContext, R.layout.market_list_layout, null);
							TextView stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);
							stockCode.setText(tscap[j]);
							ll_capital_notice.addView(itemView);
							if (j == tscap.length-1) {
								itemView.findViewById(R.id.watch_line).setVisibility(GONE);
							}
						}
					}

					//设置各个顶部关注的股票的对应描述的颜色和涨跌。
					for (int j = 0; j < ll_capital_notice.getChildCount(); j++) {
						View view = ll_capital_notice.getChildAt(j);

						final TextView stockName = (TextView) view.findViewById(R.id.stock_top_name);
						TextView stockCode = (TextView) view.findViewById(R.id.stock_top_code);
						TextView stockValue = (TextView) view.findViewById(R.id.stock_top_value);
						TextView stockIncrease = (TextView) view.findViewById(R.id.stock_top_increase);

						// Rows past the end of the matched list are left as built, with no click
						// listener, and they do not change the section's visibility.
						if (mStock_capatal_list.size() > j) {
							final StockMarketEntity entity = mStock_capatal_list.get(j);

							if (TextUtils.isEmpty(entity.getSecuname())) {
								stockName.setText("--");
							} else {
								stockName.setText(entity.getSecuname());
							}
							if (TextUtils.isEmpty(entity.getSecucode())) {
								stockCode.setText("--");
							} else {
								String secu = entity.getSecucode();
								// substring(4) drops the first four characters whenever either
								// marker appears, so "SZHQ000001" becomes "000001".
								if (secu.contains("SZHQ") || secu.contains("SHHQ")) {
									secu = secu.substring(4);
								}
								stockCode.setText(secu);
							}
							// A zero last close, a zero current price or a non-zero state shows
							// dashes in shadow0 instead of a price. The zero check also keeps the
							// rate below from dividing by zero.
							if (entity.getLastclose() == 0 || entity.getCurrent() == 0|| entity.getState() != 0) {
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
										R.color.shadow0));
							} else {
								// The raw price is scaled down by 1000 when exp is 5 and by 100
								// otherwise. For example, current 123450 with exp 5 shows 123.45,
								// and current 1234 with exp 4 shows 12.34.
								int exp = entity.getExp();
								double nowPri = 0;
								int expValue = 100;
								switch (exp) {
								case 4:
									expValue = 100;
									break;
								case 5:
									expValue = 1000;
									break;
								default:
									expValue = 100;
									break;
								}
								nowPri = entity.getCurrent();
								stockValue.setText(UtilTools.getFormatNum(nowPri/expValue+"", 2, true));
								stockValue.setTextColor(colorNormal);
								double now = 0;
								double origin_now = 0;

								// The rate uses the unscaled prices, so the scale cancels out:
								// current 1050 against last close 1000 gives 50/1000*100 = 5.0,
								// and Math.round(5.0*100)/100.0 keeps two decimals.
								now = (entity.getCurrent() - entity.getLastclose());
								origin_now = entity.getLastclose();

								double rate = 0;
								rate = now / origin_now * 100;

								rate = Math.round(rate * 100) / 100.0;
								String per;

								per = UtilTools.getFormatNum(rate+"", 2, true);

								// A rise is shown in red with a "+" prefix, an unchanged price in
								// shadow0, and a fall in green. The price text takes the same
								// colour as the rate.
								if (rate > 0) {
									stockIncrease.setTextColor(redColor);
									stockValue.setTextColor(redColor);
									per = "+" + per + "%";
								} else if (rate == 0) {
									per = per + "%";
									stockIncrease.setTextColor(getResources().getColor(
											R.color.shadow0));
									stockValue.setTextColor(getResources().getColor(
											R.color.shadow0));
								} else {
									per = per + "%";
									stockIncrease.setTextColor(greenColor);
									stockValue.setTextColor(greenColor);
								}

								// The text is left-padded with spaces to at least 7 characters, so
								// "+5.00%" (6 characters) becomes " +5.00%".
								while (per.length() < 7) {
									per = " " + per;
								}
								stockIncrease.setText(per);
							}
							// While TimeTool.isInTotalTrade() is true, the computed values are
							// overwritten with dashes; the row still gets its name, code and click
							// listener.
							if (TimeTool.isInTotalTrade()) {
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
									R.color.shadow0));
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
							}
							// The shared CompassApp.mStockList is cleared and given one entry. Its
							// code is the clicked secucode and its codes are every matched
							// secucode in this section, in order. The list is read when the click
							// happens, so it reflects the latest reply.
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									CompassApp.mStockList.clear();
									String secu = entity.getSecucode();

									StockCodeEntity sec = new StockCodeEntity();
									sec.code = secu;
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < mStock_capatal_list.size(); i++) {
										list.add(mStock_capatal_list.get(i).getSecucode());
									}
									sec.codes = list;
									CompassApp.mStockList.add(sec);

									Intent intent = new Intent(mContext,StockVertcialTabActivity.class);
									mContext.startActivity(intent);
								}
							});
							// The section becomes visible as soon as any row has a matched quote,
							// undoing the GONE set in setData.
							rl_capital_notice.setVisibility(View.VISIBLE);
							ll_capital_notice.setVisibility(View.VISIBLE);
						}
					}

					//设置各个顶部关注的股票的对应描述的颜色和涨跌。
					for (int j = 0; j < ll_news_notice.getChildCount(); j++) {
						View view = ll_news_notice.getChildAt(j);

						final TextView stockName = (TextView) view.findViewById(R.id.stock_top_name);
						TextView stockCode = (TextView) view.findViewById(R.id.stock_top_code);
						TextView stockValue = (TextView) view.findViewById(R.id.stock_top_value);
						TextView stockIncrease = (TextView) view.findViewById(R.id.stock_top_increase);
						// Any later rows keep only their preset code text.
						if (mStock_news_list.size() <= j) {
							break;
						}
						final StockMarketEntity entity = mStock_news_list.get(j);
							if (TextUtils.isEmpty(entity.getSecuname())) {
								stockName.setText("--");
							} else {
								stockName.setText(entity.getSecuname());
							}
							if (TextUtils.isEmpty(entity.getSecucode())) {
								stockCode.setText("--");
							} else {
								String secu = entity.getSecucode();
								if (secu.contains("SZHQ") || secu.contains("SHHQ")) {
									secu = secu.substring(4);
								}
								stockCode.setText(secu);
							}
							if (entity.getLastclose() == 0 || entity.getCurrent() == 0|| entity.getState() != 0) {
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
										R.color.shadow0));
							} else {
								int exp = entity.getExp();
								double nowPri = 0;
								int expValue = 100;
								switch (exp) {
								case 4:
									expValue = 100;
									break;
								case 5:
									expValue = 1000;
									break;
								default:
									expValue = 100;
									break;
								}
								nowPri = entity.getCurrent();
								stockValue.setText(UtilTools.getFormatNum(nowPri/expValue+"", 2, true));
								stockValue.setTextColor(colorNormal);
								double now = 0;
								double origin_now = 0;

								now = (entity.getCurrent() - entity.getLastclose());
								origin_now = entity.getLastclose();

								double rate = 0;
								rate = now / origin_now * 100;

								rate = Math.round(rate * 100) / 100.0;
								String per;

								per = UtilTools.getFormatNum(rate+"", 2, true);

								if (rate > 0) {
									stockIncrease.setTextColor(redColor);
									stockValue.setTextColor(redColor);
									per = "+" + per + "%";
								} else if (rate == 0) {
									per = per + "%";
									stockIncrease.setTextColor(getResources().getColor(
											R.color.shadow0));
									stockValue.setTextColor(getResources().getColor(
											R.color.shadow0));
								} else {
									per = per + "%";
									stockIncrease.setTextColor(greenColor);
									stockValue.setTextColor(greenColor);
								}

								while (per.length() < 7) {
									per = " " + per;
								}
								stockIncrease.setText(per);
							}
							// The trading-period override runs after the normal formatting, so
							// dashes win whenever it applies.
							if (TimeTool.isInTotalTrade()) {
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
										R.color.shadow0));
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
							}
							// Builds the shared selection from the news matches, then opens the
							// detail activity.
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									CompassApp.mStockList.clear();

									StockCodeEntity sec = new StockCodeEntity();
									sec.code = entity.getSecucode();
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < mStock_news_list.size(); i++) {
										list.add(mStock_news_list.get(i).getSecucode());
									}
									sec.codes = list;
									CompassApp.mStockList.add(sec);

									Intent intent = new Intent(mContext,StockVertcialTabActivity.class);
									mContext.startActivity(intent);
								}
							});
							rl_news_notice.setVisibility(View.VISIBLE);
							ll_news_notice.setVisibility(View.VISIBLE);
					}

					//设置各个顶部关注的股票的对应描述的颜色和涨跌。
					for (int j = 0; j < ll_stock_people_notice.getChildCount(); j++) {
						View view = ll_stock_people_notice.getChildAt(j);

						final TextView stockName = (TextView) view.findViewById(R.id.stock_top_name);
						TextView stockCode = (TextView) view.findViewById(R.id.stock_top_code);
						TextView stockValue = (TextView) view.findViewById(R.id.stock_top_value);
						TextView stockIncrease = (TextView) view.findViewById(R.id.stock_top_increase);
						if (mStock_people_list.size() <= j) {
							break;
						}
						final StockMarketEntity entity = mStock_people_list.get(j);
							if (TextUtils.isEmpty(entity.getSecuname())) {
								stockName.setText("--");
							} else {
								stockName.setText(entity.getSecuname());
							}
							if (TextUtils.isEmpty(entity.getSecucode())) {
								stockCode.setText("--");
							} else {
								String secu = entity.getSecucode();
								if (secu.contains("SZHQ") || secu.contains("SHHQ")) {
									secu = secu.substring(4);
								}
								stockCode.setText(secu);
							}
							if (entity.getLastclose() == 0 || entity.getCurrent() == 0|| entity.getState() != 0) {
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
										R.color.shadow0));
							} else {
								int exp = entity.getExp();
								double nowPri = 0;
								int expValue = 100;
								switch (exp) {
								case 4:
									expValue = 100;
									break;
								case 5:
									expValue = 1000;
									break;
								default:
									expValue = 100;
									break;
								}
								nowPri = entity.getCurrent();
								stockValue.setText(UtilTools.getFormatNum(nowPri/expValue+"", 2, true));
								stockValue.setTextColor(colorNormal);
								double now = 0;
								double origin_now = 0;

								now = (entity.getCurrent() - entity.getLastclose());
								origin_now = entity.getLastclose();

								double rate = 0;
								rate = now / origin_now * 100;

								rate = Math.round(rate * 100) / 100.0;
								String per;

								per = UtilTools.getFormatNum(rate+"", 2, true);

								if (rate > 0) {
									stockIncrease.setTextColor(redColor);
									stockValue.setTextColor(redColor);
									per = "+" + per + "%";
								} else if (rate == 0) {
									per = per + "%";
									stockIncrease.setTextColor(getResources().getColor(
											R.color.shadow0));
									stockValue.setTextColor(getResources().getColor(
											R.color.shadow0));
								} else {
									per = per + "%";
									stockIncrease.setTextColor(greenColor);
									stockValue.setTextColor(greenColor);
								}

								while (per.length() < 7) {
									per = " " + per;
								}
								stockIncrease.setText(per);
							}
							if (TimeTool.isInTotalTrade()) {
								stockValue.setText("— —");
								stockValue.setTextColor(getResources().getColor(
										R.color.shadow0));
								stockIncrease.setText("— —");
								stockIncrease.setTextColor(getResources().getColor(
										R.color.shadow0));
							}
							// Builds the shared selection from the first section's matches, then
							// opens the detail activity.
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									CompassApp.mStockList.clear();

									StockCodeEntity sec = new StockCodeEntity();
									sec.code = entity.getSecucode();
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < mStock_people_list.size(); i++) {
										list.add(mStock_people_list.get(i).getSecucode());
									}
									sec.codes = list;
									CompassApp.mStockList.add(sec);

									Intent intent = new Intent(mContext,StockVertcialTabActivity.class);
									mContext.startActivity(intent);
								}
							});
							rl_stock_people_notice.setVisibility(View.VISIBLE);
							ll_stock_people_notice.setVisibility(View.VISIBLE);
					}
				}

				break;

			default:
				break;
			}
		}
	}; 

	/**
	 * 解析并显示综合关注的数据。
	 * @param s4 综合关注的JSON数据
	 */
	private void initStockFixData(String s4) {
		if (!TextUtils.isEmpty(s4)) {
			mStock_fix_3_list.clear();
			try {
				JSONArray array = new JSONArray(s4);
				for (int i = 0; i < array.length(); i++) {
					JSONArray obj = (JSONArray) array.get(i);
					Mix3Entity entity = new Mix3Entity();
					entity.setStockCode(obj.getString(0));
					entity.setStockName(obj.getString(1));
					entity.setStockPeopleCount(obj.getInt(2));
					entity.setStockNewsCount(obj.getInt(3));
					entity.setStockCapitalCount(obj.getInt(4));
					mStock_fix_3_list.add(entity);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			if (mStock_fix_3_list != null) {
				for (int i = 0; i < mStock_fix_3_list.size(); i++) {
					final Mix3Entity entity = mStock_fix_3_list.get(i);
					View itemView = View.inflate(mContext, R.layout.mix_list_layout, null);
					TextView stockName = (TextView) itemView.findViewById(R.id.tv_stock_name);
					TextView stockCode = (TextView) itemView.findViewById(R.id.tv_stock_code);
					TextView stock_people_count = (TextView) itemView
							.findViewById(R.id.tv_stock_people_notice_count);
					TextView stock_news_count = (TextView) itemView
							.findViewById(R.id.tv_stock_news_notice_count);
					TextView stock_capital_count = (TextView) itemView
							.findViewById(R.id.tv_stock_capital_notice_count);

					// The first four characters are always dropped here, so a code shorter than
					// four characters throws StringIndexOutOfBoundsException.
					stockCode.setText(entity.getStockCode().substring(4));
					stockName.setText(entity.getStockName());
					stock_people_count.setText(entity.getStockPeopleCount() + "");
					stock_news_count.setText(entity.getStockNewsCount() + "");
					stock_capital_count.setText(entity.getStockCapitalCount() + "");

					// A count of -1 is shown as "--" instead of the number.
					if (entity.getStockCapitalCount() == -1) {
						stock_capital_count.setText("--");
					}
					if (entity.getStockNewsCount() == -1) {
						stock_news_count.setText("--");
					}
					if (entity.getStockPeopleCount() == -1) {
						stock_people_count.setText("--");
					}
					// Unlike the quote sections, this list is built from the JSON codes,
					// upper-cased after the replacement.
					itemView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CompassApp.mStockList.clear();

							StockCodeEntity sec = new StockCodeEntity();
							// The clicked code and the list entries both lose every "HQ". For
							// example, "SZHQ000001" gives code "SZ000001" and the list entry
							// "SZ000001".
							sec.code = entity.getStockCode().replaceAll("HQ", "").toUpperCase();
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < mStock_fix_3_list.size(); i++) {
								list.add(mStock_fix_3_list.get(i).getStockCode().replaceAll("HQ", "").toUpperCase());
							}
							sec.codes = list;
							CompassApp.mStockList.add(sec);

							Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
							mContext.startActivity(intent);
						}
					});
					ll_mix_3.addView(itemView);
				}
				// The section and its description are shown only after all rows have been added.
				ll_mix_3.setVisibility(View.VISIBLE);
				ll_mix_3__description.setVisibility(View.VISIBLE);
				tv_mix_3.setVisibility(View.VISIBLE);
			}
		} else {
			ll_mix_3.setVisibility(View.GONE);
			ll_mix_3__description.setVisibility(View.GONE);
			tv_mix_3.setVisibility(View.GONE);
		}
	}
	public void FromTest(boolean b) {
		mTest = b;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		SimpleEntity entity;
		switch (v.getId()) {
		case R.id.tv_capital_notice_all://资金关注
			intent = new Intent(mContext, StockTopActivity.class);
			entity = new SimpleEntity();
			entity.setSorttype(0);
			entity.setType(14);
			intent.putExtra("seri", entity);
			entity.setTitleName("资金关注");
			intent.putExtra("sort",false);
			mContext.startActivity(intent);
			CompassApp.mgr.addStatis("stock.watch", "3", "", System.currentTimeMillis());
			break;
		case R.id.tv_news_notice_all://媒体关注
			intent = new Intent(mContext, StockTopActivity.class);
			entity = new SimpleEntity();
			entity.setSorttype(0);
			entity.setType(13);
			intent.putExtra("seri", entity);
			entity.setTitleName("媒体关注");
			intent.putExtra("sort",false);
			mContext.startActivity(intent);
			CompassApp.mgr.addStatis("stock.watch", "2", "", System.currentTimeMillis());
			break;
		case R.id.tv_stock_people_notice_all://股民关注
			intent = new Intent(mContext, StockTopActivity.class);
			entity = new SimpleEntity();
			entity.setSorttype(0);
			entity.setType(12);
			intent.putExtra("seri", entity);
			entity.setTitleName("股民关注");
			intent.putExtra("sort",false);
			mContext.startActivity(intent);
			CompassApp.mgr.addStatis("stock.watch", "1", "", System.currentTimeMillis());
			break;
		default:
			break;
		}
	}
}
