package com.ez08.compass.entity;

/**
 * One class of a live classroom as the live list (requestLiveList "list") sends it: id, lecturer,
 * title, description, picture, stream address, its room, start and end (epoch ms), whether the
 * customer follows it and its type (1 = locked). The advance list also marks the first class of
 * each room and gives it the room's name.
 */
public class ClassEntity {
	private String id;
	private String professor;
	private String title;
	private String content;
	private String imageid;
	private String url;
	private String roomid;
	private long timemillis;
	private long endtime;
	private boolean isfollow;
	private int type;
	private boolean first;
	private String roomName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfessor() {
		return professor;
	}

	public void setProfessor(String professor) {
		this.professor = professor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	/** The start time, epoch ms. */
	public long getTimemillis() {
		return timemillis;
	}

	public void setTimemillis(long timemillis) {
		this.timemillis = timemillis;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public boolean isIsfollow() {
		return isfollow;
	}

	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
