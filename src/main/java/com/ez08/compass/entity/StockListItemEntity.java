/*
 * Holds one stock-list row: name, trading state, price and change figures, news items and concept
 * tags. Each member is private with a plain getter and setter.
 */
package com.ez08.compass.entity;

import com.ez08.compass.view.Tag;

import java.util.List;

public class StockListItemEntity {
	
	private String stockName;
	
	//1：收盘
	//2：盘中
	//3：停牌
	private String stockState;
	
	private double stockNowPrice;
	
	private double stockPriceChangeNum;
	
	private double stockPriceChangePercentage;
	
	/**
	 * Null until setNewslist is called; the same holds for taglist.
	 */
	private List<StockNews> newslist;
	
	private List<Tag> taglist;//概念
	
	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	/**
	 * The state is a String, so codes such as "1" must be compared with equals, not numerically.
	 */
	public String getStockState() {
		return stockState;
	}

	public void setStockState(String stockState) {
		this.stockState = stockState;
	}

	public double getStockNowPrice() {
		return stockNowPrice;
	}

	public void setStockNowPrice(double stockNowPrice) {
		this.stockNowPrice = stockNowPrice;
	}

	public double getStockPriceChangeNum() {
		return stockPriceChangeNum;
	}

	public void setStockPriceChangeNum(double stockPriceChangeNum) {
		this.stockPriceChangeNum = stockPriceChangeNum;
	}

	public double getStockPriceChangePercentage() {
		return stockPriceChangePercentage;
	}

	public void setStockPriceChangePercentage(double stockPriceChangePercentage) {
		this.stockPriceChangePercentage = stockPriceChangePercentage;
	}

	public List<StockNews> getNewslist() {
		return newslist;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through here;
	 * setTaglist behaves the same.
	 */
	public void setNewslist(List<StockNews> newslist) {
		this.newslist = newslist;
	}

	public List<Tag> getTaglist() {
		return taglist;
	}

	public void setTaglist(List<Tag> taglist) {
		this.taglist = taglist;
	}
 
}
