/*
 * Runs the update flow against a local server on the port taken from update_descriptor_url. offer
 * writes a descriptor next to a copy of stubs/update/update.apk, starts the server and
 * MainActivity, then waits up to five seconds for a dialog, since the check runs on its own
 * thread. Downloads must end in an ACTION_VIEW package intent whose file assertInstalled compares
 * byte for byte with the served one. Each test stops the server afterwards, so the next can listen
 * on the same port.
 */
package com.solviria.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final File APK = new File("stubs/update/update.apk");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;
	private ActivityController<MainActivity> controller;

	/** Serves stubs/update's package with a descriptor of this version and kind. */
	private MainActivity offer(String version, boolean required) throws Exception {
		Files.copy(APK.toPath(), new File(folder.getRoot(), "update.apk").toPath());
		// size is the package's exact byte count; the download's progress counts bytes, so the
		// watch reaches maxProgress just as the last byte is written. The descriptor reads, for
		// example: version=1.1, size=<bytes>, required=false.
		Files.write(new File(folder.getRoot(), "update.txt").toPath(), ("version=" + version
				+ "\nsize=" + APK.length() + "\nrequired=" + required + "\n").getBytes());
		server = Host.updateServer(folder.getRoot());
		Host.contacts();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		Host.await(() -> ShadowAlertDialog.getLatestDialog() != null);
		return controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Idling after the click runs whatever the click posted to the main looper.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download to hand the package to the installer and checks it byte for byte. */
	private static void assertInstalled(MainActivity activity) throws Exception {
		// The download and the progress watch run on their own threads and post to the UI;
		// Host.await idles the looper so those posts run, and it stops once an activity start is
		// recorded.
		Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(APK.toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertFalse(activity.transferDialog.isShowing());
	}

	@Test
	public void optionalUpdateDownloadsOnConfirm() throws Exception {
		MainActivity activity = offer("1.1", false);
		AlertDialog offer = latestDialog();
		assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Cancelling closes the offer and creates no transfer dialog.
		click(offer, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(offer.isShowing());
		assertNull(activity.transferDialog);

		// Message 257 shows the optional offer again; the wait ends when a dialog other than the
		// cancelled one appears.
		activity.messageHandler.sendEmptyMessage(257);
		Host.await(() -> latestDialog() != offer);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// The progress maximum is the descriptor's size, that is, the package length.
		assertEquals(APK.length(), activity.transferDialog.getMax());
		assertInstalled(activity);
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		// 1.0 matches the app's version name, so the check returns before setting maxProgress;
		// offer's wait therefore runs its full five seconds.
		MainActivity activity = offer("1.0", false);
		assertNull(latestDialog());
		assertNull(activity.maxProgress);
	}

	@Test
	public void requiredUpdateDownloadsWithNetwork() throws Exception {
		MainActivity activity = offer("1.1", true);
		AlertDialog required = latestDialog();
		// A required offer cannot be cancelled and hides its negative button.
		assertFalse(shadowOf(required).isCancelable());
		assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(required, DialogInterface.BUTTON_POSITIVE);
		assertInstalled(activity);
	}

	@Test
	public void requiredUpdateWithoutNetworkGoesHomeAndComesBack() throws Exception {
		MainActivity activity = offer("1.1", true);
		// With no active network, confirming shows a non-cancellable dialog with a single exit
		// button instead of starting a download.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog exitOnly = latestDialog();
		assertFalse(shadowOf(exitOnly).isCancelable());
		assertEquals("退出", exitOnly.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Exit closes that dialog and sends the user to the home screen, but the activity keeps
		// running.
		click(exitOnly, DialogInterface.BUTTON_POSITIVE);
		assertFalse(exitOnly.isShowing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());

		// Running the activity through a restart brings back a fresh, showing required-update
		// dialog with its confirm button.
		controller.pause().stop().restart().start().resume();
		assertTrue(latestDialog() != exitOnly && latestDialog().isShowing());
		assertNotNull(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
