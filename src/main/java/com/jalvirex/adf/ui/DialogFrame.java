/*
 * Shows alerts and progress dialogs; the static weak map keeps one progress dialog per context, so
 * any DialogFrame built on the same context can dismiss it, and an entry goes away once its
 * context is collected.
 */
package com.jalvirex.adf.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 对话框：同一context上的等待框可由另一个DialogFrame关闭
 */
public class DialogFrame {

	private static final Map<Context, ProgressDialog> waitDialogs = new WeakHashMap<Context, ProgressDialog>();

	private final Context context;

	public DialogFrame(Context context) {
		this.context = context;
	}

	/**
	 * Dismisses the dialog this context already shows before showing the new indeterminate one, so
	 * at most one is tracked per context.
	 */
	public void waitDialog(String title, String message, boolean cancelable) {
		unWaitDialog();
		waitDialogs.put(context, ProgressDialog.show(context, title, message, true, cancelable));
	}

	public void unWaitDialog() {
		ProgressDialog dialog = waitDialogs.remove(context);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Alerts are not tracked; the OK button dismisses the alert and calls listener, which may be
	 * null.
	 */
	public void alert(String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).show();
	}
}
