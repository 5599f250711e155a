/*
 * Carries the two difference values for one date and time; QshjPointEntity reads dhyd13 by
 * matching date.
 */
package com.ez08.compass.entity;

public class HydEntity {
	
	public float dhyd34; //记录名字为：d4-d3，为四池插值
	public float dhyd13; //记录名字为：d1-d3，为红绿柱高度
	public int date;
	public int time;
}
