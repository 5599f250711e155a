/*
 * Bundles a latest-quote snapshot with its intraday data. Both are set and read independently.
 */
package com.ez08.compass.entity;

public class StockLastAllEntity {
	private StockLastInfoEntity info;
	private FenShiAllEntity fenshi;
	public StockLastInfoEntity getInfo() {
		return info;
	}
	public void setInfo(StockLastInfoEntity info) {
		this.info = info;
	}
	public FenShiAllEntity getFenshi() {
		return fenshi;
	}
	public void setFenshi(FenShiAllEntity fenshi) {
		this.fenshi = fenshi;
	}
	
	
}
