/*
 * Parses a quote response into a StockLastAllEntity that pairs a StockLastInfoEntity with a
 * FenShiAllEntity. When "ret" is "OK", the "info" object's instant array fills the price, volume
 * and count fields and is also kept whole as strings, and timeInfo gives the date and time. Each
 * history row becomes a FenShiHistoryEntity in the fenshi part, along with start and the index
 * flag. A null input gives null, as does any JSONException, which is logged under the tag "-ii".
 */
package com.ez08.compass.parser;

import android.util.Log;

import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.StockLastAllEntity;
import com.ez08.compass.entity.StockLastInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockLastAllParser {
	/**********************************/
	/***** 获取股票分时交易所有实时行情、分时、分时交易数据 *******/
	/********************************/
	public StockLastAllEntity parserResult(String result) {
		if (result == null) {
			return null;
		}
		StockLastAllEntity mStockLastAllEntity = new StockLastAllEntity();
		StockLastInfoEntity mInfoEntity = new StockLastInfoEntity();
		FenShiAllEntity fenShiEntity = new FenShiAllEntity();
		List<String> Instans = new ArrayList<String>();
		List<FenShiHistoryEntity> mHistories = new ArrayList<FenShiHistoryEntity>();
		try {
			JSONObject jObject = new JSONObject(result);
			// A missing "ret" throws and gives null. Any value other than "OK" skips info entirely
			// and returns an entity with default info and empty lists.
			if (jObject.get("ret").equals("OK")) {
				JSONObject tempObject = jObject.getJSONObject("info");
				if (tempObject != null) {
					JSONArray instants = tempObject.getJSONArray("instant");
					// Slots 0-6 accept any JSON number; slot 3 is read as a long.
					// Slots 7-9 hold the rise, equal and fall counts.
					if (instants != null) {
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
						// Every element, counts included, is also copied in order as a string, so
						// the fenshi part holds the raw instant array.
						for (int i = 0; i < instants.length(); i++) {
							Instans.add(instants.getString(i));
						}

					}
					JSONArray timeInfos = tempObject.getJSONArray("timeInfo");
					// Date and time need both entries; with fewer than two, curDate and curTime
					// stay unset.
					if (timeInfos != null && timeInfos.length() > 1) {
						mInfoEntity.setCurDate(timeInfos.getString(0));
						mInfoEntity.setCurTime(timeInfos.getString(1));

					}
					// longPrice, index, in, out, history and start are all required. A missing one
					// throws, and the parse returns null even though the fields above were already
					// filled.
					mInfoEntity
							.setLongPrice(tempObject.getBoolean("longPrice"));
					// 股指 true 股票 false
					boolean mindex = tempObject.getBoolean("index");
					long mIn = tempObject.getLong("in");
					long mOut = tempObject.getLong("out");
					mInfoEntity.setIndex(mindex);
					mInfoEntity.setmIn(mIn);
					mInfoEntity.setmOut(mOut);

					// 分时交易历史
					JSONArray tempArray = tempObject.getJSONArray("history");
					// Each history row is read as value, column and turn at positions 0 to 2, and
					// rows keep their order.
					for (int i = 0; i < tempArray.length(); i++) {
						JSONArray tArray = tempArray.getJSONArray(i);
						double mValue = tArray.getDouble(0);
						long clum = tArray.getLong(1);
						double turn = tArray.getDouble(2);
						FenShiHistoryEntity tempEntity = new FenShiHistoryEntity();
						tempEntity.setValue(mValue);
						tempEntity.setColumn(clum);
						tempEntity.setTurn(turn);
						mHistories.add(tempEntity);
					}
					// 分时
					int mStart = tempObject.getInt("start");
					fenShiEntity.setStart(mStart);
					fenShiEntity.setIndex(mindex);

				}
			}
			// These run for any ret value, so the fenshi part carries lists even when they are
			// empty.
			fenShiEntity.setInstans(Instans);
			fenShiEntity.setHistory(mHistories);
			mStockLastAllEntity.setInfo(mInfoEntity);
			mStockLastAllEntity.setFenshi(fenShiEntity);
			return mStockLastAllEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("-ii", "JSONException = " + e.getLocalizedMessage());
			return null;
		}
	}
}
