/*
 * Key-value cache backed by a synchronized map, so single puts and gets may come from different
 * threads; reads give the value's toString() or null.
 */
package com.jalvirex.adf.core.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存项
 */
public class MemberCache {

	private final Map<String, Object> items = Collections.synchronizedMap(new HashMap<String, Object>());

	public void addCacheItem(String key, Object value) {
		items.put(key, value);
	}

	public String getStringCacheItem(String key) {
		Object value = items.get(key);
		return value == null ? null : value.toString();
	}
}
