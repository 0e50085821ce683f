/*
 * Resolves named subfolders under the data directory held in AppState and creates them on demand.
 * Each public getter calls ensureDir, which first calls getDataDir so the root exists before the
 * child is made. AppState.dataDir must be set beforehand, or a RuntimeException is thrown. A plain
 * file found where a folder should be is deleted, and creation is then retried.
 */
package app.resources;

import java.io.File;

public final class DataFolders
{
	private static File ensureDir(String name)
	{
		final String path = getDataDir().getAbsolutePath() + '/' + name;
		File dir          = new File(path);
		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
				// When mkdirs fails, wait briefly and check again, so a folder created
				// concurrently in the meantime still counts as success.
				ThreadUtils.sleep(200L);
				if (!dir.exists())
				{
					throw new RuntimeException("ERROR: could not create " + name);
				}
			}
		}
		else if (!dir.isDirectory())
		{
			if (!dir.delete())
			{
				throw new RuntimeException("Error: There is a file named '" + name + "' which cannot be deleted!");
			}
			// Retry once the file is gone; the recursive call then takes the create branch.
			return ensureDir(name);
		}
		return dir;
	}


	public static File getDataDir()
	{
		File dataDir = AppState.dataDir;
		if (dataDir == null)
		{
			throw new RuntimeException("Error: The dataDir is not defined!");
		}
		if (!dataDir.exists())
		{
			if (!dataDir.mkdirs())
			{
				ThreadUtils.sleep(200L);
				if (!dataDir.exists())
				{
					throw new RuntimeException("ERROR: could not create dataDir '" + dataDir.getAbsolutePath() + "'");
				}
			}
		}
		else if (!dataDir.isDirectory())
		{
			if (!dataDir.delete())
			{
				throw new RuntimeException("Error: There is a file with the dataDirName which cannot be deleted!");
			}
			return getDataDir();
		}
		return dataDir;
	}


	public static final File getPatternSetsDir()
	{
		return ensureDir("patternsets");
	}

	public static final File getPatternsDir()
	{
		return ensureDir("patterns");
	}

	public static final File getRhythmPatternsDir()
	{
		return ensureDir("rhythmpatterns");
	}

	public static final File getSoundSetsDir()
	{
		return ensureDir("spsoundsets");
	}

	public static final File getSamplePacksDir()
	{
		final File dir = ensureDir("samplepacks");
		// The samples folder also gets a .nomedia marker, and failure to create it is ignored.
		ensureNoMediaFile(dir);
		return dir;
	}

	public static final File getSynthPatternsDir()
	{
		return ensureDir("synthpatterns");
	}

	private static void ensureNoMediaFile(File dir)
	{
		final File nomedia = new File(dir.getAbsolutePath() + "/.nomedia");
		if (!nomedia.exists())
		{
			try
			{
				nomedia.createNewFile();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static final File getSynthPresetsDir()
	{
		return ensureDir("spsynthpresets");
	}

}
