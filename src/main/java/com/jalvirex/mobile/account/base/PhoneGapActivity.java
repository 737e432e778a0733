package com.jalvirex.mobile.account.base;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mellafen.mobile.account.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.DroidGap;

public class PhoneGapActivity extends DroidGap {

    public static byte[] byteImage;

    protected ProgressDialog waitDialog1 = null;
    protected Dialog mLaunchDialog = null;

    public void showLaunchDialog(boolean show) {
        if (show) {
            if (mLaunchDialog == null) {
                mLaunchDialog = new Dialog(PhoneGapActivity.this, R.style.Dialog_Fullscreen);
            }
            mLaunchDialog.show();
        } else {
            if (mLaunchDialog != null)
                mLaunchDialog.hide();
        }
    }

    public void waitDialog(String waitTitle, String waitMsg, boolean cancleable, boolean isShow) {

        if (isShow) {
            if (waitDialog1 == null) {
                waitDialog1 = ProgressDialog.show(this, waitTitle, waitMsg, true, cancleable);
            } else {
                waitDialog1.setTitle(waitTitle);
                waitDialog1.setMessage(waitMsg);
            }
            waitDialog1.show();

        } else {
            if (waitDialog1 != null)
                waitDialog1.hide();

        }

    }

    public void changeDialogInfo(String waitTitle, String waitMsg) {
        if (waitDialog1 != null && waitDialog1.isShowing()) {
            waitDialog1.setTitle(waitTitle);
            waitDialog1.setMessage(waitMsg);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
