/*
 * Holds level-2 trade detail as a list of Level2Trade10Entity and a list of per-trade entries.
 */
package com.ez08.compass.entity;

import java.util.ArrayList;

public class Level2TradeDetailEntity {
	private ArrayList<Level2Trade10Entity> trade10List;
	private ArrayList<Level2TradeEachEntity> eachList;
	
	public ArrayList<Level2Trade10Entity> getTrade10List() {
		return trade10List;
	}
	public void setTrade10List(ArrayList<Level2Trade10Entity> trade10List) {
		this.trade10List = trade10List;
	}
	public ArrayList<Level2TradeEachEntity> getEachList() {
		return eachList;
	}
	/**
	 * Appends to the list, creating it on the first call even if entity is null. setTrade10List,
	 * by contrast, replaces its whole list.
	 */
	public void setEachList(Level2TradeEachEntity entity) {
		if(eachList == null) {
			eachList = new ArrayList<Level2TradeEachEntity>();
		}
		if(entity != null)
			eachList.add(entity);
	}
	
}
