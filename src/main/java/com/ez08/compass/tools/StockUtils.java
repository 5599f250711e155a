/*
 * Normalises a stock code to an upper-case, exchange-prefixed form: codes that already start with
 * shhq, szhq or br01 are only upper-cased, and a bare sh or sz prefix is expanded.
 */
package com.ez08.compass.tools;

public class StockUtils {
    public static String getStockCode(String rawCode) {
        String stock = rawCode.toLowerCase();
        if (stock.startsWith("shhq"))
            return stock.toUpperCase();
        else if (stock.startsWith("szhq"))
            return stock.toUpperCase();
        else if (stock.startsWith("br01"))
            return stock.toUpperCase();
        else if (stock.startsWith("sh"))
            return stock.replace("sh", "SHHQ");
        else if (stock.startsWith("sz"))
            return stock.replace("sz", "SZHQ");
        else
            return rawCode.toUpperCase();
    }
}
