/*
 * Builds the callback that handles replies while checking whether a video request was accepted. A
 * type 0 reply whose flag is exactly "true" sends empty message 1 to the activity's handler and
 * sets polling success. A type 2 network failure shows a retry toast, cancels the timer, resets
 * status and calls notifyThread. That failure path is guarded by ifCheckApplyShow, so it runs
 * once.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class CheckApplyAcceptedAction implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                if (context instanceof ApplyVideoActivity) {
                    ApplyVideoActivity app = (ApplyVideoActivity) context;
                    switch (messageType) {
                        case OK:
                            // Only the exact string true counts. A missing flag (null) or any
                            // other text skips both steps.
                            String strFlag = data.getString("flag");
                            if ("true".equals(strFlag)) {
                                if (context instanceof ApplyVideoActivity) {
                                    ((ApplyVideoActivity) context).getmHandler().sendEmptyMessage(1);
                                    ((ApplyVideoActivity) context).setPollingSuccess(true);
                                }
                            }
                            break;
                        case NETWORK_ERROR:
                            //联网失败
                            //只提示一次
                            if (!app.ifCheckApplyShow) {
                                Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                                //取消轮询
                                app.timerCancel();
                                //重置状态
                                app.resetStatus();
                                //通知线程
                                app.notifyThread();

                                // The flag is set last, after the cleanup. Later failures then
                                // skip the whole block, toast and cleanup alike, and nothing in
                                // this handler clears the flag again.
                                app.ifCheckApplyShow = true;
                            }

                            break;
                        default:
                            break;
                    }
                }

            }
        };
    }
    /**************** endregion Action handler ****************/
}
