package com.solviria.phone;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.ContactsProvider;
import standin.UpdateServer;

/**
 * The start, not a test: opens the app under Robolectric as the launcher does, with the host's
 * stand-ins in place, and writes target/screenshot.png (and target/screenshot-dialog.png when the
 * update server offers an update). The server serves -Dupdate.dir (default stubs/update); a
 * folder that does not exist leaves the server down. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ContactsProvider contacts = Host.contacts();
		contacts.addContact("张三", "13800000001");
		// The empty first number makes the suggestion fall back to the next number.
		contacts.addContact("李四", "", "13900000002");
		File folder = new File(System.getProperty("update.dir", "stubs/update"));
		// Without a folder there is no server; the update check then fails to connect and offers
		// nothing.
		UpdateServer server = folder.isDirectory() ? Host.updateServer(folder) : null;
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Waits up to five seconds for an update dialog and carries on without one.
			Host.await(() -> ShadowAlertDialog.getLatestDialog() != null);
			Host.screenshot(activity.getWindow().getDecorView(), new File("target/screenshot.png"));
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			System.out.println("MainActivity started; screenshot in target/screenshot.png");
			if (dialog != null) {
				Host.screenshot(dialog.getWindow().getDecorView(),
						new File("target/screenshot-dialog.png"));
				// A null alertBuilder is reported as an optional offer.
				System.out.println("update offered: " + (activity.alertBuilder == null
						? "optional" : "required") + ", size " + activity.maxProgress
						+ "; dialog in target/screenshot-dialog.png");
			} else {
				System.out.println("no update offered");
			}
		} finally {
			// Stopped even when the start fails, so the port is free for the next run.
			if (server != null) {
				server.stop();
			}
		}
	}
}
