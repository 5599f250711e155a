/*
 * Serializable display row with code, name and price figures held as text, plus an int colour.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

public class StockModel implements Serializable {

	public String code;

	public String name;

	public String price;

	public String increase;

	public String percent;

	public String close;

	public int color;
}
