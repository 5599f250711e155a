/*
 * Inflates the stock_pie_view layout and adds it as this LinearLayout's only child; it holds no
 * state or logic of its own.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ez08.compass.R;

/**
 * 个股详情中的饼状图
 */
public class StockPieView extends LinearLayout {

    public StockPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.stock_pie_view, null);
        addView(view);
    }

}
