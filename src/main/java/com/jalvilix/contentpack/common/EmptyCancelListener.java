/*
 * Cancel listener whose handler does nothing, so cancelling a dialog that uses it sets off no
 * further action.
 */
package com.jalvilix.contentpack.common;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final ContentPackActivity activity;

	EmptyCancelListener(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
