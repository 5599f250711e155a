/*
 * Draws a price line scaled into a width × height box whose top-left is the canvas's 0,0. It can
 * also shade the area under the line. The setters fill the fields that draw reads, and draw does
 * nothing until there is data and a non-empty value range.
 */
package com.ez08.compass.drawutils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * The price line of the small minute chart: displayNumber slots across the width (240 for a
 * trading day), so point i lies at i * width / (displayNumber - 1), and the value range
 * minValue..maxValue spans the height. With the shadow on, the area under the line is filled with
 * a light shade of the line colour.
 */
public class EzFixedGapLine2 {

    private List<Float> linesData;
    private float maxValue;
    private float minValue;
    private float width;
    private float height;
    private int displayNumber = 240;
    private float lineWidth = 1;
    private int lineColor = Color.BLUE;
    private boolean displayUnderLineShadowColor;

    public void draw(Canvas canvas) {
        // Returns when maxValue equals minValue, because the y formula divides by their
        // difference.
        if (linesData == null || linesData.isEmpty() || maxValue == minValue) {
            return;
        }
        // The first slot sits at x = 0 and the last at the full width. For example, width 239 and
        // displayNumber 240 give a 1 px step. A displayNumber of 1 or less divides by 1, so the
        // step equals the width.
        float step = width / (displayNumber > 1 ? displayNumber - 1 : 1);
        Path line = new Path();
        float x = 0;
        for (int i = 0; i < linesData.size(); i++) {
            x = i * step;
            // Maps maxValue to the top and minValue to the bottom. For example, max 10, min 8,
            // height 100 and a value of 9 give y = 50. Values outside the range fall outside the
            // box.
            float y = (maxValue - linesData.get(i)) / (maxValue - minValue) * height;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        // The shade copies the line path and runs down from the last point to the bottom edge,
        // back to x = 0, and closes. It is painted before the stroke so the line stays on top. Its
        // alpha of 40 out of 255 keeps it faint.
        if (displayUnderLineShadowColor) {
            Path shadow = new Path(line);
            shadow.lineTo(x, height);
            shadow.lineTo(0, height);
            shadow.close();
            Paint fill = new Paint();
            fill.setAntiAlias(true);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(Color.argb(40, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            canvas.drawPath(shadow, fill);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        canvas.drawPath(line, paint);
    }

    public void setLinesData(List<Float> linesData) {
        this.linesData = linesData;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setDisplayUnderLineShadowColor(boolean displayUnderLineShadowColor) {
        this.displayUnderLineShadowColor = displayUnderLineShadowColor;
    }
}
