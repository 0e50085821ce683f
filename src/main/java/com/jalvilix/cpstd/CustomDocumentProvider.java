package com.jalvilix.cpstd;

import com.jalvilix.contentpack.common.AbsDocumentProvider;
import com.jalvilix.contentpack.common.PackEntry;
import com.jalvilix.gstflphtropicalhouse2.R;

public class CustomDocumentProvider extends AbsDocumentProvider {
	/**
	 * main setup descriptor for this content pack
	 */
	@Override
	protected PackEntry getRootConfig() {
		// Root entry names the pack package and its mipmap resource.
		PackEntry ent = new PackEntry();
		ent.name = "com.jalvilix.gstflphtropicalhouse2";
		ent.icon = R.mipmap.pack_gssgsr_fl;
		// Patterns, rhythm patterns, samples and sound sets, in this order.
		ent.folderTypes = new int[]{0, 7, 5, 3};
		return ent;
	}
}
