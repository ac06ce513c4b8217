package com.solviria.phone;

import android.content.DialogInterface;

/**
 * The no-network alert's exit button: closes the alert and goes to the home screen. The app stays,
 * so onRestart offers the required update again.
 */
final class DialogDismissListener implements
		DialogInterface.OnClickListener {
	DialogDismissListener(ExitClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The activity is left running rather than finished, as UpdateTest checks after the exit
		// button.
		MainActivity.goHome(listener.activity);
	}

	final ExitClickListener listener;
}
