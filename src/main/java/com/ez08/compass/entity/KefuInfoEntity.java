package com.ez08.compass.entity;

/** The customer-service agent the login assigned: id and name. */
public class KefuInfoEntity {
	private final String uid;
	private final String name;

	public KefuInfoEntity(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}
}
