/*
 * Queries the pack's document provider through the content resolver, as a file browser would, and
 * checks its root, its folder listings, document paths, file opening, search, and the refusal of
 * ids that leave the base folder. Document ids start with "assets:" followed by the asset path,
 * with each deeper segment joined by "%XX%". Rows are reduced to "id|name|mime|summary" strings so
 * whole listings can be compared at once.
 */
package com.jalvilix.contentpack.common;

import static com.jalvilix.contentpack.common.Host.AUTHORITY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import app.resources.AppState;

import com.jalvilix.gstflphtropicalhouse2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentProviderTest {

	private final ContentResolver resolver = Host.app().getContentResolver();

	/** Each row as "id|name|mime|summary". */
	private List<String> rows(Uri uri) {
		// An empty Bundle selects the query overload that takes arguments, which search also goes
		// through.
		return rows(uri, new Bundle());
	}

	private List<String> rows(Uri uri, Bundle queryArgs) {
		List<String> rows = new ArrayList<String>();
		try (Cursor c = resolver.query(uri, null, queryArgs, null)) {
			while (c.moveToNext()) {
				// A null column is concatenated as the text "null", which is why folders without a
				// summary end in "|null".
				rows.add(c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID)) + "|"
						+ c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)) + "|"
						+ c.getString(c.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE)) + "|"
						+ c.getString(c.getColumnIndexOrThrow(Document.COLUMN_SUMMARY)));
			}
		}
		return rows;
	}

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			// The stream is closed through try-with-resources even when reading fails.
			return stream.readAllBytes();
		}
	}

	@Test
	public void rootShowsTitleIconAndTheServedMimeTypes() {
		try (Cursor c = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, new Bundle(), null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(Host.app().getString(StringRes.rootTitle), c.getString(c.getColumnIndexOrThrow(Root.COLUMN_TITLE)));
			// The icon column holds a mipmap resource id, which is compared as an int.
			assertEquals(R.mipmap.pack_gssgsr_fl, c.getInt(c.getColumnIndexOrThrow(Root.COLUMN_ICON)));
			assertEquals("contentpack", c.getString(c.getColumnIndexOrThrow(Root.COLUMN_DOCUMENT_ID)));
			List<String> types = Arrays.asList(c.getString(c.getColumnIndexOrThrow(Root.COLUMN_MIME_TYPES)).split("\n"));
			// Ten types are served and eight of them are checked by name; the remaining two are
			// not pinned.
			assertEquals(10, types.size());
			assertTrue(types.containsAll(Arrays.asList("application/gsp", "application/gspe", "application/ryp",
					"application/rype", "audio/x-wav", "audio/aiff", "application/gsn", "application/gsne")));
		}
	}

	@Test
	public void browsingListsAssetFoldersTheirEntriesAndOneDocument() {
		// The root lists one folder for each asset folder of the pack, sorted by name.
		assertEquals(Arrays.asList(
						"assets:patterns|patterns|" + Document.MIME_TYPE_DIR + "|null",
						"assets:rhythmpatterns|rhythmpatterns|" + Document.MIME_TYPE_DIR + "|null",
						"assets:samples|samples|" + Document.MIME_TYPE_DIR + "|null",
						"assets:soundsets|soundsets|" + Document.MIME_TYPE_DIR + "|null"),
				rows(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "contentpack")));

		// A child's id is its parent's id with "%XX%" and the child's name appended.
		assertEquals(Arrays.asList("assets:samples%XX%kit1|kit1|" + Document.MIME_TYPE_DIR + "|null"),
				rows(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "assets:samples")));
		assertEquals(Arrays.asList(
						"assets:samples%XX%kit1%XX%kick.wav|kick.wav|audio/x-wav|null",
						"assets:samples%XX%kit1%XX%snare.wav|snare.wav|audio/x-wav|null"),
				rows(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "assets:samples%XX%kit1")));

		List<String> patterns = rows(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "assets:patterns"));
		assertEquals(2, patterns.size());
		assertTrue(patterns.get(0), patterns.get(0).startsWith("assets:patterns%XX%pattern1.gsp|pattern1.gsp|application/gsp|"));
		// Pattern files carry a summary that ends with their type label, while plain samples have
		// none.
		assertTrue(patterns.get(0), patterns.get(0).endsWith(" Studio Pattern"));
		List<String> soundSets = rows(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "assets:soundsets"));
		assertTrue(soundSets.get(0), soundSets.get(0).startsWith("assets:soundsets%XX%set1|set1|" + Document.MIME_TYPE_DIR + "|"));
		// The label "Sound Sets" uses a non-breaking space, which is written as an escape so the
		// comparison is exact.
		assertTrue(soundSets.get(0), soundSets.get(0).endsWith(" Sound\u00A0Sets"));

		// Querying a single document URI returns exactly one row with the same fields as a
		// listing.
		List<String> one = rows(DocumentsContract.buildDocumentUri(AUTHORITY, "assets:rhythmpatterns%XX%rhythm1.ryp"));
		assertEquals(1, one.size());
		assertTrue(one.get(0), one.get(0).startsWith("assets:rhythmpatterns%XX%rhythm1.ryp|rhythm1.ryp|application/ryp|"));
		assertTrue(one.get(0), one.get(0).endsWith(" Rhythm Pattern"));
	}

	@Test
	public void documentPathLeadsFromTheRootDocumentToTheFile() throws Exception {
		// The system file browser asks, with the right to manage documents.
		shadowOf(Host.app()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS);
		DocumentsContract.Path path = DocumentsContract.findDocumentPath(resolver,
				DocumentsContract.buildDocumentUri(AUTHORITY, "assets:samples%XX%kit1%XX%kick.wav"));
		// The path runs from the root document through each folder, and each step is the id of the
		// step before with one more segment.
		assertEquals(Arrays.asList("contentpack", "assets:samples", "assets:samples%XX%kit1",
				"assets:samples%XX%kit1%XX%kick.wav"), path.getPath());
		// A folder granted as a tree is the start of its own path.
		Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "assets:samples");
		// Resolved within its own tree, a granted folder's path holds only that folder, with
		// nothing from the root above it.
		assertEquals(Arrays.asList("assets:samples"), DocumentsContract.findDocumentPath(resolver,
				DocumentsContract.buildDocumentUriUsingTree(tree, "assets:samples")).getPath());
	}

	@Test
	public void openingAFileServesTheAssetBytesFromACopyUnderFsassets() throws Exception {
		Uri uri = DocumentsContract.buildDocumentUri(AUTHORITY, "assets:samples%XX%kit1%XX%kick.wav");
		// The asset is read directly from the APK assets so the served bytes can be compared with
		// it.
		byte[] asset = read(Host.app().getAssets().open("samples/kit1/kick.wav"));

		try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r")) {
			assertArrayEquals(asset, read(new FileInputStream(fd.getFileDescriptor())));
		}
		// Opening the file leaves a copy under the fsassets folder of the data folder, and that
		// copy is what is served.
		File copy = new File(AppState.dataDir, "fsassets/samples/kit1/kick.wav");
		assertArrayEquals(asset, read(new FileInputStream(copy)));
	}

	@Test
	public void searchFindsFilesInSubFoldersByPartOfTheNameInAnyCase() {
		String rootId;
		try (Cursor c = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, new Bundle(), null)) {
			c.moveToFirst();
			// The root id is read from the cursor rather than assumed, because search URIs take
			// the root id and not the root's document id.
			rootId = c.getString(c.getColumnIndexOrThrow(Root.COLUMN_ROOT_ID));
		}
		// "NAR" matches snare.wav inside kit1 despite the case difference, and only the file is
		// returned, not the folder around it.
		assertEquals(Arrays.asList("assets:samples%XX%kit1%XX%snare.wav|snare.wav|audio/x-wav|null"), search(rootId, "NAR"));
	}

	/** Searches as a file browser does, with the name in the query arguments. */
	private List<String> search(String rootId, String name) {
		Bundle queryArgs = new Bundle();
		// The name is passed both in the URI and in the query arguments, as a file browser does.
		queryArgs.putString(DocumentsContract.QUERY_ARG_DISPLAY_NAME, name);
		return rows(DocumentsContract.buildSearchDocumentsUri(AUTHORITY, rootId, name), queryArgs);
	}

	@Test
	public void idsThatClimbOutOfTheBaseFolderAreRefused() {
		// Ids with ".." segments are refused with IllegalArgumentException, whether they are asked
		// for directly or start below the root document id.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(DocumentsContract.buildDocumentUri(AUTHORITY, "..%XX%.."), null, new Bundle(), null));
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "contentpack%XX%..%XX%.."), null, new Bundle(), null));
	}
}
