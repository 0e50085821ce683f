package com.jalvilix.contentpack.common;

/**
 * where one content type comes from and where it is installed
 */
class FolderInfo {
	/**
	 * Package-private fields with no checks; each stays null, or false, until package code assigns
	 * it.
	 */
	String displayName;
	String assetFolder;
	String storagePath;
	String targetPath;
	boolean directFiles;
}
