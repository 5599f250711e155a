package com.ez08.compass.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ez08.support.net.EzNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The start-up information and the adverts cached for the customer in the "viewpager"
 * preferences ("updateresult", "advert") and the advert images in the files dir
 * ("level&place&end&splash.png").
 */
public class AdsManager {
	/** Path of the start-up information on the server: {server, imageupload, date, info, url, version}. */
	public static final String INIT_PATH = "/app/init";

	private static AdsManager instance;
	private final Context mContext;

	private AdsManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/** One per application (a new application, as in a new test, gets its own). */
	public static synchronized AdsManager getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new AdsManager(context);
		}
		return instance;
	}

	/**
	 * Fetches the start-up information (blocking: call it off the main thread) and caches it as
	 * "updateresult"; the update check of the personal centre reads it. False when it could not be had.
	 */
	public boolean loadInit() {
		try {
			byte[] init = fetch(EzNet.serverAddress() + INIT_PATH);
			if (init == null) {
				return false;
			}
			prefs().edit().putString("updateresult", new String(init, "UTF-8")).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Path of the advert list on the server ({"ret":"0","data":[...]}), asked with the customer's level. */
	public static final String ADVERT_PATH = "/app/advert.php";

	/**
	 * Fetches the adverts for the customer's level (blocking: call it off the main thread), caches
	 * the list as "advert" and each advert's picture as "level&showplace&endtime&splash.png" in the
	 * files dir, where the news list and the splash look for them. False when it could not be had.
	 */
	public boolean loadAdverts() {
		try {
			byte[] list = fetch(EzNet.serverAddress() + ADVERT_PATH + "?level=" + com.ez08.compass.CompassApp.CUSTOMER_LEVEL);
			if (list == null) {
				return false;
			}
			String json = new String(list, "UTF-8");
			for (com.ez08.compass.entity.AdvertEntity a : new com.ez08.compass.parser.AdvertParser().parse(json)) {
				byte[] img = fetch(a.getImgurl());
				if (img != null) {
					java.io.FileOutputStream out = new java.io.FileOutputStream(UtilTools.buildFile(mContext.getFilesDir(),
							com.ez08.compass.CompassApp.CUSTOMER_LEVEL + "&" + a.getShowplace() + "&" + a.getEndtime() + "&splash.png"));
					try {
						out.write(img);
					} finally {
						out.close();
					}
				}
			}
			prefs().edit().putString("advert", json).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] fetch(String address) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Forgets the adverts chosen for the customer who is logging out: the cached advert list and
	 * the advert images.
	 */
	public void clearCid() {
		prefs().edit().remove("advert").commit();
		File[] files = mContext.getFilesDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith("splash.png")) {
					f.delete();
				}
			}
		}
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("viewpager", Context.MODE_PRIVATE);
	}
}
