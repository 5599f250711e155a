package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * Which ranked list a list screen shows: its kind, the board it belongs to, the sort order and
 * the title. Handed to the list screens as the "seri" extra.
 */
public class SimpleEntity implements Serializable {

	private int type;
	private int sorttype;
	private String boardcode;
	private String titleName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSorttype() {
		return sorttype;
	}

	public void setSorttype(int sorttype) {
		this.sorttype = sorttype;
	}

	public String getBoardcode() {
		return boardcode;
	}

	public void setBoardcode(String boardcode) {
		this.boardcode = boardcode;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
