package com.jalvirex.adf.core.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存项
 */
public class MemberCache {

	private final ConcurrentHashMap<String, Object> items = new ConcurrentHashMap<String, Object>();

	public String getStringCacheItem(String key) {
		Object value = items.get(key);
		return value == null ? null : value.toString();
	}
}
