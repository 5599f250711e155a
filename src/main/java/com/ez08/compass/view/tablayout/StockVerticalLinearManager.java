package com.ez08.compass.view.tablayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ez08.compass.CompassApp;

/**
 * Vertical layout of the stock detail list; it does not scroll while a chart's crosshair is shown
 * (CompassApp.isScroll), so moving the crosshair does not move the page.
 */
public class StockVerticalLinearManager extends LinearLayoutManager {

    public StockVerticalLinearManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return !CompassApp.isScroll && super.canScrollVertically();
    }
}
