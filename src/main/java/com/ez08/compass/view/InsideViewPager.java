package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A pager placed inside another pager; a plain tap on it is reported to an OnSingleTouchListener. */
public class InsideViewPager extends ViewPager {

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told of a tap that was no drag. */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
