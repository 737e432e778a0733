/*
 * Sends the parameters as a UTF-8 form-encoded POST and returns the whole response body as bytes.
 */
package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.Parameter;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同步调用服务
 */
public class DefaultHttpInvoke {

	/**
	 * @param type 1：POST
	 * @return 响应内容
	 */
	public byte[] invoke(String url, Parameter params, int type) throws IOException {
		// Pairs are added in the Parameter's key order; a null Parameter sends an empty form.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
				String key = keys.next();
				paramList.add(new BasicNameValuePair(key, params.getString(key)));
			}
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		// A new DefaultHttpClient is built for each call, network failures surface as IOException,
		// and the body is read fully into memory whatever the status code.
		return EntityUtils.toByteArray(new DefaultHttpClient().execute(request).getEntity());
	}
}
