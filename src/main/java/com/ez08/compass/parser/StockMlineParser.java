package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the minute-line reply (getStockmLineNew): "start" (Int32, the number of the first minute
 * sent, the mark asked for) and "list", one message per minute: time (Int32, HHmm00), price
 * (Int32, scaled by decm), volume (Int64, cumulative shares) and amount (Int64, cumulative yuan).
 * The minutes become history entries with the price in yuan, volume in lots, amount in 10k yuan
 * and the minute as HHmm. The detail gives decm and whether it is an index.
 */
public class StockMlineParser {

    public FenShiAllEntity parse(Intent intent, StockNewDetailEntity detail, boolean first) {
        FenShiAllEntity entity = new FenShiAllEntity();
        int decm = detail != null && detail.getDecm() > 0 ? detail.getDecm() : 4;
        entity.setDecm(decm);
        entity.setIndex(detail != null && detail.isIndex());
        float exp = decm == 4 ? 100f : 1000f;
        List<FenShiHistoryEntity> history = new ArrayList<FenShiHistoryEntity>();
        int start = 0;
        if (intent != null) {
            if (!first) {
                start = intent.getIntExtra("start", 0);
            }
            EzValue value = IntentTools.safeGetEzValueFromIntent(intent, "list");
            EzMessage[] msgs = value == null ? null : value.getMessages();
            if (msgs != null) {
                for (EzMessage m : msgs) {
                    FenShiHistoryEntity h = new FenShiHistoryEntity();
                    h.setDate(m.getKVData("time").getInt32() / 100);
                    h.setValue(m.getKVData("price").getInt32() / exp);
                    h.setColumn(m.getKVData("volume").getInt64() / 100);
                    h.setTurn(m.getKVData("amount").getInt64() / 10000.0);
                    history.add(h);
                }
            }
        }
        entity.setStart(start);
        entity.setHistory(history);
        return entity;
    }
}
