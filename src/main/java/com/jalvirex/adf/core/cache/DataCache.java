/*
 * Process-wide singleton, created eagerly at class load, holding the one shared MemberCache.
 */
package com.jalvirex.adf.core.cache;

/**
 * 全局数据缓存
 */
public class DataCache {

	private static final DataCache instance = new DataCache();

	private final MemberCache cache = new MemberCache();

	public static DataCache getInstance() {
		return instance;
	}

	public MemberCache getCache() {
		return cache;
	}
}
