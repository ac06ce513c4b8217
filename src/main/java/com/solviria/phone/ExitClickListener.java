/*
 * Handles the confirm button of the non-cancelable dialog from showRequiredUpdate. With a network,
 * it shows the same horizontal progress dialog as ConfirmClickListener and starts the download and
 * watcher threads. Without a network, it shows a non-cancelable notice whose only button gets a
 * DialogDismissListener.
 */
package com.solviria.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ExitClickListener implements
		DialogInterface.OnClickListener {
	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.isNetworkAvailable()) {
			activity.transferDialog = new ProgressDialog(activity);
			activity.transferDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.transferDialog.setTitle("提示");
			activity.transferDialog.setMessage("");
			// Same precondition as in ConfirmClickListener: maxProgress must parse as an int.
			activity.transferDialog.setMax(Integer
					.parseInt(activity.maxProgress));
			(new DownloadThread(activity)).start();
			(new ProgressWatchThread(activity)).start();
			activity.transferDialog.setIndeterminate(false);
			activity.transferDialog.setCancelable(true);
			activity.transferDialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("");
			builder.setTitle("提示");
			// Not cancelable, so the back key cannot close the notice; only its button can.
			builder.setCancelable(false);
			builder.setPositiveButton("退出", new DialogDismissListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	final MainActivity activity;
}
