package com.ez08.compass.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Empties the app's cache directories (the web pages' cached files among them). */
public class DataCleanManager {

	/** Deletes everything under /data/data/<package>/cache. */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** Deletes everything under the app's cache directory on external storage, when it is mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
