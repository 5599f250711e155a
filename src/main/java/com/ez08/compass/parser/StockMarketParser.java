package com.ez08.compass.parser;

import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.support.net.EzMessage;

/**
 * Reads one brief-quote message (getStockBrief / getStockBrief2: secucode, secuname, lastclose,
 * current, state, exp) into a StockMarketEntity. A null message gives null.
 */
public class StockMarketParser {

	public StockMarketEntity parse(EzMessage msg) {
		if (msg == null) {
			return null;
		}
		StockMarketEntity entity = new StockMarketEntity();
		entity.setSecucode(msg.getKVData("secucode").getStringWithDefault(""));
		entity.setSecuname(msg.getKVData("secuname").getStringWithDefault(""));
		entity.setLastclose(msg.getKVData("lastclose").getInt32());
		entity.setCurrent(msg.getKVData("current").getInt32());
		entity.setState(msg.getKVData("state").getInt32());
		entity.setExp(msg.getKVData("exp").getInt32());
		return entity;
	}
}
