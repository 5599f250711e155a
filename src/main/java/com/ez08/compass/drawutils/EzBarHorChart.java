package com.ez08.compass.drawutils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesBarListModel;

import java.util.List;

/**
 * Horizontal bars hanging left from the origin's x (the right edge), one row per value from the
 * origin's y down: row i starts at origin y + startOffsetY + i * (columnWidth + gapWidth) * scale
 * and reaches value * heightScale pixels to the left. The selected row (preIndex) is marked by a
 * line across the chart in preColor.
 */
public class EzBarHorChart extends EzDrawCharBase {

    private List<ColumnValuesBarListModel> values;
    private float gapWidth;
    private float columnWidth;
    private double heightScale;
    private int preIndex = -1;
    private int preColor;
    private float startOffsetX;
    private float startOffsetY;

    @Override
    public void draw(Canvas canvas, CGPoint point) {
        super.draw(canvas, point);
        if (point == null || values == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        float step = (float) ((columnWidth + gapWidth) * getScale());
        float column = (float) (columnWidth * getScale());
        float right = point.getX() - startOffsetX;
        for (int i = 0; i < values.size(); i++) {
            ColumnValuesBarListModel m = values.get(i);
            float top = point.getY() + startOffsetY + i * step;
            paint.setColor(m.getFillColor());
            canvas.drawRect((float) (right - m.getValue() * heightScale), top, right, top + Math.max(column, 1), paint);
        }
        if (preIndex >= 0 && preIndex <= values.size()) {
            Paint line = new Paint();
            line.setColor(preColor);
            line.setStrokeWidth(2);
            float y = point.getY() + startOffsetY + preIndex * step;
            canvas.drawLine(0, y, point.getX(), y, line);
        }
    }

    public void setValues(List<ColumnValuesBarListModel> values) {
        this.values = values;
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setPreIndex(int preIndex) {
        this.preIndex = preIndex;
    }

    public void setPreColor(int preColor) {
        this.preColor = preColor;
    }

    public void setStartOffset(float x, float y) {
        this.startOffsetX = x;
        this.startOffsetY = y;
    }
}
