package com.ez08.compass.parser;

import com.ez08.compass.entity.PieChartEntity;
import com.ez08.support.net.EzMessage;

/**
 * Reads one day of capital flow (getStockCapitalNew "detail", and each day of a history list):
 * mainbuy, mainsell, retailbuy, retailsell, sgbuy, sgsell, dkbuy and dksell, amounts in yuan
 * (Double).
 */
public class StockCapitalDetailNewParser {

    public PieChartEntity parse(EzMessage msg) {
        PieChartEntity e = new PieChartEntity();
        if (msg == null) {
            return e;
        }
        e.setMainBuyAmount(msg.getKVData("mainbuy").getDouble());
        e.setMainSellAmount(msg.getKVData("mainsell").getDouble());
        e.setRetailBuyAmount(msg.getKVData("retailbuy").getDouble());
        e.setRetailSellAmount(msg.getKVData("retailsell").getDouble());
        e.setSgBuyAmount(msg.getKVData("sgbuy").getDouble());
        e.setSgSellAmount(msg.getKVData("sgsell").getDouble());
        e.setDkBuyMoney(msg.getKVData("dkbuy").getDouble());
        e.setDkSellMoney(msg.getKVData("dksell").getDouble());
        return e;
    }
}
