/*
 * Sends form-encoded POST and query-string GET requests, multipart uploads and image downloads
 * over a pooled HTTP client that speaks both http and https, and hands back either the raw
 * response body or a small JSON error body. The constructor must run first: it reads the
 * configured charset, then builds the shared client from it. The synchronous post and get store
 * the last status code in a field. Their callback overloads then read that field to choose between
 * the success and the failure callback, so the two calls must run one after the other on the same
 * instance.
 */
package com.jalvirex.mobile.video.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.ResponseCallBack;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import com.jalvirex.mobile.video.activities.ApplyVideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTPRequest请求封装工具类
 */
public class HttpRequest {

	// 字符集
	private String charset = "UTF-8";
	/**
	 * Status code of the most recent post, get or image request; it stays -1 until one of them
	 * gets a response. It is not updated when a request throws.
	 */
	private int responseCode = -1;
	/**
	 * Shared by post, get and getBitmapFromUrl. uploadTo builds its own client instead.
	 */
	private HttpClient httpClient = null;

	/**
	 * 构造方法
	 */
	public HttpRequest() {
		// Replaces the "UTF-8" default before getHttpClient runs, so the client's content charset
		// and the error bodies both use the configured value.
		charset = ConfigStore.getConfigValue("system", "CHARSET");
		httpClient = getHttpClient();
	}

	/**
	 * 创建支持http和https的HttpClient
	 * @return
	 */
	public HttpClient getHttpClient() {
		// 创建参数
		HttpParams params = new BasicHttpParams();
		// 设置协议版本、字符集和User-Agent
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Reads the charset field as it stands when called; from the constructor that is already
		// the configured value.
		HttpProtocolParams.setContentCharset(params, charset);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 设置从连接池获取连接的超时、连接超时和socket超时
		ConnManagerParams.setTimeout(params, 1000);
		// Waits at most 10 s to connect, after at most 1 s waiting for a pooled connection, and
		// then at most 50 s for data on the socket.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 50000);

		// Maps each scheme to its socket factory and default port, so a URL with no explicit port
		// goes to 80 for http and 443 for https.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// A thread-safe pooled manager lets the one client returned here serve several requests.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);
		return customerHttpClient;
	}

