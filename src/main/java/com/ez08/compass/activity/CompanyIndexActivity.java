/*
 * Runs a company screen with two independent selectors: four title headings, one highlighted, and
 * a five-page ViewPager whose sliding indicator follows the scroll. onCreate reads theme colors,
 * wires every heading and tab to onClick, sizes the indicator, inflates the pages and then
 * restyles the headings through setIndex. Heading taps change mIndex and call setIndex again,
 * while tab taps only move the pager; the indicator then moves in PageChangeListener. onCreate
 * also sends one request through NetInterface, and its reply arrives in mHandler under
 * WHAT_REQUEST_COMPANY_FINLIST.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class CompanyIndexActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private List<View> mViewlist;
	
	private TextView mMainIndexTv, mProfitTv, mBalanceTv, mCashTv,
						mTabTv0,mTabTv1,mTabTv2,mTabTv3,mTabTv4;
	private View mTitleBar0, mTitleBar1, mTitleBar2, mTitleBar3;

	private int shadow0Color, textContentColor, titlePressColor, titleNormalColor;
	
	/**
	 * Index of the highlighted title heading, 0 to 3; it is set from the launch intent and from
	 * heading taps, and is separate from the pager's current page.
	 */
	private int mIndex = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mContext = this;
		setContentView(R.layout.company_index_layout);
		
		// Colors are read by position from the main_attrs styled attributes: each slot holds a
		// color resource id, which getColor then turns into a color value.
		TypedArray arry = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0); 
		shadow0Color = getResources().getColor(arry.getResourceId(29, 0));
		textContentColor = getResources().getColor(arry.getResourceId(13, 0));
		titlePressColor = getResources().getColor(arry.getResourceId(43, 0));
		titleNormalColor = getResources().getColor(arry.getResourceId(42, 0));
		// The TypedArray is recycled only after all four colors have been read, because its values
		// can't be read once it is recycled.
		arry.recycle();
		
		findViewById(R.id.img_back).setOnClickListener(this);
		
		mMainIndexTv = (TextView) findViewById(R.id.company_title_0);
		mProfitTv = (TextView) findViewById(R.id.company_title_1);
		mBalanceTv = (TextView) findViewById(R.id.company_title_2);
		mCashTv = (TextView) findViewById(R.id.company_title_3);
		
		mMainIndexTv.setOnClickListener(this);
		mProfitTv.setOnClickListener(this);
		mBalanceTv.setOnClickListener(this);
		mCashTv.setOnClickListener(this);
		
		mTitleBar0 = findViewById(R.id.company_title_bar_0);
		mTitleBar1 = findViewById(R.id.company_title_bar_1);
		mTitleBar2 = findViewById(R.id.company_title_bar_2);
		mTitleBar3 = findViewById(R.id.company_title_bar_3);
		
		mTabTv0 = (TextView) findViewById(R.id.company_tab_0);
		mTabTv1 = (TextView) findViewById(R.id.company_tab_1);
		mTabTv2 = (TextView) findViewById(R.id.company_tab_2);
		mTabTv3 = (TextView) findViewById(R.id.company_tab_3);
		mTabTv4 = (TextView) findViewById(R.id.company_tab_4);
		
		mTabTv0.setOnClickListener(this);
		mTabTv1.setOnClickListener(this);
		mTabTv2.setOnClickListener(this);
		mTabTv3.setOnClickListener(this);
		mTabTv4.setOnClickListener(this);

		tabBar = (ImageView) findViewById(R.id.company_tab_bar);
        // The indicator is one page's share of screenWidth wide and 5 pixels tall, so its width
        // matches one of the five tabs; pageCount already holds 5 here because field initializers
        // run before onCreate.
        LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(screenWidth/pageCount, 5);
        tabBar.setLayoutParams(cursor_Params);
    	// The page views must exist before the adapter is attached, because getCount and
    	// instantiateItem read mViewlist.
    	initViews();
        
        vPager = (ViewPager) findViewById(R.id.company_pager);
        vPager.setOnPageChangeListener(new PageChangeListener());
        vPager.setAdapter(new PagerAdapter());
        
        // The caller can pick the starting heading with the "index" extra, which defaults to 0.
        mIndex = getIntent().getIntExtra("index", 0);
        
        setIndex();
        
        // The reply comes back in mHandler with WHAT_REQUEST_COMPANY_FINLIST as its what code.
        NetInterface.getFinHistory(mHandler, WHAT_REQUEST_COMPANY_FINLIST, "SZHQ000416", "key_indicators", 4);
	}
	
	/**
	 * All four headings are first reset to size 17, the normal color and a hidden bar, and then
	 * only the one matching mIndex is enlarged to 20, recolored and given a visible bar; a value
	 * outside 0 to 3 leaves every heading in the normal state.
	 */
	private void setIndex(){

		mMainIndexTv.setTextSize(17);
		mMainIndexTv.setTextColor(titleNormalColor);
		
		mProfitTv.setTextSize(17);
		mProfitTv.setTextColor(titleNormalColor);
		
		mBalanceTv.setTextSize(17);
		mBalanceTv.setTextColor(titleNormalColor);
		
		mCashTv.setTextSize(17);
		mCashTv.setTextColor(titleNormalColor);
		
		mTitleBar0.setVisibility(View.GONE);
		mTitleBar1.setVisibility(View.GONE);
		mTitleBar2.setVisibility(View.GONE);
		mTitleBar3.setVisibility(View.GONE);
		
		switch(mIndex){
		case 0:
			mMainIndexTv.setTextSize(20);
			mMainIndexTv.setTextColor(titlePressColor);
			mTitleBar0.setVisibility(View.VISIBLE);
			break;
		case 1:
			mProfitTv.setTextSize(20);
			mProfitTv.setTextColor(titlePressColor);
			mTitleBar1.setVisibility(View.VISIBLE);
			break;
		case 2:
			mBalanceTv.setTextSize(20);
			mBalanceTv.setTextColor(titlePressColor);
			mTitleBar2.setVisibility(View.VISIBLE);
			break;
		case 3:
			mCashTv.setTextSize(20);
			mCashTv.setTextColor(titlePressColor);
			mTitleBar3.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	
	private ViewPager vPager;
	private ImageView tabBar;
    /**
     * X position in pixels where the indicator's last animation ended, so the next animation
     * starts from there rather than jumping back to 0.
     */
    private int start = 0;
    private int pageCount = 5;
	/**
	 * Inflates one view per page up front; the adapter hands out these same objects again rather
	 * than creating views on demand.
	 */
	private void initViews(){
		
		mViewlist = new ArrayList<View>();
        for(int i=0; i<pageCount; i++){
        	View v = View.inflate(mContext, R.layout.company_pager_item, null);
        	mViewlist.add(v);
        }
	}
	
	private class PagerAdapter  extends androidx.viewpager.widget.PagerAdapter{

		@Override
		public int getCount() {
			return mViewlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so a plain identity
			// check is enough to match a view to its page.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){

            // The view is only detached from the container and stays in mViewlist, so
            // instantiateItem can add it back later.
            container.removeView(mViewlist.get(position)); 
        } 
		
		@Override
		  public Object instantiateItem(ViewGroup container, int position){

            container.addView(mViewlist.get(position));
            return mViewlist.get(position);  
       } 
		
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A zero pixel offset means the pager is resting on a page, so no animation is
			// started.
			if(positionOffsetPixels == 0)
				return;
			// Slide the tab indicator along with the pager
			int one = screenWidth/pageCount;
            int offset = one * position;
            // The indicator moves one fifth as far as the page because a page spans the screen and
            // a tab spans a fifth of it; for example, with screenWidth 1080 the tab width is 216,
            // and at position 1 with a 540 pixel offset the target is 216 + 540/5 = 324.
            TranslateAnimation animation = new TranslateAnimation(start, offset + positionOffsetPixels/pageCount, 0,0);
            animation.setDuration(50);
            animation.setRepeatCount(0);
            // setFillAfter keeps the indicator at the end point after the 50 ms animation instead
            // of snapping back.
            animation.setFillAfter(true);

            tabBar.setAnimation(animation);
            animation.startNow();
            start = offset + positionOffsetPixels/pageCount;
		}
		@Override
		public void onPageSelected(int position) {}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			finish();
			break;
		case R.id.company_title_0:
			// A tap on the heading that is already selected does nothing, so setIndex runs only
			// when the selection actually changes.
			if(mIndex!=0){
				mIndex = 0;
				setIndex();
			}
			break;
		case R.id.company_title_1:
			if(mIndex!=1){
				mIndex = 1;
				setIndex();
			}
			break;
		case R.id.company_title_2:
			if(mIndex!=2){
				mIndex = 2;
				setIndex();
			}
			break;
		case R.id.company_title_3:
			if(mIndex!=3){
				mIndex = 3;
				setIndex();
			}
			break;
		case R.id.company_tab_0:
			// Moving the pager here fires onPageScrolled, which slides the indicator, so tab taps
			// need no indicator code of their own.
			vPager.setCurrentItem(0);
			break;
		case R.id.company_tab_1:
			vPager.setCurrentItem(1);
			break;
		case R.id.company_tab_2:
			vPager.setCurrentItem(2);
			break;
		case R.id.company_tab_3:
			vPager.setCurrentItem(3);
			break;
		case R.id.company_tab_4:

			vPager.setCurrentItem(4);
			break;
		}
	}

	private final int WHAT_REQUEST_COMPANY_FINLIST = 1001;	
	/**
	 * Created as a field initializer, so it already exists when onCreate passes it to
	 * NetInterface; it reads the "key_indicators" value from the reply intent.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {			
		@Override
		public void receive(int what, boolean status, Intent intent) {					
			switch(what){	
			case WHAT_REQUEST_COMPANY_FINLIST:	
				IntentTools.safeGetEzValueFromIntent(intent, "key_indicators").description();
				Log.e("", "");
				break;	
			}
		}
	};
}
