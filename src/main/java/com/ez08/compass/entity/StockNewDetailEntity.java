/*
 * Serializable detail record holding a decimal count, a type code, share and index data, and a
 * flag for whether the record is an index.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

public class StockNewDetailEntity implements Serializable {

	private  int decm;

	private  int type;

	private StockNewSharesEntity shares;
	
	private StockNewIndexEntity index;
	
	private boolean isIndex;

	public int getDecm() {
		return decm;
	}

	public void setDecm(int decm) {
		this.decm = decm;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public StockNewSharesEntity getShares() {
		return shares;
	}

	public void setShares(StockNewSharesEntity shares) {
		this.shares = shares;
	}

	public StockNewIndexEntity getIndex() {
		return index;
	}

	public void setIndex(StockNewIndexEntity index) {
		this.index = index;
	}

	public boolean isIndex() {
		return isIndex;
	}

	/**
	 * Overloads setIndex: a boolean argument sets the isIndex flag, while the object overload sets
	 * the index data. Neither one touches the other.
	 */
	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}
}
