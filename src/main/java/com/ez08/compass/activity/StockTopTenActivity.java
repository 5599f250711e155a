/*
 * Shows a stock's top-ten shareholders, its top-ten tradable shareholders and its two latest
 * share-capital changes, all fetched in one request issued from onCreate for the code passed in
 * the intent. The response handler parses each data set into entities and groups holder rows by
 * report date. It fills up to four pre-built pages per list, each list shown in its own ViewPager
 * with four tab labels and a sliding indicator bar. Pages are built once in initViews and shared
 * by the adapters, the response handler and the tab clicks, so they must exist before any of these
 * use them. Selecting a page recolors the tabs, resizes the pager to that page's row count and
 * records a statistics event.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.CompanyEquityReportEntity;
import com.ez08.compass.entity.CompanySingleEntity;
import com.ez08.compass.entity.CompassTopTenEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles the back button and the eight tab labels through a single onClick.
 */
public class StockTopTenActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set to the activity itself in onCreate; used to inflate rows and pages, read theme
	 * attributes and convert dp to pixels.
	 */
	private Context mContext;
	// top bar
	private ImageView tabBarA;
	/**
	 * Indicator bars under the two tab rows: sized to a quarter of mHollGroup's width after
	 * layout, then slid by PageChangeListener as the pager scrolls.
	 */
	private ImageView tabBarB;
	/**
	 * Tab labels for the top-ten pager, where index k matches page k; they show "- -" until the
	 * response writes report dates or period labels into them.
	 */
	private TextView mTabTvA0;
	private TextView mTabTvA1;
	private TextView mTabTvA2;
	private TextView mTabTvA3;
	/**
	 * Tab labels for the tradable-holder pager, filled the same way as the A tabs.
	 */
	private TextView mTabTvB0;
	private TextView mTabTvB1;
	private TextView mTabTvB2;
	private TextView mTabTvB3;
	
	/**
	 * Its measured width becomes screenWidth, which sets the indicator width and the per-page step
	 * used while scrolling.
	 */
	private LinearLayout mHollGroup;
	
	private ViewPager viewPagerA;
	private ViewPager viewPagerB;
	
	/**
	 * Tab text colors read from the theme in onCreate; exactly one tab per pager carries
	 * colorSelected.
	 */
	private int colorNormal;
	private int colorSelected;
	
	/**
	 * Four page views per list. Each page's top_ten_group child count drives the pager height and
	 * decides whether that page's tab responds to clicks.
	 */
	private List<View> mViewAlist;
	private List<View> mViewBlist;
	
	
	/**
	 * Read from the "code" intent extra; sent with the request and with every statistics event.
	 */
	private String mStockCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Created before initViews fills them and before the adapters read their size.
		mViewAlist = new ArrayList<View>();
		mViewBlist = new ArrayList<View>();
		
		setContentView(R.layout.stock_top_ten_layout);
		
		Intent i = getIntent();
		mStockCode = i.getStringExtra("code");
		
		// One request fetches all three data sets. receive reads them back from the response
		// intent under these same keys, and matches the id to ignore any other response.
		NetInterface.getFinHistory(mHandler, WHAT_REQUEST_COMPANY_FINLIST, mStockCode, "top_ten_shareholders,top_ten_tradable_shareholders,equity_report", 2, 50);
		
		findViewById(R.id.img_back).setOnClickListener(this);
		
		// Pages must exist before the adapters are set below and before receive indexes them by
		// page number.
		initViews();
		
		tabBarA = (ImageView) findViewById(R.id.company_tab0_bar);
		mTabTvA0 = (TextView) findViewById(R.id.company_tab0_1);
		mTabTvA1 = (TextView) findViewById(R.id.company_tab0_2);
		mTabTvA2 = (TextView) findViewById(R.id.company_tab0_3);
		mTabTvA3 = (TextView) findViewById(R.id.company_tab0_4);
		
		mTabTvA0.setOnClickListener(this);
		mTabTvA1.setOnClickListener(this);
		mTabTvA2.setOnClickListener(this);
		mTabTvA3.setOnClickListener(this);
		
		// Placeholder text; tabs that receive no date or label from the response keep it.
		mTabTvA0.setText("- -");
		mTabTvA1.setText("- -");
		mTabTvA2.setText("- -");
		mTabTvA3.setText("- -");
		
		tabBarB = (ImageView) findViewById(R.id.company_tab1_bar);
		mTabTvB0 = (TextView) findViewById(R.id.company_tab1_1);
		mTabTvB1 = (TextView) findViewById(R.id.company_tab1_2);
		mTabTvB2 = (TextView) findViewById(R.id.company_tab1_3);
		mTabTvB3 = (TextView) findViewById(R.id.company_tab1_4);
		
		mTabTvB0.setOnClickListener(this);
		mTabTvB1.setOnClickListener(this);
		mTabTvB2.setOnClickListener(this);
		mTabTvB3.setOnClickListener(this);
		
		mTabTvB0.setText("- -");
		mTabTvB1.setText("- -");
		mTabTvB2.setText("- -");
		mTabTvB3.setText("- -");
		
		mHollGroup = (LinearLayout) findViewById(R.id.company_tab_layout0);
		// Posting defers the measurement until after layout, when mHollGroup has a width; read
		// directly in onCreate it would still be 0. Each bar becomes a quarter of that width and 4
		// px tall, e.g. 1080 px gives 270 px bars.
		tabBarB.post(new Runnable() {
			
			@Override
			public void run() {
				screenWidth = mHollGroup.getMeasuredWidth();
				LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(screenWidth / 4, 4);
				tabBarA.setLayoutParams(pl);
				tabBarB.setLayoutParams(pl);
			}
		});
		
		// Both colors are taken from theme attributes by index, and the TypedArray is recycled
		// straight after reading them.
		TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		this.colorNormal = getResources().getColor(typedArray.getResourceId(16, 0));
		this.colorSelected = getResources().getColor(typedArray.getResourceId(26, 0));
		typedArray.recycle();
		
		// The first tab of each row starts selected, matching each pager's initial page 0.
		mTabTvA0.setTextColor(colorSelected);
		mTabTvA1.setTextColor(colorNormal);
		mTabTvA2.setTextColor(colorNormal);
		mTabTvA3.setTextColor(colorNormal);
		
		mTabTvB0.setTextColor(colorSelected);
		mTabTvB1.setTextColor(colorNormal);
		mTabTvB2.setTextColor(colorNormal);
		mTabTvB3.setTextColor(colorNormal);
		
		viewPagerA = (ViewPager) findViewById(R.id.company_pager_0);
		// Type 0 binds this pager to mViewAlist and the A tabs; any other type binds it to
		// mViewBlist and the B tabs.
		viewPagerA.setOnPageChangeListener(new PageChangeListener(0));
		viewPagerA.setAdapter(new PagerAdapter(0));
		
		viewPagerB = (ViewPager) findViewById(R.id.company_pager_1);
		viewPagerB.setOnPageChangeListener(new PageChangeListener(1));
		viewPagerB.setAdapter(new PagerAdapter(1));
		
		// Records the screen opening with event value "0".
		CompassApp.addStatis("detail.holder", "0", mStockCode, System.currentTimeMillis());
		
	}
	
	/**
	 * Request id passed to getFinHistory and checked in receive.
	 */
	private final int WHAT_REQUEST_COMPANY_FINLIST = 1001;
	
	
	/**
	 * Handles the single response in a fixed order: capital changes, then top-ten holders into
	 * pager A (initView type 1), then tradable holders into pager B (type 2), and finally sizes
	 * both pagers to page 0. A missing data set skips its section, so its tabs keep their
	 * placeholders and its pages stay empty.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		
		@Override
		public void receive(int what, boolean ok, Intent intent) {
			
			if(what == WHAT_REQUEST_COMPANY_FINLIST){
				// Each data set is read by key, and a null result skips that section below.
				EzValue topData = IntentTools.safeGetEzValueFromIntent(intent, "top_ten_shareholders");//十大股东
				EzValue tradableData = IntentTools.safeGetEzValueFromIntent(intent,"top_ten_tradable_shareholders");//十大流通股东
				EzValue equityReport = IntentTools.safeGetEzValueFromIntent(intent, "equity_report");//股本变动

				if (equityReport != null) {
					EzMessage[]  equityMsgs= equityReport.getMessages();
					// A missing or empty message array leaves the capital-change rows untouched.
					if(equityMsgs != null && equityMsgs.length >0){
						List<CompanyEquityReportEntity> equityList = new ArrayList<CompanyEquityReportEntity>();
						for (int i = 0; i < equityMsgs.length; i++) {
							CompanyEquityReportEntity entity = new CompanyEquityReportEntity();
							entity.parse(equityMsgs[i]);
							equityList.add(entity);
						}
						initEquityReport(equityList);
					}
				}

				if(topData !=null){

					EzMessage[]  toptenMsg = topData.getMessages();
					if (toptenMsg != null) {
						// Entities are parsed in message order and then reversed, so the loops
						// below walk them from the last message to the first.
						List<CompassTopTenEntity> toptenlist = new ArrayList<CompassTopTenEntity>();
						for (int i = 0; i < toptenMsg.length; i++) {
							CompassTopTenEntity entity = new CompassTopTenEntity();
							entity.parse(toptenMsg[i]);
							toptenlist.add(entity);
						}
						Collections.reverse(toptenlist);
						// None In Date
						int count = 0;

						// group1 to group4 hold the entities of the first four distinct report
						// dates seen before the first in-date entry; group5 holds the in-date
						// entities found after it.
						List<CompassTopTenEntity> group1 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group2 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group3 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group4 = new ArrayList<CompassTopTenEntity>();

						List<CompassTopTenEntity> group5 = new ArrayList<CompassTopTenEntity>();

						boolean isFirstInDate = false;
						String lastTime = "";
						String lastTimeIn = "";
						int i;
						// isFirstInDate is true when the first entry is not in-date, meaning
						// older-period groups exist; an empty list leaves it false.
						if(toptenlist.size() >0){
							isFirstInDate = !toptenlist.get(0).inDate;//0--不是当期
						}
						// Walks the entries until the first in-date one. count rises whenever
						// report_date differs from the previous date, so entries sharing a date
						// land in the same group; dates d1, d1, d2 give group1 two entities,
						// group2 one, and count 2. Past the fourth date count keeps rising but no
						// group takes the entity, and entities without a report_date key join no
						// group.
						for(i = 0; i < toptenlist.size(); i++){
							CompassTopTenEntity entity = toptenlist.get(i);
							if(entity.inDate){
								break;
							}else{
								List<CompanySingleEntity> items = entity.getDatas();
								for(int j = 0; j < items.size(); j++){
									if(items.get(j).getKey().equals("report_date")){
										String time = (String) items.get(j).getContent();
										if(!time.equals(lastTime)){
											count += 1;
											lastTime = time;
										}
										if(count == 1){
											group1.add(entity);
										}else if(count == 2){
											group2.add(entity);
										}else if(count == 3){
											group3.add(entity);
										}else if(count == 4){
											group4.add(entity);
										}
									}
								}
							}
						}

						// Resumes at the index where the walk broke off; only in-date entities
						// from there on are kept, in order.
						for(; i<toptenlist.size();i++){
							CompassTopTenEntity entity = toptenlist.get(i);
							if(entity.inDate){
								group5.add(entity);//当期股东列表
							}
						}

						// When the first entry is in-date the walk above stopped at once, so no
						// older-period pages are used.
						if(!isFirstInDate){
							count = 0;
						}

						// Only four pages exist, so at most four older groups become pages.
						if(count > 4){
							count = 4;
						}

						// Group k fills page k - 1, and entities with no data fields are skipped.
						// Because initView prepends each row and the list was reversed, rows end
						// up in the response's original order.
						for(i = 1; i <= count; i++){
							if(i == 1){
								for(int j = 0; j < group1.size(); j ++){
									CompassTopTenEntity e = group1.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 1, i - 1);
									}
								}
							}else if(i == 2){
								for(int j = 0; j < group2.size(); j ++){
									CompassTopTenEntity e = group2.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 1, i - 1);
									}
								}
							}else if(i == 3){
								for(int j = 0; j < group3.size(); j ++){
									CompassTopTenEntity e = group3.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 1, i - 1);
									}
								}
							}else if(i == 4){
								for(int j = 0; j < group4.size(); j ++){
									CompassTopTenEntity e = group4.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 1, i - 1);
									}
								}
							}
						}

						// In-date pages follow the older ones. inDateInex starts at count and
						// rises once per new in-date report date, and each entity goes to page
						// inDateInex - 1; entities that would land past the fourth page are
						// dropped. For example, count 2 with in-date dates e1, e1, e2 puts two
						// entities on page 2 and one on page 3, leaving inDateInex at 4.
						int inDateInex = 0;
						if(count < 4){
							inDateInex = count;
							for(int j = 0; j < group5.size(); j ++){
								CompassTopTenEntity e = group5.get(j);
								List<CompanySingleEntity> items = e.getDatas();
								for(int k = 0; k < items.size(); k++){
									if(items.get(k).getKey().equals("report_date")){
										String time = (String) items.get(k).getContent();
										if(!lastTimeIn.equals(time)){
											inDateInex +=1;
											lastTimeIn = time;
										}
									}
								}
								if(inDateInex <=4){
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 1, inDateInex - 1);
									}
								}
							}

						}

						// Each older-period tab shows the report date of its group's first entity,
						// cut to ten characters by getData. Group k is never empty here, because
						// count only reaches k when an entity has been added to that group.
						for(i = 0; i < count; i++){
							if(i == 0){
								String time = getData(group1.get(0));
								mTabTvA0.setText(time);
							}else if(i == 1){
								String time = getData(group2.get(0));
								mTabTvA1.setText(time);
							}else if(i == 2){
								String time = getData(group3.get(0));
								mTabTvA2.setText(time);
							}else if(i == 3){
								String time = getData(group4.get(0));
								mTabTvA3.setText(time);
							}
						}

						// Turns inDateInex into the number of in-date pages and clamps it so the
						// loop below stays within texts, which holds 4 - count tabs. With count = 1
						// and five distinct in-date report dates, inDateInex reaches 6, becomes 5
						// and is cut to 3. Below the threshold it is left as is, e.g. count = 1
						// with one in-date date gives 1.
						inDateInex -= count;
						if(inDateInex +count >= 4){
							inDateInex = 4 - count;
						}
						// texts receives the tabs not used by older periods, in order; textviews
						// keeps the first inDateInex of them, one for each in-date page.
						List<TextView> texts = new ArrayList<TextView>();
						final List<TextView> textviews = new ArrayList<TextView>();

						int textCount = count;

						// After the clamp count is between 0 and 4, so exactly one case applies
						// and texts holds 4 - count tabs.
						switch (textCount) {
							case 0:
								texts.add(mTabTvA0);
								texts.add(mTabTvA1);
								texts.add(mTabTvA2);
								texts.add(mTabTvA3);
								break;
							case 1:
								texts.add(mTabTvA1);
								texts.add(mTabTvA2);
								texts.add(mTabTvA3);
								break;
							case 2:
								texts.add(mTabTvA2);
								texts.add(mTabTvA3);
								break;
							case 3:
								texts.add(mTabTvA3);
								break;
							case 4:
								break;
						}


						for(int k = 0; k < inDateInex; k ++){
							textviews.add(texts.get(k));
						}


						// In-date tabs are labelled from the first in-date entity's date rather
						// than page by page. The year comes from its first four characters (0 if
						// the string has four characters or fewer). The quarter-end day found in
						// the date picks that period's label, then the earlier periods in
						// descending order; a date with 06-30 in year Y gives Y中报, Y一季报, (Y-1)年报,
						// (Y-1)三季报. A date matching none of the four leaves the placeholders in
						// place.
						if(group5.size()>0){
							String time = getData(group5.get(0));
							int year = 0;
							if(time.length()>4){
								year = Integer.parseInt(time.substring(0, 4));
							}

							if(time.contains("09-30")){
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "三季报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "中报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText(year + "一季报");
								}
								if(textviews.size() > 3){
									// The fourth period back from a 09-30 date is the previous
									// year's annual report, hence year - 1.
									textviews.get(3).setText((year - 1) + "年报");
								}
							}else if(time.contains("06-30")){
								//中报
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "中报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "一季报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText((year - 1) + "年报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText((year - 1) + "三季报");
								}
							}else if(time.contains("03-31")){
								//一季报
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "一季报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText((year - 1) + "年报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText((year - 1) + "三季报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText((year - 1) + "中报");
								}
							}else if(time.contains("12-31")){
								//年报
								if(textviews.size() > 0){
									// For a 12-31 date every earlier period falls in the same
									// year, so all four labels use year.
									textviews.get(0).setText(year + "年报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "三季报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText(year + "中报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText(year + "一季报");
								}
							}
						}

					}


				}

				// Repeats the top-ten grouping and labelling for tradable holders, sending rows to
				// pager B through initView type 2 and labels to the B tabs.
				if(tradableData !=null){
					EzMessage[]  tradableMsg = tradableData.getMessages();
					if (tradableMsg != null) {
						List<CompassTopTenEntity> tradableList = new ArrayList<CompassTopTenEntity>();
						for (int i = 0; i < tradableMsg.length; i++) {
							CompassTopTenEntity entity = new CompassTopTenEntity();
							entity.parse(tradableMsg[i]);
							tradableList.add(entity);
						}
						// Reversed for the same reason as the top-ten list, so the prepended rows
						// keep the response's original order.
						Collections.reverse(tradableList);
						// None In Date
						int count = 0;

						List<CompassTopTenEntity> group1 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group2 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group3 = new ArrayList<CompassTopTenEntity>();
						List<CompassTopTenEntity> group4 = new ArrayList<CompassTopTenEntity>();

						List<CompassTopTenEntity> group5 = new ArrayList<CompassTopTenEntity>();

						boolean isFirstInDate = false;
						String lastTime = "";
						String lastTimeIn = "";
						int i;
						if(tradableList.size() >0){
							isFirstInDate = !tradableList.get(0).inDate;//0--不是当期
						}
						for(i = 0; i < tradableList.size(); i++){
							CompassTopTenEntity entity = tradableList.get(i);
							if(entity.inDate){
								break;
							}else{
								List<CompanySingleEntity> items = entity.getDatas();
								for(int j = 0; j < items.size(); j++){
									if(items.get(j).getKey().equals("report_date")){
										String time = (String) items.get(j).getContent();
										if(!time.equals(lastTime)){
											count += 1;
											lastTime = time;
										}
										if(count == 1){
											group1.add(entity);
										}else if(count == 2){
											group2.add(entity);
										}else if(count == 3){
											group3.add(entity);
										}else if(count == 4){
											group4.add(entity);
										}
									}
								}
							}
						}

						for(; i<tradableList.size();i++){
							CompassTopTenEntity entity = tradableList.get(i);
							if(entity.inDate){
								group5.add(entity);//当期股东列表
							}
						}

						// As in the top-ten block, an in-date first entry or an empty list leaves
						// no older-period pages, and at most four are kept.
						if(!isFirstInDate){
							count = 0;
						}

						if(count > 4){
							count = 4;
						}

						for(i = 1; i <= count; i++){
							if(i == 1){
								for(int j = 0; j < group1.size(); j ++){
									CompassTopTenEntity e = group1.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 2, i - 1);
									}
								}
							}else if(i == 2){
								for(int j = 0; j < group2.size(); j ++){
									CompassTopTenEntity e = group2.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 2, i - 1);
									}
								}
							}else if(i == 3){
								for(int j = 0; j < group3.size(); j ++){
									CompassTopTenEntity e = group3.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 2, i - 1);
									}
								}
							}else if(i == 4){
								for(int j = 0; j < group4.size(); j ++){
									CompassTopTenEntity e = group4.get(j);
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 2, i - 1);
									}
								}
							}
						}

						//流通股东
						int inDateInex = 0;
						if(count < 4){

							// In-date pages start after the older ones, and each new in-date
							// report date advances one page, up to the fourth.
							inDateInex = count;
							for(int j = 0; j < group5.size(); j ++){
								CompassTopTenEntity e = group5.get(j);
								List<CompanySingleEntity> items = e.getDatas();
								for(int k = 0; k < items.size(); k++){
									if(items.get(k).getKey().equals("report_date")){
										String time = (String) items.get(k).getContent();
										if(!lastTimeIn.equals(time)){
											inDateInex +=1;
											lastTimeIn = time;
										}
									}
								}
								if(inDateInex <=4){
									if(e.getDatas() != null && e.getDatas().size() > 0){
										initView(e.getDatas(), 2, inDateInex - 1);
									}
								}
							}

						}

						// Older-period tabs show the report date of each group's first entity;
						// count guarantees those groups are non-empty.
						for(i = 0; i < count; i++){
							if(i == 0){
								String time = getData(group1.get(0));
								mTabTvB0.setText(time);
							}else if(i == 1){
								String time = getData(group2.get(0));
								mTabTvB1.setText(time);
							}else if(i == 2){
								String time = getData(group3.get(0));
								mTabTvB2.setText(time);
							}else if(i == 3){
								String time = getData(group4.get(0));
								mTabTvB3.setText(time);
							}
						}

						// Reduced to the number of in-date tabs and clamped to the 4 - count tabs
						// left over, exactly as in the top-ten block.
						inDateInex -= count;
						if(inDateInex +count >= 4){
							inDateInex = 4 - count;
						}
						List<TextView> texts = new ArrayList<TextView>();
						final List<TextView> textviews = new ArrayList<TextView>();

						int textCount = count;

						switch (textCount) {
							case 0:
								texts.add(mTabTvB0);
								texts.add(mTabTvB1);
								texts.add(mTabTvB2);
								texts.add(mTabTvB3);
								break;
							case 1:
								texts.add(mTabTvB1);
								texts.add(mTabTvB2);
								texts.add(mTabTvB3);
								break;
							case 2:
								texts.add(mTabTvB2);
								texts.add(mTabTvB3);
								break;
							case 3:
								texts.add(mTabTvB3);
								break;
							case 4:
								break;
						}


						// Any tabs beyond inDateInex keep whatever text they already have.
						for(int k = 0; k < inDateInex; k ++){
							textviews.add(texts.get(k));
						}


						if(group5.size()>0){
							String time = getData(group5.get(0));
							int year = 0;
							if(time.length()>4){
								year = Integer.parseInt(time.substring(0, 4));
							}

							if(time.contains("09-30")){
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "三季报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "中报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText(year + "一季报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText((year - 1) + "年报");
								}
							}else if(time.contains("06-30")){
								//中报
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "中报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "一季报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText((year - 1) + "年报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText((year - 1) + "三季报");
								}
							}else if(time.contains("03-31")){
								//一季报
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "一季报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText((year - 1) + "年报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText((year - 1) + "三季报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText((year - 1) + "中报");
								}
							}else if(time.contains("12-31")){
								//年报
								if(textviews.size() > 0){
									textviews.get(0).setText(year + "年报");
								}
								if(textviews.size() > 1){
									textviews.get(1).setText(year + "三季报");
								}
								if(textviews.size() > 2){
									textviews.get(2).setText(year + "中报");
								}
								if(textviews.size() > 3){
									textviews.get(3).setText(year + "一季报");
								}
							}
						}

					}
				}

				//初始设置viewpager高度
				updatePagerAHeight(0);
				// Both pagers start on page 0, so each is sized to that page's rows; until this
				// call they keep their layout height.
				updatePagerBHeight(0);
			}
		}
	};
	
	/**
	 * Reverses the list and fills the two rows from the last two messages of the response, looking
	 * views up only for rows that have data. Share counts are cast to Double, truncated to long,
	 * and formatted by UtilTools.getTransFormNum with a 股 suffix. The report_date value is cut to
	 * its first ten characters. Only the second row turns zero-like values into "--"; the first
	 * row shows them as formatted.
	 */
	private void initEquityReport(List<CompanyEquityReportEntity> equityList) {
		Collections.reverse(equityList);
		TextView date0 = null;
		TextView all0 = null;
		TextView liquid0 = null;
		TextView reason0 = null;
		
		TextView date1 = null;
		TextView all1 = null;
		TextView liquid1 = null;
		TextView reason1 = null;
		
		if(equityList.size()>0){
			CompanyEquityReportEntity entity = equityList.get(0);
			date0 = (TextView) findViewById(R.id.sop_ten_equity_date0);
			all0 = (TextView) findViewById(R.id.sop_ten_equity_all0);
			liquid0 = (TextView) findViewById(R.id.sop_ten_equity_liquid0);
			reason0 = (TextView) findViewById(R.id.sop_ten_equity_reason0);
			for (int i = 0; i < entity.getDatas().size(); i++) {
				CompanySingleEntity item = entity.getDatas().get(i);
				if(item.getKey().equals("report_date")){
					date0.setText(((String)item.getContent()).substring(0, 10));
				}
				if(item.getKey().equals("total_shares")){
					all0.setText(UtilTools.getTransFormNum("" + ((Double)item.getContent()).longValue(), 3, 2) + "股");
				}
				if(item.getKey().equals("circulating_shares")){
					liquid0.setText(UtilTools.getTransFormNum("" + ((Double)item.getContent()).longValue(), 3, 2) + "股");
				}
				if(item.getKey().equals("report_source")){
					reason0.setText((String) item.getContent());
				}
			}
		}
		if(equityList.size()>1){
			CompanyEquityReportEntity entity = equityList.get(1);
			date1 = (TextView) findViewById(R.id.sop_ten_equity_date1);
			all1 = (TextView) findViewById(R.id.sop_ten_equity_all1);
			liquid1 = (TextView) findViewById(R.id.sop_ten_equity_liquid1);
			reason1 = (TextView) findViewById(R.id.sop_ten_equity_reason1);
			for (int i = 0; i < entity.getDatas().size(); i++) {
				CompanySingleEntity item = entity.getDatas().get(i);
				if(item.getKey().equals("report_date")){
					date1.setText(((String)item.getContent()).substring(0, 10));
				}
				if(item.getKey().equals("total_shares")){
					String num = UtilTools.getTransFormNum("" + ((Double)item.getContent()).longValue(), 3, 2);
					// A formatted value of "0", "0.0" or "0.00" shows as "--" in the second row;
					// the same check is applied to the reason text.
					if(num.equals("0") || num.equals("0.0") || num.equals("0.00")){
						all1.setText("--");
					}else{
						all1.setText(num + "股");
					}
					
				}
				if(item.getKey().equals("circulating_shares")){
					String num = UtilTools.getTransFormNum("" + ((Double)item.getContent()).longValue(), 3, 2);
					if(num.equals("0") || num.equals("0.0") || num.equals("0.00")){
						liquid1.setText("--");
					}else{
						liquid1.setText(num + "股");
					}
				}
				if(item.getKey().equals("report_source")){
					String res = (String) item.getContent();
					if(res.equals("0") || res.equals("0.0") || res.equals("0.00")){
						reason1.setText("--");
					}else{
						reason1.setText(res);
					}
				}
			}
		}
	}

	/**
	 * Returns the entity's last report_date value, cut to ten characters when longer, or "" if the
	 * entity has no report_date key.
	 */
	private String getData(CompassTopTenEntity list){
		String time = "";
		List<CompanySingleEntity> items = list.getDatas();
		for (int j = 0; j < items.size(); j++) {
			if(items.get(j).getKey().equals("report_date")){
				time = (String) items.get(j).getContent();
				if(time.length() > 10){
					time = time.substring(0, 10);
				}
			}
		}
		return time;
	}
	
	/**
	 * Adds one holder row to page index of list A (type 1) or list B (type 2); any other type does
	 * nothing. Each row is inserted at position 0, so the latest call appears on top, and a page
	 * that already holds 10 children ignores further rows. Keys absent from top leave those fields
	 * as inflated.
	 */
	private void initView(List<CompanySingleEntity> top, int type, int index){
		if(type == 1){
			View itemView = mViewAlist.get(index);
			LinearLayout group = (LinearLayout) itemView.findViewById(R.id.top_ten_group);
			if(group.getChildCount() < 10){
				View shtenv = View.inflate(mContext, R.layout.top_ten_item_layout, null);
				group.addView(shtenv, 0);
				final TextView name = (TextView) shtenv.findViewById(R.id.top_ten_name);
				TextView amount = (TextView) shtenv.findViewById(R.id.top_ten_amount);
				TextView rate = (TextView) shtenv.findViewById(R.id.top_ten_rate);
				
				
				for (int j = 0; j < top.size(); j++) {
					CompanySingleEntity item = top.get(j);
					if(item.getKey().equals("shareholder_name")){
						name.setText("" + item.getContent());
					}
					
					if(item.getKey().equals("rate_of_share_holding")){
						// The rate is shown as received with a percent sign appended, while the
						// amount goes through UtilTools.getTransFormNum.
						rate.setText(item.getContent() + "%");
						
					}
					
					if(item.getKey().equals("amount_of_share_holding")){
						String num = UtilTools.getTransFormNum("" + item.getContent(), 3, 2);
						amount.setText(num + "股");
					}
				}
				// getLineCount is only valid after layout, so the check is posted. Names wrapping
				// onto more than two lines are shrunk to size 12, which setTextSize reads as sp.
				name.post(new Runnable() {
					
					@Override
					public void run() {
						int lines = name.getLineCount();
						if(lines > 2){
							name.setTextSize(12);
						}
					}
				});
			}
			
		}else if(type == 2){
			View itemView = mViewBlist.get(index);
			LinearLayout group = (LinearLayout) itemView.findViewById(R.id.top_ten_group);
			if(group.getChildCount() < 10){
				View shtenv = View.inflate(mContext, R.layout.top_ten_item_layout, null);
				group.addView(shtenv, 0);
				final TextView name = (TextView) shtenv.findViewById(R.id.top_ten_name);
				TextView amount = (TextView) shtenv.findViewById(R.id.top_ten_amount);
				TextView rate = (TextView) shtenv.findViewById(R.id.top_ten_rate);
				
				for (int j = 0; j < top.size(); j++) {
					CompanySingleEntity item = top.get(j);
					String num = null;
					// List B rows show "--" for a zero-like name or amount, while the rate is
					// shown as is.
					if(item.getKey().equals("shareholder_name")){
						num = "" + item.getContent();
						
						if(num.equals("0") || num.equals("0.0") || num.equals("0.00")){
							name.setText("--");
						}else{
							name.setText("" + item.getContent());
						}
						
						
					}
					
					if(item.getKey().equals("rate_of_share_holding")){
						rate.setText(item.getContent() + "%");
					}
					
					if(item.getKey().equals("amount_of_share_holding")){
						num = UtilTools.getTransFormNum("" + item.getContent(), 3, 2);
						if(num.equals("0") || num.equals("0.0") || num.equals("0.00")){
							amount.setText("--");
						}else{
							amount.setText(num + "股");
						}
						
					}
				}
				name.post(new Runnable() {
					
					@Override
					public void run() {
						int lines = name.getLineCount();
						if(lines > 2){
							name.setTextSize(12);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Four pages per list, matching the four tabs; the adapters, initView, the height updates and
	 * onClick all index into these lists.
	 */
	private void initViews(){
		for (int i = 0; i < 4; i++) {
			View itemView = View.inflate(mContext, R.layout.company_top_ten_group_layout, null);
			mViewAlist.add(itemView);
		}
		for (int i = 0; i < 4; i++) {
			View itemView = View.inflate(mContext, R.layout.company_top_ten_group_layout, null);
			mViewBlist.add(itemView);
		}
	}
	
	/**
	 * Serves the stored page views instead of creating new ones. instantiateItem attaches the
	 * stored view and returns it, and destroyItem detaches it, so rows added by initView survive
	 * page recycling. Type 0 selects list A; any other value selects list B.
	 */
	private class PagerAdapter extends androidx.viewpager.widget.PagerAdapter{
		
		private int type;
		public PagerAdapter(int type){
			this.type = type;
		}
		
		@Override
		public int getCount() {
			if(this.type == 0) return mViewAlist.size();
			else return mViewBlist.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(this.type == 0) container.removeView(mViewAlist.get(position));
			else container.removeView(mViewBlist.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(this.type == 0){
				container.addView(mViewAlist.get(position));
				return mViewAlist.get(position);	
			}else{
				container.addView(mViewBlist.get(position));
				return mViewBlist.get(position);
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Offset where the last animation ended, so each new animation starts from there.
		 */
		private int startX = 0;
		private int pageCount = 4;
		private int type;
		
		public PageChangeListener(int type){
			this.type = type;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
	        // Per the ViewPager API, arg0 is the leftmost visible page and arg2 is the offset in
	        // pixels. The bar offset is one quarter of screenWidth per whole page plus a quarter
	        // of the pixel offset: screenWidth 1080, page 1 and 540 px give 270 + 135 = 405. A
	        // zero offset is skipped, and fillAfter keeps the bar where the last animation left
	        // it.
	        if(arg2 != 0) {
	            int margin = arg0 * (screenWidth / pageCount) + arg2 / pageCount;
	            TranslateAnimation animation = new TranslateAnimation(startX, margin, 0, 0);
	            animation.setDuration(50);
	            animation.setRepeatCount(0);
	            animation.setFillAfter(true);
	            if(this.type == 0) tabBarA.setAnimation(animation);
	            else tabBarB.setAnimation(animation);
	            
	            animation.startNow();
	            startX = margin;
	        }
		}

		/**
		 * Resets all four tabs of the pager, highlights the selected one, resizes the pager to
		 * that page's rows and records a statistics event. Pager A sends "1" for any page, while
		 * pager B sends index + 1.
		 */
		@Override
		public void onPageSelected(int index) {
			
			if(this.type == 0){
				mTabTvA0.setTextColor(colorNormal);
				mTabTvA1.setTextColor(colorNormal);
				mTabTvA2.setTextColor(colorNormal);
				mTabTvA3.setTextColor(colorNormal);
				switch (index) {
				case 0:
					mTabTvA0.setTextColor(colorSelected);
					break;
				case 1:
					mTabTvA1.setTextColor(colorSelected);
					break;
				case 2:
					mTabTvA2.setTextColor(colorSelected);
					break;
				case 3:
					mTabTvA3.setTextColor(colorSelected);
					break;
				}
				updatePagerAHeight(index);
				CompassApp.addStatis("detail.holder", "1", mStockCode, System.currentTimeMillis());
			}else{
				mTabTvB0.setTextColor(colorNormal);
				mTabTvB1.setTextColor(colorNormal);
				mTabTvB2.setTextColor(colorNormal);
				mTabTvB3.setTextColor(colorNormal);
				switch (index) {
				case 0:
					mTabTvB0.setTextColor(colorSelected);
					break;
				case 1:
					mTabTvB1.setTextColor(colorSelected);
					break;
				case 2:
					mTabTvB2.setTextColor(colorSelected);
					break;
				case 3:
					mTabTvB3.setTextColor(colorSelected);
					break;
				}
				updatePagerBHeight(index);
				CompassApp.addStatis("detail.holder", "" + (index + 1), mStockCode, System.currentTimeMillis());
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

	// fit pager height to the number of rows on the given page
	private void updatePagerAHeight(int index){
		// Height is rows × 50 dp converted by dip2px, so 10 rows give 500 dp and an empty page
		// gives height 0; the pager's params are cast to LinearLayout.LayoutParams.
		LinearLayout group1 = (LinearLayout) mViewAlist.get(index).findViewById(R.id.top_ten_group);
		int con = group1.getChildCount();
		LinearLayout.LayoutParams l0 = (LinearLayout.LayoutParams) viewPagerA.getLayoutParams();
		l0.height = con * UtilTools.dip2px(mContext, 50);
		viewPagerA.setLayoutParams(l0);
	}
	/**
	 * Same sizing rule applied to pager B and its pages.
	 */
	private void updatePagerBHeight(int index){
		LinearLayout group1 = (LinearLayout) mViewBlist.get(index).findViewById(R.id.top_ten_group);
		int con = group1.getChildCount();
		LinearLayout.LayoutParams l0 = (LinearLayout.LayoutParams) viewPagerB.getLayoutParams();
		l0.height = con * UtilTools.dip2px(mContext, 50);
		viewPagerB.setLayoutParams(l0);
	}
	
	@Override
	public void onClick(View v) {
		// The first tab of each pager always switches pages. The other tabs switch only when their
		// page already holds rows, so tapping the tab of a period without data does nothing,
		// though swiping still reaches that page.
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;

		case R.id.company_tab0_1:
			viewPagerA.setCurrentItem(0);
			break;
		case R.id.company_tab0_2:
			LinearLayout group = (LinearLayout) mViewAlist.get(1).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerA.setCurrentItem(1);
			break;
		case R.id.company_tab0_3:
			group = (LinearLayout) mViewAlist.get(2).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerA.setCurrentItem(2);
			break;
		case R.id.company_tab0_4:
			group = (LinearLayout) mViewAlist.get(3).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerA.setCurrentItem(3);
			break;

		case R.id.company_tab1_1:
			viewPagerB.setCurrentItem(0);
			break;
		case R.id.company_tab1_2:
			group = (LinearLayout) mViewBlist.get(1).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerB.setCurrentItem(1);
			break;
		case R.id.company_tab1_3:
			group = (LinearLayout) mViewBlist.get(2).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerB.setCurrentItem(2);
			break;
		case R.id.company_tab1_4:
			group = (LinearLayout) mViewBlist.get(3).findViewById(R.id.top_ten_group);
			if(group.getChildCount() > 0)
			viewPagerB.setCurrentItem(3);
			break;
		}
		
	}
	
}
