// Stand-in for the jalvirex adf framework's dialogs (com.jalvirex.adf.ui.DialogFrame): a wait dialog that may be closed from any thread.
package com.jalvirex.adf.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DialogFrame {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ProgressDialog waitDialog;

	public DialogFrame(Context context) {
		this.context = context;
	}

	/** Shows a spinner with title and message. */
	public void waitDialog(String title, String message, boolean cancelable) {
		waitDialog = ProgressDialog.show(context, title, message, true, cancelable);
	}

	/** Closes the wait dialog; may be called from a background thread. */
	public void unWaitDialog() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
		});
	}
}
