/*
 * Startup work: records the app's version name, creates the webdata folder under filesDir and
 * keeps its path, then sets the shared initialized flag that StartTask and LoadingTask poll.
 */
package com.jalvirex.mobile.account.base;

import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用初始化：版本号、web数据目录，完成后置initialized
 */
class InitTask implements Runnable {

	private final GpkhApplication application;

	InitTask(GpkhApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		try {
			GpkhApplication.version = application.getPackageManager()
					.getPackageInfo(application.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		File webData = new File(GpkhApplication.filesDir, "webdata");
		webData.mkdirs();
		GpkhApplication.dataPath = webData.getAbsolutePath();

		GpkhApplication.sharedData.initialized = true;
	}
}
