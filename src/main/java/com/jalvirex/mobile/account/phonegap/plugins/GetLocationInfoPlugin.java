/*
 * Starts a location-SDK client that resolves province, city and street address, and delivers the
 * result to the page asynchronously. Each execute stops any earlier client, builds a new client
 * with a listener, applies options, starts it and requests a fix. It then reports success at once,
 * before any position is known. The listener pushes the result by calling the page's JavaScript
 * function getLocationInfo, or requests again while any address part is empty. The client and
 * listener fields are replaced on each call and shared with onDestroy.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvirex.adf.tools.Utilities;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取定位信息:省/市
 */
public class GetLocationInfoPlugin extends CordovaPlugin
{


    public LocationClient mLocationClient;
    public GeofenceClient mGeofenceClient;


    private MyLocationListener mMyLocationListener;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException
    {

        // Stops the previous client before the field is overwritten, so repeated calls leave only
        // the newest client running.
        onDestroy();
        mLocationClient = new LocationClient(cordova.getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        intiConfig();
        requestLocation();
        // This success only confirms the request was started; the location itself arrives later
        // through getLocationInfo on the page.
        callbackContext.success();
        return true;
    }

    @Override
    public void onDestroy()
    {
        if (mLocationClient != null)
        {
            mLocationClient.stop();
        }
    }

    /**
     * Configures high-accuracy mode with address and direction data, then starts the client; it
     * must run before requestLocation, which does nothing unless the client is started.
     */
    private void intiConfig()
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);//获取地址信息
        option.setNeedDeviceDirect(true);//获取方向信息
        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }

    private void requestLocation()
    {
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
    }


    /**
     * Callbacks run on a client thread, use the mLocationClient field and push their result
     * through webView rather than through a CallbackContext.
     */
    public class MyLocationListener implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {

            double latitude = location.getLatitude();
            double lontitude = location.getLongitude();
            String province = location.getProvince();
            String city = location.getCity();
            String adress = location.getAddrStr();
            // All three of province, city and address must be non-empty; otherwise the else branch
            // requests again, repeating until a full address arrives.
            if (!Utilities.isEmptyAsObject(province) && !Utilities.isEmptyAsObject(city) && !Utilities.isEmptyAsObject(adress)) {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("province", province);
                    jsonObject.put("city", city);
                    jsonObject.put("adress", adress);
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("lontitude", lontitude);
                    // 以转义后的字符串字面量传入，避免地址中的引号破坏脚本
                    webView.sendJavascript("getLocationInfo(" + JSONObject.quote(jsonObject.toString()) + ")");
                    // Stopping after the first complete result means the page receives
                    // getLocationInfo once per execute.
                    mLocationClient.stop();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else {
                // 继续请求定位
                requestLocation();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation)
        {

        }

    }

}
