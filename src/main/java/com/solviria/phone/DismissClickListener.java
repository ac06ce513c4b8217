/*
 * Closes the dialog whose button it is attached to, such as the cancel button of the prompt from
 * MainHandler.
 */
package com.solviria.phone;

import android.content.DialogInterface;

/**
 * 关闭窗口事件处理
 */
final class DismissClickListener implements
		DialogInterface.OnClickListener {
	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final MainActivity activity;
}
