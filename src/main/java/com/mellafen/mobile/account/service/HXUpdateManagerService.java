/*
 * Started (not bound) service that downloads a list of URLs on a background thread. For any
 * non-null start intent it first moves itself to the foreground with an ongoing notification. Only
 * the action "intent_gpzj_download_files" carrying a "urlList" string array then starts
 * DownloadTask. Every path returns START_NOT_STICKY, so the system does not recreate the service
 * after killing it. finishService stops it, and onDestroy removes the notification.
 */
package com.mellafen.mobile.account.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class HXUpdateManagerService extends Service {

	private static final String TAG = "HXUpdateManagerService";
	
	Handler handler = new UpdateHandler(this);
	
	final String webDataPath = "/webdata";
	
	private int downloadFiles(String[] localUrList){
		Thread downloadFilesThread = new Thread(new DownloadTask(this, localUrList));
		downloadFilesThread.start();
		
		// The result is only the restart mode; it does not reflect whether the download thread
		// succeeds.
		return Service.START_NOT_STICKY;
	}
	
	private void showForegroundNotification() {
		Notification notification = new Notification();
		// From Android 8.0 the foreground notification needs a channel and an icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(this, TAG).setSmallIcon(android.R.drawable.stat_sys_download).build();
		}
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// startForeground requires a non-zero notification id.
		startForeground(1, notification);
	}
	
	final void finishService() {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passing true also removes the foreground notification.
		stopForeground(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = Service.START_NOT_STICKY;
		// A null intent skips both the notification and the download and just returns
		// START_NOT_STICKY.
		if (intent != null) {
			showForegroundNotification();
			String action = intent.getAction();
			Log.d(TAG, String.valueOf(action));
			if("intent_gpzj_download_files".equals(action)) {
				Bundle bundle = intent.getExtras(); 
				
				if(bundle != null && bundle.containsKey("urlList")){
					String[] urlList = bundle.getStringArray("urlList");
					result = downloadFiles(urlList);
				}
			}
		}
		
		return result;
	}
}
