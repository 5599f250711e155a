/*
 * Updates quote fields on a caller-supplied list of ItemStock from a JSON response. The response
 * is an object keyed by stock code; each value is an array read as [flag, previous price, current
 * price, amount]. Every list item whose code matches a key gets its price, change, percentage, URL
 * and amount set in place, and the same list object is returned, or null on a JSON parse error.
 */
package com.ez08.compass.parser;

import android.text.TextUtils;

import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockValueParse {
	/**
	 * Shared with the constructor's caller; parserResult mutates these items and returns this same
	 * list.
	 */
	private ArrayList<ItemStock> mStockList;
	private String REQUESTURL = "http://app.quotes.example/stock/s.php?code=";

	public StockValueParse(ArrayList<ItemStock> mStockList) {
		this.mStockList = mStockList;
	}

	public ArrayList<ItemStock> parserResult(String response) {
		String code;
		String isLong;
		String amount;
		float old;
		float current;
		float increase;

		// 解析关注的内容
		ItemStock item = new ItemStock();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// Top-level values come back as strings (nested objects as maps), so each is re-parsed
			// as an array below.
			HashMap<String, Object> stringHashMap = parserToMap(response);

			for (Map.Entry<String, Object> entry : stringHashMap.entrySet()) {

				code = entry.getKey();
				String responsevalue = String.valueOf(entry.getValue());

				JSONArray jsonArrayValue = new JSONArray(responsevalue);
				isLong = jsonArrayValue.getString(0);

				// A non-numeric price throws NumberFormatException, which the JSONException
				// handler does not catch.
				old = Float.parseFloat(jsonArrayValue.getString(1));
				current = Float.parseFloat(jsonArrayValue.getString(2));
				amount = jsonArrayValue.getString(3);

				// Every item with a matching code is updated, so duplicate codes in the list all
				// receive the same values.
				for (int i = 0; i < mStockList.size(); i++) {
					if (TextUtils.equals(mStockList.get(i).getCode(), code)) {
						item = mStockList.get(i);
						float temp = current - old;
						// Example: old 10, current 10.5 gives temp 0.5 and increase 0.05, stored
						// as the string "0.05"; an old price of 0 gives Infinity or NaN.
						increase = temp / old;
						String increseDivideTwo = "";
						// A zero or negative change gets no plus sign; negatives already carry
						// their minus.
						if (temp > 0) {
							increseDivideTwo = "+" + temp;
						} else {
							increseDivideTwo = temp + "";
						}

						item.setIncrease(String.valueOf(increase));
						item.setValue(String.valueOf(current));
						item.setOld(String.valueOf(old));
						item.setIncresePrice(UtilTools.getFormatNum(increseDivideTwo, 2, true));
						item.setIsLongPrice(Integer.parseInt(isLong));
						item.setUrl(REQUESTURL + item.getCode());
						
						if(item.getName().equals("")){
							item.setName("xxx");
						}
						
						item.setAmount(amount);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mStockList;
	}

	/**
	 * Recurses into any value whose text starts with "{" and ends with "}"; arrays and scalars are
	 * kept as their JSON text.
	 */
	private HashMap parserToMap(String jsonStrings) throws JSONException {
		HashMap resultMap = new HashMap<>();
		JSONObject demoJson = new JSONObject(jsonStrings);
		Iterator<String> iterator = demoJson.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String responsevalue = demoJson.get(key).toString();
			if (responsevalue.startsWith("{") && responsevalue.endsWith("}")) {
				resultMap.put(key, parserToMap(responsevalue));
			} else {
				resultMap.put(key, responsevalue);
			}
		}
		return resultMap;
	}
}
