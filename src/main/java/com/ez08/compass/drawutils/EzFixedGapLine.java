/*
 * Draws one chart line over the base box. Each non-null value becomes a path point at a fixed x
 * step and a y measured down from mHighestData. The setters must be called before draw, because
 * draw reads the fields directly. Background and border are painted first, so the line lies on top
 * of them.
 */
package com.ez08.compass.drawutils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.ez08.compass.entity.CGPoint;

import java.util.List;

/**
 * A line through values at a fixed x step: point i lies at origin x + offsetX + i * interval *
 * scale and at origin y + (mHighestData - value) * heightScale. A null value breaks the line. A
 * dash length above 0 draws it dashed.
 */
public class EzFixedGapLine extends EzDrawCharBase {

    private List<Float> values;
    private int lineColor = Color.BLACK;
    private float lineWidth = 1;
    private float dashLength = 0;
    private double interval;
    private double heightScale;
    private double mHighestData;
    private double mLowestData;

    @Override
    public void draw(Canvas canvas, CGPoint point) {
        super.draw(canvas, point);
        if (point == null || values == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // The dash and the gap are each three times dashLength; for example, a dashLength of 2
        // gives 6 px dashes and 6 px gaps.
        if (dashLength > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dashLength * 3, dashLength * 3}, 0));
        }
        Path path = new Path();
        // Tells whether the path has an open subpath to extend; a gap value resets it, so the next
        // valid point starts a new subpath with moveTo.
        boolean open = false;
        for (int i = 0; i < values.size(); i++) {
            Float v = values.get(i);
            // Null, NaN and infinite values break the line instead of being plotted. For example,
            // [1, null, 3] gives two separate moveTo points and no segment between them; an
            // isolated point draws nothing.
            if (v == null || v.isNaN() || v.isInfinite()) {
                open = false;
                continue;
            }
            float x = (float) (point.getX() + getOffsetX() + i * interval * getScale());
            // With mHighestData 10, v 8 and heightScale 5, the point lies 10 px below the origin's
            // y.
            float y = (float) (point.getY() + (mHighestData - v) * heightScale);
            if (open) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                open = true;
            }
        }
        canvas.drawPath(path, paint);
    }

    public void setValues(List<Float> values) {
        this.values = values;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setmHighestData(double mHighestData) {
        this.mHighestData = mHighestData;
    }

    public void setmLowestData(double mLowestData) {
        this.mLowestData = mLowestData;
    }
}
