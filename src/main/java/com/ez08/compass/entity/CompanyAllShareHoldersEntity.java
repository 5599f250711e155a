package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The share structure of a company (F10): rows gathered from the equity report (total_shares,
 * circulating_shares), the shareholders report (total_shareholders) and the top-ten holders
 * (shareholder_name, rate_of_share_holding), in the order they were parsed. A key can occur more
 * than once; readers take the last row of a key.
 */
public class CompanyAllShareHoldersEntity implements Serializable {

    private static final String[] NUMBER_KEYS = {"total_shares", "circulating_shares", "total_shareholders",
            "rate_of_share_holding"};
    private static final String[] NUMBER_NAMES = {"总股本", "流通股", "股东户数", "持股比例"};

    private final List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();

    public List<CompanySingleEntity> getDatas() {
        return list;
    }

    /** Adds a row for each of the keys the message carries: the report date and holder name as text, the rest as numbers. */
    public void parse(EzMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getKVData("report_date") != null) {
            add("report_date", "报告日期", 0, msg.getKVData("report_date").getStringWithDefault(""));
        }
        if (msg.getKVData("shareholder_name") != null) {
            add("shareholder_name", "第一大股东", 0, msg.getKVData("shareholder_name").getStringWithDefault(""));
        }
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            if (msg.getKVData(NUMBER_KEYS[i]) != null) {
                add(NUMBER_KEYS[i], NUMBER_NAMES[i], 1, msg.getKVData(NUMBER_KEYS[i]).getDouble());
            }
        }
    }

    /** Parses the messages in order. */
    public void parse(EzMessage[] msgs) {
        if (msgs == null) {
            return;
        }
        for (EzMessage m : msgs) {
            parse(m);
        }
    }

    private void add(String key, String name, int type, Object content) {
        CompanySingleEntity c = new CompanySingleEntity();
        c.setKey(key);
        c.setName(name);
        c.setType(type);
        c.setContent(content);
        list.add(c);
    }
}
