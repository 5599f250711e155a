/*
 * Holds one home-list row: a class, service or video payload plus an int type. Nothing here ties
 * type to which payload is set.
 */
package com.ez08.compass.entity;

public class HomeListEntity {
	private ClassEntity entity;
	private ServiceEntity service;
	private VideoEntity video;
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public VideoEntity getVideo() {
		return video;
	}
	public void setVideo(VideoEntity video) {
		this.video = video;
	}
	public ServiceEntity getService() {
		return service;
	}
	public void setService(ServiceEntity service) {
		this.service = service;
	}
	public ClassEntity getEntity() {
		return entity;
	}
	public void setEntity(ClassEntity entity) {
		this.entity = entity;
	}
	
}
