/*
 * Stand-in for ShareSDK's share listener (a sharing service that can't be had): how a share went.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);
}
