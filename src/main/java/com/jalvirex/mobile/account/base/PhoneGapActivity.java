/*
 * Cordova host activity that adds two dialogs, a fullscreen launch dialog and a progress dialog,
 * and reports resume and pause to the Umeng analytics agent. Each dialog is created on its first
 * show and is afterwards only shown or hidden, so one instance is reused.
 */
package com.jalvirex.mobile.account.base;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mellafen.mobile.account.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.DroidGap;

public class PhoneGapActivity extends DroidGap {

    public static byte[] byteImage;

    protected ProgressDialog mWaitDialog = null;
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
            if (mWaitDialog == null) {
                // ProgressDialog.show creates and shows the dialog in one call; later calls only
                // update the text of the existing dialog.
                mWaitDialog = ProgressDialog.show(this, waitTitle, waitMsg, true, cancleable);
            } else {
                mWaitDialog.setTitle(waitTitle);
                mWaitDialog.setMessage(waitMsg);
            }
            mWaitDialog.show();

        } else {
            if (mWaitDialog != null)
                mWaitDialog.hide();

        }

    }

    /**
     * Updates the text only while the dialog is visible; otherwise it does nothing.
     */
    public void changeDialogInfo(String waitTitle, String waitMsg) {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.setTitle(waitTitle);
            mWaitDialog.setMessage(waitMsg);
        }
    }

    protected void onResume() {
        super.onResume();
        // Paired with the onPause report so the analytics agent can track the time spent in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
