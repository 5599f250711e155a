/*
 * Serializable snapshot of a security's latest quote: prices and amounts as doubles, volume as a
 * long, rise, flat and fall counts, and the last update date and time as text. Every accessor is a
 * plain get or set with no validation or conversion. Values are therefore kept exactly as set.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

public class StockLastInfoEntity implements Serializable{
	/**
	 * Read through isIndex and written through setIndex.
	 */
	private boolean index;// 指数
	
	private double mNew;// 最新
	
	private double mOpen;// 今开
	
	private double mLast;// 昨收
	
	private double mIn;// 内盘
	
	private double mOut;// 外盘
	
	private double mHigh;// 最高
	
	private double mLow;// 最低
	
	private long mVolume;// Volume成交量
	
	private double mAmount;// 成交额
	
	/**
	 * Only setLongPrice and isLongPrice touch this flag; no logic here depends on it.
	 */
	private boolean longPrice;
	
	/**
	 * These counts stay 0 until set.
	 */
	private int risenum;//涨家数
	private int equalnum;//平家数
	private int fallnum;//跌家数
	
	/**
	 * Stored as text without parsing, so a value in another format is kept as given.
	 */
	private String curDate;// 最后更新日期，格式如：yyyyMMdd
	
	private String curTime;// 最后更新时间，格式如：HH:mm:ss
 
	public String getCurDate() {
		return curDate;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public int getRisenum() {
		return risenum;
	}

	public void setRisenum(int risenum) {
		this.risenum = risenum;
	}

	public int getEqualnum() {
		return equalnum;
	}

	public void setEqualnum(int equalnum) {
		this.equalnum = equalnum;
	}

	public int getFallnum() {
		return fallnum;
	}

	public void setFallnum(int fallnum) {
		this.fallnum = fallnum;
	}

	/**
	 * Accessor names keep the field's m prefix, e.g. getmIn and setmIn.
	 */
	public double getmIn() {
		return mIn;
	}

	public void setmIn(double mIn) {
		this.mIn = mIn;
	}

	public double getmOut() {
		return mOut;
	}

	public void setmOut(double mOut) {
		this.mOut = mOut;
	}

	public boolean isLongPrice() {
		return longPrice;
	}

	public void setLongPrice(boolean longPrice) {
		this.longPrice = longPrice;
	}

	public boolean isIndex() {
		return index;
	}

	public void setIndex(boolean index) {
		this.index = index;
	}
 
	public double getmHigh() {
		return mHigh;
	}

	public void setmHigh(double mHigh) {
		this.mHigh = mHigh;
	}

	public double getmLow() {
		return mLow;
	}

	public void setmLow(double mLow) {
		this.mLow = mLow;
	}

	public double getmLast() {
		return mLast;
	}

	public void setmLast(double mLast) {
		this.mLast = mLast;
	}

	public double getmOpen() {
		return mOpen;
	}

	public void setmOpen(double mOpen) {
		this.mOpen = mOpen;
	}

	public double getmNew() {
		return mNew;
	}

	public void setmNew(double mNew) {
		this.mNew = mNew;
	}
 

	/**
	 * Volume is a long while the other quantities are doubles, so callers that mix them must
	 * convert.
	 */
	public long getmVolume() {
		return mVolume;
	}

	public void setmVolume(long mVolume) {
		this.mVolume = mVolume;
	}

	public double getmAmount() {
		return mAmount;
	}

	public void setmAmount(double mAmount) {
		this.mAmount = mAmount;
	}
 
	
	
}
