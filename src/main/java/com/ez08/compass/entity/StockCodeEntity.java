/*
 * Serializable holder of a single code and a list of codes.
 */
package com.ez08.compass.entity;

import java.io.Serializable;
import java.util.List;

public class StockCodeEntity implements Serializable {

	public String code;
	
	public List<String> codes;
}
