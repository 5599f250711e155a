/*
 * Holds one push message as plain fields with getters and setters and no logic. Every field is a
 * String, int or boolean and none is transient, so Java serialization writes all of them,
 * including the row's showCheckBox and isSelected state.
 */
package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One push message as received and kept in the message centre (prefs "pushlist&cid", key "list"),
 * and the screen state of its row (check box shown, selected).
 */
public class PushMessageEntity implements Serializable {
	private String pushid;
	private String title;
	private String description;
	private String imgurl;
	/**
	 * imgpos is the only numeric field; it is 0 until setImgpos is called.
	 */
	private int imgpos;
	/**
	 * uri, url and action are three separate Strings; no setter fills one from another.
	 */
	private String uri;
	private String pushtype;
	private String usertype;
	/**
	 * All five time fields are kept as Strings. Nothing here parses or compares them, so their
	 * format is whatever the setter was given.
	 */
	private String time;
	private String starttime;
	private String endtime;
	private String receivertime;
	/**
	 * Read through ishasfind() and written through setIshasfind; it is false until set.
	 */
	private boolean ishasfind;
	private String url;
	private String action;
	private String stockCode;
	/**
	 * showCheckBox and isSelected both default to false; isSelected is read through getIsSelected
	 * rather than an is-prefixed accessor.
	 */
	private boolean showCheckBox;
	private boolean isSelected;

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getImgpos() {
		return imgpos;
	}

	public void setImgpos(int imgpos) {
		this.imgpos = imgpos;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getPushtype() {
		return pushtype;
	}

	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getReceivertime() {
		return receivertime;
	}

	public void setReceivertime(String receivertime) {
		this.receivertime = receivertime;
	}

	public boolean ishasfind() {
		return ishasfind;
	}

	public void setIshasfind(boolean ishasfind) {
		this.ishasfind = ishasfind;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Lists only pushid, title, uri and action and leaves the other fields out; a null field
	 * appears as the text null through string concatenation.
	 */
	@Override
	public String toString() {
		return "PushMessageEntity{pushid=" + pushid + ", title=" + title + ", uri=" + uri + ", action=" + action + "}";
	}
}
