/*
 * Holds fixed candle values: all five fields are set once in the constructor and have no setters,
 * so an instance never changes after it is built.
 */
package com.ez08.compass.entity;

/**
 * One candle: open, high (max), low (min) and close prices and its date.
 */
public class KLineValuesDataModel {

    private float openValue;
    private float maxValue;
    private float minValue;
    private float closeValue;
    private int date;

    /**
     * The four prices share the float type, so passing them out of order, for example min before
     * max, compiles and silently swaps them.
     */
    public KLineValuesDataModel(float openValue, float maxValue, float minValue, float closeValue, int date) {
        this.openValue = openValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.closeValue = closeValue;
        this.date = date;
    }

    public float getOpenValue() {
        return openValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getCloseValue() {
        return closeValue;
    }

    public int getDate() {
        return date;
    }
}
