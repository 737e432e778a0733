/*
 * Downloads each URL in urlList into the service's files directory plus webDataPath, naming each
 * file after the last path segment of its URL. A failure on one URL is logged and skipped, so the
 * remaining URLs are still fetched. After the loop, message 0 goes to the service's handler.
 */
package com.mellafen.mobile.account.service;

import android.util.Log;

import com.jalvirex.mobile.account.media.callback.NetCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 把每个地址的文件下载到应用文件目录的webdata下，完成后通知服务结束
 */
class DownloadTask implements Runnable {

	private static final String TAG = "DownloadTask";

	private final HXUpdateManagerService service;
	private final String[] urlList;

	DownloadTask(HXUpdateManagerService service, String[] urlList) {
		this.service = service;
		this.urlList = urlList;
	}

	@Override
	public void run() {
		File dir = new File(service.getFilesDir() + service.webDataPath);
		dir.mkdirs();
		HttpClient client = new NetCallBack().getHttpClient();
		for (String url : urlList) {
			try {
				HttpResponse response = client.execute(new HttpGet(url));
				// On a status other than 200, the body is consumed so the connection is released,
				// and the URL is skipped.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Log.e(TAG, url + " " + response.getStatusLine());
					EntityUtils.consume(response.getEntity());
					continue;
				}
				// The name is the text after the last "/": ".../files/app.js" becomes "app.js".
				// Two URLs that end with the same name write the same file.
				OutputStream out = new FileOutputStream(new File(dir, url.substring(url.lastIndexOf("/") + 1)));
				try {
					response.getEntity().writeTo(out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Log.e(TAG, url, e);
			}
		}
		// Sent whatever the results were, so the service is told to finish exactly once per run.
		service.handler.sendEmptyMessage(0);
	}
}
