/*
 * Measures the round-trip time to each URL in urlArray with one ping per address. It then returns
 * the addresses and their average times, ordered by a SpeedServer comparator. Results are gathered
 * in fields that are reset at the start of each execute. If a ping fails or its output is not
 * exactly six lines, the call stops early and returns the input urlArray with an empty timeArray.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.mobile.account.base.utils.SpeedServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedServerPlugin extends CordovaPlugin {
	List<SpeedServer> list = new ArrayList<SpeedServer>();
	SpeedServer speedServer;
	JSONObject jsonObject = new JSONObject();
	JSONArray arrayAdress = new JSONArray();
	JSONArray arrayTime = new JSONArray();
	
	String[]address;
	Context context;
	int position;
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		context = cordova.getActivity();
		list = new ArrayList<SpeedServer>();
		jsonObject = new JSONObject();
		arrayAdress = new JSONArray();
		arrayTime = new JSONArray();
		
		JSONArray jsonArray = args.getJSONObject(0).getJSONArray("urlArray");
		
		int length = jsonArray.length();
		// An empty urlArray is rejected before any ping runs.
		if(length!=0){
			address = new String[length];
		}else{
			callbackContext.error("参数[urlArray]:不能为空");
			return false;
		}
		for(int i = 0;i<address.length;i++){
			address[i] = jsonArray.getString(i);
		}
			for(int i=0;i<address.length;i++){
			speedServer = new SpeedServer();
			speedServer.setUrl(address[i]);
			list.add(speedServer);
			position = 0;
			try {
				// 地址作为单独参数传入，避免被拆分成额外的命令参数
				Process pro = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-s", "32", address[i]});
				BufferedReader buf = new BufferedReader(new InputStreamReader(pro.getInputStream()));
				String line = null;
				String statsLine =null;
				while ((line = buf.readLine()) != null) {
					// Only the sixth output line, at index 5, is kept; ping's summary there reads
					// like rtt min/avg/max/mdev = 10.1/12.5/14.0/1.2 ms.
					if (position == 5) {
						statsLine = line;
					}
					position++;
				}
				pro.destroy();
				if((position==6)){
					// The text after = is split on /, and index 1 is the average: "
					// 10.1/12.5/14.0/1.2 ms" gives 12.5.
					String[]times = statsLine.split("=")[1].split("/");
					speedServer.setTime(Double.valueOf(times[1]));
				}else{
					jsonObject.put("urlArray",jsonArray );
					jsonObject.put("timeArray",arrayTime );
					callbackContext.success(jsonObject);
					return true;
				}
			} catch (Exception e) {
				jsonObject.put("urlArray",jsonArray );
				jsonObject.put("timeArray",arrayTime );
				callbackContext.success(jsonObject);
				return true;
			}
		}
			// A SpeedServer instance serves as the Comparator, so the ordering is whatever its
			// compare method defines.
			Collections.sort(list,new SpeedServer());
			for(int i=0;i<list.size();i++){
			arrayAdress.put(list.get(i).getUrl());
			arrayTime.put(list.get(i).getTime());
			}
			jsonObject.put("urlArray",arrayAdress );
			jsonObject.put("timeArray",arrayTime );
			callbackContext.success(jsonObject);
		return true;
	}
	
	
}
