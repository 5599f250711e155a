/*
 * Fills a caller-supplied list with code and name pairs for each stock message found under "list"
 * in an Intent, using StockMarketParser to read each message.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.tools.StockUtils;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.List;

public class StockDetailListParser1 {

	private List<ItemStock> mStockList;

	/**
	 * The list is kept by reference; each parserResult call clears and refills this same object,
	 * so the caller's list changes too.
	 */
	public StockDetailListParser1(List<ItemStock> mStockList) {
		this.mStockList = mStockList;
	}

	public List<ItemStock> parserResult(Intent intent) {

		this.mStockList.clear();
		EzValue listValue = IntentTools.safeGetEzValueFromIntent(intent,
				"list");

		if (listValue != null) {

			listValue.description();
			EzMessage[] listMsg = listValue.getMessages();
			if (listMsg != null) {
				StockMarketParser parser = new StockMarketParser();
				for (int i = 0; i < listMsg.length; i++) {
					StockMarketEntity entity = parser.parse(listMsg[i]);
					// Messages the parser cannot turn into an entity are skipped; the code goes
					// through StockUtils.getStockCode before it is stored.
					if (entity != null) {
						String secucode = StockUtils.getStockCode(entity
								.getSecucode());
						String secuname = entity.getSecuname();
						ItemStock item = new ItemStock();
						item.setCode(secucode);
						item.setName(secuname);
						this.mStockList.add(item);
					}
				}
			}
		}

		return mStockList;
	}

}
