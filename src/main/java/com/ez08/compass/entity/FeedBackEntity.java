package com.ez08.compass.entity;

/** The feedback server's answer: ret "OK" or "ERROR", and errmsg (URL-decoded) for an error. */
public class FeedBackEntity {
	private String ret;
	private String errmsg;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
