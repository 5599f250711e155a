/*
 * A plain serializable holder filled field by field through its setters; it computes nothing.
 * Reading a price needs both the raw int here and the scale held in base, so base must be set
 * before any price is shown. The two z bid and ask volumes can be written but not read back.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * Detail quote of an index or board ("indexl1" of getStockDetailNew), filled by StockNewIndexParser.
 * Prices are raw integers scaled by base.decm; volumes are in shares (x100 of lots).
 */
public class StockNewIndexEntity implements Serializable {

    /**
     * Null until setBase, and getBase().getDecm() then throws NullPointerException. With decm 2, a
     * raw current of 312345 reads 3123.45.
     */
    private StockNewBaseEntity base;
    private int open;
    private int high;
    private int low;
    /**
     * A raw int on the same scale as open, high, low and lastclose, so these can be compared with
     * one another without scaling.
     */
    private int current;
    /**
     * A float keeps about seven significant digits, so a volume of 123456789 is held as 123456792;
     * amount has the same limit.
     */
    private float volume;
    private float amount;
    private float zbidvolume;
    private float zaskvolume;
    private int zup;
    private int zdown;
    private int zequal;
    private int lastclose;
    private String secuname;
    private String secucode;
    /**
     * An int kept apart from base.decm; nothing here ties the two together.
     */
    private int exp;

    public StockNewBaseEntity getBase() {
        return base;
    }

    public void setBase(StockNewBaseEntity base) {
        this.base = base;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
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

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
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

    /**
     * There is no getter, so the value is stored but cannot be read from this class.
     */
    public void setZbidvolume(float zbidvolume) {
        this.zbidvolume = zbidvolume;
    }

    public void setZaskvolume(float zaskvolume) {
        this.zaskvolume = zaskvolume;
    }

    public int getZup() {
        return zup;
    }

    public void setZup(int zup) {
        this.zup = zup;
    }

    public int getZdown() {
        return zdown;
    }

    public void setZdown(int zdown) {
        this.zdown = zdown;
    }

    public int getZequal() {
        return zequal;
    }

    public void setZequal(int zequal) {
        this.zequal = zequal;
    }

    public int getLastclose() {
        return lastclose;
    }

    public void setLastclose(int lastclose) {
        this.lastclose = lastclose;
    }

    public String getSecuname() {
        return secuname;
    }

    public void setSecuname(String secuname) {
        this.secuname = secuname;
    }

    public String getSecucode() {
        return secucode;
    }

    public void setSecucode(String secucode) {
        this.secucode = secucode;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
