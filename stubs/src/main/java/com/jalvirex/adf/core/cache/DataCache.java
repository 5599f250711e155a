// Stand-in for the jalvirex adf framework's cache entry point (com.jalvirex.adf.core.cache.DataCache).
package com.jalvirex.adf.core.cache;

public class DataCache {

	private static final DataCache INSTANCE = new DataCache();

	private final MemberCache cache = new MemberCache();

	public static DataCache getInstance() {
		return INSTANCE;
	}

	public MemberCache getCache() {
		return cache;
	}
}
