/*
 * Inflates the stock capital layout once in the constructor and adds it as a child. getView
 * returns that inflated view so callers can reach its subviews.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ez08.compass.R;

public class StockMainCapitalView extends LinearLayout {
	
	private View view;
	
	public StockMainCapitalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = View.inflate(context, R.layout.stock_capital_main_layout, null);
		addView(view);
	}
	
	public View getView() {
		return view;
	}

}
