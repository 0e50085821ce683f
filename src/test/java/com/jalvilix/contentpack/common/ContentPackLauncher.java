/*
 * Runs the app once as a device would: storage with 1024 free megabytes and the storage permission
 * granted, then launch and a wait for the dialog that ends the install. It prints the pack name,
 * the info text, the install log and the final dialog. It then queries the document provider for
 * its roots and for the children of the last root listed, printing what a file browser would see.
 */
package com.jalvilix.contentpack.common;

import static com.jalvilix.contentpack.common.Host.AUTHORITY;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host, as Android does, and prints what it shows:
 * mvn -B test -Dtest=ContentPackLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPackLauncher {

	@Test
	public void start() throws Exception {
		// 1024 free megabytes is enough for the install to run to its end instead of stopping on a
		// storage check.
		Host.mountStorage(1024);
		Host.grantStorage();
		Activity activity = Host.launch().get();
		// The install runs on its own thread, and the dialog with the retry title marks its end,
		// so the log is complete only after this returns.
		AlertDialog dialog = Host.awaitDialog(activity.getString(StringRes.retryTitle));

		System.out.println("=== " + text(activity, IdRes.packNameText));
		System.out.println(text(activity, IdRes.infoText));
		System.out.println("=== Log\n" + text(activity, IdRes.logText));
		System.out.println("=== Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());

		// The variable keeps the id of the last root listed, and the children query below uses
		// that root.
		String rootDocumentId = null;
		System.out.println("=== Roots of " + AUTHORITY);
		try (Cursor c = activity.getContentResolver().query(DocumentsContract.buildRootsUri(AUTHORITY), null, new Bundle(), null)) {
			while (c.moveToNext()) {
				rootDocumentId = c.getString(c.getColumnIndexOrThrow(Root.COLUMN_DOCUMENT_ID));
				System.out.println(c.getString(c.getColumnIndexOrThrow(Root.COLUMN_TITLE)) + " (" + rootDocumentId + "): "
						+ c.getString(c.getColumnIndexOrThrow(Root.COLUMN_MIME_TYPES)).replace('\n', ' '));
			}
		}
		System.out.println("=== Children of " + rootDocumentId);
		try (Cursor c = activity.getContentResolver().query(
				DocumentsContract.buildChildDocumentsUri(AUTHORITY, rootDocumentId), null, new Bundle(), null)) {
			while (c.moveToNext()) {
				System.out.println(c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)) + "  "
						+ c.getString(c.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE)));
			}
		}
	}

	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
