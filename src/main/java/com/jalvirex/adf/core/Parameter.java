/*
 * Ordered key-value holder: the LinkedHashMap keeps insertion order, so keys() yields keys in the
 * order they were first added, and adding a key again replaces its value but keeps its place.
 */
package com.jalvirex.adf.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存
 */
public class Parameter {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addParameter(String key, Object value) {
		params.put(key, value);
	}

	public Object getObject(String key) {
		return params.get(key);
	}

	/**
	 * Gives the value's toString(), or null when the key is absent or mapped to null.
	 */
	public String getString(String key) {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	public Iterator<String> keys() {
		return params.keySet().iterator();
	}

	public boolean isEmpty() {
		return params.isEmpty();
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
