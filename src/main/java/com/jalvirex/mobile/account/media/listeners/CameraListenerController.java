/*
 * Handles clicks on the camera screen. The close button cancels and finishes the activity, and the
 * OK button shows a wait dialog and schedules the image upload from NetCallBack. Any other
 * registered view starts a new CameraActivity configured from its tag.
 */
package com.jalvirex.mobile.account.media.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.media.callback.NetCallBack;

/**
 * 照相事件监听控制器
 * 
 */
public class CameraListenerController extends ListenerControllerAdapter implements View.OnClickListener {

	@Override
	public void register(int event, View view) {
		// Only event 7974913 hooks up clicks; other event ids are ignored.
		switch (event) {
		case 7974913:
			view.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case CameraActivity.BACK_BUTTON_ID: // 点击关闭按钮
			BasicActivity camerafrom = (BasicActivity) getContext();
			camerafrom.setResult(Activity.RESULT_CANCELED);
			camerafrom.finish();
			break;
		case CameraActivity.OK_BUTTON_ID: // 上传影像
			CameraActivity activity = (CameraActivity) getContext();
			DialogFrame dialog = new DialogFrame(getContext());
			dialog.waitDialog("\u8bf7\u7a0d\u7b49...", "\u5f71\u50cf\u4e0a\u4f20\u4e2d.", false);
			Parameter parameter = activity.getParameter();
			// The image goes in as a FileBody under img_data, which uploadTo sends as a file part.
			parameter.addParameter("img_data", activity.getFileBody());
			this.getTaskScheduler().start(new NetCallBack().uploadImage(parameter));
			break;
		default: // 照相或从相册选取
			// Other views must carry a Parameter tag with an Integer CAMERA_TYPE and a PHOTO_TYPE
			// string; a missing CAMERA_TYPE fails when unboxed. Request code 3 identifies the
			// result.
			Parameter param = (Parameter) v.getTag();
			int cameratype = (Integer) param.getObject("CAMERA_TYPE");
			String phototype = param.getString("PHOTO_TYPE");
			Intent intent = new Intent(getContext(), CameraActivity.class);
			intent.putExtra("CAMERA_TYPE", cameratype);
			intent.putExtra("PHOTO_TYPE", phototype);
			((BasicActivity) getContext()).startActivityForResult(intent, 3);
			break;
		}
	}
}
