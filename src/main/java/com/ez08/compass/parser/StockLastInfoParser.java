/*
 * Parses a quote response's "info" object into one StockLastInfoEntity. The instant array gives
 * prices, volume, amount and the rise, equal and fall counts, timeInfo gives the date and time,
 * and the remaining keys give the price flag, the index flag and the in and out values. It reads
 * the same fields as StockLastAllParser but keeps no instant list, history or start.
 */
package com.ez08.compass.parser;

import android.util.Log;

import com.ez08.compass.entity.StockLastInfoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockLastInfoParser {
	/**********************************/
	/***** 获取股票实时行情、分时、交易量等 *******/
	/********************************/
	public StockLastInfoEntity parserResult(String result) {
		if (result == null) {
			return null;
		}
		StockLastInfoEntity mInfoEntity = new StockLastInfoEntity();
		try {

			JSONObject jObject = new JSONObject(result);
			// A missing "ret" throws and gives null, while any value other than "OK" returns the
			// entity with every field at its default.
			if (jObject.get("ret").equals("OK")) {
				JSONObject tempObject = jObject.getJSONObject("info");
				if (tempObject != null) {
					JSONArray instants = tempObject.getJSONArray("instant");
					if (instants != null) {
						// The values at 0-2 and 4-6 are read as doubles and the one at 3 as a
						// long. A value that is not a number throws JSONException, and the
						// parse returns null.
						double mlast = instants.getDouble(0);
						double mOpen = instants.getDouble(1);
						double mNew = instants.getDouble(2);
						long mVolume = instants.getLong(3);
						double mAmount = instants.getDouble(4);
						double mHigh = instants.getDouble(5);
						double mLow = instants.getDouble(6);
						mInfoEntity.setmAmount(mAmount);
						mInfoEntity.setmLast(mlast);
						mInfoEntity.setmNew(mNew);
						mInfoEntity.setmOpen(mOpen);
						mInfoEntity.setmVolume(mVolume);
						mInfoEntity.setmHigh(mHigh);
						mInfoEntity.setmLow(mLow);
						mInfoEntity.setRisenum(instants.getInt(7));
						mInfoEntity.setEqualnum(instants.getInt(8));
						mInfoEntity.setFallnum(instants.getInt(9));

					}
					JSONArray timeInfos = tempObject.getJSONArray("timeInfo");
					// With fewer than two entries the date and time stay unset rather than
					// failing.
					if (timeInfos != null && timeInfos.length() > 1) {
						mInfoEntity.setCurDate(timeInfos.getString(0));
						mInfoEntity.setCurTime(timeInfos.getString(1));

					}
					// These keys are required: a missing one throws, and the partly filled entity
					// is dropped in favour of null.
					mInfoEntity
							.setLongPrice(tempObject.getBoolean("longPrice"));
					// 股指 true 股票 false
					boolean mindex = tempObject.getBoolean("index");
					long mIn = tempObject.getLong("in");
					long mOut = tempObject.getLong("out");
					mInfoEntity.setIndex(mindex);
					mInfoEntity.setmIn(mIn);
					mInfoEntity.setmOut(mOut);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("-ii", "JSONException = " + e.getLocalizedMessage());
			return null;
		}
		return mInfoEntity;

	}
}
