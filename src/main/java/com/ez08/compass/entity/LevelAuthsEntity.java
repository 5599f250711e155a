package com.ez08.compass.entity;

/** One row of the customer's auths: device, auth id, name, state, days left, start and end. */
public class LevelAuthsEntity {
	private String imeiID;
	private String authsID;
	private String name;
	private String state;
	private String days;
	private String start;
	private String end;

	public void setImeiID(String imeiID) {
		this.imeiID = imeiID;
	}

	public String getAuthsID() {
		return authsID;
	}

	public void setAuthsID(String authsID) {
		this.authsID = authsID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
