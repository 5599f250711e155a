/*
 * Shows the company profile for the stock code in the intent extra "code" as a list of rows.
 * onCreate gives the shared list mList to CompanyDataParser and the adapter, then requests the
 * profile. The handler parses the "profile" EzValue's message into that same list and refreshes
 * the adapter. Each row formats certain keys, collapses long text to five lines behind a toggle,
 * and stores its expanded state in the entity's status field.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.CompanyDataEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.CompanyDataParser;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class CompanyDataActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private CompanyAdapter mAdapter;
	/**
	 * Shared by parser and adapter; filled only by the network reply.
	 */
	private List<CompanyDataEntity> mList;
	private ListView mListView;
	private CompanyDataParser mParser;
	private final int WHAT_REQUEST_COMPANY_PROFILE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.company_data_layout);
		findViewById(R.id.img_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.company_list);
		mList = new ArrayList<CompanyDataEntity>();
		mParser = new CompanyDataParser();
		mParser.setName(mList);
		mAdapter = new CompanyAdapter();
		mListView.setAdapter(mAdapter);
		Intent intent = getIntent();
		String code = intent.getStringExtra("code");
		NetInterface.getCompanyProfile(mHandler, WHAT_REQUEST_COMPANY_PROFILE, code);
	}
	
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean success, Intent data) {
			// Replies with another what code or no data are ignored; a missing profile value
			// leaves the list unchanged.
			if (what == WHAT_REQUEST_COMPANY_PROFILE && data != null) {
				EzValue ezValue = IntentTools.safeGetEzValueFromIntent(data, "profile");
				if (ezValue == null) {
					return;
				}
				EzMessage message = ezValue.getMessage();
				message.description();
				// parse fills mList, which the adapter reads by position, so notifying is enough
				// to redraw.
				mParser.parse(message, mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	private class CompanyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads mList itself, so item lookups return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompanyHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.company_des_list_item, null);
				holder = new CompanyHolder();
				holder.nameTv = (TextView) convertView.findViewById(R.id.company_des_title);
				holder.contentTv = (TextView) convertView.findViewById(R.id.company_des_content);
				holder.selectTv = (TextView) convertView.findViewById(R.id.company_select);
				convertView.setTag(holder);
			} else {
				holder = (CompanyHolder) convertView.getTag();
			}
			final CompanyDataEntity entity = mList.get(position);
			final CompanyHolder finalHolder = holder;
			holder.nameTv.setText(entity.getName());
			// Offering price gets a 元 suffix. Registered capital is first passed through
			// UtilTools.getTransFormNum with arguments 1 and 2, then gets the suffix.
			if (entity.getKey().equals("offering_price")) {
				holder.contentTv.setText(entity.getValue() + "元");
			} else if (entity.getKey().equals("registered_capital")) {
				holder.contentTv.setText(UtilTools.getTransFormNum(entity.getValue(), 1, 2) + "元");
			} else {
				holder.contentTv.setText(entity.getValue());
			}
			// A value of 0, 0.0 or 0.00 displays as --, overriding the text set above, including
			// any 元 suffix.
			if (entity != null && !TextUtils.isEmpty(entity.getValue())) {
				if (entity.getValue().equals("0") || entity.getValue().equals("0.0")
						|| entity.getValue().equals("0.00")) {
					holder.contentTv.setText("--");
				}
			}
			int line = holder.contentTv.getLineCount();
			// A freshly inflated row has no layout yet (0 lines); once it is laid out, the rows
			// are bound again if its text runs past 5 lines.
			if (line == 0) {
				holder.contentTv.post(new Runnable() {
					@Override
					public void run() {
						if (finalHolder.contentTv.getLineCount() > 5) {
							notifyDataSetChanged();
						}
					}
				});
			}
			// Status 0 means collapsed, labelled 展开; any other status means expanded, labelled 收起.
			if (entity.getStatus() == 0) {
				holder.selectTv.setText("展开");
			} else {
				holder.selectTv.setText("收起");
			}
			// Rows start from a 15-line cap, and only a collapsed row with more than five lines is
			// cut to five. For example, a 7-line text with status 0 shows 5 lines and the toggle,
			// while a 4-line text hides the toggle.
			holder.contentTv.setMaxLines(15);
			if (line > 5) {
				if (entity.getStatus() == 0) {
					holder.contentTv.setMaxLines(5);
					holder.selectTv.setVisibility(View.VISIBLE);
				}
			} else {
				holder.selectTv.setVisibility(View.GONE);
			}
			// The toggle flips the entity's status and rebinds, so the chosen state survives row
			// recycling.
			holder.selectTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (entity.getStatus() == 0) {
						finalHolder.contentTv.setMaxLines(15);
						entity.setStatus(1);
					} else {
						finalHolder.contentTv.setMaxLines(5);
						entity.setStatus(0);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's three views so recycled rows skip findViewById.
		 */
		public class CompanyHolder {
			public TextView nameTv;
			public TextView contentTv;
			public TextView selectTv;
		}

	}

}
