/*
 * Builds the callback for the video server's config: on type 0 the conn_str is kept in the
 * DataCache under "conn_str"; other types are shown as ActionTemplate shows them.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class GetServerConfigAction implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                if (messageType == OK) {
                    //视频服务器连接串
                    DataCache.getInstance().getCache().addCacheItem("conn_str", data.getString("conn_str"));
                } else {
                    new ActionTemplate().update().handler(context, messageType, data);
                }
            }
        };
    }
    /**************** endregion Action handler ****************/
}
