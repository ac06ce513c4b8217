/*
 * Follows a fake SMS and a fake call from the button click to the alarm going off. fill starts
 * MainActivity and types the four fields; a click should leave an alarm in AlarmManager at now
 * plus the delay in seconds. fire then sends that alarm's PendingIntent and runs the main looper,
 * so the broadcast and whatever it starts are handled before any assertion. The SMS is checked
 * through the content resolver's recorded insert and the posted notification, the call through the
 * Incomingcall activity it starts.
 */
package com.solviria.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	private MainActivity fill(String phone, String caller, String message, String delay) {
		Host.contacts();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.phoneEdit.setText(phone);
		activity.callerEdit.setText(caller);
		activity.msgEdit.setText(message);
		activity.delayEdit.setText(delay);
		return activity;
	}

	/**
	 * Sending the PendingIntent only queues the broadcast; idling the main looper is what lets it
	 * be received and handled.
	 */
	private void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fakeSmsLandsInInboxWithNotification() throws Exception {
		MainActivity activity = fill("10086", "", "你好", "5");
		// Taken before the click, so a delay of 5 must trigger near now + 5000 ms; the 1000 ms
		// tolerance covers time spent in the click.
		long now = System.currentTimeMillis();
		activity.findViewById(R.id.btnSend).performClick();
		assertEquals("短信已设置，将在5秒后到达", ShadowToast.getTextOfLatestToast());
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.triggerAtTime - now - 5000) < 1000);

		fire(alarm);
		// The first recorded insert holds the SMS: sender, body, read 0 so it arrives unread, and
		// type 1, the inbox.
		ContentValues sms = shadowOf(context.getContentResolver()).getInsertStatements().get(0)
				.getContentValues();
		assertEquals("10086", sms.getAsString("address"));
		assertEquals("你好", sms.getAsString("body"));
		assertEquals(0, (int) sms.getAsInteger("read"));
		assertEquals(1, (int) sms.getAsInteger("type"));
		// The notification is read by id 10001; its ticker joins number and message with " : ",
		// and tapping it opens a SENDTO to smsto: plus the number.
		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
		assertEquals("10086 : 你好", notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SENDTO, tap.getAction());
		assertEquals("smsto:10086", tap.getDataString());
	}

	@Test
	public void fakeCallOpensIncomingCallAndKeepsEarlierEvent() throws Exception {
		MainActivity activity = fill("10010", "王五", "短信", "3");
		activity.findViewById(R.id.btnSend).performClick();
		// The number changes after the SMS is scheduled, so each alarm must carry the values from
		// its own click.
		activity.phoneEdit.setText("10000");
		activity.findViewById(R.id.btnCall).performClick();
		assertEquals("来电已设置，将在3秒后到达", ShadowToast.getTextOfLatestToast());
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Two alarms show the call did not replace the earlier SMS alarm.
		assertEquals(2, scheduled.size());

		for (ScheduledAlarm alarm : scheduled) {
			fire(alarm);
		}
		// Firing both gives one SMS insert only, and the call opens Incomingcall with 10000 and
		// 王五, not the SMS's 10010.
		assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Incomingcall.class.getName(), started.getComponent().getClassName());
		Incomingcall call = Robolectric.buildActivity(Incomingcall.class, started).setup().get();
		assertEquals("王五", ((TextView) call.findViewById(R.id.callernameTextView)).getText());
		assertEquals("10000", ((TextView) call.findViewById(R.id.phonenoTextView)).getText());
	}

	@Test
	public void missingFieldsScheduleNothing() {
		MainActivity activity = fill("10086", "王五", "", "5");
		activity.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		activity.delayEdit.setText("");
		activity.findViewById(R.id.btnCall).performClick();
		assertEquals("请输入延迟时间", ShadowToast.getTextOfLatestToast());
		// Here the delay is already empty, so getting the phone toast shows the number is checked
		// before the delay.
		activity.phoneEdit.setText("");
		activity.findViewById(R.id.btnCall).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		// None of the three rejected clicks left an alarm.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
