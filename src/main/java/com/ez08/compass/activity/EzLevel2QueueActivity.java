/*
 * Shows a level-2 order queue for the stock entity passed in the intent extra "stock" and keeps
 * refreshing it. onCreate fills the title from the entity. A runnable posted to the view then
 * passes the measured size to the view, sends it a JSON request of mime "level2/minute_queue" with
 * that width, height and brief "1", and starts the handler loop. The mDestroyed flag and onDestroy
 * end that loop.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.view.EzLevel2QueueView;

import org.json.JSONException;
import org.json.JSONObject;

public class EzLevel2QueueActivity extends BaseActivity {
	private EzLevel2QueueView queueView;
	private Context mContext;
	private StockNewDetailEntity detail;
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.level2_queue_all_layout);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		queueView = (EzLevel2QueueView) findViewById(R.id.fenshi_queue_all);
		detail = (StockNewDetailEntity) getIntent().getSerializableExtra("stock");
		queueView.setContentData(detail);
		((TextView)findViewById(R.id.page_name)).setText(detail.getShares().getSecuname());
		TextView tv = ((TextView)findViewById(R.id.stock_main_date));
		String secuCode = detail.getShares().getSecucode();
		// Codes longer than four characters lose their first four, so a 10-character code shows as
		// its last 6; shorter codes are shown whole.
		if(secuCode.length()>4){
			secuCode = secuCode.substring(4);
		}
		tv.setText("("+secuCode+")");
		// Posting defers this until the view has been laid out; read during onCreate, the measured
		// sizes would still be 0.
		queueView.post(new Runnable() {
			
			@Override
			public void run() {
				int measuredHeight = queueView.getMeasuredHeight();
				int measuredWidth = queueView.getMeasuredWidth();
				queueView.setParams(measuredWidth, measuredHeight);
				JSONObject queueJson = null;
				try {
					queueJson = new JSONObject();
					
					queueJson.put("mime", "level2/minute_queue");
					JSONObject parmJson = new JSONObject();
					JSONObject data = new JSONObject();
					queueJson.put("data", data);
					parmJson.put("width",measuredWidth);
					parmJson.put("height", measuredHeight);
					parmJson.put("brief","1");
					data.put("param", parmJson);
					
					
				} catch (JSONException e) {
					// With a null request nothing is sent to the view, but the refresh loop below
					// still starts.
					queueJson = null;
					e.printStackTrace();
				}
				if(queueJson!=null){
					queueView.setContentData(queueJson.toString());
				}
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	// Refreshes the queue view every 10 seconds
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			// Each refresh sends the message again, so one sendEmptyMessage keeps the cycle going
			// until the activity is destroyed.
			queueView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mDestroyed) {
						return;
					}
					// Each refresh passes the stored entity again, not the JSON request built at
					// startup.
					queueView.setContentData(detail);
					mHandler.sendEmptyMessage(0);

				}
			}, 10000);
		}
	};

	@Override
	protected void onDestroy() {
		// The flag is needed because the pending refresh runnable is posted to queueView, not to
		// mHandler, so removeCallbacksAndMessages cannot remove it; only the runnable's own check
		// stops it.
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
