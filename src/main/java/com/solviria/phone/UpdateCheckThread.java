package com.solviria.phone;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Reads the update server's descriptor (version, size, required). A version other than the app's
 * sets maxProgress to the size and offers the update: an optional one through MainHandler's 257
 * dialog, a required one through alertBuilder. An unreachable server offers nothing.
 */
final class UpdateCheckThread extends Thread {
	UpdateCheckThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Properties descriptor = new Properties();
		try {
			URLConnection connection = new URL(
					activity.getString(R.string.update_descriptor_url)).openConnection();
			// Five seconds each for connecting and reading, so a silent server ends the check.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			try {
				descriptor.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return;
		}
		String version = descriptor.getProperty("version");
		// Any differing version, lower ones too, counts as an update; a descriptor without version
		// offers nothing.
		if (version == null || version.equals(MainActivity.getVersionName(activity))) {
			return;
		}
		// Set before either offer so the dialogs and ProgressWatchThread can read it; null when
		// size is absent.
		activity.maxProgress = descriptor.getProperty("size");
		if (Boolean.parseBoolean(descriptor.getProperty("required"))) {
			// showRequiredUpdate builds dialogs, so it must run on the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.showRequiredUpdate();
				}
			});
		} else {
			activity.messageHandler.sendEmptyMessage(257);
		}
	}

	private final MainActivity activity;
}
