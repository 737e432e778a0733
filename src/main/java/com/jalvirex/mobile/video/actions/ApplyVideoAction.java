/*
 * Builds the callback for a video request made from ApplyVideoActivity. On type 0 it sets the
 * activity's applyFlag to "1", starts the queue query and polling, then turns the button into a
 * clickable cancel-queue button. On type 2 it shows a retry toast, cancels the timer, resets
 * status and calls notifyThread, all on the activity.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.mellafen.mobile.account.R;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class ApplyVideoAction implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                // Messages that arrive with any other context are dropped, because every step
                // needs this activity's button and methods.
                if (context instanceof ApplyVideoActivity) {
                    final ApplyVideoActivity app = (ApplyVideoActivity) context;
                    // btn and app are final so the anonymous Runnable below can capture them.
                    final Button btn = app.getmApplyVideo();
                    switch (messageType) {
                        case OK:
                            //联网成功
                            app.applyFlag = "1";
                            //开始查询排队
                            app.startQueryQueue();
                            //启动轮询
                            app.startPolling();

                            // Button changes go through runOnUiThread because views may only be
                            // touched on the UI thread. If the handler already runs there, the
                            // runnable runs at once.
                            app.runOnUiThread(new Runnable() {
                                public void run() {
                                    //设置按键状态为取消排队
                                    btn.setText("取消排队");
                                    btn.setBackgroundResource(R.color.btn_video_bg);
                                    btn.setClickable(true);
                                }
                            });

                            break;
                        case NETWORK_ERROR:
                            //联网失败
                            Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                            //取消轮询
                            app.timerCancel();
                            //重置状态
                            app.resetStatus();
                            //通知线程
                            app.notifyThread();

                            break;
                        // Other message types leave both the activity and the button unchanged.
                        default:
                            break;
                    }
                }
            }
        };
    }
    /**************** endregion Action handler ****************/
}
