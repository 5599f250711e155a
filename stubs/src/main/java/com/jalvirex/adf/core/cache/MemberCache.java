// Stand-in for the jalvirex adf framework's member cache (com.jalvirex.adf.core.cache.MemberCache): a file cache that serializes each item into the app's files under its key.
package com.jalvirex.adf.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MemberCache {

	private static File fileFor(Context context, String key) {
		File dir = new File(context.getFilesDir(), "adf_cache");
		dir.mkdirs();
		return new File(dir, key);
	}

	/** Writes item (which must be serializable) to the file cache under key. */
	public void addFileCacheItem(Context context, String key, Object item) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(fileFor(context, key)));
			out.writeObject(item);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write cache item " + key, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Reads the item stored under key from the file cache, or null when there is none. */
	public Object getFileCacheItem(Context context, String key) {
		File file = fileFor(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
