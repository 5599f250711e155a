/*
 * Holds one trade tick as stored values only; no method converts or checks anything.
 */
package com.ez08.compass.entity;

/**
 * One trade tick of the minute chart's detail list.
 */
public class FenshiReportEntity {

    private int date;
    /**
     * price and lPrice are independent: setPrice never touches lPrice and setlPrice never touches
     * price, so a caller that changes one must set the other to match.
     */
    private int price;
    private String lPrice;
    /**
     * volume and amount are long, so values past the int limit of 2147483647 still fit.
     */
    private long volume;
    private long amount;
    private int flag;
    private int trans;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getlPrice() {
        return lPrice;
    }

    public void setlPrice(String lPrice) {
        this.lPrice = lPrice;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTrans(int trans) {
        this.trans = trans;
    }

}
