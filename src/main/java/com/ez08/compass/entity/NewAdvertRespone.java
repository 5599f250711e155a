/*
 * Response holder with a ret string and a list of advert entries in data.
 */
package com.ez08.compass.entity;

import java.util.List;

public class NewAdvertRespone {

	public String ret;
	public List<NewAdvertEntity> data;
}
