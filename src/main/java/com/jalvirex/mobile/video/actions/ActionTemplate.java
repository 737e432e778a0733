/*
 * Builds a message callback that turns error message types into long toasts. Type 2 shows a
 * network retry prompt. Type 5 shows the bundle's msg entry. Type 1 shows both error_code and msg.
 * The handler keeps no state, so one callback can serve any number of messages.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class ActionTemplate implements ActionConstant {
    /**************** region Action handler ****************/
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int messageType, Bundle data) {
                switch (messageType) {
                    case NETWORK_ERROR:
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        break;
                    case INTERNAL_ERROR:
                        // Bundle.get returns null for a missing key, and string concatenation then
                        // shows the text null inside the parentheses.
                        Toast.makeText(context, "程序异常：" + "异常信息（" + data.get("msg") + "）",
                                Toast.LENGTH_LONG).show();
                        break;
                    case SERVER_ERROR:
                        Toast.makeText(context, "调用接口异常：" + "错误代码（" + data.get("error_code")
                                        + "），异常信息（" + data.get("msg") + "）",
                                Toast.LENGTH_LONG).show();
                        break;
                    // Any other message type is ignored silently, so a type that needs user
                    // feedback must get its own case above.
                    default:
                        break;
                }
            }
        };
    }
    /**************** endregion Action handler ****************/
}
