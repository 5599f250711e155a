// Stand-in for the jalvirex adf framework's logger (com.jalvirex.adf.log.Logger): info lines tagged with the calling class.
package com.jalvirex.adf.log;

import android.util.Log;

public class Logger {

	public static void info(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void info(Class<?> source, String message, Throwable error) {
		Log.i(source.getSimpleName(), message, error);
	}
}
