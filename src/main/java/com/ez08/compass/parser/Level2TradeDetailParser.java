/*
 * Turns a level-2 trade detail JSON string into a Level2TradeDetailEntity with two parts:
 * individual trades from data.trading_report and a twenty-row order book from
 * data.trading_instant. The order-book rows are built first from a fixed label table, then filled
 * by position from four parallel arrays, sell side first. A null or empty input, or any malformed
 * JSON, yields null, while a valid object with no data key still yields an empty entity.
 */
package com.ez08.compass.parser;

import android.text.TextUtils;

import com.ez08.compass.entity.Level2Trade10Entity;
import com.ez08.compass.entity.Level2TradeDetailEntity;
import com.ez08.compass.entity.Level2TradeEachEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Level2TradeDetailParser {

	/**
	 * Row labels in book order: indices 0–9 are the sell levels from 10 down to 1, and indices
	 * 10–19 are the buy levels from 1 up to 10.
	 */
	private String[] trade10 = new String[] { "卖10", "卖9", "卖8", "卖7", "卖6",
			"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5", "买6", "买7",
			"买8", "买9", "买10" };

	public Level2TradeDetailEntity parse(String result) {

		if (TextUtils.isEmpty(result)) {
			return null;
		}
		Level2TradeDetailEntity entity = null;
		try {
			entity = new Level2TradeDetailEntity();
			JSONObject rootJson = new JSONObject(result);
			if (!rootJson.isNull("data")) {
				JSONObject dataJson = rootJson.getJSONObject("data");
				if (dataJson != null) {
					if (!dataJson.isNull("trading_report")) {
						JSONArray array = dataJson.getJSONArray("trading_report");
						for (int i = 0; i < array.length(); i++) {
							Level2TradeEachEntity each = new Level2TradeEachEntity();
							JSONObject item = array.getJSONObject(i);
							if (!item.isNull("date")) {
								String date = item.getString("date");
								each.setDate(date);
							}
							if (!item.isNull("price")) {
								String price = item.getString("price");
								each.setPrice(price);
							}
							if (!item.isNull("volume")) {
								String volume = item.getString("volume");
								each.setVolume(volume);
							}
							if (!item.isNull("amount")) {
								String amount = item.getString("amount");
								each.setAmount(amount);
							}
							// Fields that are absent or null in the JSON item are left unset on
							// the row, which is still handed over.
							entity.setEachList(each);
						}
					}
					if (!dataJson.isNull("trading_instant")) {
						JSONObject obj = dataJson.getJSONObject("trading_instant");
						ArrayList<Level2Trade10Entity> trade10List = new ArrayList<Level2Trade10Entity>();
						for (int i = 0; i < trade10.length; i++) {
							Level2Trade10Entity trade = new Level2Trade10Entity();
							trade.setName(trade10[i]);
							trade10List.add(trade);
						}
						// Sell arrays map straight onto slots 0–9, so s10prices[0] lands on the
						// sell-10 row and s10prices[9] on the sell-1 row.
						if (!obj.isNull("s10prices")) {
							JSONArray sprices = obj.getJSONArray("s10prices");
							for (int i = 0; i < sprices.length(); i++) {
								String price = sprices.getString(i);
								trade10List.get(i).setPrice(price);
							}
						}
						if (!obj.isNull("s10volumes")) {
							JSONArray svolumes = obj.getJSONArray("s10volumes");
							for (int i = 0; i < svolumes.length(); i++) {
								String volume = svolumes.getString(i);
								trade10List.get(i).setVolume(volume);
							}
						}
						// Buy arrays are shifted by 10, so b10prices[0] fills slot 10, the buy-1
						// row; an array shorter than ten leaves the later rows without a value.
						if (!obj.isNull("b10prices")) {
							JSONArray sprices = obj.getJSONArray("b10prices");
							for (int i = 0; i < sprices.length(); i++) {
								String price = sprices.getString(i);
								trade10List.get(i + 10).setPrice(price);
							}
						}
						if (!obj.isNull("b10volumes")) {
							JSONArray bvolumes = obj.getJSONArray("b10volumes");
							for (int i = 0; i < bvolumes.length(); i++) {
								String volume = bvolumes.getString(i);
								trade10List.get(i + 10).setVolume(volume);
							}
						}
						entity.setTrade10List(trade10List);
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure discards the partly filled entity.
			return null;
		}
		return entity;
	}
}
