/*
 * Looks up layout and view IDs by resource name through Utilities.getResourceID, using the
 * "layout" and "id" types.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;

import com.jalvirex.adf.tools.Utilities;

/**
 * 按名称取资源ID
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return Utilities.getResourceID(context, "layout", name);
	}

	public static int getId(Context context, String name) {
		return Utilities.getResourceID(context, "id", name);
	}
}
