package com.ez08.compass.entity;

/**
 * A stock of the dragon-tiger board with its rank in the three capital lists, written "1/3/2".
 */
public class StockTigerEntity extends StockMarketEntity {

	private String rank;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
