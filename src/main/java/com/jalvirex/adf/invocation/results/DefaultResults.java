/*
 * Reads errorNo from JSON response text; gives -1 when the text isn't a JSON object or errorNo is
 * missing or not a number.
 */
package com.jalvirex.adf.invocation.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果：{"errorNo":..,"errorInfo":..}
 */
public class DefaultResults {

	private final String result;

	public DefaultResults(String result) {
		this.result = result;
	}

	public int errorCode() {
		try {
			return new JSONObject(result).getInt("errorNo");
		} catch (JSONException e) {
			return -1;
		}
	}
}