	/**
	 * POST请求方式
	 * 
	 * @param url
	 *            请http址
	 * @param params
	 *            请求参数
	 * @return
	 */
	public byte[] post(String url, Parameter params) {
		// 声明httppost对象
		HttpPost request = new HttpPost(url);
		// Sends the session id held in ApplyVideoActivity as a cookie, so the server ties this
		// request to that session; the value gives "JSESSIONID=<id>;".
		StringBuilder sbCookie = new StringBuilder();
		sbCookie.append("JSESSIONID=").append(ApplyVideoActivity.jsessionid);
		sbCookie.append(";");
		request.addHeader(new BasicHeader("Cookie",sbCookie.toString()));
		
		byte[] buff = null;

		try {
			// 设置httppost请求参数
			if (params != null && !params.isEmpty()) {
				// 创建一个装载参数的表
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// 获取参数Map集合key
				Iterator<String> itera = params.keys();
				while (itera.hasNext()) {
					String key = itera.next();
					NameValuePair tempParam = new BasicNameValuePair(key, params
							.getString(key));
					paramList.add(tempParam);
				}
				// Form fields are always encoded as UTF-8 here, whatever charset is configured,
				// while get encodes its query with the configured charset.
				request.setEntity(new UrlEncodedFormEntity(paramList,"UTF-8"));
			}
			// 使用POST方法发送http请求
			Logger.info(HttpRequest.class,"请求URL:  "+url+"参数: "+params);
			// Blocks for up to the timeouts set in getHttpClient.
			HttpResponse response = httpClient.execute(request);
			// 获取访问状态码
			responseCode = response.getStatusLine().getStatusCode();
			// Only 200 gives a body; any other status leaves buff null, and callers treat null as
			// a network failure.
			if (responseCode == HttpStatus.SC_OK) {
				// 获取返回的HTTP实体。
				HttpEntity entity = response.getEntity();
				// 使用EntityUtils 工具类获取到返回的字节数组。
				buff = EntityUtils.toByteArray(entity);
				// Finishes the entity so its pooled connection can be reused.
				entity.consumeContent();
			} else {
				// Releases the connection without reading the body of a non-200 response.
				request.abort();
			}
		} catch (SocketException e) {
			try {
			    // A reset connection is turned into a JSON body with errorNo -110, so callers that
			    // parse the result still get valid JSON. SocketTimeoutException is not a subclass
			    // of SocketException, so it reaches the next catch.
			    buff = "{\"errorInfo\":\"连接被重置,数据无法返回\",\"errorNo\":\"-110\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			request.abort();
			Logger.info(HttpRequest.class,"HttpRequest.post",e);
		} catch (SocketTimeoutException e) {
			try {
			    // A timeout becomes errorNo -111.
			    buff = "{\"errorInfo\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"errorNo\":\"-111\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			request.abort();
			Logger.info(HttpRequest.class,"HttpFactory.post",e);
		} catch (Exception e) {
			try {
			    // Any other failure becomes errorNo -119.
			    buff = "{\"errorInfo\":\"网络或系统错误!.\",\"errorNo\":\"-119\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			request.abort();
			Logger.info(HttpRequest.class,String.valueOf(HttpRequest.class)+"HttpFactory.post",e);
		}

		// The result is one of three things: the response bytes on 200, null on any other status,
		// or error JSON bytes when an exception was thrown.
		return buff;
	}

	/**
	 * GET请求方式
	 * 
	 * @param url
	 *            请求http址
	 * @param params
	 *            请求参数
	 * @return
	 */
	public byte[] get(String url, Parameter params) {
		Logger.info(HttpRequest.class.getName()+"进入同步get()");
		// 声明HttpGet对象
		HttpGet request = null;
		byte[] buff = null;

		try {
			// 设置httpget请求参数
			if (params != null && !params.isEmpty()) {
				// 创建一个装载参数的表
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// 获取参数Map集合key
				Iterator<String> itera = params.keys();
				while (itera.hasNext()) {
					String key = itera.next();
					NameValuePair tempParam = new BasicNameValuePair(key, params
							.getString(key));
					paramList.add(tempParam);
				}

				// Builds the query from the pairs in key order; for example, a=1 and b="x y" give
				// "a=1&b=x+y", which is appended after "?".
				String param = URLEncodedUtils.format(paramList,
						charset);
				request = new HttpGet(url + "?" + param);
				
				Logger.info(HttpRequest.class.getName()+"["+url+"?"+param+"]");
				Logger.info(HttpRequest.class.getName()+"["+request.getURI()+"]");
			} else {
			    // With no parameters the URL is used as given, with no "?" added.
			    request = new HttpGet(url);
			}
			HttpResponse response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();

			// 获取状态码
			if (responseCode == HttpStatus.SC_OK) {
				// 获取返回的HTTP实体。
				HttpEntity entity = response.getEntity();
				buff = EntityUtils.toByteArray(entity);
				entity.consumeContent();
			} else {
				request.abort();
			}
		} catch (SocketException e) {
			try {
			    buff = "{\"errorInfo\":\"连接被重置,数据无法返回\",\"errorNo\":\"-110\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			request.abort();
			Logger.info(HttpRequest.class,"HttpRequest.GET",e);
		} catch (SocketTimeoutException e) {
			try {
			    buff = "{\"errorInfo\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"errorNo\":\"-111\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			request.abort();
			Logger.info(HttpRequest.class,"HttpFactory.GET",e);
		} catch (Exception e) {
			try {
			    // Same errorNo -119 as in post, with a shorter message.
			    buff = "{\"errorInfo\":\"系统错误!.\",\"errorNo\":\"-119\"}".getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
			    Logger.info(HttpRequest.class, "", e);
			}
			// 请求对象可能在创建时就已失败
			if (request != null) {
				request.abort();
			}
			Logger.info(HttpRequest.class,String.valueOf(HttpRequest.class)+"HttpFactory.GET",e);
		}
		return buff;
	}

	/**
	 * 异步POST请求方式
	 * 
	 * @param url
	 *            请http址
	 * @param params
	 *            请求参数
	 * @param callBack
	 *            回调方法
	 */
	public void post(String url, Parameter params, ResponseCallBack callBack) {
		// Runs the request on the calling thread, then reads responseCode, which the call just
		// set.
		byte[] buffer = post(url, params);
		if (responseCode == HttpStatus.SC_OK) {
			callBack.handler(new Object[] { buffer });
		} else {
			// On a non-200 status the buffer is null. If the request threw, the buffer holds error
			// JSON, and the code passed is whatever the field held before.
			callBack.exception(responseCode, new Object[] { buffer });
		}
	}

	/**
	 * 异步GET请求方式
	 * 
	 * @param url
	 *            http地址
	 * @param params
	 *            请求参数
	 * @param callBack
	 *            回调方法
	 */
	public void get(String url, Parameter params, ResponseCallBack callBack) {
		// Same dispatch as the POST overload, driven by get.
		byte[] buffer = get(url, params);
		if (responseCode == HttpStatus.SC_OK) {
			callBack.handler(new Object[] { buffer });
		} else {
			callBack.exception(responseCode, new Object[] { buffer });
		}
	}

	/**
	 * 上传文件方法
	 * 
	 * @param url
	 *            上传地址
	 * @param args
	 *            参数
	 * @param callBack
	 *            回调
	 * @return
	 */
	public String uploadTo(String url, Parameter args,
			ResponseCallBack callBack) {
		// Returned unchanged if the server answers 200.
		String str = "{\"errorInfo\":\"文件上传成功!\",\"errorNo\":\"0\"}";
		HttpPost httpPost = null;
		try {
			// A fresh client for each upload, separate from the shared one.
			HttpClient httpclient = getHttpClient();
			httpPost = new HttpPost(url);
			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			Iterator<String> itera = args.keys();

			while (itera.hasNext()) {
				String key = itera.next();
				// Strings become text parts that are trimmed and encoded with the configured
				// charset. Every other value is treated as a file part.
				Object value = args.getObject(key);
				if (value instanceof String){
					mulentity.addPart(key, new StringBody(value.toString().trim(), Charset.forName(charset)));
				} else {
					// A value that is neither a String nor a FileBody throws here, and the catch
					// below reports it as errorNo -119.
					FileBody filebody = (FileBody) value;
					mulentity.addPart(key, filebody);
				}
			}

			httpPost.setEntity(mulentity);
			HttpResponse response = httpclient.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				// The HTTP status is placed in errorNo; for example, a 500 answer gives
				// "errorNo":"500".
				str = "{\"errorInfo\":\"文件上传失败!\",\"errorNo\":\"" + code + "\"}";
			}
			HttpEntity entity = response.getEntity();

			byte[] buffer = EntityUtils.toByteArray(entity);
			// The callback may be null; the returned string still reports the outcome.
			if (callBack != null) {
				if (code == HttpStatus.SC_OK) {
					callBack.handler(new Object[] { buffer });
				} else {
					callBack.exception(code, new Object[] { buffer });
				}
			}
			// Releases the connection once the body has been read into the buffer.
			httpPost.abort();
		} catch (Exception e) {
			// JSONObject.quote escapes the stack trace, so the result is still valid JSON.
			str = "{\"errorInfo\":" + JSONObject.quote(Log.getStackTraceString(e))
					+ ",\"errorNo\":\"-119\"}";
			Logger.info(HttpRequest.class,"HttpFactory.uploadFile", e);
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return str;
	}

	/**
	 * 从http地址下载图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap getBitmapFromUrl(String imgUrl) {
		Bitmap bitmap = null;
		// The image is fetched with a POST request on the shared client.
		HttpPost request = new HttpPost(imgUrl);

		InputStream is = null;
		boolean recycleFlag = false;
		try {
			HttpResponse response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				is = resEntity.getContent();
				// Returns null if the bytes cannot be decoded as an image, so callers must check
				// for null.
				bitmap = BitmapFactory.decodeStream(is);
			} else {
				request.abort();
			}
		} catch (Exception e) {
			Logger.info(HttpRequest.class,"HttpFactory.post",e);
			request.abort();
		} finally {
			try {
				if (is != null) {
					// Closes the response stream whether decoding succeeded or failed.
					is.close();
				}
				if (recycleFlag && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				Logger.info(HttpRequest.class, "", e);
			}
		}
		return bitmap;
	}

	/**
	 * 读取输入流的全部内容为byte数组
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private byte[] getResult(InputStream inStream) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1, and the result grows to the
		// stream's full length.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		return byteArrayOutputStream.toByteArray();
	}
}
