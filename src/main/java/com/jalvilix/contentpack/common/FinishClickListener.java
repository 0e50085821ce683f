/*
 * Dialog button listener that finishes the activity it was given when the button is pressed,
 * closing the screen.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final ContentPackActivity activity;

	FinishClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
