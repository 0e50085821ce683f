/*
 * Handles a view click by having the given activity open its file browser; it keeps no other
 * state.
 */
package com.jalvilix.contentpack.common;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final ContentPackActivity activity;

	ActionClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFileBrowser();
	}
}
