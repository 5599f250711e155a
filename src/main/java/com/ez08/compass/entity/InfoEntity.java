package com.ez08.compass.entity;

import android.graphics.Bitmap;

/**
 * One news item of the lists (and of the collections); the headline list's advert entry carries
 * its picture and a top label besides.
 */
public class InfoEntity extends VideoEntity {

	private String topDes;
	/** The advert picture; not carried when the entity is handed to another screen. */
	private transient Bitmap bmp;
	private boolean ischeck;

	public void setTopDes(String topDes) {
		this.topDes = topDes;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	/** Checked for deletion in the collections' edit mode. */
	public boolean ischeck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
