/*
 * Returns the device's last known latitude and longitude, preferring the GPS provider when it is
 * enabled and using the network provider only otherwise. It never requests a new fix; it polls
 * getLastKnownLocation in a tight loop.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地理位置经纬度信息
 * 
 * @Package com.jalvirex.mobile.account.phonegap.plugins
 */
public class GetLocationPlugin extends CordovaPlugin
{
	
	/**
	 * Hold the most recent coordinates returned; they are overwritten on each successful call.
	 */
	private double latitude = 0d;
	private double longitude = 0d;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		JSONObject reJson = new JSONObject();
		LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Location location = null;
			int i = 0;
			// i reaches 102 after the 102nd failed call and the loop breaks, so at most 102
			// lookups are made.
			while (location==null)
			{
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				i++;
				if (i > 101)
				{
					break;
				}
			}
			if(location!=null){
				this.latitude = location.getLatitude();// 纬度
				this.longitude = location.getLongitude(); // 经度
				reJson.put("latitude", latitude);
				reJson.put("longitude", longitude);
				callbackContext.success(reJson);
				return true;
			}
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			Location location = null;
			int i = 0;
			while (location==null)
			{
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				i++;
				if (i > 101)
				{
					break;
				}
			}
			if(location!=null){
				this.latitude = location.getLatitude();// 纬度
				this.longitude = location.getLongitude(); // 经度
				reJson.put("latitude", latitude);
				reJson.put("longitude", longitude);
				callbackContext.success(reJson);
				return true;
			}
		}
		// Reached when no provider is enabled or neither yields a location; no callback is sent in
		// this case.
		return false;
	}
}
