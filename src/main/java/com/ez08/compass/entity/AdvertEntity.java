package com.ez08.compass.entity;

/**
 * An advert cached for the customer: where it shows ("1" the news list), for which levels, until
 * when, the auth that hides it, its picture and the page it opens.
 */
public class AdvertEntity {

	private String showplace;
	private String level;
	private String endtime;
	private String ahtusId;
	private String imgurl;
	private String infourl;

	public String getShowplace() {
		return showplace;
	}

	public void setShowplace(String showplace) {
		this.showplace = showplace;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAhtusId() {
		return ahtusId;
	}

	public void setAhtusId(String ahtusId) {
		this.ahtusId = ahtusId;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getInfourl() {
		return infourl;
	}

	public void setInfourl(String infourl) {
		this.infourl = infourl;
	}
}
