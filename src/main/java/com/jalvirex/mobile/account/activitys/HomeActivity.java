/*
 * Home screen that, once the base activity is set up, loads the start page named by
 * system.START_PAGE in the configuration; a missing key passes null.
 */
package com.jalvirex.mobile.account.activitys;

import android.os.Bundle;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.PhoneGapActivity;

/**
 * 首页：加载配置中的起始页面
 */
public class HomeActivity extends PhoneGapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(ConfigStore.getConfigValue("system", "START_PAGE"));
	}
}
