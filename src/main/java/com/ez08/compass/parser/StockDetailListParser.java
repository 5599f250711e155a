package com.ez08.compass.parser;

import android.content.Intent;
import android.text.TextUtils;

import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.List;

/**
 * Writes a brief-quote reply (getStockBrief: "list" of messages keyed by secucode) into the rows
 * of a list, in place: every row whose code equals a message's secucode (case ignored) gets its
 * name, price, change, change fraction, turnover and trading state. Rows without a message keep
 * what they had.
 */
public class StockDetailListParser {

    private final List<ItemStock> mList;

    public StockDetailListParser(List<ItemStock> list) {
        mList = list;
    }

    public List<ItemStock> parserResult(Intent intent) {
        EzValue value = intent == null ? null : IntentTools.safeGetEzValueFromIntent(intent, "list");
        EzMessage[] messages = value == null ? null : value.getMessages();
        if (messages == null) {
            return mList;
        }
        for (EzMessage m : messages) {
            String code = m.getKVData("secucode").getStringWithDefault("");
            for (ItemStock item : mList) {
                if (item != null && code.equalsIgnoreCase(item.getCode())) {
                    fill(item, m);
                }
            }
        }
        return mList;
    }

    /**
     * Prices are integers scaled by decm (4: hundredths, two decimals; else thousandths, three).
     * A zero last close gives a zero change.
     */
    private static void fill(ItemStock item, EzMessage m) {
        int decm = m.getKVData("decm").getInt32();
        long lastclose = m.getKVData("lastclose").getInt64();
        long current = m.getKVData("current").getInt64();
        String name = m.getKVData("secuname").getStringWithDefault("");
        if (!TextUtils.isEmpty(name)) {
            item.setName(name);
        }
        String change = UtilTools.getDecmPrice(current - lastclose, decm, item.getCode());
        item.setValue(UtilTools.getDecmPrice(current, decm, item.getCode()));
        item.setOld(UtilTools.getDecmPrice(lastclose, decm, item.getCode()));
        item.setIncresePrice(current > lastclose ? "+" + change : change);
        item.setIncrease(lastclose == 0 ? "0" : String.valueOf((double) (current - lastclose) / lastclose));
        item.setAmount(String.valueOf(m.getKVData("amount").getInt64()));
        item.setIsLongPrice(decm == 4 ? 0 : 1);
        item.setState(m.getKVData("state").getInt32());
    }
}
