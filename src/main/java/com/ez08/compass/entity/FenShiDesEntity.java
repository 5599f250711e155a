/*
 * Holds the readout of one minute as ready-made texts plus a few raw values. Nothing here formats,
 * parses or derives one field from another, so every text must already be in display form when its
 * setter is called.
 */
package com.ez08.compass.entity;

/**
 * The readout of one minute of the minute chart (price, average, change, volume and amount texts).
 */
public class FenShiDesEntity {

    private String time;
    private String value;
    private String valueAverage;
    private String valueRate;
    /**
     * The only flag of the readout; it is false until setHigh is called.
     */
    private boolean high;
    /**
     * count and acolumn are the only numeric values besides high. Both default to 0 and are not
     * tied to the texts in column, columnAll or countAll, so a caller that updates one must update
     * the other itself.
     */
    private float count;
    private float acolumn;
    private String column;
    private String columnAll;
    private String countAll;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueAverage() {
        return valueAverage;
    }

    public void setValueAverage(String valueAverage) {
        this.valueAverage = valueAverage;
    }

    public String getValueRate() {
        return valueRate;
    }

    public void setValueRate(String valueRate) {
        this.valueRate = valueRate;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getAcolumn() {
        return acolumn;
    }

    public void setAcolumn(float acolumn) {
        this.acolumn = acolumn;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setColumnAll(String columnAll) {
        this.columnAll = columnAll;
    }

    public void setCountAll(String countAll) {
        this.countAll = countAll;
    }

}
