/*
 * Builds a StockNewSharesEntity from a single-stock quote message. The nested "base" message is
 * parsed by StockNewBaseParser; the rest of the fields (prices, 64-bit turnover figures,
 * five-level bid and ask arrays, state, category and valuation ratios) are read by key and passed
 * straight to matching setters. Prices stay scaled integers and no values are checked or combined.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.StockNewBaseEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.support.net.EzMessage;

public class StockNewSharesParser
{
    public StockNewSharesParser()
    {
    }

    public StockNewSharesEntity parse(EzMessage msg)
    {

        StockNewSharesEntity entity = new StockNewSharesEntity();
        if(msg != null)
        {
            // Handed to StockNewBaseParser below, which returns an unset entity when this is null.
            EzMessage base = msg.getKVData("base").getMessage();
            msg.description();
            StockNewBaseParser parser = new StockNewBaseParser();
            StockNewBaseEntity baseEntity = parser.parse(base);
            int open = msg.getKVData("open").getInt32(); //股票开盘价
            int high = msg.getKVData("high").getInt32();   // 股票最高成交
            int low = msg.getKVData("low").getInt32();  // 股票最低成交
            int current = msg.getKVData("current").getInt32(); // 股票现价

            // These 64-bit counts and amounts are narrowed to float by implicit widening, so very
            // large totals keep only about seven significant digits.
            float volume = msg.getKVData("volume").getInt64();   //   总成交量 x100
            float amount = msg.getKVData("amount").getInt64();          // 总成交金额
            float trans = msg.getKVData("trans").getInt64();  // 总成交笔数
            float buyvolume = msg.getKVData("buyvolume").getInt64();   //   主动买入成交量 x100

            // The four bid/ask arrays are stored as returned, with no check that prices and
            // volumes have matching lengths; index i of a price array pairs with index i of its
            // volume array.
            int[] b5prices = msg.getKVData("b5prices").getInt32s(); // 买5价
            long[] b5volumes = msg.getKVData("b5volumes").getInt64s();   // 买5量 x100
            int[] s5prices =msg.getKVData("s5prices").getInt32s();             // 卖5价
            long[]  s5volumes = msg.getKVData("s5volumes").getInt64s();   //       卖5量 x100

            // Needed alongside current for any change or percentage computed later from this
            // entity.
            int lastclose = msg.getKVData("lastclose").getInt32();      // 上一交易日收盘价

            String  secuname   = msg.getKVData("secuname").getStringWithDefault("");  // 股票名称
            String  secucode = msg.getKVData("secucode").getStringWithDefault(""); // 股票代码
            // Two state fields are kept: the integer code here and the text form read as
            // fullstate.
            int state = msg.getKVData("state").getInt32(); // 股票状态
            int type = msg.getKVData("type").getInt32(); // 分类
            String fullstate = msg.getKVData("fullstate").getStringWithDefault(""); // 股票状态
            // Market values also pass through float, with the same precision limit as the turnover
            // figures.
            float marketvalue = msg.getKVData("marketvalue").getInt64();    // 流通股市值
            float tmarketvalue = msg.getKVData("tmarketvalue").getInt64();   // 总股本市值
            // Ratios arrive as integers, so any fractional part is encoded by the sender's
            // scaling.
            int peratio = msg.getKVData("peratio").getInt32();     // 静态市盈率
            int toratio = msg.getKVData("toratio").getInt32();  // 换手率
            entity.setBase(baseEntity);
            entity.setOpen(open);
            entity.setHigh(high);
            entity.setLow(low);
            entity.setCurrent(current);
            entity.setVolume(volume);
            entity.setAmount(amount);
            entity.setTrans(trans);
            entity.setBuyvolume(buyvolume);
            entity.setB5prices(b5prices);
            entity.setB5volumes(b5volumes);
            entity.setS5prices(s5prices);
            entity.setS5volumes(s5volumes);
            entity.setLastclose(lastclose);
            entity.setSecuname(secuname);
            entity.setSecucode(secucode);
            entity.setState(state);
            entity.setType(type);
            entity.setFullstate(fullstate);
            entity.setMarketvalue(marketvalue);
            entity.setTmarketvalue(tmarketvalue);
            entity.setPeratio(peratio);
            entity.setToratio(toratio);

        }

        // A null message yields the entity with no fields set.
        return entity;
    }
}
