/*
 * Dialog button handler that cancels the dialog it belongs to, so any cancel listener attached to
 * that dialog then runs.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
	final ContentPackActivity activity;

	DialogCancelClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
