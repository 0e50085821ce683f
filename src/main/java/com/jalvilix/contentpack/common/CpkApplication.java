/*
 * Fills the process-wide AppState before any activity runs: the storage dir, the data dir (the
 * storage path joined with a resource folder name), an AssetContentSource as sampleStore, and
 * initialized = true. ContentPackActivity polls these fields until they are set.
 */
package com.jalvilix.contentpack.common;

import android.app.Application;
import android.content.res.Resources;

import app.resources.AppState;
import app.resources.ExternalStorage;
import app.resources.FileUtils;

import java.io.File;

public class CpkApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		Resources resources = getResources();

	    String storagePath, dataFolderName;

		AppState.storageDir = ExternalStorage.getStorageDir(this);

	    storagePath = AppState.storageDir.getAbsolutePath();
	    dataFolderName = resources.getString(StringRes.dataFolderName);

		AppState.dataDir = new File(FileUtils.joinPath(storagePath, dataFolderName));
		AppState.sampleStore = new AssetContentSource(this);
		AppState.initialized = true;
	}
}
