package com.solviria.phone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Schedules a fake SMS: the number, message and delay fields become a broadcast to DoSMSservice
 * carrying "p" and "m". An empty message schedules nothing.
 */
final class SmsScheduleListener implements View.OnClickListener {
	SmsScheduleListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String msgcontent = activity.msgEdit.getText().toString();
		// Only an empty field is refused; a message of spaces is still scheduled.
		if (TextUtils.isEmpty(msgcontent)) {
			Toast.makeText(activity, "请输入短信内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, DoSMSservice.class);
		intent.putExtra("m", msgcontent);
		// The second argument is the event word in the confirmation toast that ScheduleTest
		// expects.
		activity.scheduleEvent(intent, "短信");
	}

	private final MainActivity activity;
}
