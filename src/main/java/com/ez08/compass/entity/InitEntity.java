package com.ez08.compass.entity;

/**
 * The start-up information the server hands out and the start caches (prefs "viewpager",
 * "updateresult"): server address, image upload address, date, and the newest release's
 * description, download url and version.
 */
public class InitEntity {
	private String server;
	private String imageupload;
	private String date;
	private String info;
	private String url;
	private String version;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getImageupload() {
		return imageupload;
	}

	public void setImageupload(String imageupload) {
		this.imageupload = imageupload;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
