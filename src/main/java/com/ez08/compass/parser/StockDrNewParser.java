/*
 * Converts the message array under "list" in an Intent into StockDrNewEntity objects, keeping the
 * array's order.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class StockDrNewParser {

    public List<StockDrNewEntity> parser(Intent intent) {
        // The list is created up front, so a null intent or a missing list value yields an empty
        // list rather than null.
        List<StockDrNewEntity> stockDrNewEntityList = new ArrayList<StockDrNewEntity>();
        if (intent != null) {
            EzValue listValue = IntentTools.safeGetEzValueFromIntent(intent, "list");
            if (listValue != null) {
                EzMessage[] zhuMsgs = listValue.getMessages();
                for (int i = 0; i < zhuMsgs.length; i++) {

                    // Each message must carry date as a 32-bit value and dr and tq as 64-bit
                    // values.
                    int date = zhuMsgs[i].getKVData("date").getInt32();
                    long dr = zhuMsgs[i].getKVData("dr").getInt64();
                    long tq = zhuMsgs[i].getKVData("tq").getInt64();
                    StockDrNewEntity stockDrEntity = new StockDrNewEntity();
                    stockDrEntity.setDate(date);
                    stockDrEntity.setTq(tq);
                    stockDrEntity.setDr(dr);
                    stockDrNewEntityList.add(stockDrEntity);
                }
            }
        }
        return stockDrNewEntityList;
    }
}
