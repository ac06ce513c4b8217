package com.solviria.phone;

/**
 * Refreshes the call timer once a second, showing the time since startTime.
 */
final class CallTimerTask implements Runnable {
	CallTimerTask(Calling calling) {
		this.calling = calling;
	}

	public void run() {
		// Re-posts before updating, so the loop continues every 1000 ms.
		calling.handler.postDelayed(this, 1000);
		// Formatted as a duration, not a clock time, so the time zone plays no part.
		long seconds = (System.currentTimeMillis() - calling.startTime) / 1000;
		calling.timeView.setText(String.format("%02d:%02d", seconds / 60 % 60, seconds % 60));
	}

	private final Calling calling;
}
