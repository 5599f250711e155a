package com.ez08.compass.parser;

import com.ez08.compass.entity.ChartsHolderEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Reads a holder-change list of getStockCharts ("holderchange1" increases, "holderchange2"
 * decreases): a URL-encoded JSON array of objects {code, name, number, person, position, reason}.
 * A null or empty text gives null; a text that does not parse gives the rows read before the fault.
 */
public class ChartsHolderParser {

	public ArrayList<ChartsHolderEntity> parse(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		ArrayList<ChartsHolderEntity> list = new ArrayList<ChartsHolderEntity>();
		try {
			JSONArray array = new JSONArray(URLDecoder.decode(text, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ChartsHolderEntity entity = new ChartsHolderEntity();
				entity.setCode(o.optString("code"));
				entity.setName(o.optString("name"));
				entity.setNumber(o.optLong("number"));
				entity.setPerson(o.optString("person"));
				entity.setPosition(o.optString("position"));
				entity.setReason(o.optString("reason"));
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
