/*
 * Splash screen that also launches LoadingActivity for a result with request code 888. It stores
 * the launching intent's data string in the shared cache. On first start (sharedData not
 * initialized) it runs StartTask on a background thread; otherwise it posts message 2 or 5 to
 * StartHandler depending on networkAvailable. navigateToHome keeps the splash visible for at least
 * 4 seconds before opening HomeActivity.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.mobile.account.base.GpkhApplication;
import com.jalvirex.mobile.account.tools.ResourceUtil;

public class StartActivity extends Activity {
	//splash页面最小显示时间
	private final static int SPLASH_DELAY_MS = 4000;
	
	StartHandler handler = new StartHandler(this);
	
	Context context = null;
	
	long startTime = 0;
	
	final void navigateToHome(){
		long currentTime = System.currentTimeMillis();
		long elapseTime =  currentTime - startTime;
		
		// Example: called 1500 ms after startTime, this posts message 7 with a 2500 ms delay
		// instead of leaving now.
		if(elapseTime < SPLASH_DELAY_MS){
			//如果不到4秒种，延迟至4秒种
			handler.sendEmptyMessageDelayed(7, SPLASH_DELAY_MS - elapseTime);
		}else{
			GpkhApplication.splashShowing = false;
			
			Intent intent = new Intent(context, HomeActivity.class);
			startActivity(intent);
			finish();
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 888 is handled; HomeActivity opens only with network, but this activity
		// finishes either way.
		if(resultCode == 888){
			if(GpkhApplication.networkAvailable){
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
			}
			
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// 第三方应用启动本应用时带来的数据
		DataCache.getInstance().getCache().addCacheItem("third_integration_data", getIntent().getDataString());
		
		setContentView(ResourceUtil.getLayoutId(this, "start_activity"));
		
		GpkhApplication.splashShowing = true;
		
		//启动一个带初始化文本内容的页面
		startActivityForResult(new Intent(context, LoadingActivity.class), 888);
		
		// The minimum display time is measured from here, after LoadingActivity has been started.
		startTime = System.currentTimeMillis();
		
		if(!GpkhApplication.sharedData.initialized){
			new Thread(new StartTask(this)).start();
		}else{
			if(GpkhApplication.networkAvailable){
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(5);
			}
			
		}
	}

}
