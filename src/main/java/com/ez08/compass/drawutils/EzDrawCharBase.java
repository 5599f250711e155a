package com.ez08.compass.drawutils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ez08.compass.entity.CGPoint;

/**
 * Base of the chart drawers: a width and height in pixels, the origin the chart is drawn from,
 * an x offset and scale, and an optional background and border around the chart's box. Every
 * chart draws itself onto the canvas it is handed in draw(canvas, point), where point is the top
 * left of the box.
 */
public class EzDrawCharBase {

    private float width;
    private float height;
    private CGPoint originPoint;
    private boolean displayBorder = true;
    private boolean displayCanvasBackground = false;
    private double scale = 1;
    private float offsetX = 0;
    private int backgroundColor = Color.WHITE;
    private int borderColor = Color.GRAY;

    /**
     * Paints the box's background and border when they are switched on.
     */
    public void draw(Canvas canvas, CGPoint point) {
        if (point == null) {
            return;
        }
        if (displayCanvasBackground && width > 0 && height > 0) {
            Paint bg = new Paint();
            bg.setStyle(Paint.Style.FILL);
            bg.setColor(backgroundColor);
            canvas.drawRect(point.getX(), point.getY(), point.getX() + width, point.getY() + height, bg);
        }
        if (displayBorder && width > 0 && height > 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            canvas.drawRect(point.getX(), point.getY(), point.getX() + width, point.getY() + height, border);
        }
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public CGPoint getOriginPoint() {
        return originPoint;
    }

    public void setOriginPoint(CGPoint originPoint) {
        this.originPoint = originPoint;
    }

    public void setDisplayBorder(boolean displayBorder) {
        this.displayBorder = displayBorder;
    }

    public void setDisplayCanvasBackground(boolean displayCanvasBackground) {
        this.displayCanvasBackground = displayCanvasBackground;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }
}
