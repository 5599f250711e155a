package com.ez08.compass.parser;

/**
 * One minute of the minute chart: price (yuan), cumulative volume (lots), cumulative amount (10k yuan) and the minute (HHmm).
 */
public class FenShiHistoryEntity {

    private double value;
    private long column;
    private double turn;
    private int date;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getColumn() {
        return column;
    }

    public void setColumn(long column) {
        this.column = column;
    }

    public double getTurn() {
        return turn;
    }

    public void setTurn(double turn) {
        this.turn = turn;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

}
