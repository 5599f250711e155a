package com.ez08.compass.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;

/**
 * The vertical list of the stock detail screen. It holds the quote header with the charts, so it
 * leaves a gesture to the chart while a finger is on a chart or the chart's crosshair is shown
 * (CompassApp.isTouchFenshiView / isScroll, set by the chart views).
 */
public class StockVerticalRecyclerView extends RecyclerView {

    public StockVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (CompassApp.isTouchFenshiView || CompassApp.isScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
