package com.ez08.compass;

/**
 * Fixed identifiers of the app.
 */
public class Constants {
	/** The app's id with WeChat (pay and share). */
	public static final String WX_APP_ID = "wx_compass_app";
}
