/*
 * Draws the minute price chart from lists and bounds that callers set, and turns horizontal drags
 * into a crosshair whose minute is reported through the Handler. The data setters only store their
 * values. Only initData, setCanRefresh and crosshair moves invalidate, so data takes effect on
 * screen after one of these. onDraw draws the frame, then either the loading text or the two
 * lines, the volume bars, the labels and the crosshair. The touch code and onDraw share
 * crossIndex, where -1 means no crosshair. The downX and moved fields tell a drag from a tap.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzBarChart;
import com.ez08.compass.drawutils.EzFixedGapLine;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.FenShiDesEntity;
import com.ez08.compass.tools.UtilTools;

import java.util.List;

/**
 * The minute chart of the detail screen: the day's 240 trading minutes across the width, the
 * price and average-price lines in the upper two thirds between the given max and min, and the
 * minute volumes as bars below. Touching it shows a crosshair: the handler gets 2 when it
 * appears, 3 with the minute's FenShiDesEntity as it moves and 1 when it is let go. In the
 * vertical layout a tap without a move broadcasts "KScale" to open the landscape chart.
 */
public class FenShiView extends View {

    /**
     * Minutes are spaced width / 239 apart, so minute 0 sits on the left edge and minute 239 on
     * the right edge.
     */
    private static final int MINUTES = 240;

    private int width;
    private int height;
    private float maxValue;
    private float minValue;
    private float lastClosePrice;
    /**
     * Percentage text shown as "+span%" at the top right and "-span%" at the bottom right of the
     * price area.
     */
    private String span = "0.00";
    private String mTurnDes = "";
    private int decm = 4;
    private List<Float> priceList;
    private List<Float> averageList;
    private List<ColumnValuesDataModel> barList;
    private List<FenShiDesEntity> mDesEntityList;
    /**
     * Until this is true, onDraw shows the loading text instead of the chart.
     */
    private boolean canRefresh;
    private boolean isVer;
    private Handler handler;

    private final EzFixedGapLine priceLine = new EzFixedGapLine();
    private final EzFixedGapLine averageLine = new EzFixedGapLine();
    private final EzBarChart volumeChart = new EzBarChart();

    private final Paint framePaint = new Paint();
    private final Paint dashedPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint crossPaint = new Paint();
    private int redColor;
    private int greenColor;

    /**
     * -1 means no crosshair. The switch from -1 to an index is also what triggers message 2.
     */
    private int crossIndex = -1;
    private float downX;
    /**
     * Set once a drag passes 10 px horizontally and kept until the next ACTION_DOWN, so a slow
     * drag that returns near its start still counts as a drag.
     */
    private boolean moved;

    public FenShiView(Context context) {
        super(context);
        init();
    }

