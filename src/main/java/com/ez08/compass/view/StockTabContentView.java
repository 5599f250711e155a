/*
 * FrameLayout container that records a touch flag through setTouchEvent but leaves touch
 * interception to FrameLayout's default handling.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class StockTabContentView extends FrameLayout {

	private boolean canTouch = false;
	
	public StockTabContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEvent(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
