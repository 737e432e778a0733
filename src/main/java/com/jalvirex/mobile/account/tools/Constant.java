/*
 * Shared keys and codes for photo capture: intent extra names, file-name prefixes for the portrait
 * and for the front and back of the ID card, and request codes for camera and album results.
 */
package com.jalvirex.mobile.account.tools;

public interface Constant {
		public static final String PHOTO_PARAM = "PHOTO_TYPE";
	
		//人像标记
		public static final String PHOTO_PORTRAIT = "portrait_";
		
		//正面标记
		public static final String PHOTO_IDENTITIES_ZM = "identities_zm_";
		
		//反面标记
		public static final String PHOTO_IDENTITIES_FM = "identities_fm_";

		public static final String ACTION_CAMERA_PARAM = "CAMERA_TYPE";
		
		public final static int ACTION_CAMERA = 0x80C000;//相机请求码
		public final static int ACTION_SELECTPHOTO = 0x80C001;//相册请求码
}
