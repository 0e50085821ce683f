/*
 * Backs the AbsResource listing and opening calls with the application's AssetManager, so folder
 * names and file names are paths inside the packaged assets.
 */
package com.jalvilix.contentpack.common;

import android.content.res.AssetManager;

import app.resources.AbsResource;

import java.io.IOException;
import java.io.InputStream;

/**
 * resource source that lists and opens pack resources from the application's assets.
 */
class AssetContentSource extends AbsResource {
	AssetManager assets;
	CpkApplication application;

	AssetContentSource(CpkApplication app) {
		application = app;
		// The manager is fetched once at construction, and both overrides reuse it.
		assets = application.getAssets();
	}

	@Override
	protected String[] listAssets(String folderName) throws IOException {
		return assets.list(folderName);
	}

	@Override
	public InputStream openAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}
}
