package com.ez08.compass.entity;

/**
 * One row of the horizontal chip bars: its weight, colours, and type (0 above the close, 1 at or
 * below it).
 */
public class ColumnValuesBarListModel extends ColumnValuesDataModel {

    private int type;

    public ColumnValuesBarListModel(int borderColor, int fillColor, float value) {
        super(borderColor, fillColor, value);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
