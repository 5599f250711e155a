/*
 * Runs a screen that shows one stock's entry-by-entry detail inside an EzLevel2EachDetailView with
 * pull gestures. It reads a StockNewDetailEntity from the "stock" extra, takes the security code,
 * decimal count and last close from it, and gives them to the view. loadData asks NetInterface for
 * 100 report entries. The reply in mHandler either sends the user to log in again or is parsed by
 * EachDetailParser into a JSONObject, whose text goes to the view. Pulling up reloads the data,
 * and pulling down asks the view to insert 30 head rows.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.EachDetailParser;
import com.ez08.compass.view.EzLevel2EachDetailView;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class EzEachDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final int WHAT_STOCK_REPORT = 10010;
	
	private Context mContext;
	private int DECM;
	private String mCMD;
	private double mLastClose;
	private StockNewDetailEntity mStockEntity;
	private EzLevel2EachDetailView eachDetailView;
	private ImageView img_back;
	private PtrClassicFrameLayout mLeftRecycleViewwFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title window feature must both be set before setContentView;
		// Android rejects requestWindowFeature once content has been added.
		if(CompassApp.THEME_STYLE==0){
			setTheme(R.style.DayTheme);
		}else{
			setTheme(R.style.NightTheme);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_level_layout);
		
		mContext = this;
        // The "stock" extra is required: a missing extra or missing shares fails right here when
        // the fields are read.
        mStockEntity = (StockNewDetailEntity) getIntent().getSerializableExtra("stock");
        mCMD = mStockEntity.getShares().getSecucode();
        DECM = mStockEntity.getDecm();
        mLastClose = mStockEntity.getShares().getLastclose();
        
        ((TextView)findViewById(R.id.page_name)).setText(
        		mStockEntity.getShares().getSecuname());
        ((TextView)findViewById(R.id.stock_main_date)).setText("(" + mStockEntity.getShares().getSecucode().substring(4) + ")");
		
        eachDetailView = (EzLevel2EachDetailView) findViewById(R.id.test_attach);
        eachDetailView.setClosePrice(mLastClose);
        eachDetailView.setmCMD(mCMD, DECM);
        
        mLeftRecycleViewwFrame = (PtrClassicFrameLayout) eachDetailView
                .findViewById(R.id.left_recycler_view_frame);
        mLeftRecycleViewwFrame.setLastUpdateTimeRelateObject(this);
        mLeftRecycleViewwFrame.setResistance(1.7f);
        mLeftRecycleViewwFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mLeftRecycleViewwFrame.setDurationToClose(200);
        mLeftRecycleViewwFrame.setDurationToCloseHeader(200);
        mLeftRecycleViewwFrame.setPullToRefresh(false);
        mLeftRecycleViewwFrame.setKeepHeaderWhenRefresh(true);

        // refreshComplete is called straight after each action, so the pull header closes at once
        // and does not wait for the network reply.
        mLeftRecycleViewwFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadData();
                mLeftRecycleViewwFrame.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                eachDetailView.insertHeadData(30);
                mLeftRecycleViewwFrame.refreshComplete();
            }
        });
        
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		
		loadData();
	}
	
	private void loadData(){
		// The same 100-entry request is sent for the first load and for every pull-up, with
		// WHAT_STOCK_REPORT as the what code.
		NetInterface.getStockReport(mHandler, WHAT_STOCK_REPORT, mCMD, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
        case R.id.img_back :
            finish();
            break;
		}
	}
	
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void receive(int what, boolean status, Intent intent) {
        	// A missing errcode counts as 0; only -1 together with exactly "请重新登录" starts the
        	// re-login path.
        	int retCode = intent.getIntExtra("errcode", 0);
    		String retMsg = intent.getStringExtra("msg");
    		
    		if (retCode == -1 && TextUtils.equals(retMsg, "请重新登录")) {
    			// The "com.compass.finish" broadcast goes out before LoginActivity starts, and the
    			// method returns early so the view keeps its old content.
    			Intent intent_ = new Intent();
    			intent_.setAction("com.compass.finish");
    			sendBroadcast(intent_);
    			Intent intent2 = new Intent(mContext, LoginActivity.class);
    			mContext.startActivity(intent2);
    			return ;
    		}
    		
        	// The object starts empty, so a what code other than WHAT_STOCK_REPORT still gives the
        	// view "{}" as its content.
        	JSONObject jsonObject = new JSONObject();
            
        	switch (what) {
			case WHAT_STOCK_REPORT:
				// The parser fills jsonObject in place, using the security code and decimal count
				// to shape the entries it writes.
				new EachDetailParser().parse(intent, 0, jsonObject, 
						mCMD, DECM);
				break;
			default:
				break;
			}
        	
        	String eachDetail = jsonObject.toString();
        	eachDetailView.setContentData(eachDetail);
        }
    };

}
