/*
 * Pairs the sell-side and buy-side queue details of one level-2 snapshot.
 */
package com.ez08.compass.entity;

public class EzLevel2QueueEntity {
	private EzLevel2QueueDetailEntity sellEntity;
	private EzLevel2QueueDetailEntity buyEntity;
	
	public EzLevel2QueueDetailEntity getSellEntity() {
		return sellEntity;
	}
	public void setSellEntity(EzLevel2QueueDetailEntity sellEntity) {
		this.sellEntity = sellEntity;
	}
	public EzLevel2QueueDetailEntity getBuyEntity() {
		return buyEntity;
	}
	public void setBuyEntity(EzLevel2QueueDetailEntity buyEntity) {
		this.buyEntity = buyEntity;
	}
	
}
