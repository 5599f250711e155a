package com.ez08.compass.entity;

/**
 * One bar of capital flow: net main (zhu), speculative (gan) and long/short (duo) money on a date.
 */
public class BaseCapitalEntity {

    private int date;
    private int zhu;
    private int gan;
    private int duo;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getZhu() {
        return zhu;
    }

    public void setZhu(int zhu) {
        this.zhu = zhu;
    }

    public int getGan() {
        return gan;
    }

    public void setGan(int gan) {
        this.gan = gan;
    }

    public int getDuo() {
        return duo;
    }

    public void setDuo(int duo) {
        this.duo = duo;
    }

}
