package com.ez08.compass.autoupdate.updateModule;

import java.io.Serializable;

/**
 * What the update screen offers: the kind of update (0 = a new release the user may take), the
 * download url of the package, the release notes and the target version.
 */
public class AutoUpdatePacket implements Serializable {
	private int type;
	private String caburl;
	private String brief;
	private String tver;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCaburl() {
		return caburl;
	}

	public void setCaburl(String caburl) {
		this.caburl = caburl;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getTver() {
		return tver;
	}

	public void setTver(String tver) {
		this.tver = tver;
	}
}
