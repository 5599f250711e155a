package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.CxjcEntity;
import com.ez08.compass.entity.HydEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the K-line replies. Each carries "list", one message per bar, earliest first.
 * K-line bars: date (yyyyMMdd), time (HHmmss), open, high, low, close (Int32, prices scaled by
 * decm: 4 means hundredths, otherwise thousandths), volume (Int64, shares) and amount (Int64,
 * yuan). Activity (HYD): date, time, "d4-d3" and "d1-d3" (Double). CXJC: date, time, cw
 * (Double) and state (Int32).
 */
public class KlineNewParser {

    /**
     * The bars, volume in lots. Each bar gets the forward ex-rights factor of the rights issues
     * dated after it: an issue's tq / dr (the reference price after it over the close before it).
     */
    public List<KChartEntity> parse(Intent intent, List<StockDrNewEntity> drList, int decm) {
        List<KChartEntity> list = new ArrayList<KChartEntity>();
        EzMessage[] msgs = messages(intent);
        if (msgs == null) {
            return list;
        }
        float exp = decm == 4 ? 100f : 1000f;
        for (EzMessage m : msgs) {
            KChartEntity e = new KChartEntity();
            int date = m.getKVData("date").getInt32();
            e.setlTime(date);
            e.setMinute(m.getKVData("time").getInt32());
            e.setOpen(m.getKVData("open").getInt32() / exp);
            e.setHigh(m.getKVData("high").getInt32() / exp);
            e.setLow(m.getKVData("low").getInt32() / exp);
            e.setClose(m.getKVData("close").getInt32() / exp);
            e.setVolume(m.getKVData("volume").getInt64() / 100f);
            e.setAmount(m.getKVData("amount").getInt64());
            String d = String.valueOf(date);
            e.setTime(d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) : d);
            float scale = 1;
            if (drList != null) {
                for (StockDrNewEntity dr : drList) {
                    if (dr.getDate() > date && dr.getDr() > 0) {
                        scale = scale * dr.getTq() / dr.getDr();
                    }
                }
            }
            e.setDrScale(scale);
            list.add(e);
        }
        return list;
    }

    public List<HydEntity> parseHyd(Intent intent) {
        List<HydEntity> list = new ArrayList<HydEntity>();
        EzMessage[] msgs = messages(intent);
        if (msgs == null) {
            return list;
        }
        for (EzMessage m : msgs) {
            HydEntity e = new HydEntity();
            e.date = m.getKVData("date").getInt32();
            e.time = m.getKVData("time").getInt32();
            e.dhyd34 = (float) m.getKVData("d4-d3").getDouble();
            e.dhyd13 = (float) m.getKVData("d1-d3").getDouble();
            list.add(e);
        }
        return list;
    }

    public List<CxjcEntity> parseCxjc(Intent intent) {
        List<CxjcEntity> list = new ArrayList<CxjcEntity>();
        EzMessage[] msgs = messages(intent);
        if (msgs == null) {
            return list;
        }
        for (EzMessage m : msgs) {
            CxjcEntity e = new CxjcEntity();
            e.date = m.getKVData("date").getInt32();
            e.time = m.getKVData("time").getInt32();
            e.cw = (float) m.getKVData("cw").getDouble();
            e.state = m.getKVData("state").getInt32();
            list.add(e);
        }
        return list;
    }

    private static EzMessage[] messages(Intent intent) {
        if (intent == null) {
            return null;
        }
        EzValue value = IntentTools.safeGetEzValueFromIntent(intent, "list");
        return value == null ? null : value.getMessages();
    }
}
