/*
 * Turns a quote header message into a StockNewBaseEntity by copying six 32-bit fields (stock id,
 * quote date, decimal count, volume exponent and multiplier, time) straight into setters; the
 * index and shares parsers call it on their nested "base" message.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.StockNewBaseEntity;
import com.ez08.support.net.EzMessage;

public class StockNewBaseParser
{

    public StockNewBaseParser()
    {

    }

    public StockNewBaseEntity parse(EzMessage msg)
    {

        StockNewBaseEntity entity = new StockNewBaseEntity();
        // A null message skips every read, so the caller gets an entity whose fields keep their
        // defaults rather than null.
        if(msg != null)
        {
            int idstk = msg.getKVData("idstk").getInt32(); //股票ID
            int date = msg.getKVData("date").getInt32(); //行情数据日期
            int decm = msg.getKVData("decm").getInt32(); // 小数位数
            int volexp = msg.getKVData("volexp").getInt32(); // 成交量乘数的10次冥
            int volmul = msg.getKVData("volmul").getInt32(); // 成交量数乘数
            int time = msg.getKVData("time").getInt32(); // 下行解行情的时间
            entity.setIdstk(idstk);
            entity.setDate(date);
            entity.setDecm(decm);
            entity.setVolexp(volexp);
            entity.setVolmul(volmul);
            entity.setTime(time);
        }

        return entity;

    }
}
