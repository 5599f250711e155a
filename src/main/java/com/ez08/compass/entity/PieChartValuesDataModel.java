package com.ez08.compass.entity;

/**
 * One slice of a pie: its value, colour and label.
 */
public class PieChartValuesDataModel {

    private float value;
    private int color;
    private String text;

    public PieChartValuesDataModel(float value, int color, String text) {
        this.value = value;
        this.color = color;
        this.text = text;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
