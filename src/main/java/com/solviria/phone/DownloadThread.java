package com.solviria.phone;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update package into apkFile, removing an old copy first, and moves
 * transferDialog's progress as the bytes arrive. A failed download closes the dialog.
 */
final class DownloadThread extends Thread {
	DownloadThread(MainActivity activity) {
		this.activity = activity;
	}

	// 下载文件保存在SD卡根目录，文件名取自下载地址
	static File apkFile(MainActivity activity) {
		// For a URL ending in /files/update.apk, the file is update.apk in the external storage
		// root.
		String url = activity.getString(R.string.update_apk_url);
		return new File(Environment.getExternalStorageDirectory(),
				url.substring(url.lastIndexOf('/') + 1));
	}

	public void run() {
		final ProgressDialog dialog = activity.transferDialog;
		File file = apkFile(activity);
		// An earlier copy goes before the transfer starts, so the watch never opens stale bytes.
		MainActivity.deleteFile(file);
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(activity.getString(R.string.update_apk_url))
					.openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int total = 0;
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
						// Counts bytes, the same unit as the descriptor's size that sets the
						// dialog's maximum.
						total += count;
						// Posted once per chunk of at most 4096 bytes.
						showProgress(dialog, total);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// The dismissed dialog is what ends ProgressWatchThread's loop after a failure.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	// On the UI thread, after the dialog is shown: a progress set before that would be lost.
	private void showProgress(final ProgressDialog dialog, final int progress) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.setProgress(progress);
			}
		});
	}

	private final MainActivity activity;
}
