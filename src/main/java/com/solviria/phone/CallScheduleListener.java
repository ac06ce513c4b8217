package com.solviria.phone;

import android.content.Intent;
import android.view.View;

/**
 * Schedules a fake call: the number, caller name and delay fields become a broadcast to
 * DoSMSservice carrying "p" and "callername".
 */
final class CallScheduleListener implements View.OnClickListener {
	CallScheduleListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Unlike the SMS listener, an empty caller name is not refused and is sent as an empty
		// extra.
		Intent intent = new Intent(activity, DoSMSservice.class);
		intent.putExtra("callername", activity.callerEdit.getText().toString());
		activity.scheduleEvent(intent, "来电");
	}

	private final MainActivity activity;
}
