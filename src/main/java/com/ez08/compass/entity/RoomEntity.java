package com.ez08.compass.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A live classroom as the live list (requestLiveList "roomlist") sends it: id, name, picture and
 * type, and the classes of the room in the order they were attached (setList adds one).
 */
public class RoomEntity {
	private String id;
	private String name;
	private String imageid;
	private int type;
	private List<ClassEntity> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The room's classes, or null when none has been attached. */
	public List<ClassEntity> getList() {
		return list;
	}

	/** Attaches one more class to the room. */
	public void setList(ClassEntity entity) {
		if (list == null) {
			list = new ArrayList<ClassEntity>();
		}
		list.add(entity);
	}
}
