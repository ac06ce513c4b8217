package com.solviria.phone;

import android.text.format.DateFormat;

/**
 * Refreshes the call timer once a second, showing the time since startTime.
 */
final class CallTimerTask implements Runnable {
	CallTimerTask(Calling calling) {
		this.calling = calling;
	}

	public final void run() {
		// Re-posts before updating, so the loop continues every 1000 ms.
		calling.handler.postDelayed(this, 1000);
		calling.timeView
				.setText(DateFormat
						.format("mm:ss",
								System.currentTimeMillis() - calling.startTime)
						.toString());
	}

	private final Calling calling;
}
