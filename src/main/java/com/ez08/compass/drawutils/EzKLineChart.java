/*
 * Draws a row of candlesticks over the base box. Each candle's x comes from its index, the scale
 * and offsetX, and each price's y comes from y(), which measures down from mHighestData by
 * heightScale. The setters must be called before draw, which reads the fields directly.
 */
package com.ez08.compass.drawutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.KLineValuesDataModel;

import java.util.List;

/**
 * Candlesticks. Candle i starts at origin x + i * (chartwidth + gapWidth) and is chartwidth wide;
 * a price p lies at origin y + (mHighestData - p) * heightScale. A candle closing at or above its
 * open takes the rise colour, else the fall colour; the wick runs through the body's middle.
 */
public class EzKLineChart extends EzDrawCharBase {

    private List<KLineValuesDataModel> kLineList;
    private int riseColor;
    private int fallColor;
    private double heightScale;
    private float mHighestData;
    private float mLowestData;
    private float gapWidth;
    private float chartwidth;

    public EzKLineChart(Context context) {
    }

    @Override
    public void draw(Canvas canvas, CGPoint point) {
        super.draw(canvas, point);
        if (point == null || kLineList == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        // The scale stretches both the body width and the step between candles, and offsetX shifts
        // the whole row. For example, chartwidth 6, gapWidth 2 and scale 1.5 give 9 px bodies
        // every 12 px.
        float step = (float) ((chartwidth + gapWidth) * getScale());
        float body = (float) (chartwidth * getScale());
        for (int i = 0; i < kLineList.size(); i++) {
            KLineValuesDataModel k = kLineList.get(i);
            float left = point.getX() + getOffsetX() + i * step;
            float middle = left + body / 2;
            // The larger of open and close gives the body's top, because a higher price maps to a
            // smaller y.
            float top = y(point, Math.max(k.getOpenValue(), k.getCloseValue()));
            float bottom = y(point, Math.min(k.getOpenValue(), k.getCloseValue()));
            paint.setColor(k.getCloseValue() >= k.getOpenValue() ? riseColor : fallColor);
            // The wick is drawn before the body, so the body covers the part of the wick inside
            // it.
            canvas.drawLine(middle, y(point, k.getMaxValue()), middle, y(point, k.getMinValue()), paint);
            // A candle whose open equals its close would have zero height, so the body gets a
            // minimum of 1 px to stay visible.
            if (bottom - top < 1) {
                bottom = top + 1;
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, left + body, bottom, paint);
        }
    }

    private float y(CGPoint point, float price) {
        // For example, with mHighestData 20, heightScale 4 and a price of 18.5, the y is 6 px
        // below the origin.
        return (float) (point.getY() + (mHighestData - price) * heightScale);
    }

    public void setkLineList(List<KLineValuesDataModel> kLineList) {
        this.kLineList = kLineList;
    }

    public void setRiseColor(int riseColor) {
        this.riseColor = riseColor;
    }

    public void setFallColor(int fallColor) {
        this.fallColor = fallColor;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setmHighestData(float mHighestData) {
        this.mHighestData = mHighestData;
    }

    public void setmLowestData(float mLowestData) {
        this.mLowestData = mLowestData;
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
    }

    public void setChartwidth(float chartwidth) {
        this.chartwidth = chartwidth;
    }
}
