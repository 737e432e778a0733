/*
 * Shows a native date picker for the web page and reports the chosen date back through the page
 * function calendarCallback. execute stores the request JSON and the web view in fields, seeds the
 * picker from the year, month and day strings or from today, and returns at once. dateListener
 * later adds a "date" entry to that same stored object and sends the whole object to the script. A
 * second call before the user picks replaces the stored object.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalvirex.mobile.account.base.utils.StringHelper;

import java.util.Calendar;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历插件
 */
public class CalendarPlugin extends CordovaPlugin {
	CordovaWebView cordovaWebView;
	JSONObject jsonObject;
	String selector;
	
	/**
	 * 年
	 */
	int nYear;

	/**
	 * 月
	 */
	int nMonth;

	/**
	 * 日
	 */
	int nDay;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;

		// The action name is ignored. args[0] must be an object with a selector, and the year,
		// month and day keys must be present even when empty, since getString throws for a missing
		// key.
		jsonObject = args.getJSONObject(0);
		selector = jsonObject.getString("selector");
	
		if(StringHelper.isEmpty(selector)){
			callbackContext.error("\u53c2\u6570[0]:\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
			return bReturn;
		}
		
		this.cordovaWebView = webView;
		
		if (!StringHelper.isEmpty(jsonObject.getString("year")) && !StringHelper.isEmpty(jsonObject.getString("month")) && !StringHelper.isEmpty(jsonObject.getString("day"))) {
			nYear = Integer.valueOf(jsonObject.getString("year"));

			// The picker's months are zero-based, so a leading zero is dropped and one subtracted:
			// "03" gives 2.
			if(jsonObject.getString("month").startsWith("0")){
				nMonth = Integer.valueOf(jsonObject.getString("month").substring(1, 2)) - 1;
			}else{
				nMonth = Integer.valueOf(jsonObject.getString("month")) - 1;
			}
			
			
			if(jsonObject.getString("day").startsWith("0")){
				nDay = Integer.valueOf(jsonObject.getString("day").substring(1, 2));
			}else{
				nDay = Integer.valueOf(jsonObject.getString("day"));
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			nYear = calendar.get(Calendar.YEAR);
			nMonth = calendar.get(Calendar.MONTH);
			nDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		DatePickerDialog dateDialog;
		
		// An activity embedded in a parent uses the parent as the dialog's context.
		if (cordova.getActivity().getParent() == null) {
			dateDialog = new DatePickerDialog(cordova.getActivity(), dateListener, nYear, nMonth, nDay);
		} else {
			dateDialog = new DatePickerDialog(cordova.getActivity().getParent(), dateListener, nYear, nMonth, nDay);
		}	
		
		dateDialog.show();
		
		bReturn = true;
		return bReturn;
	}
	
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			String date;
			// Month and day are padded to two digits, e.g. month index 2 and day 5 give "-03-05"
			// after the year.
			if((month + 1) < 10 && dayOfMonth < 10){
				String strMonth = "0" + (month + 1);
				String strdayOfMonth = "0" + dayOfMonth;
				date= String.valueOf(year) + "-" + strMonth + "-" + strdayOfMonth;
			}else if(dayOfMonth < 10){
				String strdayOfMonth = "0" + dayOfMonth;
				date= String.valueOf(year) + "-" + (month + 1) + "-" + strdayOfMonth;
			}else if((month + 1) < 10){
				String strMonth = "0" + (month + 1);
				date= String.valueOf(year) + "-" + strMonth + "-" + dayOfMonth;
			}else{
				date= String.valueOf(year) + "-" + (month + 1) + "-" + dayOfMonth;
			}
			
			
			try {
				jsonObject.put("date", date);
				cordovaWebView.sendJavascript("calendarCallback('" + jsonObject + "')");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	};
}
