/*
 * Converts the buy and sell order queues carried in an Intent as EzMessages into a JSON string
 * shaped like a level2/minute_queue reply. parse looks up bqueue and squeue, passes each message
 * to getJsonResult with type 0 for buy or 1 for sell, and nests both results under
 * data.overall_buy.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueParser {

	public String parse(Intent intent, StockNewDetailEntity entity) {

		EzValue sQueueValue = IntentTools.safeGetEzValueFromIntent(intent,
				"squeue");
		EzValue bQueueValue = IntentTools.safeGetEzValueFromIntent(intent,
				"bqueue");
		JSONObject buy_queJson = null;
		JSONObject sell_queJson = null;
		if (bQueueValue != null) {
			bQueueValue.description();
			EzMessage bQueueEzMessage = bQueueValue.getMessage();
			buy_queJson = getJsonResult(bQueueEzMessage, 0);
		}

		if (sQueueValue != null) {
			sQueueValue.description();
			EzMessage sQueueEzMessage = sQueueValue.getMessage();
			sell_queJson = getJsonResult(sQueueEzMessage, 1);
		}

		// A queue missing from the Intent leaves its variable null, and putting null into a
		// JSONObject removes the key, so that queue's field is simply absent.
		JSONObject overallJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		JSONObject rootJson = new JSONObject();

		try {
			overallJson.put("buy_queue", buy_queJson);
			overallJson.put("sell_queue", sell_queJson);
			dataJson.put("overall_buy", overallJson);
			rootJson.put("data", dataJson);
			rootJson.put("mime", "level2/minute_queue");

		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets an empty string rather than null.
			return "";
		}
		return rootJson.toString();
	}

	/**
	 * Builds one side's queue object: counts go into total_count, total_volume and drape_volume,
	 * and the per-order list goes under buy_volume for type 0 or sell_volume for any other type.
	 */
	@SuppressWarnings("unused")
	private JSONObject getJsonResult(EzMessage message, int type) {
		int lTotalCount = message.getKVData("totalcount").getInt32();
		int lPrice = message.getKVData("price").getInt32();
		int lOrderCount = message.getKVData("ordercount").getInt32();
		long[] lOrder = message.getKVData("order").getInt64s();
		int lDecm = message.getKVData("decm").getInt32();
		int lDate = message.getKVData("date").getInt32();
		int lTime = message.getKVData("time").getInt32();

		JSONObject buyJson = new JSONObject();

		try {
			buyJson.put("total_count", lTotalCount);
			buyJson.put("total_volume", lOrderCount);
			buyJson.put("drape_volume", lTotalCount);
			buyJson.put("drape_volume", lTotalCount);
			JSONArray buyArray = new JSONArray();
			for (int i = 0; i < lOrder.length; i++) {
				JSONObject eachObject = new JSONObject();
				// Division happens on longs before widening, so 12345 becomes 123.0, and any order
				// under 100 becomes 0 and is dropped below.
				double volume = lOrder[i] / 100L;
				eachObject.put("volume", volume);
				eachObject.put("trade", 0);
				if (volume != 0) {
					buyArray.put(eachObject);
				}
			}

			if (type == 0) {
				buyJson.put("buy_volume", buyArray);

			} else {
				buyJson.put("sell_volume", buyArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buyJson;

	}
}
