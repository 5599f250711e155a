/*
 * Custom LinearLayout that shows a short news list for one category. The first call to setCategory
 * requests the list. mHandler turns each message under "list" into an InfoEntity with parser,
 * appends it to mList, and then calls initData. initData adds one clickable row per entity and
 * sets the footer according to how many items there are. Tapping a row opens WebActivity for that
 * item, and the footer can open StockInfoListActivity for the whole category.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.StockInfoListActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.entity.InfoEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StockInfoListView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	private LinearLayout mGroupView;
	private List<InfoEntity> mList = new ArrayList<>();
	/**
	 * "-1" means no category has been set yet. setCategory only acts while this value is still in
	 * place.
	 */
	private String mCategory = "-1";
	private final int WHAT_REFRESH_VIDEO = 1000;
	private TextView mLoadMoreTv;
	private RelativeLayout mLoadMoreLayout;

	public StockInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = View.inflate(context, R.layout.stock_main_report_layout, null);
		mGroupView = (LinearLayout) view.findViewById(R.id.stock_main_report_list_layout);
		addView(view);
		mLoadMoreLayout = (RelativeLayout) view.findViewById(R.id.stock_main_report_more_group);
		mLoadMoreTv = (TextView) view.findViewById(R.id.stock_main_report_more);
	}
	
	public void setCategory(String category) {
		if (mCategory.equals("-1")) {
			mCategory = category;
			// Passes 10, the same count initData uses to decide whether the footer offers the full
			// list.
			NetInterface.requestNewInfoList(mHandler, WHAT_REFRESH_VIDEO, null, 10, mCategory);
		}
	}
	
	/**
	 * Inflates one row per entry in mList into mGroupView, without removing rows already there.
	 */
	private void initData() {
		for (int i = 0; i < mList.size(); i++) {
			View view = View.inflate(mContext, R.layout.style_content_item1, null);
			TextView nameTv = (TextView) view.findViewById(R.id.time_name);
			TextView contentTv = (TextView) view.findViewById(R.id.time_detail);
			TextView timeTv = (TextView) view.findViewById(R.id.time_date);
			mGroupView.addView(view);
			final InfoEntity entity = mList.get(i);
			nameTv.setText(entity.getTitle());
			if (entity.getContent() != null) {
				contentTv.setText(entity.getContent());
			}
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			// time is treated as epoch milliseconds and shown as month-day hour:minute in the
			// device's default time zone.
			calendar.setTimeInMillis(entity.getTime());
			timeTv.setText(sdf.format(calendar.getTime()));
			// The index is captured so the click handler reads the entity from mList when the row
			// is tapped.
			final int position = i; 
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A date string from UtilTools is appended after "&" for the opened page.
					// shareurl below keeps the url without it.
					String url = mList.get(position).getUrl() + "&" + UtilTools.getDate(mContext);
					Intent intent = new Intent(mContext, WebActivity.class);
					ItemStock item = new ItemStock();
					item.setTitle(mList.get(position).getCategory());
					item.setUrl(url);
					item.setName(mList.get(position).getTitle());
					intent.putExtra("type", 0);
					intent.putExtra("entity", item);
					intent.putExtra("imgId", mList.get(position).getImageid());
					intent.putExtra("shareurl", mList.get(position).getUrl());
					intent.putExtra("InfoEntity", (Serializable)mList.get(position));
					mContext.startActivity(intent);
				}
			});
		}
		// Footer rules: 0 items shows a not-clickable "no data" text, 1 to 9 items hide it, and 10
		// or more show it as a link to the full list.
		if (mList.size() == 0) {
			mLoadMoreLayout.setVisibility(VISIBLE);
			mLoadMoreTv.setText("暂无数据");
			mLoadMoreLayout.setOnClickListener(null);
		}else if(mList.size() < 10){
			mLoadMoreLayout.setVisibility(GONE);
		}
		else {
			mLoadMoreLayout.setVisibility(VISIBLE);
			mLoadMoreLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StockInfoListActivity.class);
					intent.putExtra("category", mCategory);
					mContext.startActivity(intent);
				}
			});
		}	
	}
	
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		
		@Override
		public void receive(int what, boolean timeout, Intent data) {
			// A response with no intent is ignored, so mList and the rows stay unchanged.
			if (data == null) {
				return ;
			}
			EzValue v = IntentTools.safeGetEzValueFromIntent(data, "list");
			if (v != null) {
				EzMessage[] ms = v.getMessages();
				if (ms != null) {
					for (int i = 0; i < ms.length; i++) {
						InfoEntity entity = parser(ms[i]);
						mList.add(entity);
					}
					initData();
				}
			}
		}
	};
	
	/**
	 * Copies the fields of one message into an InfoEntity. Each string falls back to an empty
	 * string, and time is read as a 64-bit value.
	 */
	private InfoEntity parser(EzMessage m) {
		InfoEntity entity = new InfoEntity();
		EzValue value = m.getKVData("id");
		entity.setId(value.getStringWithDefault(""));
		value = m.getKVData("title");
		entity.setTitle(value.getStringWithDefault(""));
		value = m.getKVData("url");
		entity.setUrl(value.getStringWithDefault(""));
		value = m.getKVData("imageid");
		entity.setImageid(value.getStringWithDefault(""));
		value = m.getKVData("time");
		entity.setTime(value.getInt64());
		value = m.getKVData("content");
		entity.setContent(value.getStringWithDefault(""));
		value = m.getKVData("category");
		entity.setCategory(value.getStringWithDefault(""));
		return entity;
	}

	/**
	 * Does nothing. Rows and the footer register their own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

}
