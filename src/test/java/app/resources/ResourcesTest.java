/*
 * Checks the file and path helpers, the size and copy logic of AbsResource, and the creation of
 * the data folders, using a temporary folder as the device storage. Each test installs a store
 * whose asset calls always fail, so only plain file paths work, and AppState is reset after every
 * test.
 */
package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourcesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A store over the file system only, as the app's store behaves for file paths. */
	private final AbsResource store = new AbsResource() {
		@Override
		protected String[] listAssets(String path) throws IOException {
			throw new IOException("no assets");
		}

		@Override
		protected InputStream openAsset(String path) throws IOException {
			throw new IOException("no assets");
		}
	};

	@Before
	public void setStore() {
		// The static helpers work through AppState's store, so the store must be set before each
		// test.
		AppState.sampleStore = store;
	}

	@After
	public void resetState() {
		// AppState is static, so it must be reset here or a later test would see this test's store
		// and data folder.
		AppState.reset();
	}

	/**
	 * Writes a file of zero bytes of the given size and creates its parent folders first, so
	 * nested names such as "kit/a.wav" work.
	 */
	private File write(File dir, String name, int size) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	@Test
	public void listingKeepsAcceptedFilesInOrderFileOrderThenByName() throws IOException {
		File dir = tmp.newFolder("kit");
		for (String name : new String[]{"b.wav", "C.wav", "a.wav", "d.WAV", "notes.txt"}) write(dir, name, 1);
		new File(dir, "sub.wav").mkdir();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "_order.txt"))) {
			out.write("d.WAV\nb.wav\n".getBytes("UTF-8"));
		}

		// The names in _order.txt come first in file order (d.WAV, b.wav), and the rest follow
		// sorted by name without regard to case (a.wav, C.wav). notes.txt and the folder sub.wav
		// are left out.
		assertArrayEquals(new String[]{"d.WAV", "b.wav", "a.wav", "C.wav"}, FileUtils.listEntries(dir.getPath(), 5, true));
		// Without the order flag the accepted names are sorted by name in any case, and _order.txt
		// is not applied.
		assertArrayEquals(new String[]{"a.wav", "b.wav", "C.wav", "d.WAV"}, FileUtils.listEntries(dir.getPath(), 5));
		// With 21 the listing holds only the folder named sub.wav and none of the files.
		assertArrayEquals(new String[]{"sub.wav"}, FileUtils.listEntries(dir.getPath(), 21));
	}

	@Test
	public void pathRulesForFileAndAssetPaths() {
		assertEquals("audio/x-wav", FileUtils.getMimeType("assets:samples/kit/a.wav"));
		// The extension keeps its case in the type, so "a.WAV" gives "application/WAV" and not the
		// wav audio type.
		assertEquals("application/WAV", FileUtils.getMimeType("a.WAV"));
		// A name that starts with a dot has no extension, so no type is found, even when the
		// parent folder's name has a dot.
		assertNull(FileUtils.getMimeType("dir.x/.hidden"));
		assertEquals("assets:", FileUtils.getParentPath("assets:samples"));
		assertEquals("/", FileUtils.getParentPath("/data"));
		assertEquals("assets:samples", FileUtils.joinPath("assets:", "samples"));
		assertEquals("/a/b", FileUtils.joinPath("/a", "b"));
		// The leading dot is kept as part of the name rather than being read as an extension.
		assertEquals(".hidden", FileUtils.getNameWithoutExtension("dir/.hidden"));
		assertEquals("set", FileUtils.getNameWithoutExtension("assets:set.gsn"));
		assertTrue(FileUtils.isAcceptedFile("Beat.GSPE", 0));
		assertFalse(FileUtils.isAcceptedFile("beat.gsp", 7));
		assertThrows(RuntimeException.class, () -> FileUtils.getFolderRoot(1));
	}

	@Test
	public void resourcesCopyMeasureAndDelete() throws IOException {
		File src = tmp.newFolder("src");
		write(src, "kit/a.wav", 5000);
		write(src, "kit/b.wav", 100);
		File dest = tmp.newFolder("dest");
		write(dest, "kit/a.wav", 8000);

		// a.wav of 5000 bytes replaces one of 8000 (-3000), and b.wav is new (+100), giving -2900.
		assertEquals(-3000 + 100, store.getResourceSizeDelta(src + "/kit", dest + "/kit"));
		// copyFile refuses a folder; copyResource copies the whole tree and overwrites the
		// existing a.wav.
		assertThrows(RuntimeException.class, () -> store.copyFile(src + "/kit", dest + "/kit"));
		store.copyResource(src + "/kit", dest + "/kit");
		assertEquals(5000, new File(dest, "kit/a.wav").length());
		assertEquals(100, new File(dest, "kit/b.wav").length());

		// Deleting a folder that is not empty without the recursive flag fails and leaves its
		// files in place.
		assertThrows(RuntimeException.class, () -> store.deleteResource(dest + "/kit", false));
		assertTrue(new File(dest, "kit/a.wav").exists());
		store.deleteResource(dest + "/kit", true);
		assertFalse(new File(dest, "kit").exists());
		// A second delete of the same folder fails because it no longer exists.
		assertThrows(RuntimeException.class, () -> store.deleteResource(dest + "/kit", true));
	}

	@Test
	public void dataFoldersAreCreatedAndReplaceAFileOfTheSameName() throws IOException {
		// After the reset no data folder is set, so asking for it throws.
		assertThrows(RuntimeException.class, DataFolders::getDataDir);
		AppState.dataDir = new File(tmp.getRoot(), "data");
		// A file named "patterns" is in the way, and the next call must replace it with a folder.
		write(AppState.dataDir, "patterns", 3);

		assertTrue(DataFolders.getPatternsDir().isDirectory());
		// The sample packs folder is given a .nomedia file when it is created.
		assertTrue(new File(DataFolders.getSamplePacksDir(), ".nomedia").isFile());
	}
}
