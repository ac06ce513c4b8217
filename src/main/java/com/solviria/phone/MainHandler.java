/*
 * Handles messages for MainActivity on the thread that created it. Message 257 opens a prompt
 * whose confirm button starts the download through ConfirmClickListener and whose cancel button
 * only closes it; 258 and every other code are ignored.
 */
package com.solviria.phone;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
		// The default label falls into 258's break, so any code except 257 does nothing.
		case 258:
			break;
		case 257:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("");
			builder.setTitle("");
			builder.setPositiveButton("确定", new ConfirmClickListener(activity));
			builder.setNegativeButton("取消", new DismissClickListener(activity));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
		super.handleMessage(msg);
	}

	final MainActivity activity;
}
