package com.ez08.compass.tools;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Where the A-share trading day stands, in Beijing time, on trading days (Monday to Friday).
 * The quote server resets at 9:00; the opening call auction (集合竞价) runs from 9:15 to 9:25,
 * continuous trading from 9:30 to 11:30 and 13:00 to 15:00. Between the reset and the first trade
 * the quotes carry no price or turnover yet, which is when the lists show dashes.
 */
public class TimeTool {

	private static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	/** From the 9:00 reset to the call auction at 9:15: today's quotes are not there yet. */
	public static boolean isBeforeTotalTrade() {
		int t = marketTime();
		return t >= 900 && t < 915;
	}

	/** During the call auction, 9:15 to 9:25: prices are indicative and nothing has traded. */
	public static boolean isInTotalTrade() {
		int t = marketTime();
		return t >= 915 && t < 925;
	}

	/**
	 * From the call auction to the first continuous trade, 9:15 to 9:30: boards and indices are
	 * computed from trades, so they have no value yet.
	 */
	public static boolean isInTotalTradePlate() {
		int t = marketTime();
		return t >= 915 && t < 930;
	}

	/**
	 * A bar's date and minute as "MM-dd HH:mm". date is yyyyMMdd or yyyy-MM-dd (more may follow);
	 * time is HHmm or HHmmss, leading zeros may be missing (935 is 09:35).
	 */
	public static String formatMin(String date, String time) {
		String d = date.replaceAll("[^0-9]", "");
		String t = time.replaceAll("[^0-9]", "");
		if (t.length() > 4) {
			while (t.length() < 6) {
				t = "0" + t;
			}
		} else {
			while (t.length() < 4) {
				t = "0" + t;
			}
		}
		String day = d.length() >= 8 ? d.substring(4, 6) + "-" + d.substring(6, 8) : d;
		return day + " " + t.substring(0, 2) + ":" + t.substring(2, 4);
	}

	/** HHmm now in Beijing time, or -1 on Saturdays and Sundays. */
	private static int marketTime() {
		Calendar c = Calendar.getInstance(MARKET_ZONE);
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			return -1;
		}
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}
}
