package com.ez08.compass.drawutils;

import org.json.JSONArray;

/**
 * A minute chart as read from the quote JSON by FenShiTools: the instant quote fields, the minute
 * history rows, whether it is an index, the code and the trade count.
 */
public class FenShiModel {

    private JSONArray instant;
    private JSONArray history;
    private boolean index;
    private String scode;
    private int sNumber;

    public void setInstant(JSONArray instant) {
        this.instant = instant;
    }

    public void setHistory(JSONArray history) {
        this.history = history;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setsNumber(int sNumber) {
        this.sNumber = sNumber;
    }
}
