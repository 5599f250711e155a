/*
 * Stores eight amounts for the capital-flow pies as plain doubles. There is no total, ratio or
 * sign check here, so any share a caller draws is computed outside this class from the raw values.
 */
package com.ez08.compass.entity;

/**
 * Today's capital flow split for the pies: main, retail, speculative (sg) buy and sell amounts and long/short (dk) money.
 */
public class PieChartEntity {

    /**
     * Every amount starts at 0.0. With a buy of 0 and a sell of 0, a share such as mainBuyAmount /
     * (mainBuyAmount + mainSellAmount) is 0.0 / 0.0, which in double arithmetic gives NaN rather
     * than throwing, so a caller must test for a zero total.
     */
    private double mainBuyAmount;
    private double mainSellAmount;
    private double retailBuyAmount;
    private double retailSellAmount;
    private double sgBuyAmount;
    private double sgSellAmount;
    /**
     * The dk pair ends in Money rather than Amount, but it is stored the same way as the other six
     * values.
     */
    private double dkBuyMoney;
    private double dkSellMoney;

    public double getMainBuyAmount() {
        return mainBuyAmount;
    }

    public void setMainBuyAmount(double mainBuyAmount) {
        this.mainBuyAmount = mainBuyAmount;
    }

    public double getMainSellAmount() {
        return mainSellAmount;
    }

    public void setMainSellAmount(double mainSellAmount) {
        this.mainSellAmount = mainSellAmount;
    }

    public double getRetailBuyAmount() {
        return retailBuyAmount;
    }

    public void setRetailBuyAmount(double retailBuyAmount) {
        this.retailBuyAmount = retailBuyAmount;
    }

    public double getRetailSellAmount() {
        return retailSellAmount;
    }

    public void setRetailSellAmount(double retailSellAmount) {
        this.retailSellAmount = retailSellAmount;
    }

    public double getSgBuyAmount() {
        return sgBuyAmount;
    }

    public void setSgBuyAmount(double sgBuyAmount) {
        this.sgBuyAmount = sgBuyAmount;
    }

    public double getSgSellAmount() {
        return sgSellAmount;
    }

    public void setSgSellAmount(double sgSellAmount) {
        this.sgSellAmount = sgSellAmount;
    }

    public double getDkBuyMoney() {
        return dkBuyMoney;
    }

    public void setDkBuyMoney(double dkBuyMoney) {
        this.dkBuyMoney = dkBuyMoney;
    }

    public double getDkSellMoney() {
        return dkSellMoney;
    }

    public void setDkSellMoney(double dkSellMoney) {
        this.dkSellMoney = dkSellMoney;
    }

}
