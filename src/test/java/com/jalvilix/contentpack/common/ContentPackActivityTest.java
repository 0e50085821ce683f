/*
 * Launches the content pack activity under Robolectric and checks its start screen, its exit
 * confirmation and how its action button reaches the pack's files. The action button first tries a
 * file browser that can view a content URI and falls back to the system document picker. A
 * document picked there is then opened for viewing with read access granted. Closing the activity
 * is expected to clear the static AppState.
 */
package com.jalvilix.contentpack.common;

import static com.jalvilix.contentpack.common.Host.AUTHORITY;
import static com.jalvilix.contentpack.common.Host.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.widget.TextView;

import app.resources.AppState;
import app.resources.FileUtils;

import com.jalvilix.cpstd.CustomContentPackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentPackActivityTest {

	@Test
	public void startScreenShowsPackNameAndWhatThePackHolds() {
		// Host.launch runs the whole activity lifecycle through setup, so the views and AppState
		// are ready at once.
		Activity activity = Host.launch().get();

		assertTrue(AppState.initialized);
		assertEquals(string(StringRes.packName),
				((TextView) activity.findViewById(IdRes.packNameText)).getText().toString());
		String info = ((TextView) activity.findViewById(IdRes.infoText)).getText().toString();
		// The info text lists only the content types this pack holds, together with the load
		// instructions for each.
		for (String part : new String[]{"CONTENTS OF THIS PACK:", "Audio Samples", "Sound Sets", "Studio Patterns",
				"Rhythm Patterns", "MINIMUM REQUIRED APP VERSIONS:", "5.7.7", "LOAD A SAMPLE:", "LOAD A SOUND SET:",
				"LOAD A PATTERN:", "PREVIEW FILES:"}) {
			assertTrue(part, info.contains(part));
		}
		// Types that this pack does not hold, and their load sections, must be missing from the
		// text.
		for (String absent : new String[]{"Pattern Sets", "VA-Beast Presets", "LOAD A PATTERN SET:", "LOAD A VA-BEAST PRESET:"}) {
			assertFalse(absent, info.contains(absent));
		}
	}

	@Test
	public void backKeyAndSecondButtonAskBeforeExiting() {
		ActivityController<CustomContentPackActivity> controller = Host.launch();
		CustomContentPackActivity activity = controller.get();

		// Returning true means the back key was handled by the activity and did not close it
		// straight away.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(StringRes.exitTitle), shadowOf(dialog).getTitle().toString());
		// The negative button dismisses the question, and the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// The second button asks the same exit question as the back key does.
		activity.findViewById(IdRes.secondActionButton).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(StringRes.exitTitle), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// Once the activity is destroyed the static state is cleared, so a later launch starts
		// fresh.
		controller.pause().stop().destroy();
		assertNull(AppState.dataDir);
		assertNull(AppState.sampleStore);
	}

	@Test
	public void actionButtonOpensTheRootInAFileBrowser() {
		Activity activity = Host.launch().get();
		// A fake file browser that can view content URIs is registered, so the button takes the
		// path that opens a viewer.
		ComponentName browser = new ComponentName("android.documentsui", "android.documentsui.FilesActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("content");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

		activity.findViewById(IdRes.actionButton).performClick();
		// The view intent arrives wrapped in a chooser and points at the root document of the
		// pack's provider.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(DocumentsContract.buildDocumentUri(AUTHORITY, string(StringRes.rootDocumentId)), view.getData());
	}

	@Test
	public void documentPickerOpensWhereNoFileBrowserCanAndPickedDocumentIsViewed() {
		ContentPackActivity activity = Host.launch().get();
		ComponentName picker = new ComponentName("android.documentsui", "android.documentsui.PickerActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
		// With activity checks on, starting an intent that no activity resolves fails, so the VIEW
		// attempt fails and the activity falls back to the registered picker.
		shadowOf(Host.app()).checkActivities(true);

		activity.findViewById(IdRes.actionButton).performClick();
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
		// The picker is limited to the MIME types the pack serves and opens at the provider's
		// root.
		assertArrayEquals(FileUtils.getAllMimeTypes(), open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
		assertEquals(DocumentsContract.buildDocumentUri(AUTHORITY, string(StringRes.rootDocumentId)),
				open.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));

		// Checks are turned off again so the chooser started after the pick is recorded even
		// though no viewer is registered.
		shadowOf(Host.app()).checkActivities(false);
		Uri picked = DocumentsContract.buildDocumentUri(AUTHORITY, "assets:samples%XX%kit1%XX%kick.wav");
		// The pick is delivered directly as a successful result carrying the document's URI.
		activity.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(picked));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(picked, view.getData());
		// The viewer gets read permission on the picked URI, because the provider's documents are
		// not otherwise readable by other apps.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
