package com.ez08.compass.parser;

import com.ez08.compass.entity.StockDrEntity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ex-rights text: a JSON array of rows [date (yyyyMMdd), value], earliest first, where
 * value is the divisor that turns prices before the date into ex-rights prices. A malformed text
 * gives what was read before the error.
 */
public class StockDrParser {

    public List<StockDrEntity> parserResult(String result) {
        List<StockDrEntity> list = new ArrayList<StockDrEntity>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONArray row = array.getJSONArray(i);
                StockDrEntity e = new StockDrEntity();
                e.setDate(row.getString(0));
                e.setDateNor(row.getLong(0));
                e.setVaule((float) row.getDouble(1));
                list.add(e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
