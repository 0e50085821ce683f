package com.jalvilix.contentpack.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.jalvilix.cpstd.CustomContentPackActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Plays the device and the user for the app under Robolectric: storage, permission, and the main
 * looper while the install thread runs.
 */
final class Host {
	/** The authority a file browser reaches the pack's document provider under. */
	static final String AUTHORITY = "com.jalvilix.gstflphtropicalhouse2.docs";

	/**
	 * Volatile because the handler writes it on the install thread while the test thread reads it.
	 */
	static volatile Throwable workerFailure;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String string(int id) {
		return app().getString(id);
	}

	/** Mounts the app's storage folder with the given free megabytes (4096-byte blocks). */
	static void mountStorage(int freeMegabytes) {
		File dir = app().getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
		// The arguments are total, free and available 4096-byte blocks, 256 per MB. For 500 MB
		// that is 128000 free blocks, with the total set at twice that.
		ShadowStatFs.registerStats(dir, freeMegabytes * 512, freeMegabytes * 256, freeMegabytes * 256);
	}

	static void grantStorage() {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Launches the activity as Android does; an exception on the install thread is kept. */
	static ActivityController<CustomContentPackActivity> launch() {
		// Cleared so that a failure from an earlier launch does not fail this one.
		workerFailure = null;
		// This default handler is global and catches uncaught exceptions from any thread.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerFailure = e);
		return Robolectric.buildActivity(CustomContentPackActivity.class).setup();
	}

	/** Runs the main looper until a dialog with this title shows, for at most 20 seconds. */
	static AlertDialog awaitDialog(String title) throws InterruptedException {
		// The limit is measured in wall-clock time because the install runs on a real thread.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Running the looper applies the UI work the install thread posts.
			shadowOf(Looper.getMainLooper()).idle();
			if (workerFailure != null) throw new AssertionError("install thread failed", workerFailure);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf keeps a dialog with no title from throwing.
			if (dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				// A short wait and one more looper run let the last posted updates, such as log
				// lines, land before returning.
				Thread.sleep(150);
				shadowOf(Looper.getMainLooper()).idle();
				return dialog;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog titled '" + title + "' within 20 s");
	}
}
