/*
 * Holds one plate's quote as raw stored values. No method here applies exp, so getLastclose and
 * getCurrent return the scaled integers.
 */
package com.ez08.compass.entity;

/**
 * One plate (board) with its quote and its leading stock. Prices are integers scaled by exp (4:
 * hundredths, 5: thousandths); hsrate is the turnover rate in percent.
 */
public class PlateMarketEntity {

	private String boardcode;
	private String boardname;
	private String firststockcode;
	private String firststockname;
	/**
	 * lastclose and current share one exp, so their difference stays in the same scaled units:
	 * current 1250 and lastclose 1200 give 50. A percentage must be taken in floating point, since
	 * the int division 50 / 1200 gives 0 while 50.0 / 1200 gives about 0.0417, that is 4.17%.
	 */
	private int lastclose;
	private int current;
	private double hsrate;
	private int exp;

	public String getBoardcode() {
		return boardcode;
	}

	public void setBoardcode(String boardcode) {
		this.boardcode = boardcode;
	}

	public String getBoardname() {
		return boardname;
	}

	public void setBoardname(String boardname) {
		this.boardname = boardname;
	}

	public String getFirststockcode() {
		return firststockcode;
	}

	public void setFirststockcode(String firststockcode) {
		this.firststockcode = firststockcode;
	}

	public String getFirststockname() {
		return firststockname;
	}

	public void setFirststockname(String firststockname) {
		this.firststockname = firststockname;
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

	public void setHsrate(double hsrate) {
		this.hsrate = hsrate;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}
}
