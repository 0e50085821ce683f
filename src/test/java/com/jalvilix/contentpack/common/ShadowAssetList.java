package com.jalvilix.contentpack.common;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Host-side fix: Robolectric lists the nested paths of an asset folder ("kit1/a.wav"), where a
 * device lists only the direct children ("kit1").
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
		// A null listing passes through unchanged rather than becoming an empty array.
		if (names == null) return null;
		TreeSet<String> children = new TreeSet<String>();
		// "kit1/a.wav" and "kit1/b.wav" both become "kit1"; the set keeps one copy, in sorted
		// order.
		for (String name : names) children.add(name.split("/", 2)[0]);
		return children.toArray(new String[0]);
	}
}
