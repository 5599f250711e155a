package com.ez08.compass.entity;

/**
 * A point on a chart canvas, in pixels.
 */
public class CGPoint {

    private float x;
    private float y;

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
