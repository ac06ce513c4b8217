package com.solviria.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import standin.ContactsProvider;
import standin.UpdateServer;

/**
 * Puts the host's stand-ins in place for the start and the tests: the contacts provider, the
 * default ringtone, and the update server.
 */
final class Host {
	static ContactsProvider contacts() {
		Context context = RuntimeEnvironment.getApplication();
		// A 30 s ringtone lets ShadowMediaPlayer prepare the default ringtone; it must be in place
		// before a call screen starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		// A new provider each call, registered under the contacts authority.
		return Robolectric.setupContentProvider(ContactsProvider.class,
				ContactsContract.AUTHORITY);
	}

	static UpdateServer updateServer(File folder) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// The server takes the port from the app's descriptor URL, so the app's requests reach it.
		return new UpdateServer(folder, Uri.parse(
				context.getString(R.string.update_descriptor_url)).getPort());
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 100 ms for background threads, then runs pending main-looper work; 50
		// rounds make five seconds. It returns either way, so callers check the outcome.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the action with System.exit turned into an exception; true when it called it. */
	static boolean exits(Runnable action) {
		final boolean[] exited = { false };
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything so that only the exit is stopped.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the exit, stopped
		} finally {
			// Restored even when the action throws something else.
			System.setSecurityManager(previous);
		}
		return exited[0];
	}

	static void screenshot(View view, File file) throws IOException {
		// The view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
