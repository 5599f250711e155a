package com.ez08.compass.entity;

/**
 * One day of net capital flow for the 5-day bars: main (net), speculative (GSDnet) and long/short (DKnet).
 */
public class BarChartEntity {

    private String date;
    private double net;
    private double GSDnet;
    private double DKnet;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getNet() {
        return net;
    }

    public void setNet(double net) {
        this.net = net;
    }

    public double getGSDnet() {
        return GSDnet;
    }

    public void setGSDnet(double GSDnet) {
        this.GSDnet = GSDnet;
    }

    public double getDKnet() {
        return DKnet;
    }

    public void setDKnet(double DKnet) {
        this.DKnet = DKnet;
    }

}
