/*
 * Flattens a quote message into a positional list of display strings. The list holds last close, a
 * blank, current price, two blanks, high and low, then alternating price and volume entries for
 * the buy levels followed by the sell levels. Prices are formatted with UtilTools.getDecmPrice,
 * using the decm that StockNewBaseParser reads from the "base" sub-message. parse takes the levels
 * from the message, while parseIndex and parseIndex1 fill five buy and five sell levels from zero
 * arrays divided by the caller's divisor.
 */
package com.ez08.compass.parser;

import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class StockInstantParser {

	public List<String> parse(EzMessage mMessage) {
		List<String> mlist = new ArrayList<String>();
		if (mMessage != null) {
			mMessage.description();
			EzMessage tempEzMessage = mMessage.getKVData("base").getMessage();
			String secucode = mMessage.getKVData("secucode")
					.getStringWithDefault("");
			// One decm covers every price in the list, including all the buy and sell levels.
			int decm = new StockNewBaseParser().parse(tempEzMessage).getDecm();
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("lastclose").getInt32(), decm, secucode));// 昨收
			// Entries are placed by position, so this blank keeps the current price at index 2 and
			// the first buy price at index 7. Adding or removing an entry shifts everything after
			// it.
			mlist.add("");// 涨跌幅
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("current").getInt32(), decm, secucode));// 现价

			for (int i = 0; i < 2; i++) {
				mlist.add("");
			}// 涨跌 涨幅

			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("high").getInt32(), decm, secucode));// 最高
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("low").getInt32(), decm, secucode));// 最低
			int[] int32s = mMessage.getKVData("b5prices").getInt32s();
			long[] int64s = mMessage.getKVData("b5volumes").getInt64s();
			int[] int32s2 = mMessage.getKVData("s5prices").getInt32s();
			long[] int64s2 = mMessage.getKVData("s5volumes").getInt64s();
			// Only the price arrays are checked for null. Each volume array is read at the same
			// index, so it must be non-null and at least as long as its price array, or parse
			// throws.
			if (int32s != null) {
				for (int i = 0; i < int32s.length; i++) {
					mlist.add(UtilTools.getDecmPrice(int32s[i], decm, secucode));// 买位

					// Volume is divided by 100 as a long, dropping the remainder: 12345 becomes
					// "123".
					mlist.add((int64s[i] / 100) + "");// 手

				}
			}
			if (int32s2 != null) {
				for (int i = 0; i < int32s2.length; i++) {
					mlist.add(UtilTools.getDecmPrice(int32s2[i], decm, secucode));// 卖Wei

					mlist.add((int64s2[i] / 100) + "");// 手

				}
			}

		}
		return mlist;
	}

	/**
	 * Gives the same first seven entries as parse, then ten price and volume pairs made from
	 * zeros, so a non-null message gives 27 entries and a null one an empty list. IsHz only
	 * divides those zeros: with 100 each pair is "0.0" and "0", while with 0 the price becomes
	 * "NaN" and the long division throws ArithmeticException.
	 */
	public List<String> parseIndex(EzMessage mMessage, int IsHz) {

		List<String> mlist = new ArrayList<String>();
		if (mMessage != null) {
			EzMessage tempEzMessage = mMessage.getKVData("base").getMessage();
			String secucode = mMessage.getKVData("secucode")
					.getStringWithDefault("");
			int decm = new StockNewBaseParser().parse(tempEzMessage).getDecm();
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("lastclose").getInt32(), decm, secucode));// 昨收
			mlist.add("");// 涨跌幅
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("current").getInt32(), decm, secucode));// 现价

			for (int i = 0; i < 2; i++) {
				mlist.add("");
			}// 涨跌 涨幅

			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("high").getInt32(), decm, secucode));// 最高
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("low").getInt32(), decm, secucode));// 最低
			int[] int32s = new int[] { 0, 0, 0, 0, 0 };
			long[] int64s = new long[] { 0, 0, 0, 0, 0 };
			int[] int32s2 = new int[] { 0, 0, 0, 0, 0 };
			long[] int64s2 = new long[] { 0, 0, 0, 0, 0 };
			for (int i = 0; i < int32s.length; i++) {
				mlist.add((Double.valueOf(int32s[i]) / IsHz) + "");// 买位

				mlist.add((int64s[i] / IsHz) + "");// 手

			}
			for (int i = 0; i < int32s2.length; i++) {
				mlist.add((Double.valueOf(int32s2[i]) / IsHz) + "");// 卖Wei

				mlist.add((int64s2[i] / IsHz) + "");// 手

			}

		}
		return mlist;

	}

	/**
	 * Matches parseIndex step for step, with IsHz1 as the divisor.
	 */
	public List<String> parseIndex1(EzMessage mMessage, int IsHz1) {

		List<String> mlist = new ArrayList<String>();
		if (mMessage != null) {
			EzMessage tempEzMessage = mMessage.getKVData("base").getMessage();
			String secucode = mMessage.getKVData("secucode")
					.getStringWithDefault("");
			int decm = new StockNewBaseParser().parse(tempEzMessage).getDecm();
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("lastclose").getInt32(), decm, secucode));// 昨收
			mlist.add("");// 涨跌幅
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("current").getInt32(), decm, secucode));// 现价

			for (int i = 0; i < 2; i++) {
				mlist.add("");
			}// 涨跌 涨幅

			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("high").getInt32(), decm, secucode));// 最高
			mlist.add(UtilTools.getDecmPrice(
					mMessage.getKVData("low").getInt32(), decm, secucode));// 最低
			int[] int32s = new int[] { 0, 0, 0, 0, 0 };
			long[] int64s = new long[] { 0, 0, 0, 0, 0 };
			int[] int32s2 = new int[] { 0, 0, 0, 0, 0 };
			long[] int64s2 = new long[] { 0, 0, 0, 0, 0 };
			for (int i = 0; i < int32s.length; i++) {
				mlist.add((Double.valueOf(int32s[i]) / IsHz1) + "");// 买位

				mlist.add((int64s[i] / IsHz1) + "");// 手

			}
			for (int i = 0; i < int32s2.length; i++) {
				mlist.add((Double.valueOf(int32s2[i]) / IsHz1) + "");// 卖Wei

				mlist.add((int64s2[i] / IsHz1) + "");// 手

			}

		}
		return mlist;

	}

}
