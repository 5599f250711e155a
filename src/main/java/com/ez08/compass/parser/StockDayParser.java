/*
 * Turns the day K-line JSON text into a list of KChartEntity, one per row in the order given, with
 * every number narrowed to float and the yyyyMMdd date kept both as a long and as a dashed string.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.KChartEntity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the day K-line text: a JSON array of rows [date (yyyyMMdd), open, high, low, close,
 * volume (lots), amount], earliest first. A malformed text gives null.
 */
public class StockDayParser {

    public List<KChartEntity> parserResult(String result) {
        List<KChartEntity> list = new ArrayList<KChartEntity>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONArray row = array.getJSONArray(i);
                KChartEntity e = new KChartEntity();
                // The date is read once as a long, stored raw in lTime and reused below for the
                // display text.
                long date = row.getLong(0);
                e.setlTime(date);
                e.setOpen((float) row.getDouble(1));
                e.setHigh((float) row.getDouble(2));
                e.setLow((float) row.getDouble(3));
                e.setClose((float) row.getDouble(4));
                e.setVolume((float) row.getDouble(5));
                e.setAmount((float) row.getDouble(6));
                String d = String.valueOf(date);
                // Splits eight digits as 4-2-2 with dashes; any other length, such as 0 or a
                // seven-digit value, leaves the time empty.
                e.setTime(d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) : "");
                list.add(e);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
