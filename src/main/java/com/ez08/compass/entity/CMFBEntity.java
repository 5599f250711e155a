package com.ez08.compass.entity;

/**
 * Chip distribution (CMFB) of one date: 100 weights from low to high price, scaled by decm.
 * highValue/lowValue are the price range of the K-line window shown beside it, closeValue the close of the date.
 */
public class CMFBEntity {

    private int date;
    private int decm;
    private int high;
    private int low;
    private int[] weights;
    private int highValue;
    private int lowValue;
    private int closeValue;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getDecm() {
        return decm;
    }

    public void setDecm(int decm) {
        this.decm = decm;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int[] getWeights() {
        return weights;
    }

    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public int getCloseValue() {
        return closeValue;
    }

    public void setCloseValue(int closeValue) {
        this.closeValue = closeValue;
    }

}
