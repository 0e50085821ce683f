/*
 * Handles a view click by asking the given activity to show its exit dialog.
 */
package com.jalvilix.contentpack.common;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	final ContentPackActivity activity;

	SecondActionClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
