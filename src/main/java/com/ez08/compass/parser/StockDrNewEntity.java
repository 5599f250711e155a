/*
 * Holds one dated record with an int date and two long values, dr and tq, as filled by
 * StockDrNewParser.
 */
package com.ez08.compass.parser;

public class StockDrNewEntity {

    private int date;
    private long dr;
    private long tq;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public long getDr() {
        return dr;
    }

    public void setDr(long dr) {
        this.dr = dr;
    }

    public long getTq() {
        return tq;
    }

    public void setTq(long tq) {
        this.tq = tq;
    }
}
