package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Today's capital pie of the stock detail header: a PieChartView that can also be told there are
 * no figures for today (halted, delisted, or none sent); it then goes back to its first look, the
 * grey disc reading "暂无数据".
 */
public class LineChartView extends PieChartView {

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the figures shown; the next setData with an entity brings the pie back. */
    public void setStopFlag() {
        list = null;
        ezPieChar.setValues(null);
        postInvalidate();
    }
}
