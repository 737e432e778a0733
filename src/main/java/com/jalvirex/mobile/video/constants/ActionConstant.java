/*
 * Shared result codes, a broadcast action string and two leave-message codes, which the request
 * handlers pass to transferAction to report how a call ended.
 */
package com.jalvirex.mobile.video.constants;

/**
 * Action常量存放
 *
 */
public abstract interface ActionConstant {

	int OK = 0; // 接口返回成功

	int SERVER_ERROR = 1; // 接口层部分返回失败，接口处理返回的错误信息

	int NETWORK_ERROR = 2; // 接口层返回失败

	int USER_NOT_LOGIN = 3; // 用户未登录

	int LOGIN_OTHER_PLACE = 4; // 在其它地方登陆

	int INTERNAL_ERROR = 5; // 客户端内部错误

	String ACTION_VIDEO_RESULT = "com.jalvirex.mobile.video"; // 视频系统返回广播

	String MSG_SEAT_LEAVE = "-1"; // 坐席退出

	String MSG_USER_LEAVE = "-2"; // 客户端退出

}
