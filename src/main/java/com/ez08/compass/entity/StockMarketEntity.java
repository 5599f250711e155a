package com.ez08.compass.entity;

/**
 * One row of a quote list: a security's code and name and its brief quote. Prices are integers
 * scaled by exp (4: hundredths, 5: thousandths); state 0 means it trades normally.
 */
public class StockMarketEntity {

	private String secucode;
	private String secuname;
	private int lastclose;
	private int current;
	private int state;
	private int exp;

	public String getSecucode() {
		return secucode;
	}

	public void setSecucode(String secucode) {
		this.secucode = secucode;
	}

	public String getSecuname() {
		return secuname;
	}

	public void setSecuname(String secuname) {
		this.secuname = secuname;
	}

	public int getLastclose() {
		return lastclose;
	}

	public void setLastclose(int lastclose) {
		this.lastclose = lastclose;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}
}
