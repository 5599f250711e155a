/*
 * Holds one side of a level-2 queue: a list of queue items plus volume, count and drape figures.
 * The list is built one item at a time through setList.
 */
package com.ez08.compass.entity;

import java.util.ArrayList;

public class EzLevel2QueueDetailEntity {
	private ArrayList<EzLevel2QueueItemEntity> list;
	private long volume;
	private long count;
	private long drape;
	
	public ArrayList<EzLevel2QueueItemEntity> getList() {
		return list;
	}
	/**
	 * Appends rather than replaces, and creates the list on first call even when entity is null;
	 * getList returns null until this has been called once.
	 */
	public void setList(EzLevel2QueueItemEntity entity) {
		if(list == null) {
			list = new ArrayList<EzLevel2QueueItemEntity>();
		}
		if(entity != null)
			list.add(entity);
	}
	public long getVolume() {
		return volume;
	}
	public void setVolume(long volume) {
		this.volume = volume;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public long getDrape() {
		return drape;
	}
	public void setDrape(long drape) {
		this.drape = drape;
	}
	
}
