/*
 * Mutable holder of four public fields; state starts at -1.
 */
package com.ez08.compass.entity;

public class CxjcEntity {
	public int time;
	public float cw;
	public int state = -1;
	public int date;
}
