/*
 * Path, type and listing helpers for two kinds of path: plain file-system paths, and bundled asset
 * paths that start with "assets:". An integer folder type selects the accepted extensions, MIME
 * types, asset root and label, and each such switch throws RuntimeException for a type it has no
 * case for. listEntries routes file paths to java.io.File and asset paths to AppState.sampleStore,
 * keeps accepted entries, then sorts them case-insensitively or by the folder's _order.txt. The
 * string helpers treat the last '/' as the separator and, when there is none, the last ':' as the
 * end of the root prefix.
 */
package app.resources;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public final class FileUtils
{
	/**
	 * Shared case-insensitive order, used whenever no order file applies.
	 */
	public static final Comparator nameComparator = new CaseInsensitiveComparator();

	private static final String[] wavTypes     = {"audio/x-wav", "audio/wav", "audio/x-aiff", "audio/aiff"};
	private static final String[] gspTypes     = {"application/gspe", "application/gsp"};
	private static final String[] rypTypes     = {"application/rype", "application/ryp"};
	private static final String[] vapTypes     = {"application/vape", "application/vap"};

	private static final String[] gssTypes     = {"application/gsse", "application/gss"};
	private static final String[] gsnTypes     = {"application/gsne", "application/gsn"};
	private static final String[] gsyTypes     = {"application/gsye", "application/gsy"};
	private static final String[] gppTypes     = {"application/gppe", "application/gpp"};
	private static final String[] gpcTypes     = {"application/gpce", "application/gpc"};

	/**
	 * Built lazily by getAllMimeTypes and then reused; callers receive this shared instance, so
	 * changing the returned array changes it for everyone.
	 */
	static       String[] allMimeTypes = null;

	public static String[] getAllMimeTypes()
	{
		if (allMimeTypes == null)
		{
			// The size is the sum of the nine type arrays (4 + 8 × 2 = 20), so pos ends exactly at
			// list.length.
			final String[] list = new String[gspTypes.length + gssTypes.length + gsnTypes.length + gsyTypes.length + wavTypes.length + vapTypes.length + rypTypes.length + gppTypes.length + gpcTypes.length];
			int pos = 0;

			for (String type : gspTypes)
			{
				list[pos++] = type;
			}
			for (String type : gssTypes)
			{
				list[pos++] = type;
			}
			for (String type : gsnTypes)
			{
				list[pos++] = type;
			}
			for (String type : gsyTypes)
			{
				list[pos++] = type;
			}
			for (String type : wavTypes)
			{
				list[pos++] = type;
			}
			for (String type : vapTypes)
			{
				list[pos++] = type;
			}
			for (String type : rypTypes)
			{
				list[pos++] = type;
			}
			for (String type : gppTypes)
			{
				list[pos++] = type;
			}
			for (String type : gpcTypes)
			{
				list[pos++] = type;
			}

			allMimeTypes = list;
		}
		return allMimeTypes;
	}


	/**
	 * Maps a folder type to its asset root; types 1, 21 and 23 have no root here and throw.
	 */
	public static String getFolderRoot(int folderType)
	{
		switch (folderType)
		{
			case 0:
				return "assets:patterns";
			case 2:
				return "assets:patternsets";
			case 3:
				return "assets:soundsets";
			case 4:
				return "assets:synthpresets";
			case 5:
				return "assets:samples";
			case 6:
				return "assets:synthpatterns";
			case 7:
				return "assets:rhythmpatterns";
			case 8:
				return "assets:gprdprojects";
			case 9:
				return "assets:grpdscenes";
			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
		}
	}


	/**
	 * Always throws; the String return type lets a call stand in a return statement.
	 */
	public static String throwUnsupportedFolder(int folderType)
	{
		throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
	}


	public static String getParentPath(final String path)
	{
		// Examples: "a/b/c" gives "a/b", "/c" gives "/", "assets:x" gives "assets:", and a name
		// with neither separator gives "" because lastIndexOf returns -1.
		final int nSlash = path.lastIndexOf('/');
		if (nSlash > 0)
		{
			return path.substring(0, nSlash);
		}
		else if (nSlash == 0)
		{
			return "/"; // is a root path
		}
		else
		{
			final int nRoot = path.lastIndexOf(':');
			return path.substring(0, nRoot + 1);
		}
	}


	public static String getNameWithoutExtension(final String path)
	{
		final int nSlash = path.lastIndexOf('/');
		// The dot counts only when it comes after the last separator and is not the name's first
		// character, so "dir/.hidden" keeps ".hidden" and "a.b/c" keeps "c".
		final int nDot   = path.lastIndexOf('.');
		if (nSlash >= 0)
		{
			return (nDot > nSlash + 1) ? path.substring(nSlash + 1, nDot) : path.substring(nSlash + 1);
		}
		else
		{
			// Without a slash, the root prefix ends at the last ':'; for example,
			// "assets:song.wav" gives "song".
			final int nRoot = path.lastIndexOf(':');
			return (nDot > nRoot + 1) ? path.substring(nRoot + 1, nDot) : path.substring(nRoot + 1);
		}
	}


	/** True for paths outside the bundled assets. */
	public static boolean isFilePath(final String path)
	{
		return !path.startsWith("assets:");
	}


	private static ArrayList loadOrderList(String path)
	{
		try
		{
			// The order file sits inside the listed folder and is read through sampleStore, even
			// for file-system paths.
			final DataInputStream is = AppState.sampleStore.openInput(joinPath(path, "_order.txt"));
			if (is != null)
			{
				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(new InputStreamReader(is));
					final ArrayList list = new ArrayList();
					String line;
					while ((line = reader.readLine()) != null)
					{
						// Lines are trimmed but kept even when empty; an empty file or any read
						// error yields null, so callers fall back to name order.
						final String name = line.trim();
						list.add(name);
					}
					if (list.size() == 0) return null;
					return list;
				}
				catch (Exception ignored)
				{
				}
				finally
				{
					try
					{
						if (reader != null) reader.close();
						if (is != null) is.close();
					}
					catch (IOException ignored)
					{
					}
				}
			}
		}
		catch (Exception ignored)
		{
		}
		return null;
	}


	public static boolean isAcceptedFile(String name, int folderType)
	{
		switch (folderType)
		{
			case 0:
				// Suffixes are matched after lowercasing with a fixed English locale, so
				// "BEAT.GSP" is accepted regardless of the device language.
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gsp") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gspe"));

			case 2:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gss") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gsse"));
			case 3:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gsn") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gsne"));
			case 4:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gsy") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gsye"));
			case 5:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".wav") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".aif") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".aiff"));
			case 6:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".vap") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".vape"));
			case 7:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".ryp") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".rype"));
			case 8:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gpp") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gppe"));
			case 9:
				return (name.toLowerCase(LocaleHolder.locale).endsWith(".gpc") ||
						name.toLowerCase(LocaleHolder.locale).endsWith(".gpce"));
			// Types 21 and 23 accept any name that does not start with a dot; the listing code
			// decides whether directories or files are kept.
			case 21:
				return !name.startsWith(".");
			case 23:
			{
				return !name.startsWith(".");
			}
			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
		}
	}


	public static String getMimeType(final String path)
	{
		final int nSlash = path.lastIndexOf('/');
		final int nDot   = path.lastIndexOf('.');
		// The dot must follow the last slash by at least one character, so hidden names such as
		// ".nomedia" and dots inside folder names give null.
		if (nDot > nSlash + 1)
		{
			// ext keeps its dot and is compared case-sensitively: "x.wav" gives "audio/x-wav",
			// "x.aif" gives "audio/x-aiff", and "x.gsp" gives "application/gsp".
			final String ext = path.substring(nDot);
			return ".wav".equals(ext) ? "audio/x-wav" : ".aif".equals(ext) ||
			                                            ".aiff".equals(
					                                            ext) ? "audio/x-aiff" : "application/" + path.substring(
					nDot + 1);
		}
		else
		{
			return null;
		}
	}


	/**
	 * Returns the shared static arrays themselves, not copies.
	 */
	public static String[] getMimeTypesForFolder(int folderType)
	{
		switch (folderType)
		{
			case 0:
				return gspTypes;
			case 2:
				return gssTypes;
			case 3:
				return gsnTypes;
			case 4:
				return gsyTypes;
			case 5:
				return wavTypes;
			case 6:
				return vapTypes;
			case 7:
				return rypTypes;
			case 8:
				return gppTypes;
			case 9:
				return gpcTypes;
			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
		}
	}


	/**
	 * Returns everything after the last '/', or after the last ':' when there is no slash; a plain
	 * name is returned whole.
	 */
	public static String getFileName(final String path)
	{
		final int nSlash = path.lastIndexOf('/');
		if (nSlash >= 0)
		{
			return path.substring(nSlash + 1);
		}
		else
		{
			final int nRoot = path.lastIndexOf(':');
			return path.substring(nRoot + 1);
		}
	}


	public static String[] getMimeTypesFor(int[] folderTypes, boolean addGeneralType)
	{
		// A set drops duplicates, for example when a folder type is passed twice; the result
		// follows HashSet iteration order, not the input order.
		final HashSet set = new HashSet();
		for (int type : folderTypes)
		{
			final String[] typeArray = getMimeTypesForFolder(type);
			for (String item : typeArray)
			{
				set.add(item);
			}
		}
		if (addGeneralType)
		{
			set.add("application/octet-stream"); // any binary stream
		}

		final String[] result = new String[set.size()];
		set.toArray(result);
		return result;
	}


	public static String getFolderTypeLabel(int folderType, boolean withEmbeddings)
	{
		switch (folderType)
		{
			case 0:
				return withEmbeddings ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";

			case 2:
				return withEmbeddings ? "Pattern\u00A0Set\u00A0(Embedded\u00A0Samples)" : "Pattern\u00A0Set";

			case 3:
				return withEmbeddings ? "Sound\u00A0Set\u00A0(Embedded\u00A0Samples)" : "Sound\u00A0Set";

			case 4:
				return withEmbeddings ? "VA\u2011Beast\u00A0Preset\u00A0(Embedded\u00A0Samples)" :
						"VA\u2011Beast\u00A0Preset";
			case 5:
				return "Sample";

			case 6:
				return withEmbeddings ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";

			case 7:
				return withEmbeddings ? "Pattern\u00A0(Embedded\u00A0Samples)" : "Pattern";

			case 8:
				return withEmbeddings ? "Project\u00A0(Embedded\u00A0Samples)" : "Project";

			case 9:
				return withEmbeddings ? "Scene\u00A0(Embedded\u00A0Samples)" : "Scene";

			default:
				throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
		}
	}


	public static String joinPath(String folder, String child)
	{
		// No slash is added after a root ending in ':' or after "/": "assets:" + "x" gives
		// "assets:x", "/" + "x" gives "/x", and "a" + "x" gives "a/x".
		return (folder.endsWith(":") || folder.equals("/")) ? folder + child : folder + "/" + child;
	}


	public static String[] listEntries(String path, int folderType, final boolean orderList)
	{
		if (isFilePath(path))
		{
			final File parentDir = new File(path);
			// File-system listings always keep their extensions.
			return listFiles(parentDir, folderType, orderList, true);
		}
		else
		{
			// A null listing from the store is passed on as null, whereas the file-system branch
			// returns an empty array for an unreadable folder.
			String[] files = AppState.sampleStore.listResources(path);
			if (files == null) return null;

			final ArrayList list = new ArrayList(files.length);
			for (final String file : files)
			{
				switch (folderType)
				{
					case 21:
					{
						final String filePath = joinPath(path, file);
						// Type 21 keeps the entries that are directories, while type 23 and the
						// default keep the files.
						if (AppState.sampleStore.isDirectory(filePath))
						{
							if (isAcceptedFile(file, folderType))
							{
								list.add(file);
							}
						}
					}
					break;

					case 23:
					{
						final String filePath = joinPath(path, file);
						if (!AppState.sampleStore.isDirectory(filePath))
						{
							if (isAcceptedFile(file, folderType))
							{
								list.add(file);
							}
						}
					}
					break;

					default:
					{
						final String filePath = joinPath(path, file);
						if (!AppState.sampleStore.isDirectory(filePath))
						{
							if (isAcceptedFile(file, folderType))
							{
								list.add(file);
							}
						}
					}
				}
			}
			files = (String[]) list.toArray(new String[list.size()]);
			if (files.length > 0)
			{
				// With orderList, names in _order.txt sort first in that order and the rest follow
				// case-insensitively; otherwise the order is plain case-insensitive.
				if (orderList)
				{
					final ArrayList orderedList = loadOrderList(path);
					final Comparator fnameSorter;
					if (orderedList != null)
					{
						fnameSorter = new OrderedNameComparator(orderedList);
					}
					else
					{
						fnameSorter = nameComparator;
					}
					Arrays.sort(files, fnameSorter);
				}
				else
				{
					Arrays.sort(files, nameComparator);
				}
			}
			return files;
		}
	}


	public static String[] listEntries(String path, int folderType)
	{
		return listEntries(path, folderType, false);
	}

	private static String[] listFiles(File parentDir, int folderType, boolean orderList, boolean withExtension)
	{
		File[] files = parentDir.listFiles();
		// listFiles returns null for a missing or unreadable folder, so treat that as empty.
		if (files == null) files = new File[0];

		final ArrayList list = new ArrayList(files.length);
		for (final File file : files)
		{
			final String name = file.getName();
			switch (folderType)
			{
				case 21:
				{
					if (file.isDirectory())
					{
						if (isAcceptedFile(name, folderType))
						{
							list.add(name);
						}
					}
				}
				break;

				case 23:
				{
					if (file.isFile())
					{
						if (isAcceptedFile(name, folderType))
						{
							list.add(name);
						}
					}
				}
				break;

				default:
					if (file.isFile())
					{
						if (isAcceptedFile(name, folderType))
						{
							if (withExtension)
							{
								list.add(name);
							}
							else
							{
								list.add(name.substring(0, name.lastIndexOf(".")));
							}
						}
					}
					break;
			}
		}
		String[] result = (String[]) list.toArray(new String[list.size()]);
		if (result.length > 0)
		{
			if (orderList)
			{
				ArrayList orderedList = loadOrderList(parentDir.getAbsolutePath());
				final Comparator fnameSorter;
				if (orderedList != null)
				{
					fnameSorter = new OrderedNameComparator(orderedList);
				}
				else
				{
					fnameSorter = nameComparator;
				}

				Arrays.sort(result, fnameSorter);
			}
			else
			{
				Arrays.sort(result, nameComparator);
			}
		}
		return result;
	}


	public static String getExtension(final String path)
	{
		final int nSlash = path.lastIndexOf('/');
		final int nDot   = path.lastIndexOf('.');
		// Returns the extension with its dot, or "" when the dot is absent, leads the name or sits
		// in a folder name: "a/b.wav" gives ".wav" and "a.b/c" gives "".
		return (nDot > nSlash + 1) ? path.substring(path.lastIndexOf('.')) : "";
	}
}
