/*
 * Popup menu for one watch-list stock, with delete, move-to-top, move-between-lists and
 * group-management actions. setData stores the code, list type and item and relabels the move
 * button, and showPopupWindow toggles the popup near its anchor. onClick hands the chosen action
 * to the OnOptionListener or opens SelfStockSettingActivity, logs a statistic keyed by the list
 * type, then dismisses. setData and setOptionListener should both be called before the popup is
 * shown.
 */
package com.ez08.compass.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.SelfStockSettingActivity;
import com.ez08.compass.entity.ItemStock;

public class SelfcodePopupWindows extends PopupWindow implements OnClickListener{

	private Context context;

	private View contentView;

	TextView deleteTV,topTV,turnTV,optionalTV;

	private static final int WHAT_REMOVE = 100;
	private static final int WHAT_SWITCH = 101;
	private String code;
	ItemStock itemStock;
	/**
	 * 0 marks the ordinary watch list; any other value is treated as the important list.
	 */
	int type = 0;
	
	public SelfcodePopupWindows(final Context context){
		this.context = context;
		
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_selfcode_edit_pop_layout, null);
		setContentView(contentView);
		deleteTV = (TextView)contentView.findViewById(R.id.selfcode_edit_delete);
		topTV = (TextView)contentView.findViewById(R.id.selfcode_edit_totop);
		turnTV = (TextView)contentView.findViewById(R.id.selfcode_edit_important);
		optionalTV = (TextView)contentView.findViewById(R.id.selfcode_edit_its_group);	

		deleteTV.setOnClickListener(this);
		topTV.setOnClickListener(this);
		turnTV.setOnClickListener(this);
		optionalTV.setOnClickListener(this);
		
		
		setFocusable(true);
		setOutsideTouchable(true);
		// On older platforms a non-null background is needed for outside touches to dismiss the
		// popup; colour 0 keeps it fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		int theme = CompassApp.THEME_STYLE;
	}

	public void setData(String code,int type,ItemStock item){
		this.code = code;
		this.type = type;
		itemStock = item;
		initData(type);
	}

	private void initData(int type2) {
		// Type 0 offers moving the stock to the important list; any other type offers moving it
		// back to the ordinary list.
		if(type2 == 0){

			turnTV.setText("移至重点关注");
		}else{
			turnTV.setText("移至普通关注");
		}
	}

	public void showPopupWindow(View parent) {
		// Acts as a toggle: a call while the popup is already showing dismisses it instead.
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			// Because of CENTER_HORIZONTAL, x is an offset from the horizontal centre. y places
			// the popup one anchor height above the anchor, shifted down 60 px; e.g. an anchor at
			// y 500 with height 120 gives y 440.
			showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0],location[1] - parent.getHeight()+60);
		} else {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selfcode_edit_delete://删除
			// listener is used without a null check, so the delete, top and turn actions need
			// setOptionListener first; the group action does not.
			listener.delete(code);
			if(type == 0){
				// Statistic codes 3 to 6 tell the four actions apart, and the key names the list
				// selected by type.
				CompassApp.addStatis("stock.mystock", "3", "", System.currentTimeMillis());
			}else{
				CompassApp.addStatis("stock.important", "3", "", System.currentTimeMillis());
			}
			break;
		case R.id.selfcode_edit_totop://置顶
			listener.top(code);
			if(type == 0){
				CompassApp.addStatis("stock.mystock", "4", "", System.currentTimeMillis());
			}else{
				CompassApp.addStatis("stock.important", "4", "", System.currentTimeMillis());
			}
			break;
		case R.id.selfcode_edit_important://移至重点/普通关注
			listener.turn(code, type, itemStock);
			if(type == 0){
				CompassApp.addStatis("stock.mystock", "5", "", System.currentTimeMillis());
			}else{
				CompassApp.addStatis("stock.important", "5", "", System.currentTimeMillis());
			}
			break;
		case R.id.selfcode_edit_its_group://分组管理
			// Passes the list type on so the settings screen opens for the same list.
			Intent it = new Intent(context,SelfStockSettingActivity.class);
			it.putExtra("type", type);
			context.startActivity(it);
			if(type == 0){
				CompassApp.addStatis("stock.mystock", "6", "", System.currentTimeMillis());
			}else{
				CompassApp.addStatis("stock.important", "6", "", System.currentTimeMillis());
			}
			break;
		default:
			break;
		}
		// Runs after every click, including unknown ids, so the popup closes after any single
		// choice.
		dismiss();
	}

	OnOptionListener listener;
	public void setOptionListener(OnOptionListener listener){
		this.listener = listener;
	}
	public interface OnOptionListener{
		public void delete(String code);
		public void top(String code);
		public void turn(String code,int type,ItemStock item);

	}
}
