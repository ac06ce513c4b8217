/*
 * Handles the confirm button of the prompt MainHandler shows for message 257. It builds a
 * horizontal progress dialog on the activity with its maximum taken from maxProgress, starts a
 * DownloadThread and a ProgressWatchThread, and then shows the dialog as cancelable.
 */
package com.solviria.phone;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ConfirmClickListener implements
		DialogInterface.OnClickListener {
	ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.transferDialog = new ProgressDialog(activity);
		// The horizontal bar is needed for setMax to show progress.
		activity.transferDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.transferDialog.setTitle("提示");
		activity.transferDialog.setMessage("");
		// maxProgress must hold a decimal integer by now; Integer.parseInt throws
		// NumberFormatException on null or other text.
		activity.transferDialog.setMax(Integer
				.parseInt(activity.maxProgress));
		(new DownloadThread(activity)).start();
		(new ProgressWatchThread(activity)).start();
		activity.transferDialog.setIndeterminate(false);
		activity.transferDialog.setCancelable(true);
		activity.transferDialog.show();
	}

	final MainActivity activity;
}
