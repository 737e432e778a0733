/*
 * Builds the callback for the queue count: on type 0 the bundle's count goes on the screen of
 * ApplyVideoActivity; other types are shown as ActionTemplate shows them.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class QueryQueueCountAction implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                if (messageType == OK && context instanceof ApplyVideoActivity) {
                    //排队人数
                    ((ApplyVideoActivity) context).showQueueCount(data.getString("count"));
                } else {
                    new ActionTemplate().update().handler(context, messageType, data);
                }
            }
        };
    }
    /**************** endregion Action handler ****************/
}
