package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * The "base" part of a detail quote (getStockDetailNew): stock id, quote date (yyyyMMdd), decimal places
 * of the prices (decm), volume exponent and multiplier, and the quote time (HHmmss).
 */
public class StockNewBaseEntity implements Serializable {

    private int idstk;
    private int date;
    private int decm;
    private int volexp;
    private int volmul;
    private int time;

    public void setIdstk(int idstk) {
        this.idstk = idstk;
    }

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

    public void setVolexp(int volexp) {
        this.volexp = volexp;
    }

    public void setVolmul(int volmul) {
        this.volmul = volmul;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
