/*
 * Builds a StockNewIndexEntity from an index quote message: the nested "base" message goes through
 * StockNewBaseParser, then prices, turnover totals, up/down/flat counts, name, code and "exp" are
 * read and set one for one. Nothing is scaled or checked here; values are stored as received apart
 * from the 64-bit totals becoming floats.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.StockNewBaseEntity;
import com.ez08.compass.entity.StockNewIndexEntity;
import com.ez08.support.net.EzMessage;

public class StockNewIndexParser
{
    public StockNewIndexParser()
    {
    }

    public StockNewIndexEntity parse(EzMessage msg)
    {

        StockNewIndexEntity entity = new StockNewIndexEntity();
        if(msg != null)
        {
            // If this nested message is null, StockNewBaseParser returns an entity with nothing
            // set, so the index entity still gets a base object.
            EzMessage base = msg.getKVData("base").getMessage();
            StockNewBaseParser parser = new StockNewBaseParser();
            StockNewBaseEntity baseEntity = parser.parse(base);
            // Prices stay raw integers; the decimal count in the base entity says how many digits
            // are fractional.
            int open = msg.getKVData("open").getInt32(); //股票开盘价
            int high = msg.getKVData("high").getInt32();   // 股票最高成交
            int low = msg.getKVData("low").getInt32();  // 股票最低成交
            int current = msg.getKVData("current").getInt32(); // 股票现价

            // Each getInt64 result widens to float implicitly; float keeps about seven significant
            // digits, so a total above 16,777,216 can be rounded to the nearest representable
            // value.
            float volume = msg.getKVData("volume").getInt64();   //   总成交量 x100
            float amount = msg.getKVData("amount").getInt64();          // 总成交金额
            float zbidvolume = msg.getKVData("zbidvolume").getInt64();   // 总买入 x100
            float zaskvolume = msg.getKVData("zaskvolume").getInt64();   //   总卖出 x100

            int zup = msg.getKVData("zup").getInt32(); // 上涨只数
            int zdown = msg.getKVData("zdown").getInt32();      // 下跌只数
            int zequal = msg.getKVData("zequal").getInt32(); // 持平只数
            int lastclose = msg.getKVData("lastclose").getInt32();      // 昨收


            // A missing name or code becomes the empty string instead of null.
            String  secuname   = msg.getKVData("secuname").getStringWithDefault("");  // 指数名称
            String  secucode = msg.getKVData("secucode").getStringWithDefault("");      // 指数代码
            int exp = msg.getKVData("exp").getInt32();
            entity.setBase(baseEntity);
            entity.setOpen(open);
            entity.setHigh(high);
            entity.setLow(low);
            entity.setCurrent(current);
            entity.setVolume(volume);
            entity.setAmount(amount);
            entity.setZbidvolume(zbidvolume);
            entity.setZaskvolume(zaskvolume);
            entity.setZup(zup);
            entity.setZdown(zdown);
            entity.setZequal(zequal);
            entity.setLastclose(lastclose);
            entity.setSecuname(secuname);
            entity.setSecucode(secucode);
            entity.setExp(exp);


        }

        // With a null message this is the empty entity created at the start.
        return entity;
    }

}
