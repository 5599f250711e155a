/*
 * Holds request URL prefixes as public static strings. Callers append a stock code or command text
 * after the trailing '=' to build a request.
 */
package com.ez08.compass.entity;

public class StockUrlEntity {

	/**
	 * Not final, so any code can reassign these at runtime, and every request built afterwards
	 * uses the new value.
	 */
	public static String BaseInfoUrl = "http://hqdata.vendor.example/test/info.py/handler?cmd=";
	
	public static String LastInfoUrl = "http://hqdata.vendor.example/test/data.py/quick.znzDo?cmd=";
	
	public static String HistoryInfoUrl = "http://hqdata.vendor.example/test/dds.py/stkCapHis52?cmd=";
	
	public static String StockInfoUrl = "http://app.vendor.example/stock/data_finance.php?code=";
	
	public static String NewsInfoUrl = "http://app.vendor.example/stock/data_infolist_preview.php?code=";
	
	public static String LastCaptialUrl = "http://hqdata.vendor.example/test/dds.py/stockCapital2?cmd=";
}