    public FenShiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With a null attribute set, these come from the current theme's main_attrs values, so the
        // rise and fall colours follow the theme.
        TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        redColor = getResources().getColor(a.getResourceId(R.styleable.main_attrs_self_red, 0));
        greenColor = getResources().getColor(a.getResourceId(R.styleable.main_attrs_self_green, 0));
        a.recycle();
        framePaint.setColor(getResources().getColor(R.color.gray));
        framePaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(getResources().getColor(R.color.gray));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(UtilTools.dip2px(getContext(), 10));
        textPaint.setColor(getResources().getColor(R.color.gray));
        crossPaint.setColor(Color.GRAY);
        priceLine.setDisplayBorder(false);
        priceLine.setLineColor(getResources().getColor(R.color.darkBlue));
        priceLine.setLineWidth(2);
        averageLine.setDisplayBorder(false);
        averageLine.setLineColor(getResources().getColor(R.color.orange));
        averageLine.setLineWidth(2);
        volumeChart.setDisplayBorder(false);
    }

    /**
     * The size comes from the caller in pixels, not from measuring. onDraw draws nothing while
     * either dimension is 0 or less.
     */
    public void initData(int width, int height) {
        this.width = width;
        this.height = height;
        invalidate();
    }

    public void setVer(boolean isVer) {
        this.isVer = isVer;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinusValue(float minValue) {
        this.minValue = minValue;
    }

    public void setLastClosePrice(float lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    /** Prices carry three decimals when decm is 5, else two. */
    public void setDecm(int decm) {
        this.decm = decm;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public void setmTurnDes(String mTurnDes) {
        this.mTurnDes = mTurnDes;
    }

    /**
     * Stores the list by reference, so later changes by the caller show at the next redraw.
     */
    public void setRealTimePriceData(List<Float> list) {
        priceList = list;
    }

    public void setaverageLineData(List<Float> list) {
        averageList = list;
    }

    public void setBarData(List<ColumnValuesDataModel> list) {
        barList = list;
    }

    public void setmDesEntityList(List<FenShiDesEntity> list) {
        mDesEntityList = list;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        invalidate();
    }

    /**
     * The price area is the top two thirds of the height. With height 300 it ends at y = 200.
     */
    private float priceBottom() {
        return height * 2 / 3f;
    }

    /**
     * Below the price area a twelfth of the height is left for the time labels. With height 300
     * the volume area starts at 200 + 25 = 225.
     */
    private float volumeTop() {
        return height * 2 / 3f + height / 12f;
    }

    /**
     * With width 478, step is 478 / 239 = 2 px per minute.
     */
    private float step() {
        return width / (float) (MINUTES - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width <= 0 || height <= 0) {
            return;
        }
        float priceBottom = priceBottom();
        float volumeTop = volumeTop();
        canvas.drawRect(0, 0, width, priceBottom, framePaint);
        canvas.drawRect(0, volumeTop, width, height, framePaint);
        canvas.drawLine(0, priceBottom / 2, width, priceBottom / 2, dashedPaint);
        canvas.drawLine(width / 2f, 0, width / 2f, priceBottom, dashedPaint);
        // The check maxValue <= minValue also keeps the division in the next scale from being by
        // zero or a negative range.
        if (!canRefresh || priceList == null || priceList.isEmpty() || maxValue <= minValue) {
            String loading = "数据加载中";
            canvas.drawText(loading, width / 2f - textPaint.measureText(loading) / 2, height / 2f, textPaint);
            return;
        }
        // Pixels per price unit. With priceBottom 200, max 10.5 and min 9.5, scale is 200. A price
        // of 10.0 then maps to (10.5 - 10.0) * 200 = 100, the dashed middle line.
        double scale = priceBottom / (maxValue - minValue);
        priceLine.setInterval(step());
        priceLine.setHeightScale(scale);
        priceLine.setmHighestData(maxValue);
        priceLine.setValues(priceList);
        priceLine.draw(canvas, new CGPoint(0, 0));
        if (averageList != null) {
            averageLine.setInterval(step());
            averageLine.setHeightScale(scale);
            averageLine.setmHighestData(maxValue);
            averageLine.setValues(averageList);
            averageLine.draw(canvas, new CGPoint(0, 0));
        }
        if (barList != null && !barList.isEmpty()) {
            // The largest volume in the list fills the whole volume area. When every volume is 0
            // the scale is 0, so no division by zero occurs.
            float highest = 0;
            for (ColumnValuesDataModel m : barList) {
                highest = Math.max(highest, m.getValue());
            }
            // Each minute's slot is split into a column of two thirds of a step and a gap of one
            // third.
            volumeChart.setGapWidth(step() / 3);
            volumeChart.setColumnWidth(step() * 2 / 3);
            volumeChart.setHeightScale(highest > 0 ? (height - volumeTop) / highest : 0);
            volumeChart.setValues(barList);
            volumeChart.draw(canvas, new CGPoint(-step() / 3, height));
        }
        float text = textPaint.getTextSize();
        textPaint.setColor(redColor);
        // decm 5 shows three decimals, any other value two. The same rule applies to the minimum
        // and previous-close labels.
        canvas.drawText(UtilTools.getFormatNum(maxValue + "", decm == 5 ? 3 : 2), 2, text, textPaint);
        String up = UtilTools.getFormatNum(span, 2) + "%";
        canvas.drawText(up, width - textPaint.measureText(up) - 2, text, textPaint);
        textPaint.setColor(greenColor);
        canvas.drawText(UtilTools.getFormatNum(minValue + "", decm == 5 ? 3 : 2), 2, priceBottom - 2, textPaint);
        String down = "-" + UtilTools.getFormatNum(span, 2) + "%";
        canvas.drawText(down, width - textPaint.measureText(down) - 2, priceBottom - 2, textPaint);
        textPaint.setColor(getResources().getColor(R.color.gray));
        canvas.drawText(UtilTools.getFormatNum(lastClosePrice + "", decm == 5 ? 3 : 2), 2, priceBottom / 2 - 2, textPaint);
        canvas.drawText("09:30", 2, volumeTop - 4, textPaint);
        canvas.drawText("11:30/13:00", width / 2f - textPaint.measureText("11:30/13:00") / 2, volumeTop - 4, textPaint);
        canvas.drawText("15:00", width - textPaint.measureText("15:00") - 2, volumeTop - 4, textPaint);
        canvas.drawText(mTurnDes, 2, volumeTop + text, textPaint);
        // The horizontal line uses the same (max - price) * scale mapping as the price line, so it
        // crosses the line at the chosen minute.
        if (crossIndex >= 0 && crossIndex < priceList.size()) {
            float x = crossIndex * step();
            float y = (float) ((maxValue - priceList.get(crossIndex)) * scale);
            canvas.drawLine(x, 0, x, height, crossPaint);
            canvas.drawLine(0, y, width, y, crossPaint);
        }
    }

    /** The time of trading minute i (0 is 09:30, 120 is 13:00). */
    private static String timeOf(int i) {
        // Morning minutes count from 09:30 and afternoon minutes from 13:00. For example, i = 119
        // gives 689 minutes, that is 11:29, and i = 239 gives 899, that is 14:59.
        int m = i < 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private void showCross(float x) {
        if (priceList == null || priceList.isEmpty()) {
            return;
        }
        // Snaps to the nearest minute, then clamps to the minutes that have prices, so dragging
        // past today's last price holds the crosshair on it.
        int index = Math.round(x / step());
        index = Math.max(0, Math.min(index, priceList.size() - 1));
        // Message 2 goes out only when the crosshair first appears, not on every move.
        if (crossIndex < 0 && handler != null) {
            handler.sendEmptyMessage(2);
        }
        crossIndex = index;
        if (handler != null && mDesEntityList != null && index < mDesEntityList.size()) {
            FenShiDesEntity des = mDesEntityList.get(index);
            // The time is written into the entity held in the caller's list before it is sent with
            // message 3.
            des.setTime(timeOf(index));
            Message m = handler.obtainMessage(3, des);
            handler.sendMessage(m);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index, so multi-touch down and up actions fall to the default
        // case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                // Returning true on down is what keeps the later move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moved || Math.abs(event.getX() - downX) > 10) {
                    moved = true;
                    // Once dragging, the parent may no longer take the gesture, so an enclosing
                    // scroller or pager cannot steal the crosshair drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    showCross(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting after a drag hides the crosshair and sends message 1. Only a true
                // ACTION_UP with no drag, in the vertical layout, sends the broadcast, so a cancel
                // never does.
                if (crossIndex >= 0) {
                    crossIndex = -1;
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    invalidate();
                } else if (!moved && isVer && event.getAction() == MotionEvent.ACTION_UP) {
                    getContext().sendBroadcast(new Intent("KScale"));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
