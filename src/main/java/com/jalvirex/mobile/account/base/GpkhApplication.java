/*
 * Application object whose static fields hold process-wide state for the activities: the files
 * path, config data, the splash flag and the network flag. onCreate first resolves the files
 * directory, registers a connectivity receiver and records the current network state, then starts
 * InitTask on a background thread. onTerminate unregisters the receiver.
 */
package com.jalvirex.mobile.account.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mellafen.mobile.account.data.AppConfig;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.mobile.account.tools.NetUtil;

public class GpkhApplication extends CoreApplication {
	//版本号
	public static String version = "1.0.0";
	
	public static AppConfig sharedData = new AppConfig();
	
	public static String filesDir = "";
	
	public static boolean splashShowing = false;
	
	public static boolean networkAvailable = false;
	
	public static String dataPath = "";
	
	public static String extra = "";
	
	Context context = null;
	
	final BroadcastReceiver connectivityReceiver =  new ConnectivityReceiver(this);
	
	private void registerConnectivityReceiver(){
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		registerReceiver(connectivityReceiver, filter);
	}
	
	public void initNetworkState(){
		context = this;

		// fall back to the default app files path if it cannot be resolved
		try{
			filesDir = context.getFilesDir().getAbsolutePath();
		}catch(Exception e){
			// Fallback path is built from the package name under the default app data directory.
			filesDir = "/data/data/" + context.getPackageName() + "/files";
			
			e.printStackTrace();
		}
		
		// The receiver is registered before the initial check below, so the flag is set once here
		// at startup.
		registerConnectivityReceiver();

		if(NetUtil.isNetworkAvailable(context)){
			networkAvailable = true;
		}else{
			networkAvailable = false;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs synchronously first so filesDir and networkAvailable are set before InitTask
		// starts.
		initNetworkState();
		
		new Thread(new InitTask(this)).start();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// Android calls onTerminate only in emulated processes, so on devices this unregister
		// normally never runs.
		unregisterReceiver(connectivityReceiver);
	}
	
}
