package com.ez08.compass.drawutils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;

import java.util.List;

/**
 * Vertical bars standing on the origin's y: bar i starts at origin x + offsetX + i * (columnWidth
 * + gapWidth) * scale and is value * heightScale pixels tall, upward for a positive value and
 * downward for a negative one, filled with the bar's colour.
 */
public class EzBarChart extends EzDrawCharBase {

    private List<ColumnValuesDataModel> values;
    private float gapWidth;
    private float columnWidth;
    private double heightScale;
    private double mHighestData;

    @Override
    public void draw(Canvas canvas, CGPoint point) {
        super.draw(canvas, point);
        if (point == null || values == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float step = (float) ((columnWidth + gapWidth) * getScale());
        float column = (float) (columnWidth * getScale());
        for (int i = 0; i < values.size(); i++) {
            ColumnValuesDataModel m = values.get(i);
            float left = point.getX() + getOffsetX() + i * step;
            float top = (float) (point.getY() - m.getValue() * heightScale);
            paint.setColor(m.getFillColor());
            canvas.drawRect(left, Math.min(top, point.getY()), left + Math.max(column, 1),
                    Math.max(top, point.getY()), paint);
        }
    }

    public void setValues(List<ColumnValuesDataModel> values) {
        this.values = values;
    }

    public float getGapWidth() {
        return gapWidth;
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setmHighestData(double mHighestData) {
        this.mHighestData = mHighestData;
    }
}
