/*
 * Shows two blocks of clickable market labels, one for hot topics and one for sectors, both filled
 * from a single network reply. init must run after the child layouts exist. It hides both blocks
 * and sends the request, and mHandler then either sends the user to the login screen or passes the
 * reply's arrays to initData. initData packs entries into rows by a width score and hands each row
 * to setLabel, which inflates a row layout, fills its slots and wires clicks that open the detail
 * screen.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MarketHotActivity;
import com.ez08.compass.net.NetInterface;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;
import java.util.List;

public class MarketHotView extends LinearLayout{

	private Context mContext;
	/**
	 * Request code sent with the hot-info request; receive builds labels only for replies that
	 * carry it.
	 */
	private final int WHAT_GET_HOT = 100;
	private LinearLayout mHotLayout;
	private LinearLayout mPlateLayout;
	
	public MarketHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	/**
	 * Both containers are looked up by id, so the layout's children must already be inflated. Each
	 * block stays hidden until initData gets a non-null array for it.
	 */
	public void init(){
		mHotLayout = (LinearLayout)findViewById(R.id.market_hot_layout);
		mPlateLayout = (LinearLayout)findViewById(R.id.market_plate_layout);
		
		mHotLayout.setVisibility(View.GONE);
		mPlateLayout.setVisibility(View.GONE);
		NetInterface.getHotInfo(mHandler, WHAT_GET_HOT);
	}

	/**
	 * Picks one of five row variants from the entry count and whether each entry is longer than 7
	 * characters, measured on the whole entry including its ",flag" suffix. With three entries,
	 * short-long picks variant 3, short-short-long picks 4, short-short-short picks 0, and a long
	 * first entry picks 1. initData always passes one to four entries, since a row's score caps at
	 * 4 and each entry scores at least 1.
	 */
	private void setLabel(LinearLayout parent, List<String> data, final int type){
		int labelType = 0;
		if(data.size() == 2){
			if(data.get(0).length() > 7 && data.get(1).length() > 7){
				labelType = 2;
			}else if(data.get(0).length() <= 7){
				if(data.get(1).length() > 7){ 
					labelType = 3;
				}else{
					labelType = 0;
				}
			}else{
				labelType = 1;
			}
		}else if(data.size() == 4){
			labelType = 0;
		}else if(data.size() == 1){
			if(data.get(0).length() > 7){
				labelType = 1;
			}else{
				labelType = 0;
			}
		}else{
			if(data.get(0).length() <= 7){
				if(data.get(1).length() > 7){
					labelType = 3;
				}else{
					if(data.get(2).length() > 7){ 
						labelType = 4;
					}else{
					labelType = 0;
				}
				}
			}else{
				labelType = 1;
			}
		}
	
		View view = View.inflate(mContext, R.layout.market_label_layout, null);
		LinearLayout c = null;
		switch (labelType) {
		case 0:
			c = (LinearLayout)view.findViewById(R.id.market_label1);
			break;
		case 1:
			c = (LinearLayout)view.findViewById(R.id.market_label2);
			break;
		case 2:
			c = (LinearLayout)view.findViewById(R.id.market_label3);
			break;
		case 3:
			c = (LinearLayout)view.findViewById(R.id.market_label4);
			break;
		case 4:
			c = (LinearLayout)view.findViewById(R.id.market_label5);
			break;
		default:
			break;
		}
		// Only the chosen variant is made visible.
		c.setVisibility(View.VISIBLE);
		for(int i = 0; i < c.getChildCount(); i++){
			final RelativeLayout rc = (RelativeLayout)c.getChildAt(i);
			TextView t = (TextView)rc.getChildAt(0);
			if(i < data.size()){
				// Entries have the form "name,flag"; without a comma the slot keeps its layout
				// text and gets no click handler.
				final String[] names = data.get(i).split(",");
				if(names != null && names.length > 1){
					t.setText(names[0]);
				}
				if(names != null && names.length > 1){
					// Flag "1" shows the hot icon, using the night drawable whenever THEME_STYLE
					// is not 0.
					if(names[1].equals("1")){
						ImageView hot = (ImageView)rc.getChildAt(1);
						if(CompassApp.THEME_STYLE==0){
							hot.setBackgroundResource(R.drawable.market_label_hot);
						}else{
							hot.setBackgroundResource(R.drawable.market_label_hot_night);
						}
						
						hot.setVisibility(View.VISIBLE);
					}
					t.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The type argument, which initData sets to 0 for hot topics and 2 for
							// sectors, is passed to the detail screen along with the name.
							Intent intent = new Intent(mContext, MarketHotActivity.class);
							intent.putExtra("name", names[0]);
							intent.putExtra("type", type);
							mContext.startActivity(intent);
						}
					});
				}
			}else{
				// INVISIBLE rather than GONE keeps the empty slots' space, so the filled slots
				// keep their positions.
				rc.setVisibility(View.INVISIBLE);
			}
		}
		parent.addView(view);
	}
	
	/**
	 * Takes at most eight entries per block and packs them into rows of capacity 4. An entry
	 * scores 2 if it is longer than 7 characters (5 for sectors) and 1 otherwise. For hot entries
	 * of lengths 3, 9, 4 and 10 the scores are 1, 2, 1 and 2. The first three reach exactly 4 and
	 * are emitted as one row; the last starts a new row and is emitted because it is the final
	 * entry.
	 */
	private void initData(String[] hotData, String[] plateData){
		List<String> listRes = new ArrayList<String>();
		if(hotData != null){
			mHotLayout.setVisibility(View.VISIBLE);
			int hotCount = 8;  
			int counts = 0;
			int len = 0;
			for(int i = 0; i < hotData.length; i++){
				if(counts >= hotCount){
					break;
				}
				if(hotData[i].length() > 7){
					len += 2;
				}else{
					len ++;
				}
				counts ++;
				
				
				if(len==4){
					listRes.add(hotData[i]);
					setLabel(mHotLayout, listRes, 0);
					listRes.clear();
					len = 0;
				}else if(len > 4){
					setLabel(mHotLayout, listRes, 0);
					listRes.clear();
					listRes.add(hotData[i]);
					if(hotData[i].length() > 7){
						len = 2;
					}else{
						len = 1;
					}
					// A partial row is flushed only at the eighth entry or at the end of the
					// array; otherwise it waits for more entries.
					if(counts==hotCount || i==hotData.length-1){
						setLabel(mHotLayout, listRes, 0);
					}
				}else{
					listRes.add(hotData[i]);
					if(counts==hotCount || i==hotData.length-1){
						setLabel(mHotLayout, listRes, 0);
					}
				}
				
			}
		}
		if(plateData != null){
			// listRes is shared with the hot block and can still hold that block's last flushed
			// row, so it is emptied first.
			listRes.clear();
			mPlateLayout.setVisibility(View.VISIBLE);
			int plateCount = 8;  
			int counts = 0;
			int len = 0;
			for(int i = 0; i < plateData.length; i++){
				if(counts >= plateCount){
					break;
				}
				if(plateData[i].length() > 5){
					len += 2;
				}else{
					len ++;
				}
				counts ++;
				
				if(len==4){
					// Sector entries get their flag here: array positions 0 to 2 get ",1" (hot
					// icon) and later positions get ",0".
					if(i==0||i==1||i==2){
						listRes.add(plateData[i]+",1");
					}else{
						listRes.add(plateData[i]+",0");
					}
					setLabel(mPlateLayout, listRes, 2);
					listRes.clear();
					len = 0;
				}else if(len > 4){
					setLabel(mPlateLayout, listRes, 2);
					listRes.clear();
					if(i==0||i==1||i==2){
						listRes.add(plateData[i]+",1");
					}else{
						listRes.add(plateData[i]+",0");
					}
					if(plateData[i].length() >5){
						len = 2;
					}else{
						len = 1;
					}
					if(counts==plateCount || i==plateData.length-1){
						setLabel(mPlateLayout, listRes, 2);
					}
				}else{
					if(i==0||i==1||i==2){
						listRes.add(plateData[i]+",1");
					}else{
						listRes.add(plateData[i]+",0");
					}
					if(counts==plateCount || i==plateData.length-1){
						setLabel(mPlateLayout, listRes, 2);
					}
				}
				
			}
		}
	}
	
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {
		
		@Override
		public void receive(int what, boolean rspOk, Intent intent) {
			// An errcode of -1 with exactly this message ends the session. A finish broadcast goes
			// out, the login screen opens, and the reply's data is ignored.
			int errcode = intent.getIntExtra("errcode", 0);
			String error  = intent.getStringExtra("msg");
			if(errcode==-1 && TextUtils.equals(error, "请重新登录")){
				Intent mintent = new Intent();
				mintent.setAction("com.compass.finish");
				mContext.sendBroadcast(mintent);
				Intent mmintent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(mmintent);
				return;
			}
			if(what == WHAT_GET_HOT){
				// Array "0" fills the hot block and "2" the sector block; a null array leaves its
				// block hidden.
				String[] m0 = intent.getStringArrayExtra("0");
				String[] m1 = intent.getStringArrayExtra("1");
				String[] m2 = intent.getStringArrayExtra("2");
				initData(m0, m2);
			}
		}
	};
}
