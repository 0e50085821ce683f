/*
 * Runs full install and uninstall cycles under Robolectric with different storage states and
 * permission answers, then checks the files in the data folder, the install log and the dialogs
 * that end each run. Host mounts storage with a chosen free size, grants or withholds the storage
 * permission, and waits on the main looper for the dialog that marks the end of the install
 * thread.
 */
package com.jalvilix.contentpack.common;

import static com.jalvilix.contentpack.common.Host.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.resources.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	/**
	 * Sample and sound set folders are installed under a folder with this name, while patterns and
	 * rhythm patterns go directly into their shared folders.
	 */
	private static final String PACK = "com.jalvilix.gstflphtropicalhouse2";

	private static String log(ContentPackActivity activity) {
		return ((TextView) activity.findViewById(IdRes.logText)).getText().toString();
	}

	private static File data(String path) {
		return new File(AppState.dataDir, path);
	}

	/**
	 * The files each install is expected to create, relative to the data folder.
	 */
	private static final String[] INSTALLED = {
			"samplepacks/" + PACK + "/kit1/kick.wav", "samplepacks/" + PACK + "/kit1/snare.wav",
			"spsoundsets/" + PACK + "/set1/set1.gsn", "patterns/pattern1.gsp", "patterns/pattern2.gsp",
			"rhythmpatterns/rhythm1.ryp"};

	@Test
	public void installCopiesThePackAndUninstallRemovesIt() throws Exception {
		Host.mountStorage(500);
		Host.grantStorage();
		ContentPackActivity activity = Host.launch().get();

		// The retry-titled dialog ends a successful run, so the files are checked only after it
		// appears.
		AlertDialog done = Host.awaitDialog(string(StringRes.retryTitle));
		for (String path : INSTALLED) assertTrue(path, data(path).isFile());
		// The first sample is expected to be copied in full, 76 bytes.
		assertEquals(76, data(INSTALLED[0]).length());
		assertTrue(data("samplepacks/.nomedia").exists());
		String log = log(activity);
		// "set1\n" ends with a newline so that it matches the set's own log line and not a longer
		// name such as set1.gsn.
		for (String entry : new String[]{"kit1 (multiple files)", "set1\n", "pattern1.gsp", "pattern2.gsp", "rhythm1.ryp",
				"Free Storage: 500mb", "Required Storage: 10mb"}) {
			assertTrue(entry, log.contains(entry));
		}
		assertTrue(log.trim().endsWith("Installation complete"));

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(done.isShowing());

		// Passing false uninstalls, which removes the installed files and the pack's folders, but
		// not the shared pattern folders.
		activity.startInstallation(false);
		Host.awaitDialog(string(StringRes.retryTitle));
		for (String path : INSTALLED) assertFalse(path, data(path).exists());
		assertFalse(data("samplepacks/" + PACK).exists());
		assertFalse(data("spsoundsets/" + PACK).exists());
		assertTrue(log(activity).trim().endsWith("Un-Installation complete"));
	}

	@Test
	public void tooLittleStorageReportsFreeAndRequiredAndInstallsNothing() throws Exception {
		// 4 free megabytes is below the 10 the pack requires, so the run must stop before anything
		// is copied.
		Host.mountStorage(4);
		Host.grantStorage();
		Host.launch();

		AlertDialog result = Host.awaitDialog(string(StringRes.resultTitle));
		assertEquals(Host.app().getString(StringRes.resultMessage, 4, 10), shadowOf(result).getMessage().toString());
		assertFalse(data("samplepacks/" + PACK).exists());
		assertFalse(data("spsoundsets/" + PACK).exists());
		// The patterns folder exists but is empty; list would return null if the folder were
		// missing.
		assertArrayEquals(new String[0], data("patterns").list());
	}

	@Test
	public void refusedPermissionShowsDialogAndRetryInstallsOnceGranted() throws Exception {
		Host.mountStorage(500);
		// With the rationale flag set, a refused permission leads to the explanation dialog rather
		// than a silent stop.
		shadowOf(Host.app().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		ContentPackActivity activity = Host.launch().get();
		// The launch itself asks for the storage permission, because it was not granted
		// beforehand.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = Host.awaitDialog(string(StringRes.permissionTitle));
		// In this dialog the positive button closes it and the neutral button retries.
		assertEquals(string(StringRes.buttonClose), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		Host.grantStorage();
		// The permission is granted before retry is pressed, so the retried run installs the pack.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.awaitDialog(string(StringRes.retryTitle));
		assertTrue(data("patterns/pattern1.gsp").isFile());
	}

	@Test
	public void unmountedOrMissingStorageShowsPermissionDialogWithoutRetry() throws Exception {
		// No storage is mounted here, so even with the permission granted the install cannot
		// start.
		Host.grantStorage();
		ContentPackActivity activity = Host.launch().get();

		AlertDialog dialog = Host.awaitDialog(string(StringRes.permissionTitle));
		assertEquals(string(StringRes.permissionMessage), shadowOf(dialog).getMessage().toString());
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Without storage a retry cannot help, so the neutral retry button is hidden.
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertFalse(data("patterns/pattern1.gsp").exists());

		// Storage that is gone after start leaves Android without an app folder.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Changing the storage state after the launch means no app folder can be obtained, and a
		// new install attempt must show the same dialog again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		activity.startInstallation(true);
		assertTrue(Host.awaitDialog(string(StringRes.permissionTitle)).isShowing());
	}
}
