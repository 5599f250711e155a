package com.ez08.compass.entity;

/**
 * One change of holdings by a company insider: the stock (code, name), the shares bought or sold
 * (number), who (person) and in which posts (position, joined by "、"), and why (reason). type 1 or
 * 2 marks the first row of the increase or decrease section, end 1 the last row of a section.
 */
public class ChartsHolderEntity {

	private String code;
	private String name;
	private long number;
	private String person;
	private String position;
	private String reason;
	private int type;
	private int end;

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

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
