/*
 * Shows or hides a custom digital keyboard as an overlay window at the bottom of the screen. The
 * layout, window manager and layout params are created once per plugin instance and then reused. A
 * static isViewAdded flag tracks whether the layout is attached, so it is never added twice or
 * removed when absent. Each successful call replies with the keyboard height of 220 dp converted
 * to pixels.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellafen.mobile.account.R;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.tools.DigitalKeyBoardUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftKeyBoardPlugin extends CordovaPlugin {
	
	public static CordovaWebView sWebview = null;
	/**
	 * Name of the input being edited; it is overwritten on every call with the value the page
	 * sends.
	 */
	public static String eleName;
	
	private WindowManager mWinManager;  //绘图或视图
	private WindowManager.LayoutParams mParams; //窗口参数对象
	private LinearLayout mInputLayout; //数字键盘布局
	
	/**
	 * This flag is static, so it outlives a plugin instance while mInputLayout does not. It must
	 * change together with each addView and removeView.
	 */
	public static boolean isViewAdded = false;
	
	private DigitalKeyBoardUtil mUtil; //键盘
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		sWebview = webView;
		
		try {
			JSONObject json = args.getJSONObject(0);
			String isShow = json.optString("isShow");
			String oldPwd = json.optString("oldPwd"); //原来的密码
			String maxLength = json.optString("maxLength");
			eleName = json.optString("eleName");  //如果是true 那么点击的那个 input的name
			if(StringHelper.isEmpty(isShow)) {
				callbackContext.error("参数[0]：是否显示键盘[isShow]不能为空");
			}else {
				if (mInputLayout == null) {
					mInputLayout = (LinearLayout) LayoutInflater.from(cordova.getActivity()).inflate(R.layout.digital_key_board, null);
				}
				
				if (mWinManager == null) {
					// An activity embedded in a parent uses the parent's window manager.
					if(cordova.getActivity().getParent() == null) {
						mWinManager = (WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
					} else {
						mWinManager = (WindowManager) cordova.getActivity().getParent().getSystemService(Context.WINDOW_SERVICE);
					}
				}
				if (mParams == null) {
					// FLAG_NOT_FOCUSABLE keeps input focus with the web view behind the overlay,
					// and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
					mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION, 
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            PixelFormat.TRANSLUCENT);
					mParams.gravity = Gravity.BOTTOM;
				}
				
				if (isShow.equals("true")) // 显示数字键盘
				{
					// A new DigitalKeyBoardUtil is built on every show. An empty or non-numeric
					// maxLength makes Integer.valueOf throw; that exception is only printed, so no
					// callback is sent and execute returns false.
					mUtil = new DigitalKeyBoardUtil(mWinManager, mInputLayout, Integer.valueOf(maxLength), oldPwd);
					mUtil.init();
					
					if (!isViewAdded) {
						mWinManager.addView(mInputLayout, mParams);
						isViewAdded = true;
					}
				} else if (isShow.equals("false")) { // 隐藏数字键盘
					if (isViewAdded) {
						if (null != mInputLayout) {
							mWinManager.removeView(mInputLayout);
							isViewAdded = false;
						}
					}
				}
				
				// dip2px rounds to the nearest pixel: at density 2.0, 220 * 2.0 + 0.5 = 440.5,
				// which truncates to 440.
				int dip2px = dip2px(cordova.getActivity(), 220);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("height", dip2px);
				callbackContext.success(jsonObject);
				flag = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	private int dip2px(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue * scale + 0.5f); 
	} 
	
}
