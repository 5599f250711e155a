// Stand-in for the jalvirex adf framework's helpers (com.jalvirex.adf.tools.Utilities).
package com.jalvirex.adf.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

	/** "yyyy-MM-dd HH:mm:ss" with the time, "yyyy-MM-dd" without. */
	public static String parseDateTimeToString(Date date, boolean withTime) {
		return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US).format(date);
	}
}
