package com.solviria.phone;

import android.app.ProgressDialog;

/**
 * Follows the download until transferDialog reaches maxProgress, then closes the dialog and opens
 * the downloaded package. A dialog closed before that (cancelled, or a failed download) ends the
 * watch.
 */
final class ProgressWatchThread extends Thread {
	ProgressWatchThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		final ProgressDialog dialog = activity.transferDialog;
		int max = Integer.parseInt(activity.maxProgress);
		try {
			do {
				sleep(100);
			} while (dialog.isShowing() && dialog.getProgress() < max);
		} catch (InterruptedException e) {
			return;
		}
		if (dialog.getProgress() >= max) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
					MainActivity.openFile(activity, DownloadThread.apkFile(activity));
				}
			});
		}
	}

	private final MainActivity activity;
}
