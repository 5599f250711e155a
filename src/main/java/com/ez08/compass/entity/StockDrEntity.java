/*
 * Holds one dated value, with the date kept both as text and as a long. The value is a boxed
 * Float, so it can be null.
 */
package com.ez08.compass.entity;

public class StockDrEntity {

	private String date;
	private long dateNor;
	private Float vaule;
	public long getDateNor() {
		return dateNor;
	}
	public void setDateNor(long dateNor) {
		this.dateNor = dateNor;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Float getVaule() {
		return vaule;
	}
	public void setVaule(Float vaule) {
		this.vaule = vaule;
	}
	
}
