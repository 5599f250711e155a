package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * An article or video as the web page screen collects it (msg.znt.collect): id, title, address,
 * picture, summary, category, time (epoch ms) and kind (1 article, 2 video).
 */
public class VideoEntity implements Serializable {

	private String id;
	private String title;
	private String url;
	private String imageid;
	private String content;
	private String category;
	private long time;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
