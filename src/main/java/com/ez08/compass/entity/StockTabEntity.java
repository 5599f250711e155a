/*
 * Serializable holder of a code and a flag for whether it is in the user's own list.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

public class StockTabEntity implements Serializable {

	public String code;
	public boolean selfCode;
}
