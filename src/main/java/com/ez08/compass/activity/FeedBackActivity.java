/*
 * Sends the user's trimmed feedback text through HttpUtils.connect on a worker thread, parses the
 * reply's "ret" and "errmsg" into a FeedBackEntity, and signals the main-thread handler to report
 * the outcome. The entity field is the only channel between the two threads: the worker assigns it
 * before sending message 0, and the handler reads it. A busy dialog is shown before the thread
 * starts and dismissed once the reply arrives. The submit button's background depends on
 * CompassApp.THEME_STYLE: 0 selects the day drawable, any other value the night one.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.FeedBackEntity;
import com.ez08.compass.fragment.HttpUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced on every submission; left null when the reply cannot be parsed, which the handler
	 * reports as a network error.
	 */
	FeedBackEntity entity = null;
	private EditText edite;
	private Context mContext;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mContext = this;
		Button mBtn = (Button) findViewById(R.id.feed_back_btn);
		if (CompassApp.THEME_STYLE == 0) {
			mBtn.setBackgroundResource(R.drawable.red_grand);
		} else {
			mBtn.setBackgroundResource(R.drawable.red_grand_night);
		}

		edite = (EditText) findViewById(R.id.feed_back_editetext);
		mBtn.setOnClickListener(this);
		findViewById(R.id.img_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_btn:
			showBusyDialog();
			final HttpUtils httpUtils = new HttpUtils();
			Thread thread = new Thread() {
				@Override
				public void run() {
					String content = httpUtils.connect(edite.getText()
							.toString().trim(), FeedBackActivity.this);
					try {
						dismissBusyDialog();
						JSONObject object = new JSONObject(content);
						entity = new FeedBackEntity();
						// Keys absent or JSON null are skipped, leaving that entity property
						// unset.
						if (!object.isNull("ret")) {
							String ret = object.getString("ret");
							entity.setRet(ret);
						}
						if (!object.isNull("errmsg")) {
							// Decodes percent-encoded text, turning %XX sequences and '+' into
							// characters before display.
							String errmsg = URLDecoder.decode(object
									.getString("errmsg"));
							entity.setErrmsg(errmsg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						entity = null;
					}
					// Sent even when parsing fails; if the reply was never parsed, entity is
					// null and the handler reports a network error.
					handler.sendEmptyMessage(0);
				}
			};
			thread.start();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (entity == null) {
				// The duration 1 equals Toast.LENGTH_LONG.
				Toast.makeText(getApplicationContext(), "网络通讯异常", 1).show();
			} else {
				// Only a ret of exactly "OK" closes the screen; "ERROR" shows the server's
				// message, and any other value, including a missing ret, shows a generic failure.
				if (TextUtils.equals("OK", entity.getRet())) {
					Toast.makeText(getApplicationContext(), "提交成功", 1).show();
					finish();
				} else if (TextUtils.equals("ERROR", entity.getRet())) {
					Toast.makeText(getApplicationContext(), entity.getErrmsg(),
							1).show();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", 1).show();
				}
			}
		}
	};

	protected void dismissBusyDialog() {
		if (pDialog != null)
			pDialog.dismiss();
	}

	protected void showBusyDialog() {
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("请稍候...");

		pDialog.setCancelable(true);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// show() must run on the main thread, so calls from other threads are posted with
		// runOnUiThread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			pDialog.show();
		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pDialog.show();
				}
			});
		}
	}
}
