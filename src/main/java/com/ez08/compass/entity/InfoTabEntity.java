package com.ez08.compass.entity;

/** One news category tab: its label and the category id sent with the list requests. */
public class InfoTabEntity {

	private String name;
	private String category;

	public InfoTabEntity(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
}
