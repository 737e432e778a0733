/*
 * Reads the active network from the connectivity service; available means one exists and is
 * connected, and isWifiOrGprs then reports "wifi" for Wi-Fi and "gprs" for every other type, or
 * "none" when nothing is connected.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * @return wifi、gprs，无连接时none
	 */
	public static String isWifiOrGprs(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "gprs";
	}
}
