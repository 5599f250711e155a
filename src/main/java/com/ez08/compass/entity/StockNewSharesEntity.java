/*
 * A plain serializable holder that a parser fills through setters; it holds no logic. The price
 * fields and the book price arrays share the raw scale of base.decm, so base must be set before
 * any of them is shown. trans, fullstate and the four book arrays have setters but no getters, so
 * they are stored but cannot be read back here.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * Detail quote of a stock ("l1" of getStockDetailNew), filled by StockNewSharesParser. Prices are raw
 * integers scaled by base.decm; volumes are in shares (x100 of lots); peratio and toratio are x10000.
 */
public class StockNewSharesEntity implements Serializable {

    /**
     * Null until setBase. With decm 2, a raw lastclose of 1050 reads 10.50.
     */
    private StockNewBaseEntity base;
    private int open;
    private int high;
    private int low;
    private int current;
    /**
     * A float keeps about seven significant digits, so a volume of 123456789 shares is kept as
     * 123456792; amount, marketvalue and tmarketvalue have the same limit.
     */
    private float volume;
    private float amount;
    private float trans;
    private float buyvolume;
    /**
     * int prices and long volumes sit in separate arrays, and nothing here checks that their
     * lengths match.
     */
    private int[] b5prices;
    private long[] b5volumes;
    private int[] s5prices;
    private long[] s5volumes;
    private int lastclose;
    private String secuname;
    private String secucode;
    /**
     * state and type are raw ints that this class gives no meaning to; fullstate is stored apart
     * from state and is not derived from it.
     */
    private int state;
    private int type;
    private String fullstate;
    private float marketvalue;
    private float tmarketvalue;
    /**
     * Scaled by 10000, not by decm: a raw 153400 reads 15.34, and toratio follows the same rule.
     */
    private int peratio;
    private int toratio;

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

    public void setTrans(float trans) {
        this.trans = trans;
    }

    public float getBuyvolume() {
        return buyvolume;
    }

    public void setBuyvolume(float buyvolume) {
        this.buyvolume = buyvolume;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array show through this
     * entity; the other three array setters do the same.
     */
    public void setB5prices(int[] b5prices) {
        this.b5prices = b5prices;
    }

    public void setB5volumes(long[] b5volumes) {
        this.b5volumes = b5volumes;
    }

    public void setS5prices(int[] s5prices) {
        this.s5prices = s5prices;
    }

    public void setS5volumes(long[] s5volumes) {
        this.s5volumes = s5volumes;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFullstate(String fullstate) {
        this.fullstate = fullstate;
    }

    public float getMarketvalue() {
        return marketvalue;
    }

    public void setMarketvalue(float marketvalue) {
        this.marketvalue = marketvalue;
    }

    public float getTmarketvalue() {
        return tmarketvalue;
    }

    public void setTmarketvalue(float tmarketvalue) {
        this.tmarketvalue = tmarketvalue;
    }

    public int getPeratio() {
        return peratio;
    }

    public void setPeratio(int peratio) {
        this.peratio = peratio;
    }

    public int getToratio() {
        return toratio;
    }

    public void setToratio(int toratio) {
        this.toratio = toratio;
    }
}
