/*
 * Holds total shares, tradable shares and net inflow per second as doubles. All three are plain
 * fields with unchecked setters.
 */
package com.ez08.compass.entity;

public class StockInfo {

	private double totalEquity;//总股本
	private double tq;//流通股本
	private double inPerSecDr;//每秒资金净流入
	
	public double getTotalEquity() {
		return totalEquity;
	}
	public void setTotalEquity(double totalEquity) {
		this.totalEquity = totalEquity;
	}
	public double getTq() {
		return tq;
	}
	public void setTq(double tq) {
		this.tq = tq;
	}
	public double getInPerSecDr() {
		return inPerSecDr;
	}
	public void setInPerSecDr(double inPerSecDr) {
		this.inPerSecDr = inPerSecDr;
	}
	
}
