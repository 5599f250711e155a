package com.ez08.compass.tools;

/** The image server's answer to an upload: code 0 = stored, else errmsg; imageid is the stored image's address. */
public class UpLoadEntity {
	private int code;
	private String errmsg;
	private String imageid;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
}
