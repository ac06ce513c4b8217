package com.solviria.phone;

import android.app.ProgressDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Follows the download until transferDialog reaches maxProgress, then closes the dialog and opens
 * the downloaded package. A dialog closed before that (cancelled, or a failed download) ends the
 * watch.
 */
final class ProgressWatchThread extends Thread {
	ProgressWatchThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		final ProgressDialog dialog = activity.transferDialog;
		// maxProgress holds the descriptor's size string; a missing or non-numeric size throws
		// here and nothing is watched.
		final int max = Integer.parseInt(activity.maxProgress);
		// Runs on the UI thread, so it sees the dialog shown and every progress posted before it.
		Callable<Boolean> watching = new Callable<Boolean>() {
			public Boolean call() {
				if (dialog.getProgress() >= max) {
					dialog.dismiss();
					MainActivity.openFile(activity, DownloadThread.apkFile(activity));
					// false ends the loop, so the package is opened once.
					return false;
				}
				return dialog.isShowing();
			}
		};
		try {
			FutureTask<Boolean> check;
			do {
				// Polls every 100 ms; get() waits until the UI thread has run the check.
				sleep(100);
				check = new FutureTask<Boolean>(watching);
				activity.runOnUiThread(check);
			} while (check.get());
		} catch (InterruptedException | ExecutionException e) {
		}
	}

	private final MainActivity activity;
}
