/*
 * Listener for the storage result dialog's OK button; onClick is empty, so the button only closes
 * the dialog.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final InstallResultRunnable owner;

	DismissClickListener(InstallResultRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
