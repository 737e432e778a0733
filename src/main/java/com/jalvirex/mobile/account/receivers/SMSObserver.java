/*
 * On each change it is told of, reads the newest inbox message, takes the first run of 4 to 8
 * digits, and calls smsState with it on the shared web view. For example, in "验证码是 123456" the
 * search starts at the word and finds 123456.
 */
package com.jalvirex.mobile.account.receivers;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jalvirex.mobile.account.phonegap.plugins.SMSReceiverPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到新短信时取出其中的验证码，通过 smsState(验证码) 交给页面
 */
public class SMSObserver extends ContentObserver {

	private static final Pattern CODE = Pattern.compile("\\d{4,8}");

	private final Activity activity;

	public SMSObserver(Activity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] {"body"}, null, null, "date desc");
		// A null cursor means the query gave nothing to read, so the change is skipped.
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(0);
				// 写明“验证码”时取其后的数字
				Matcher code = CODE.matcher(body).region(Math.max(0, body.indexOf("验证码")), body.length());
				if (code.find()) {
					SMSReceiverPlugin.sWebview.sendJavascript("smsState('" + code.group() + "')");
				}
			}
		} finally {
			cursor.close();
		}
	}
}
