package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The share structure of a company (F10) as rows, in the order they were parsed: one report
 * message at a time (equity report: total_shares, circulating_shares; shareholders report:
 * total_shareholders; a top-ten holder: shareholder_name, the largest holder when it is the
 * first), and the top-ten list as a whole (rate_of_share_holding: the ten holders' summed rate).
 * A key can occur more than once; readers take the last row of a key.
 */
public class CompanyAllShareHoldersEntity implements Serializable {

    private static final String[] NUMBER_KEYS = {"total_shares", "circulating_shares", "total_shareholders"};
    private static final String[] NUMBER_NAMES = {"总股本", "流通股本", "股东人数"};

    private final List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();

    private transient boolean largestHolderAdded;

    public List<CompanySingleEntity> getDatas() {
        return list;
    }

    /**
     * Adds a row for each key one report message carries: the report date and holder name as
     * text, the counts as numbers. Keys the message lacks add nothing, so they cannot hide the
     * rows of another report.
     */
    public void parse(EzMessage msg) {
        if (msg == null) {
            return;
        }
        if (carried(msg, "report_date") != null) {
            add("report_date", "报告日期", 0, carried(msg, "report_date").getStringWithDefault(""));
        }
        if (!largestHolderAdded && carried(msg, "shareholder_name") != null) {
            largestHolderAdded = true;
            add("shareholder_name", "第一大股东", 0, carried(msg, "shareholder_name").getStringWithDefault(""));
        }
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            if (carried(msg, NUMBER_KEYS[i]) != null) {
                add(NUMBER_KEYS[i], NUMBER_NAMES[i], 1, carried(msg, NUMBER_KEYS[i]).getDouble());
            }
        }
    }

    /** The value of the key when the message carries one, else null. */
    private static EzValue carried(EzMessage msg, String key) {
        EzValue v = msg.getKVData(key);
        return v != null && v.getStringWithDefault(null) != null ? v : null;
    }

    /** Adds one row with the summed rate_of_share_holding of the holders (percent, two decimals). */
    public void parse(EzMessage[] msgs) {
        if (msgs == null) {
            return;
        }
        double rate = 0;
        boolean any = false;
        for (EzMessage m : msgs) {
            if (m != null && carried(m, "rate_of_share_holding") != null) {
                rate += carried(m, "rate_of_share_holding").getDouble();
                any = true;
            }
        }
        if (any) {
            add("rate_of_share_holding", "前十大股东占比", 1, Math.round(rate * 100) / 100.0);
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
