/*
 * Hang-up button: it ends the app by finishing every activity AppManager holds and then exiting
 * the process.
 */
package com.solviria.phone;

import android.view.View;

final class HangUpListener implements View.OnClickListener {
	HangUpListener(Calling calling) {
		this.calling = calling;
	}

	public void onClick(View v) {
		AppManager.getInstance().exitApp();
	}

	private final Calling calling;
}
