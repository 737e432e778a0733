/*
 * Example customization that replaces the share text for one platform, matched by name, and leaves
 * the parameters unchanged for all others.
 */
package com.jalvirex.mobile.account.onekeyshare;

import cn.sharesdk.framework.Platform;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // Calling equals on the literal means a null platform name simply fails the match.
        if ("Twitter".equals(platform.getName())) {
            String text = "ShareSDK\u4e0d\u4ec5\u96c6\u6210\u7b80\u5355\u3001\u652f\u6301\u5982\u5fae\u4fe1\u3001\u65b0\u6d6a\u5fae\u535a\u3001\u817e\u8baf\u5fae\u535a\u7b49\u793e\u4ea4\u5e73\u53f0\uff0c\u800c\u4e14\u8fd8\u6709\u5f3a\u5927\u7684\u7edf\u8ba1\u5206\u6790\u7ba1\u7406\u540e\u53f0\uff0c\u5b9e\u65f6\u4e86\u89e3\u7528\u6237\u3001\u4fe1\u606f\u6d41\u3001\u56de\u6d41\u7387\u3001\u4f20\u64ad\u6548\u5e94\u7b49\u6570\u636e\uff0c\u8be6\u60c5\u89c1\u5b98\u7f51http://sharesdk.cn @ShareSDK";
            paramsToShare.setText(text);
        }

    }
}
