/*
 * Drives Incomingcall and Calling under Robolectric: the ringing screen's frame animation,
 * ringtone, slider and back key, and the call screen's timer, hang-up and double back. Every
 * screen is built from an intent made by caller, whose Host.contacts call registers the contacts
 * provider and gives the default ringtone media info so it can be played. Time moves only by
 * idling the main looper for a set duration, and Host.exits turns System.exit into a result the
 * test can assert.
 */
package com.solviria.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	/**
	 * Expected caller-image order: call_ani_00, then the seven in-frames; indexing with i % 8
	 * makes the ninth step expect call_ani_00 again.
	 */
	private static final int[] FRAMES = { R.drawable.call_ani_00, R.drawable.call_ani_in_01,
			R.drawable.call_ani_in_02, R.drawable.call_ani_in_03, R.drawable.call_ani_in_04,
			R.drawable.call_ani_in_05, R.drawable.call_ani_in_06, R.drawable.call_ani_in_07 };

	private final Context context = RuntimeEnvironment.getApplication();

	private Intent caller(Class<?> screen) {
		Host.contacts();
		return new Intent(context, screen).putExtra("callername", "王五").putExtra("p", "10000");
	}

	private Incomingcall ring() {
		return Robolectric.buildActivity(Incomingcall.class, caller(Incomingcall.class)).setup()
				.get();
	}

	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	@Test
	public void incomingCallAnimatesAndRingsUntilBack() {
		Incomingcall call = ring();
		// Each pass checks the current frame and then advances 150 ms, so steps 0 to 7 see every
		// frame once and step 8 shows the cycle wrapping back to the first.
		for (int i = 0; i < 9; i++) {
			assertEquals(FRAMES[i % 8], shadowOf(call.callerImage.getDrawable()).getCreatedFromResId());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		assertTrue(call.ringPlayer.isLooping());
		assertTrue(call.ringPlayer.isPlaying());
		call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(call.ringPlayer).getState());
	}

	@Test
	public void unplayableRingtoneOrSilentRingerPlaysNothing() {
		// Preparing the default ringtone now throws IOException; the screen must still open and
		// show the caller name, leaving ringPlayer null.
		ShadowMediaPlayer.addException(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new IOException());
		Incomingcall call = ring();
		assertNull(call.ringPlayer);
		assertEquals("王五", ((TextView) call.findViewById(R.id.callernameTextView)).getText());

		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// A second screen, built after the ringer is set to silent, has no ring player either.
		assertNull(ring().ringPlayer);
	}

	@Test
	public void closedCallScreensStopTheirTimers() {
		ActivityController<Incomingcall> ringing = Robolectric.buildActivity(Incomingcall.class,
				caller(Incomingcall.class)).setup();
		ActivityController<Calling> talking = Robolectric.buildActivity(Calling.class,
				caller(Calling.class)).setup();
		ringing.pause().stop().destroy();
		talking.pause().stop().destroy();
		// Both screens are fully destroyed before their views are blanked; two seconds of idling
		// would refill the image or the time text if either timer were still posted, so the blanks
		// surviving shows destroy stopped both.
		ringing.get().callerImage.setImageDrawable(null);
		talking.get().timeView.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ringing.get().callerImage.getDrawable());
		assertEquals("", talking.get().timeView.getText().toString());
	}

	@Test
	public void slidingPastThreeQuartersAnswers() {
		Incomingcall call = ring();
		View slider = call.findViewById(R.id.drawview);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// A drag from x 10 to half the screen width and back up starts nothing and the ringtone
		// keeps playing.
		touch(slider, MotionEvent.ACTION_DOWN, 10);
		touch(slider, MotionEvent.ACTION_MOVE, width / 2);
		touch(slider, MotionEvent.ACTION_UP, width / 2);
		assertNull(shadowOf(call).getNextStartedActivity());
		assertTrue(call.ringPlayer.isPlaying());

		touch(slider, MotionEvent.ACTION_DOWN, 10);
		// The second gesture has no MOVE: releasing at three quarters of the width (240 on a
		// 320-pixel screen) answers, passing both extras to Calling and stopping the ringtone.
		touch(slider, MotionEvent.ACTION_UP, width * 3 / 4);
		Intent started = shadowOf(call).getNextStartedActivity();
		assertEquals(Calling.class.getName(), started.getComponent().getClassName());
		assertEquals("王五", started.getStringExtra("callername"));
		assertEquals("10000", started.getStringExtra("p"));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(call.ringPlayer).getState());
	}

	@Test
	public void callScreenCountsAndHangsUp() {
		final Calling calling = Robolectric.buildActivity(Calling.class, caller(Calling.class))
				.setup().get();
		assertEquals("王五", ((TextView) calling.findViewById(R.id.callernameTextView)).getText());
		assertEquals("10000", ((TextView) calling.findViewById(R.id.phonenoTextView)).getText());
		// Backdating startTime by 65000 ms makes the next tick show 65 seconds as minutes and
		// seconds, each two digits: 01:05.
		calling.startTime = System.currentTimeMillis() - 65000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("01:05", calling.timeView.getText().toString());

		// The exit throws out of the click, so isFinishing being true afterwards shows finish runs
		// before System.exit.
		assertTrue(Host.exits(() -> calling.findViewById(R.id.controlpanelimg).performClick()));
		assertTrue(calling.isFinishing());
	}

	@Test
	public void callScreenDoubleBackExits() {
		final Calling calling = Robolectric.buildActivity(Calling.class, caller(Calling.class))
				.setup().get();
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; the second, right after, exits.
		assertFalse(Host.exits(() -> calling.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("再按一次,您将退出程序O(∩_∩)O", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.exits(() -> calling.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
	}
}
