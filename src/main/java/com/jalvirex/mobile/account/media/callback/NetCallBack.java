/*
 * Uploads form fields and files as one multipart POST and turns the reply into results for the
 * camera screen. uploadImage wraps uploadTo in a scheduler task. uploadTo builds a fresh client
 * from getHttpClient, sends every entry of the Parameter, and returns two strings: a status JSON
 * under "wrapped", and the server's JSON plus CameraActivity.base64Str under "source". Both go in
 * a Bundle to the handler from uploadMessage. That handler reads the status and either passes the
 * source to the page script through the web view CarmeraPlugin stored, or shows an alert, so
 * CarmeraPlugin must have run first.
 */
package com.jalvirex.mobile.account.media.callback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.ResponseCallBack;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.phonegap.plugins.CarmeraPlugin;
import com.jalvirex.mobile.video.requests.HttpRequest;


import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CordovaWebView;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 通信回调op
 * 
 */
public class NetCallBack {

	private InputStream inStream = null;
	String charSet = "utf-8";

	// 获取自定义参数后的HttpClient对象
	public HttpClient getHttpClient() {
		// Each call builds a new client with its own thread-safe connection pool; nothing is
		// cached, so separate calls never share connections.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 1000);
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 50000);
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Ports 80 and 443 are the defaults used when the URL gives no port.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);
		return customerHttpClient;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            上传地址
	 * @param args
	 *            上传参数
	 * @param callBack
	 *            响应回调
	 */
	public HashMap<String, String> uploadTo(String url, Parameter args,
			ResponseCallBack callBack) {
		// Result map: "wrapped" holds the status JSON and "source" holds the server reply with
		// base64 added; after any failure "source" is empty.
		HashMap<String, String> data = new HashMap<String, String>();
		HttpPost httpPost = null;
		String result;
		JSONObject json;
		try {
			// Starts as success with errorNo "0"; only a non-200 status or an exception changes
			// that.
			json = new JSONObject();
			json.put("errorInfo", "\u6587\u4ef6\u4e0a\u4f20\u6210\u529f");
			json.put("errorNo", "0");

			HttpClient httpclient = getHttpClient();
			// The session cookie is built from the jsessionid and clientinfo entries as
			// JSESSIONID=...;clientinfo=...
			StringBuilder sbCookie = new StringBuilder();
			sbCookie.append("JSESSIONID=").append(args.getString("jsessionid"));
			sbCookie.append(";");
			sbCookie.append("clientinfo=").append(
					args.getString("clientinfo"));
			httpPost = new HttpPost(url);
			httpPost.addHeader(new BasicHeader("Cookie", sbCookie.toString()));

			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// Every entry of args becomes a part, so the url, jsessionid and clientinfo entries
			// used above are sent as parts too. String values are trimmed and encoded with the
			// configured system CHARSET. Any other value must be a FileBody, such as img_data;
			// otherwise the cast throws and the catch returns errorNo -119.
			Iterator<String> itera = args.keys();
			while (itera.hasNext()) {
				String key = itera.next();
				Object value = args.getObject(key);
				if (value instanceof String)
					mulentity.addPart(key, new StringBody(value.toString().trim(),
							Charset.forName(ConfigStore.getConfigValue("system", "CHARSET"))));
				else {
					FileBody filebody = (FileBody) value;
					mulentity.addPart(key, filebody);
				}
			}

			httpPost.setEntity(mulentity);
			HttpResponse response = httpclient.execute(httpPost);
			// A non-200 status is recorded as the errorNo, e.g. 500 becomes "500", but the body is
			// still read and returned.
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK)
				json.put("errorNo", String.valueOf(code));
			byte[] buffer = EntityUtils.toByteArray(response.getEntity());
			// uploadImage passes null here, so on that path only the returned map carries the
			// outcome.
			if (callBack != null) {
				if (code == HttpStatus.SC_OK)
					callBack.handler(buffer);
				else
					callBack.exception(code, buffer);
			}
			httpPost.abort();
			// data is the raw body decoded as UTF-8, whatever CHARSET was used for the request
			// parts.
			json.put("data", new String(buffer, "utf-8"));
			result = json.toString();
			data.put("wrapped", result);
			// The body must itself be JSON. If it is not, this throws, and the catch replaces the
			// already stored "wrapped" with errorNo -119 and sets "source" to empty.
			JSONObject jsonObject = new JSONObject(new String(buffer, "utf-8"));
			jsonObject.put("base64", CameraActivity.base64Str);
			data.put("source", jsonObject.toString());
		} catch (Exception e) {
			// JSONObject.quote escapes the stack trace so the hand-built string stays valid JSON.
			result = "{\"errorInfo\":" + JSONObject.quote(Log.getStackTraceString(e))
					+ ",\"errorNo\":\"-119\"}";
			Logger.info(HttpRequest.class, "HttpFactory.uploadFile", e);
			if (httpPost != null)
				httpPost.abort();
			data.put("wrapped", result);
			data.put("source", "");
		}
		return data;
	}

	/**
	 * Handler run with the Bundle from uploadImage. The context must be a CameraActivity, and the
	 * code checked below comes from DefaultResults parsing the "wrapped" string.
	 */
	public CallBack.MessageCallBack uploadMessage() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int requestCode, Bundle result) {
				String resultStr = result.getString("result");
				DefaultResults defaultresult = new DefaultResults(resultStr);
				CameraActivity activity = (CameraActivity) context;
				DialogFrame dialog = new DialogFrame(activity);
				// 0 means success: the page function imgState gets img_type and the source JSON,
				// and the activity finishes even if that call throws. Any non-zero code keeps the
				// activity open and shows an alert.
				if (defaultresult.errorCode() == 0) {
					try {
						Parameter parameter = activity.getParameter();
						String img_type = parameter.getString("img_type");
						CordovaWebView webview = CarmeraPlugin.staWebview;
						webview.sendJavascript("imgState('" + img_type + "','"+result.getString("source")+"')");
						dialog.unWaitDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.finish();
				} else {
					try {
						dialog.unWaitDialog();
						dialog.alert("\u9519\u8bef", "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Task for the scheduler: param supplies both the upload url and every part. The results
	 * travel in a Bundle under "result" and "source", the keys uploadMessage reads, tagged with 1.
	 */
	public CallBack.SchedulerCallBack uploadImage(final Parameter param) {
		return new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction messageAction) {
				String url = param.getString("url");
				HashMap<String, String> result = uploadTo(url, param, null);
				Bundle bundle = new Bundle();
				bundle.putString("result", result.get("wrapped"));
				bundle.putString("source", result.get("source"));
				messageAction.transferAction(1,
						bundle, uploadMessage());
			}
		};
	}
}
