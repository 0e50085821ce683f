/*
 * Dialog button listener that sends the activity back through checkStoragePermission when the
 * button is pressed.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ContentPackActivity activity;

	RetryClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkStoragePermission();
	}
}
