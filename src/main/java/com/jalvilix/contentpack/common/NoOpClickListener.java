/*
 * Dialog button listener with an empty handler, so pressing the button does nothing beyond the
 * dialog's own behaviour.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ContentPackActivity activity;

	NoOpClickListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
