/*
 * Digit keypad: init tags the ten digit keys with their digit and listens on them and on delete
 * and done. It keeps the password, starting from oldPwd, and after each change sends keyBoardState
 * with the JSON-quoted field name and password. Done removes the keyboard only while the plugin's
 * flag says it is added, then clears that flag.
 */
package com.jalvirex.mobile.account.tools;

import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellafen.mobile.account.R;
import com.jalvirex.mobile.account.phonegap.plugins.SoftKeyBoardPlugin;

import org.json.JSONObject;

/**
 * 数字键盘：数字追加到原密码后（不超过最大长度），删除去掉最后一位，完成收起键盘；
 * 每次变化通过 keyBoardState(输入框名, 密码) 交给页面
 */
public class DigitalKeyBoardUtil implements View.OnClickListener {

	/**
	 * Index i holds the key for digit i, which init stores as that key's tag.
	 */
	private static final int[] DIGITS = {R.id.btn_digital_0, R.id.btn_digital_1, R.id.btn_digital_2, R.id.btn_digital_3,
			R.id.btn_digital_4, R.id.btn_digital_5, R.id.btn_digital_6, R.id.btn_digital_7, R.id.btn_digital_8,
			R.id.btn_digital_9};

	private final WindowManager windowManager;
	private final LinearLayout keyboard;
	private final int maxLength;
	private String pwd;

	public DigitalKeyBoardUtil(WindowManager windowManager, LinearLayout keyboard, int maxLength, String oldPwd) {
		this.windowManager = windowManager;
		this.keyboard = keyboard;
		this.maxLength = maxLength;
		// oldPwd must not be null, since onClick reads its length.
		this.pwd = oldPwd;
	}

	public void init() {
		for (int i = 0; i < DIGITS.length; i++) {
			View key = keyboard.findViewById(DIGITS[i]);
			key.setTag(String.valueOf(i));
			key.setOnClickListener(this);
		}
		keyboard.findViewById(R.id.ibtn_digital_del).setOnClickListener(this);
		keyboard.findViewById(R.id.ibtn_digital_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_digital_done) {
			if (SoftKeyBoardPlugin.isViewAdded) {
				windowManager.removeView(keyboard);
				SoftKeyBoardPlugin.isViewAdded = false;
			}
			return;
		}
		if (v.getId() == R.id.ibtn_digital_del) {
			// Delete on an empty password and digits at maxLength change nothing and send nothing;
			// with maxLength 6, "12345" plus 7 gives "123457", and a further digit is ignored.
			if (pwd.length() == 0) {
				return;
			}
			pwd = pwd.substring(0, pwd.length() - 1);
		} else if (pwd.length() < maxLength) {
			pwd = pwd + v.getTag();
		} else {
			return;
		}
		SoftKeyBoardPlugin.sWebview.sendJavascript("keyBoardState(" + JSONObject.quote(SoftKeyBoardPlugin.eleName)
				+ ", " + JSONObject.quote(pwd) + ")");
	}
}
