package com.ez08.compass.entity;

/**
 * One bar of a bar chart: its value and the colours of its border and body.
 */
public class ColumnValuesDataModel {

    private int borderColor;
    private int fillColor;
    private float value;

    public ColumnValuesDataModel(int borderColor, int fillColor, float value) {
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.value = value;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getValue() {
        return value;
    }
}
