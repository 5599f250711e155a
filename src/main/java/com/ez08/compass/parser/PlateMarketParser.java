package com.ez08.compass.parser;

import com.ez08.compass.entity.PlateMarketEntity;
import com.ez08.support.net.EzMessage;

/**
 * Reads one plate message of getPlateInfo (boardcode, boardname, firststockcode, firststockname,
 * lastclose, current, hsrate, exp) into a PlateMarketEntity. A null message gives null.
 */
public class PlateMarketParser {

	public PlateMarketEntity parse(EzMessage msg) {
		if (msg == null) {
			return null;
		}
		PlateMarketEntity entity = new PlateMarketEntity();
		entity.setBoardcode(msg.getKVData("boardcode").getStringWithDefault(""));
		entity.setBoardname(msg.getKVData("boardname").getStringWithDefault(""));
		entity.setFirststockcode(msg.getKVData("firststockcode").getStringWithDefault(""));
		entity.setFirststockname(msg.getKVData("firststockname").getStringWithDefault(""));
		entity.setLastclose(msg.getKVData("lastclose").getInt32());
		entity.setCurrent(msg.getKVData("current").getInt32());
		entity.setHsrate(msg.getKVData("hsrate").getDouble());
		entity.setExp(msg.getKVData("exp").getInt32());
		return entity;
	}
}
