package com.ez08.compass.entity;

import com.ez08.compass.CompassApp;

/**
 * One K-line bar: prices, volume (lots), amount, date (lTime, yyyyMMdd), minute (HHmmss) and the
 * date text. drScale is the forward ex-rights factor of the bar (1 when no rights issue follows
 * it); while CompassApp.isDr is on the prices are read adjusted by it. state is the CXJC mark
 * set by CxjcPointEntity.findPoint1.
 */
public class KChartEntity {

    public int state = -1;

    private float open;
    private float high;
    private float low;
    private float close;
    private float volume;
    private float amount;
    private long lTime;
    private long minute;
    private String time;
    private float drScale = 1;

    private float dr(float price) {
        return CompassApp.isDr ? price * drScale : price;
    }

    public float getOpen() {
        return dr(open);
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getHigh() {
        return dr(high);
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return dr(low);
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getClose() {
        return dr(close);
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getlTime() {
        return lTime;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDrScale(float drScale) {
        this.drScale = drScale;
    }
}
