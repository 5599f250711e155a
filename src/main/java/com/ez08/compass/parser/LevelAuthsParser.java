/*
 * Reads a JSON array of positional rows into LevelAuthsEntity items, taking slots 0 to 6 of each
 * row as IMEI, auth id, name, state, days, start and end.
 */
package com.ez08.compass.parser;

import android.text.TextUtils;

import com.ez08.compass.entity.LevelAuthsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LevelAuthsParser {

	public List<LevelAuthsEntity> parse(String result) {
		List<LevelAuthsEntity> list = new ArrayList<LevelAuthsEntity>();

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray rootJson = new JSONArray(result);
				for (int i = 0; i < rootJson.length(); i++) {
					JSONArray array = rootJson.getJSONArray(i);

					LevelAuthsEntity item = new LevelAuthsEntity();
					for (int j = 0; j < array.length(); j++) {
						item.setImeiID(array.getString(0));
						item.setAuthsID(array.getString(1));
						item.setName(array.getString(2));
						item.setState(array.getString(3));
						item.setDays(array.getString(4));
						item.setStart(array.getString(5));
						item.setEnd(array.getString(6));
					}
					// An empty inner row skips the loop but still adds a blank item; on a JSON
					// error the items parsed so far are returned.
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}
}
