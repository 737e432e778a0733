/*
 * Request callback pair: results on success, or an error code with results.
 */
package com.jalvirex.adf.invocation.http;

/**
 * 请求响应回调
 */
public interface ResponseCallBack {

	void handler(Object... result);

	void exception(int code, Object... result);
}
