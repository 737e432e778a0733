/*
 * Shared keys and codes for starting the camera screen: two action values passed in the
 * CAMERA_TYPE extra, the extra name for the photo title, and an action string for results.
 */
package com.jalvirex.mobile.account.base;

public interface Constant {

    /** 打开系统摄像头  */
    public static final int ACTION_CAMERA = 8437760;
    /** 打开系统照片选择 */
    public static final int ACTION_SELECTPHOTO = 8437761;
    /** 打开系统摄像头或者照片选择的参数  */
    public static final String ACTION_CAMERA_PARAM = "CAMERA_TYPE";
    /** 照片名称参数  */
    public static final String PHOTO_PARAM = "PHOTO_TYPE";
    /** 界面交互反馈参数 */
    public static final String VIDEO_RESULT = "com.jalvirex.action.VIDEORESULT";
}
