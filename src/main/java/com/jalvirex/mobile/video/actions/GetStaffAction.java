/*
 * Builds the callback for the staff who took the call: on type 0 the staff (under "flag") goes on
 * the screen of ApplyVideoActivity and the video server's config is asked for next; other types
 * are shown as ActionTemplate shows them.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.TaskScheduler;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.jalvirex.mobile.video.requests.GetServerConfigRequest;

public class GetStaffAction implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                if (messageType == OK && context instanceof ApplyVideoActivity) {
                    ApplyVideoActivity app = (ApplyVideoActivity) context;
                    //见证坐席
                    app.showStaff(data.getString("flag"));
                    //获取视频服务器配置
                    new TaskScheduler(app).start(new GetServerConfigRequest(app.userParameter()));
                } else {
                    new ActionTemplate().update().handler(context, messageType, data);
                }
            }
        };
    }
    /**************** endregion Action handler ****************/
}
