/*
 * Bottom-anchored popup that lets the user add a stock code either as an ordinary self-selected
 * code or as an important one. Showing it dims the host Activity window to 70% alpha and records a
 * statistic; dismissing it restores full alpha. After a click, the registered RefreshListener is
 * told to refresh, so the host can reload its list.
 */
package com.ez08.compass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.tools.SelfCodesManager;

public class AlterPopupWindows extends PopupWindow implements View.OnClickListener{
	private Context context;
	private View contentView;
	TextView custom;
	TextView important;
	LinearLayout rootView;

	private String code;

	/**
	 * The context must be an Activity, because backgroundAlpha casts it to reach the window.
	 */
	public AlterPopupWindows(Context context, String code) {
		this.context = context;
		this.code = code;
		
		this.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
		contentView=inflater.inflate(R.layout.pop_alter_selfcode, null);
		this.setContentView(contentView);
		
		custom = (TextView)contentView.findViewById(R.id.custom);
		important = (TextView)contentView.findViewById(R.id.important);
		rootView = (LinearLayout)contentView.findViewById(R.id.root_view);
		
		custom.setOnClickListener(this);
		important.setOnClickListener(this);
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A transparent background drawable is set so that touches outside and the back key can
		// dismiss the popup, alongside focusable and outside-touchable.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000)); 
		this.setAnimationStyle(R.style.PopupAnimation);
		
		// Theme 0 gets a white panel; every other theme value gets a light gray panel.
		if(CompassApp.THEME_STYLE == 0) {
			rootView.setBackgroundColor(Color.WHITE);
		}else {
			rootView.setBackgroundColor(Color.parseColor("#E5E5E9"));
		}
		
	}
	
	/**
	 * Acts as a toggle: it shows the popup if it is hidden and dismisses it if it is showing. Only
	 * the show path records the "detail.forecast" statistic.
	 */
	public void showPopupWindow(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			CompassApp.addStatis("detail.forecast", "0", "", System.currentTimeMillis());
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Dimming is tied to showAtLocation and dismiss, so every show and dismiss path keeps the
	 * window alpha in step.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		backgroundAlpha(0.7f);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		backgroundAlpha(1f);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons save the code, then dismiss the popup, which also restores the window
		// alpha.
		switch(v.getId()) {
		case R.id.custom:
			SelfCodesManager.addSelfCode(code);
			this.dismiss();
			break;
		case R.id.important:
			SelfCodesManager.addImportantSelfCode(code);
			this.dismiss();
			break;
		}
		
		// Runs after any click that reaches this handler, so setRefreshListener must be called
		// before the popup is shown.
		listener.OnRefresh();
	}
	
	RefreshListener listener;
	
	public interface RefreshListener{
		public void OnRefresh();
	}
	
	public void setRefreshListener(RefreshListener listener){
		this.listener = listener;
	}

	private static final int REQUEST_GET_CODE = 10011;
	private static final int REQUEST_POST_CODE = 10012;

}
