/*
 * Cancel listener that runs the activity's onCleanup whenever the dialog it is attached to is
 * cancelled, however the cancel is triggered.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ContentPackActivity activity;

	DialogCancelListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onCleanup();
	}
}
