package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One row of the level-2 tick-by-tick list: time (HHmmss), price, volume (shares), direction flag,
 * flow id (paging cursor), the row's place among rows of the same time, and whether it is marked.
 */
public class EachDetailItemEntity implements Serializable {

    private int time;
    private double price;
    private long volume;
    private int flag;
    private int flowid;
    private int timePos;
    private boolean ifChecked;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlowid() {
        return flowid;
    }

    public void setFlowid(int flowid) {
        this.flowid = flowid;
    }

    public int getTimePos() {
        return timePos;
    }

    public void setTimePos(int timePos) {
        this.timePos = timePos;
    }

    public boolean isIfChecked() {
        return ifChecked;
    }

    public void setIfChecked(boolean ifChecked) {
        this.ifChecked = ifChecked;
    }
}
