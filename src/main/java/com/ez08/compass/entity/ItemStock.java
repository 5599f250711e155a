package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One stock row of the lists and quotes: code and name, the last quote as shown (price, change,
 * turnover), and, as a web entity, the page the row opens.
 */
public class ItemStock extends BaseWebEntity implements Serializable {

	private String code;
	private String name;
	/** The current price. */
	private String value;
	/** The previous close. */
	private String old;
	/** The change as a fraction of the previous close ("0.0123" is 1.23%). */
	private String increase;
	/** The change in price, signed ("+0.50"). */
	private String incresePrice;
	private String amount;
	/** 0: prices with two decimals; otherwise three. */
	private int isLongPrice;
	/** The trading state: 0 and 2 trade, others are halted or not listed yet. */
	private int state;
	/** The security kind (3: index). */
	private int type;
	/** Which page of the web screen to open (0 the first). */
	private int pageNum;
	private boolean myStock;

	/** 0 for a stock in the important group of the self-stock editor. */
	public int category;
	/** The heat trend: 1 rising, -1 falling, 0 flat. */
	public int hotFlag;
	/** The heat value; 0 when there is none. */
	public double hotValue;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOld(String old) {
		this.old = old;
	}

	public String getIncrease() {
		return increase;
	}

	public void setIncrease(String increase) {
		this.increase = increase;
	}

	public String getIncresePrice() {
		return incresePrice;
	}

	public void setIncresePrice(String incresePrice) {
		this.incresePrice = incresePrice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getIsLongPrice() {
		return isLongPrice;
	}

	public void setIsLongPrice(int isLongPrice) {
		this.isLongPrice = isLongPrice;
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

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public boolean isMyStock() {
		return myStock;
	}

	public void setMyStock(boolean myStock) {
		this.myStock = myStock;
	}
}
