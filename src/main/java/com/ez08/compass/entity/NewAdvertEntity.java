package com.ez08.compass.entity;

/**
 * One advert of the server's advert list, as the JSON names it: where it shows (showplace), for
 * which levels (level, e.g. "-1,0"; empty for all), until when (endtime "yyyy-MM-dd hh:mm:ss"),
 * the auth that makes it needless (ahtusId), its picture (imgurl) and the page it opens (infourl).
 */
public class NewAdvertEntity {

	public String showplace;
	public String level;
	public String endtime;
	public String ahtusId;
	public String imgurl;
	public String infourl;
}
