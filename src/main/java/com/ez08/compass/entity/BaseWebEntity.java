package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * What a web page screen is opened with: its title and address.
 */
public class BaseWebEntity implements Serializable {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
