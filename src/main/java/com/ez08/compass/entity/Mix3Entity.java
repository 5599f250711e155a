package com.ez08.compass.entity;

/**
 * A stock of the mixed attention list with its three attention counts (people, news, capital);
 * -1 means the count is not known.
 */
public class Mix3Entity {

	private String stockCode;
	private String stockName;
	private int stockPeopleCount;
	private int stockNewsCount;
	private int stockCapitalCount;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public int getStockPeopleCount() {
		return stockPeopleCount;
	}

	public void setStockPeopleCount(int stockPeopleCount) {
		this.stockPeopleCount = stockPeopleCount;
	}

	public int getStockNewsCount() {
		return stockNewsCount;
	}

	public void setStockNewsCount(int stockNewsCount) {
		this.stockNewsCount = stockNewsCount;
	}

	public int getStockCapitalCount() {
		return stockCapitalCount;
	}

	public void setStockCapitalCount(int stockCapitalCount) {
		this.stockCapitalCount = stockCapitalCount;
	}
}
