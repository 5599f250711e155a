/*
 * Pulls one number out of a nested JSON array string, element [1][0][1], and returns it as text,
 * e.g. [[],[[0,12.5]]] gives "12.5"; an empty array or a JSON error gives null.
 */
package com.ez08.compass.parser;

import org.json.JSONArray;
import org.json.JSONException;

public class StockBaseInfoParser {

	public String parserResult(String result) {
		try {
			String per = null;
			JSONArray json = new JSONArray(result);
			if (json.length() > 0 && (json.getJSONArray(1) != null)
					&& (json.getJSONArray(1).getJSONArray(0) != null)) {
				double per_name = json.getJSONArray(1).getJSONArray(0)
						.getDouble(1);
				per = String.valueOf(per_name);
			}

			return per;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
